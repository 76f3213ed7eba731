/*
 * Gives every screen the same helpers: toasts posted to the UI thread, one reused loading dialog,
 * result and confirm dialogs, and a single pop-up window that initPop builds and showPop shows.
 * Media items added through addMediumItem are set up at once, released on every pause and
 * destroyed with the screen. Each resume rejoins a minimized voice room or meeting unless the
 * subclass clears isCheckToRoomMd or isCheckToMeetingMd. doRefresh passes the layout's
 * R.id.smartrefresh to DdBaseCFragment.bindRefresh, with this screen's onRefreshActionBefore and
 * onRefreshConf as hooks that a subclass can override.
 */
package com.daldania.app.diandian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.daldania.app.common.common.pojo.DdResult;
import com.daldania.app.common.common.util.CallingMdUtil;
import com.daldania.app.diandian.common.util.DdMediumItem;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.liteav.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.tencent.liteav.trtccalling.ui.common.DdCallingUtil;
import com.tencent.liteav.trtcvoiceroom.ui.utils.DdRoomUtil;
import com.tencent.liteav.tuiroom.ui.utils.DdMeetingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: toasts, the loading and confirm dialogs, the login broadcast, the
 * pop-up window, the media lists' player life cycle and the refresh layout over a tab pager.
 */
public class DdBaseActivity extends AppCompatActivity {

    // 返回本页时是否需要刷新
    public boolean isResumeNeedUp = false;
    // 返回本页时是否回到最小化的语音房/会议
    public boolean isCheckToRoomMd = true;
    public boolean isCheckToMeetingMd = true;

    /**
     * Created on first use and reused, so at most one loading dialog exists per screen. Each show
     * replaces its message.
     */
    private ProgressDialog loadDialog;
    /**
     * Only the window from the latest initPop call. A second call replaces the first one.
     */
    private PopupWindow pop;
    /**
     * Every item added stays in this list for the screen's lifetime and is released on each
     * onPause.
     */
    private final List<DdMediumItem> mediumItems = new ArrayList<>();

    /**
     * runOnUiThread lets callers on any thread show a toast. It runs at once when the caller is
     * already on the UI thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showLoadDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(this);
            // Not cancelable, so Back cannot close it. Only hideLoadDialog closes it.
            loadDialog.setCancelable(false);
        }
        loadDialog.setMessage(msg);
        loadDialog.show();
    }

    public void hideLoadDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 提示结果，成功时确认后关闭本页
     */
    public void showMsg(String msg, final boolean isFinish) {
        // Not cancelable, so the user must press the button. The screen closes only when isFinish
        // is true.
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (isFinish) finish();
                }).show();
    }

    /**
     * 确认框：确定回调 true，取消回调 false
     */
    public void isDoEnter(String msg, final DdResult.DoAction doAction) {
        // This dialog is cancelable. Closing it with Back or a touch outside calls neither branch,
        // so doAction may never hear back.
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> doAction.isDo(true))
                .setNegativeButton("取消", (dialog, which) -> doAction.isDo(false))
                .show();
    }

    /**
     * 发送登录广播，由主页打开登录页
     */
    public void sendLoginBroad() {
        Intent intent = new Intent();
        intent.setAction("DD_RECEIVER_LOGIN");
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    protected PopupWindow initPop(View view) {
        // The last argument makes the window focusable, so it takes key presses such as Back while
        // it is shown.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches close the window only when it has a background, so a transparent one is
        // set together with setOutsideTouchable.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        return pop;
    }

    /**
     * 从底部弹出 initPop 建好的窗口
     */
    public void showPop(View view) {
        // initPop must have run first. Otherwise pop is null.
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 媒体列表：按播放类型配置，离开时释放播放器，销毁时注销
     */
    public void addMediumItem(DdMediumItem item) {
        mediumItems.add(item);
        // Each item is configured for its play type when it is added, not at a later lifecycle
        // step.
        item.doPlayType();
    }

    /**
     * Pull-to-refresh over a tab pager: refreshing and loading more go to the shown tab, and a
     * tab loads its data the first time it is shown.
     */
    public void doRefresh(final ArrayList<DdBaseCFragment> fragmentList, final ViewPager viewPager) {
        // If the layout has no R.id.smartrefresh, bindRefresh receives null and attaches nothing.
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.smartrefresh);
        DdBaseCFragment.bindRefresh(refreshLayout, fragmentList, viewPager, new DdBaseCFragment.RefreshHost() {
            @Override
            public void onRefreshActionBefore() {
                DdBaseActivity.this.onRefreshActionBefore();
            }

            @Override
            public void onRefreshConf(RefreshLayout refreshLayout) {
                DdBaseActivity.this.onRefreshConf(refreshLayout);
            }
        });
    }

    public void onRefreshActionBefore() {
        // Runs before the shown tab refreshes, so a loading dialog left open does not cover the
        // pull-to-refresh.
        hideLoadDialog();
    }

    /**
     * Refresh and load-more are both on by default. A subclass overrides this to turn either one
     * off.
     */
    public void onRefreshConf(RefreshLayout refreshLayout) {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
    }

    /**
     * 回到最小化的通话、语音房、会议
     */
    public void checkToImMd() {
        DdCallingUtil.getInstance().checkToImMd(this);
    }

    public void checkToRoomMd() {
        DdRoomUtil.getInstance().checkToRoomMd(this);
    }

    public void checkToMeetingMd() {
        DdMeetingUtil.getInstance().checkToRoomMd(this);
    }

    /**
     * 打开暂存的来电
     */
    public void checkCallingMd() {
        // The stored extras are taken once. They are cleared before the call screen starts, so a
        // later resume does not open the same call again.
        if (CallingMdUtil.callingMd == null) return;
        Intent intent = new Intent(this, TRTCAudioCallActivity.class);
        intent.putExtras(CallingMdUtil.callingMd);
        CallingMdUtil.callingMd = null;
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These checks run on every resume, including the first one.
        if (isCheckToRoomMd) checkToRoomMd();
        if (isCheckToMeetingMd) checkToMeetingMd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are released whenever the screen leaves the foreground. Nothing here restarts
        // them on resume.
        for (DdMediumItem item : mediumItems) item.doRelease();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy(), while this screen's window still
        // exists.
        hideLoadDialog();
        for (DdMediumItem item : mediumItems) item.onDestroy();
        super.onDestroy();
    }
}
