/*
 * Lists the current user's questions in a paged, refreshable RecyclerView and lets each one be
 * deleted after confirmation. A DdMediumQuestion instance builds the rows, and its fillConvert
 * hook adds a visible delete button to each one; its adapter becomes myAdapter. The base fragment
 * drives the flow through doAction, doData, onRefresh and onLoadmore, and the last three end in
 * getListData. Deletion goes from the row button through delAlertDialog to removeQuestion.
 */
package com.daldania.app.diandian.controller.me;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseCFragment;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.common.util.DdMediumQuestion;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.List;

/**
 * 首页tap 我的问答
 */
public class DdMeThreeFragment extends DdBaseCFragment {
    private RecyclerView recyclerView;
    private RCommonAdapter myAdapter;

    /**
     * Supplies the adapter and the row filling; it is registered with the base fragment through
     * addMediumItem.
     */
    private DdMediumQuestion ddQuestionItemUtil;

    @Override
    protected void doAction() {
        initDo();
    }

    @Override
    public void doData(){
        super.doData();
        // Marks that data has been loaded, then reinitialises the adapter and requests the list
        // without a refresh callback.
        isDoData = true;
        myAdapter.initData();
        getListData(null);
    }

    //初始化控件，设置控件大小或者数据填充
    private void initDo() {
        // Relies on the fragment view already existing, because getView() returns null until the
        // layout from doLayout has been created.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);

        ddQuestionItemUtil = new DdMediumQuestion(getActivity(), recyclerView, R.layout.media_question_item,false,true) {
            /**
             * 在条目填入后 可以做的其他操作
             * @param holder
             * @param item
             */
            @Override
            public void fillConvert(final RCommonViewHolder holder, final DdQuestion item) {
                holder.getView(R.id.todel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the delete button is clicked, not when the row
                        // is bound, so it gives the row's current place in the adapter.
                        delAlertDialog(item.getId(),holder.getAdapterPosition());
                    }
                });
                holder.getView(R.id.todel).setVisibility(View.VISIBLE);
            }
        };
        ddQuestionItemUtil.playType = TypeEnum.MediaPlayType.COMMON.getIndex();  //播放类型
        myAdapter =  ddQuestionItemUtil.doAdapter();   //初始化adapter,提供公用部分
        addMediumItem(ddQuestionItemUtil);
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        myAdapter.initData();
        // Refresh also clears the shared video player before reloading, then ends the refresh
        // animation when the list request finishes.
        DdTXVodPlayer.getInstance(getContext()).clear();
        getListData(new DdResult.DoAction(){
            public void isDo(boolean isDo){
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        getListData(new DdResult.DoAction(){
            public void isDo(boolean isDo){
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * 获取数据列表
     * @param doAction
     */
    private void getListData(final DdResult.DoAction doAction) {
        // With no logged-in user, the method returns without sending a request and without calling
        // doAction.
        if(UserHolder.getInstance().getUser() == null ){
            return ;
        }
        YzServiceImpl.getInstance().getMyQuestionList(getActivity(),UserHolder.getInstance().getUser().getToken(),0,0,0,
                myAdapter.getPage(),myAdapter.getRows(), new DdResult.Callback() {
                    @Override
                    public void success(DdResult res) {
                        // The getView() check skips UI work when the response arrives after the
                        // fragment's view is gone; doAction still runs.
                        if (res != null && res.getStatus() == 200 && getView() != null) {
                            EUDataGridResult data = (EUDataGridResult) res.getData();
                            if(data != null) {
                                List<DdQuestion> list = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdQuestion.class);
                                myAdapter.appendDataSource(list);
                            }
                            // A null data block counts as a total of 0 for the no-more box.
                            myAdapter.isDisplayNoMore(getView(),data != null ? data.getTotal():0,R.id.no_more_box);
                        }
                        if(doAction != null) {
                            doAction.isDo(true);
                        }
                    }
                    @Override
                    public void failed(DdResult res) {
                        if(doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    public void delAlertDialog(final Long questionId,final int position){
        // Only the positive button acts; the negative button just closes the dialog.
        new AlertDialog.Builder(getActivity(),R.style.myCorDialog).setTitle("确认要删除该项？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //点击确定
                        removeQuestion(questionId,position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //点击取消
                    }
                }).show();
    }

    private void removeQuestion(Long questionId,final int position){
        YzServiceImpl.getInstance().removeQuestion(getActivity(), UserHolder.getInstance().getUser().getToken(),
                questionId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult res) {
                        if (res != null && res.getStatus() == 200) {
                            // On a 200 status, the row at the captured position is removed, the
                            // whole list is redrawn and the no-more box is checked again against
                            // the remaining data. Any other result shows a failure toast, and the
                            // failed callback does nothing.
                            myAdapter.removeData(position);
                            Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_SHORT).show();
                            myAdapter.notifyDataSetChanged();
                            myAdapter.checkDataSourceDisplay(getView(),R.id.no_more_box);
                        }else{
                            Toast.makeText(getActivity(),"删除失败 ",Toast.LENGTH_SHORT).show();
                        }

                    }
                    @Override
                    public void failed(DdResult res) {
                    }
                });
    }

   @Override
    protected int doLayout() {
        // This is the layout inflated for the fragment, and it must contain the recyclerview id
        // that initDo looks up.
        return R.layout.list_recycler;
    }
}
