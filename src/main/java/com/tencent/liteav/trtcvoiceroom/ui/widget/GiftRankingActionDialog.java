/*
 * Shows a bottom-sheet ranking of gift senders for one anchor, with three tabs that each fetch a
 * different list from YzServiceImpl. The caller sets anchorId and calls doAction, which binds the
 * views, builds the list adapter and loads tab 0. Each tab click recolours the tabs, records the
 * tab in thisType and reloads through getListData. That method resets the adapter and hands off to
 * one of three request methods that share the same callback logic, turning returned rows into
 * DdGiftRanking items. Tapping a row passes the sender's user id to the room activity stored in
 * DdRoomUtil.
 */
package com.tencent.liteav.trtcvoiceroom.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.liteav.trtcvoiceroom.R;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdGiftRanking;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.EUDataGridResult;
import com.daldania.app.common.common.util.DdStringUtils;
import com.daldania.app.common.common.util.JsonUtils;
import com.daldania.app.common.common.util.UserHolder;
import com.daldania.app.common.service.impl.YzServiceImpl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GiftRankingActionDialog extends BottomSheetDialog {

    private RecyclerView recyclerView;
    private int layoutItemId;

    private Context mContext;

    private RCommonAdapter myAdapter;

    private List<String> attrList;
    /**
     * Badge drawables for ranks 1 to 3, indexed by adapter positions 0 to 2.
     */
    private List<Integer> topList;

    private TextView title0;
    private TextView title1;
    private TextView title2;
    /**
     * The three tab labels in order; doTabView greys all of them before highlighting one.
     */
    private List<TextView> tabList;

    /**
     * Set by the caller before doAction, then passed unchanged, possibly null, as the anchor id in
     * every ranking request.
     */
    public Long anchorId;

    /**
     * 0 selects getChatroomDateGift, 1 getChatroomWeekGift, 2 getChatroomTotalGift. Any other
     * value resets the adapter and loads nothing. Its default of 0 makes doAction's first load use
     * the first request.
     */
    private int thisType;
    public GiftRankingActionDialog(Context context) {
        super(context, R.style.TRTCVoiceRoomChatTheme1);
        setContentView(R.layout.trtcvoiceroom_dialog_gift_ranking_action);
        // Each request casts this context to Activity, so the dialog must be built with an
        // Activity.
        mContext = context;
    }
    /**
     * The order matters: initDo finds the views that doAdapter attaches to, and getListData needs
     * the adapter that doAdapter creates. Every call to getListData in this class passes null, so
     * no completion action runs.
     */
    public void doAction(){
        initDo();
        doAdapter();
        getListData(null);
    }
    private void initDo(){
        attrList = new ArrayList<>();
        attrList.add("日榜");
        attrList.add("周榜");
        attrList.add("总榜");
        topList = new ArrayList<>();
        topList.add(R.drawable.mtop01);
        topList.add(R.drawable.mtop02);
        topList.add(R.drawable.mtop03);
        recyclerView = findViewById(R.id.recyclerview);
        layoutItemId = R.layout.tv_user_ranking_item;
        title0 = findViewById(R.id.title0);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        tabList = new ArrayList<>();
        tabList.add(title0);
        tabList.add(title1);
        tabList.add(title2);
        // Each tab listener highlights its label, stores its index in thisType and then reloads.
        // The index is set first because getListData reads it to choose the request.
        title0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTabView(title0);
                thisType=0;
                getListData(null);
            }
        });
        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTabView(title1);
                thisType=1;
                getListData(null);
            }
        });
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTabView(title2);
                thisType=2;
                getListData(null);
            }
        });

    }
    private void doTabView(TextView titleView){
        for (TextView mTitleView : tabList) {
            mTitleView.setTextColor(Color.GRAY);
        }
        titleView.setTextColor(Color.BLACK);
    }
    private void doAdapter(){
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            myAdapter = new RCommonAdapter<DdGiftRanking>(mContext, layoutItemId) {
                @Override
                public void convert(final RCommonViewHolder holder,final DdGiftRanking item) {
                    // The position decides the rank shown. Positions 0 to 2 show a badge from
                    // topList; later rows show position plus one in a two-digit pattern. For
                    // example, position 3 shows "04", 9 shows "10" and 99 shows "100", since the
                    // pattern only sets a minimum width.
                    int index = holder.getAdapterPosition();
                    LinearLayout topImgBox = (LinearLayout) holder.getView(R.id.top_img_box);
                    TextView numberV = (TextView) holder.getView(R.id.number);
                    ImageView imgV = (ImageView) holder.getView(R.id.mtop);
                    if(index<3){
                        imgV.setImageResource(topList.get(index));
                        numberV.setVisibility(View.GONE);
                        topImgBox.setVisibility(View.VISIBLE);
                    }else{
                        DecimalFormat df = new DecimalFormat("00");
                        numberV.setText(df.format(index+1));
                        numberV.setVisibility(View.VISIBLE);
                        topImgBox.setVisibility(View.GONE);
                    }

                    // A missing nickname falls back to a fixed default label. The coin total is
                    // formatted by DdStringUtils.getCoinToCnum and followed by a unit suffix.
                    holder.setText(R.id.nickname, item.getNickname()!=null?item.getNickname(): "点点用户")
                            .setText(R.id.des,DdStringUtils.getCoinToCnum(item.getCoin())+"点金");

                    // An empty portrait URL shows the bundled hp01 image instead, which also
                    // replaces any image left in a recycled holder.
                    if(!DdStringUtils.isEmpty(item.getHeadPortrait())) {
                        holder.setImageUrl(mContext,R.id.usericon, item.getHeadPortrait());
                    }else {
                        holder.setImageResource(R.id.usericon, R.mipmap.hp01);
                    }
                    holder.getView(R.id.userbox).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Needs an activity stored through DdRoomUtil.setThisActivity before
                            // the tap; the sender's id from getFromUserid is passed on.
                            DdRoomUtil.getInstance().getThisActivity().sendToHome(item.getFromUserid());
                        }
                    });

                }
            };
            recyclerView.setAdapter(myAdapter);

        }catch (Exception e){
            Log.e("TAG", "400");
        }
    }
    private void getListData(DdResult.DoAction mDoAction) {
        // initData resets the adapter before each load; the request methods then compare its init
        // count when the reply arrives.
        myAdapter.initData();
        if(thisType==0) {
            getChatroomDateGift(mDoAction);
        }
        if(thisType==1) {
            getChatroomWeekGift(mDoAction);
        }
        if(thisType==2) {
            getChatroomTotalGift(mDoAction);
        }

    }

    private void getChatroomDateGift(final DdResult.DoAction mDoAction){
        // seq records the adapter's init count when the request starts. The callback appends only
        // while that count is unchanged, so a reply arriving after a newer getListData call adds
        // nothing.
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getChatroomDateGift((Activity) mContext,
                UserHolder.getInstance().getUser().getToken(),anchorId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        // Rows are added only on status 200 and only for the latest load;
                        // otherwise the list is left as it is.
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if(result!=null){
                                // Rows go to JSON and back to turn the generic row objects into
                                // DdGiftRanking instances.
                                String jsonStr = JsonUtils.objectToJson(result.getRows());
                                List<DdGiftRanking> myData = JsonUtils.jsonToList(jsonStr, DdGiftRanking.class);
                                myAdapter.appendDataSource(myData);
                            }
                            // The response total, or 0 when the data is null, is passed with the
                            // no_more_box id so the adapter can decide whether to show that view.
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }if(mDoAction!=null)mDoAction.isDo(true);
                    }
                    // A failed request reports false and adds nothing. Success reports true even
                    // when the status or seq check skipped the rows.
                    @Override
                    public void failed(DdResult ddResult) {
                        if(mDoAction!=null)mDoAction.isDo(false);
                    }
                });
    }
    /**
     * Same flow as getChatroomDateGift, but the service call is getChatroomWeekGift.
     */
    private void getChatroomWeekGift(final DdResult.DoAction mDoAction){
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getChatroomWeekGift((Activity) mContext,
                UserHolder.getInstance().getUser().getToken(),anchorId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if(result!=null){
                                String jsonStr = JsonUtils.objectToJson(result.getRows());
                                List<DdGiftRanking> myData = JsonUtils.jsonToList(jsonStr, DdGiftRanking.class);
                                myAdapter.appendDataSource(myData);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }if(mDoAction!=null)mDoAction.isDo(true);
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        if(mDoAction!=null)mDoAction.isDo(false);
                    }
                });
    }
    /**
     * Same flow again, with the rows requested through getChatroomTotalGift.
     */
    private void getChatroomTotalGift(final DdResult.DoAction mDoAction){
        final int seq = myAdapter.getInitCount();
        YzServiceImpl.getInstance().getChatroomTotalGift((Activity) mContext,
                UserHolder.getInstance().getUser().getToken(),anchorId, new DdResult.Callback() {
                    @Override
                    public void success(DdResult ddResult) {
                        if (seq == myAdapter.getInitCount() && ddResult != null && ddResult.getStatus() == 200) {
                            EUDataGridResult result = (EUDataGridResult) ddResult.getData();
                            if(result!=null){
                                String jsonStr = JsonUtils.objectToJson(result.getRows());
                                List<DdGiftRanking> myData = JsonUtils.jsonToList(jsonStr, DdGiftRanking.class);
                                myAdapter.appendDataSource(myData);
                            }
                            myAdapter.isDisplayNoMore(getWindow().getDecorView(), result != null ? result.getTotal() : 0, R.id.no_more_box);
                        }if(mDoAction!=null)mDoAction.isDo(true);
                    }
                    @Override
                    public void failed(DdResult ddResult) {
                        if(mDoAction!=null)mDoAction.isDo(false);
                    }
                });
    }
}
