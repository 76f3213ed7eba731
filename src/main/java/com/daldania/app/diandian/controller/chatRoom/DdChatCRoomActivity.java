/*
 * Shows the chat room tag picker as a three-column grid for a logged-in user. It builds the
 * RecyclerView and its adapter first, then asks the service for the tag list. When that call
 * succeeds, two local tags ("热门" and "我的关注") go in front of the server's tags. Tapping a tag's
 * image opens DdChatRoomListActivity with the tag's name and id. The negative ids of the two local
 * tags are the values DdChatRoomOneFragment checks to choose which room list to load.
 */
package com.daldania.app.diandian.controller.chatRoom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdChatRoomTag;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

public class DdChatCRoomActivity extends DdBaseActivity {

    private RecyclerView recyclerView;
    private List<DdChatRoomTag> attrList;
    /**
     * Ids for the two local tags. DdChatRoomOneFragment compares its tagId with the same -1 and -2
     * to pick the hot-list or followed-list request, so a server tag with one of these ids would
     * be loaded the same way.
     */
    private Integer TAG_HOT = -1;
    private Integer TAG_FOLLOW = -2;
    private int layoutItemId;
    private RCommonAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a user, a login broadcast is sent and the activity finishes before any layout is
        // set; the return keeps the view setup from running on a finishing activity.
        if(UserHolder.getInstance().getUser() == null){
            sendLoginBroad();
            finish();
            return;
        }
        setContentView(R.layout.room_cmain);
        // Order matters: initView sets layoutItemId and initAction finds recyclerView, and
        // doAdapter reads both; the adapter must exist before getListData, because its success
        // callback appends to myAdapter.
        initView();
        initAction();
        doAdapter();
        //获取列表
        getListData(null);
    }

    /**
     * 初始化视图
     */
    private void initView(){
        layoutItemId = R.layout.room_cmain_item;
    }

    /**
     * 初始化操作
     */
    private void initAction(){
        recyclerView = this.findViewById(R.id.recyclerview);
    }


    /**
     * 初始化数据列表adapter
     */
    private void doAdapter(){
        try{
            // Three columns, filled row by row; for example, the two local tags plus four server
            // tags make six cells, which is two full rows.
            GridLayoutManager layoutManager=new GridLayoutManager(this,3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdChatRoomTag>(this, layoutItemId) {
                @Override
                public void convert(RCommonViewHolder holder, final DdChatRoomTag item) {
                    //图片
                    holder.setImageUrl(getApplicationContext(), R.id.img, item.getTagImage());

                    //设置点击事件
                    holder.getView(R.id.img).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DdChatCRoomActivity.this, DdChatRoomListActivity.class);
                            // DdChatRoomListActivity reads these extras: tagName, with a fixed
                            // prefix, becomes its only tab title, and tagId (which may be -1 or
                            // -2) decides what its fragment loads.
                            intent.putExtra("tagName", "聊天室."+item.getTagName());
                            intent.putExtra("tagId", item.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(myAdapter);
        }catch (Exception e){
            Log.e("TAG", "400");
        }
    }

    /**
     * 加载列表数据
     * @param doAction
     */
    private void getListData(final DdResult.DoAction doAction){
        YzServiceImpl.getInstance().getChatroomTagList(this, new DdResult.Callback() {
            @Override
            public void success(DdResult result) {
                // A null result or a status other than 200 leaves the grid as it was; doAction
                // still gets true. onCreate passes null, so there is no callback on that path.
                if(result == null || result.getStatus() != 200){
                    if(doAction != null){
                        doAction.isDo(true);
                    }
                    return;
                }
                EUDataGridResult data = (EUDataGridResult)result.getData();
                if(data != null){
                    // The list is rebuilt on each success, with the two local tags added first so
                    // they take the first two cells.
                    attrList = new ArrayList<>();
                    //新增热门标签
                    DdChatRoomTag hotTag = new DdChatRoomTag();
                    hotTag.setId(TAG_HOT);
                    hotTag.setTagName("热门");
                    hotTag.setTagImage("https://static.example/common/mtag0.png");
                    attrList.add(hotTag);
                    //新增我的关注标签
                    DdChatRoomTag myFollowTag = new DdChatRoomTag();
                    myFollowTag.setId(TAG_FOLLOW);
                    myFollowTag.setTagName("我的关注");
                    myFollowTag.setTagImage("https://static.example/common/mtag1.png");
                    attrList.add(myFollowTag);
                    //列表
                    List<DdChatRoomTag> tmpList = JsonUtils.jsonToList(JsonUtils.objectToJson(data.getRows()), DdChatRoomTag.class);
                    if(tmpList != null && tmpList.size() > 0){
                        attrList.addAll(tmpList);
                    }
                    // This appends to what the adapter already holds and does not replace it, so a
                    // second successful call would add the tags again.
                    myAdapter.appendDataSource(attrList);
                }
                if(doAction != null){
                    doAction.isDo(true);
                }
            }

            @Override
            public void failed(DdResult result) {
                if(doAction != null){
                    doAction.isDo(false);
                }
            }
        });
    }
}
