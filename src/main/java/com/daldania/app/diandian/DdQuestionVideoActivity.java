/*
 * Activity that shows a single question as a full-screen video item, using the id passed in the
 * launch intent. onCreate reads the extras, builds a DdMediumQuestion list helper bound to the
 * RecyclerView, then configures the refresh layout and fetches the question once. The fetched
 * DdQuestion is wrapped in a one-element list and appended to the helper's adapter. The first time
 * an item is bound, playback of that holder starts after a short delay, guarded by isInit so it
 * happens only once.
 */
package com.daldania.app.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.daldania.app.common.common.adapter.RCommonAdapter;
import com.daldania.app.common.common.adapter.RCommonViewHolder;
import com.daldania.app.common.common.pojo.DdQuestion;
import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.pojo.TypeEnum;
import com.daldania.app.common.service.impl.YzServiceImpl;
import com.daldania.app.diandian.common.util.DdMediumQuestion;
import com.daldania.app.diandian.common.util.DdTXVodPlayer;

import java.util.ArrayList;
import java.util.List;

public class DdQuestionVideoActivity extends DdBaseActivity{

    private RecyclerView recyclerView;
    private DdMediumQuestion ddQuestionItemUtil;
    private RCommonAdapter myAdapter;
    private RefreshLayout mRefreshLayout;
    private boolean isDefaultPlay;
    /**
     * Cleared after the first bind, so later rebinds of the item do not start playback again.
     */
    private boolean isInit = true;
    private boolean isRefresh = false;
    /**
     * Only assigned here, so the check in fillConvert depends on isInit alone.
     */
    private int locationPn = 0;
    /**
     * Question id from the launch intent; 0 when the extra is absent.
     */
    private Long id;
    private int questionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_recycler);
        // initDo must run first: doRefresh uses mRefreshLayout, and getListData uses myAdapter and
        // id, all of which initDo sets.
        initDo();
        doRefresh();
    }

    private void initDo () {
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0L);
        questionType = intent.getIntExtra("questionType", 0);

        recyclerView = findViewById(R.id.recyclerview);
        // fillConvert runs on each bind of an item; it is used here only to trigger the first
        // autoplay.
        ddQuestionItemUtil = new DdMediumQuestion(this, recyclerView, R.layout.video_question_item, false, false) {
            @Override
            public void fillConvert(RCommonViewHolder holder, DdQuestion q) {
                if(isInit && locationPn == 0) {
                    toPnPlay(holder);
                    isInit = false;
                }
            }
        };
        // Sets the helper's play type to FULL before the adapter is created on the next line.
        ddQuestionItemUtil.playType =  TypeEnum.MediaPlayType.FULL.getIndex();
        // The adapter's page and row values are later passed to the detail request.
        myAdapter = ddQuestionItemUtil.doAdapter();
        addMediumItem(ddQuestionItemUtil);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initVdData() {
        // Marks a refresh and clears the shared DdTXVodPlayer instance.
        isRefresh = true;
        DdTXVodPlayer.getInstance(this).clear();
    }

    private void doRefresh() {
        // With pull-to-refresh and load-more both disabled, the empty listeners registered below
        // cannot be triggered by pulling.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);  //刷新的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableFooterTranslationContent(false);  //内容跟随偏移
        mRefreshLayout.setEnableScrollContentWhenRefreshed(false);    //回弹动画
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);    //加载回弹动画
        MaterialHeader header = new MaterialHeader(this);
        header.setShowBezierWave(false);
        header.setColorSchemeColors(getResources().getColor(R.color.DdOGColor));
        mRefreshLayout.setRefreshHeader(header);
        // Finishing both states resets any indicator before the single fetch below.
        mRefreshLayout.finishRefresh( );
        mRefreshLayout.finishLoadmore( );
        // Called with no action, so the callbacks skip the isDo notification.
        getListData(null);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

            }
        });
    }

    private void toPnPlay(final RCommonViewHolder holder) {
        // new Handler() uses the calling thread's looper, which is the main thread when
        // fillConvert runs during binding.
        Handler handler = new Handler();
        //延迟后开始播放
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts playback of the holder captured at bind time, 300 ms after the bind.
                ddQuestionItemUtil.toPlay(holder);
            }
        }, 300);
    }

    private void getListData(final DdResult.DoAction doAction) {
        // The detail endpoint returns one DdQuestion rather than a page, so this runs only once
        // per activity here.
        YzServiceImpl.getInstance().getQuestionDetailById(this, id,
                0, myAdapter.getPage(), myAdapter.getRows(),
                new DdResult.Callback() {
                    @Override
                    public void success(DdResult result) {
                        // Only status 200 with non-null data appends the item; in every case the
                        // callback still reports success through doAction.
                        if (result != null && result.getStatus() == 200) {
                            DdQuestion s = (DdQuestion) result.getData();
                            if(s != null) {
                                List<DdQuestion> list = new ArrayList();
                                list.add(s);
                                myAdapter.appendDataSource(list);
                                // Passes the current item count so the helper can show or hide the
                                // no_more_box view.
                                myAdapter.isDisplayNoMore(getWindow().getDecorView(),
                                        myAdapter.getItemCount(), R.id.no_more_box);
                            }
                        }
                        if (doAction != null) {
                            doAction.isDo(true);
                        }
                    }

                    @Override
                    public void failed(DdResult result) {
                        // On failure nothing is appended and the list stays empty.
                        if (doAction != null) {
                            doAction.isDo(false);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
