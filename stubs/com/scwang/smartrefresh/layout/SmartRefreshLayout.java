// Stand-in for SmartRefreshLayout of the SmartRefreshLayout 1.0 library (com.scwang.smartrefresh).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Hosts one content view (a list, or a view holding one). Pulling the content down while it is at
 * its top starts a refresh once the pull passes the header height; scrolling the list to its end,
 * or pulling it up there, starts a load-more. Each state lasts until finishRefresh/finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float DRAG_RATE = 0.5f;
    private static final int HEADER_HEIGHT_DP = 60;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableHeaderTranslationContent = true;
    private boolean enableFooterTranslationContent = true;
    private boolean enableScrollContentWhenRefreshed = true;
    private boolean enableScrollContentWhenLoaded = true;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;

    private MaterialHeader header;
    private View scrollTarget;
    private final int touchSlop;
    private final int headerHeight;
    private int state = STATE_NONE;
    // 1 while pulling down, -1 while pulling up, 0 otherwise.
    private int dragging;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        this.loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enable) {
        this.enableHeaderTranslationContent = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterTranslationContent(boolean enable) {
        this.enableFooterTranslationContent = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enable) {
        this.enableScrollContentWhenRefreshed = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enable) {
        this.enableScrollContentWhenLoaded = enable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        this.disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        this.disableContentWhenLoading = disable;
        return this;
    }

    /**
     * The header sits above the content, hidden, and slides into view with the pull.
     */
    @Override
    public RefreshLayout setRefreshHeader(MaterialHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            header.setTranslationY(-headerHeight);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != STATE_NONE) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            if (header != null) {
                header.setRefreshing(false);
            }
            moveContent(0);
            if (enableScrollContentWhenRefreshed) {
                scrollTargetToTop();
            }
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            moveContent(0);
            // The list scrolls on by the footer height, so the new rows come into view.
            View target = getScrollTarget();
            if (enableScrollContentWhenLoaded && target != null && target.canScrollVertically(1)) {
                target.scrollBy(0, headerHeight);
            }
        }
        return this;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    /** The list inside the content when there is one, else the content itself. */
    private View getScrollTarget() {
        View content = getContent();
        View list = findList(content);
        return list != null ? list : content;
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        attachScrollTarget();
    }

    /** Watches the list so that scrolling it to its end starts a load-more. */
    private void attachScrollTarget() {
        View target = findList(getContent());
        if (target == null || target == scrollTarget) {
            return;
        }
        if (scrollTarget instanceof RecyclerView) {
            ((RecyclerView) scrollTarget).removeOnScrollListener(recyclerScrollListener);
        }
        scrollTarget = target;
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(recyclerScrollListener);
        } else {
            ((AbsListView) target).setOnScrollListener(listScrollListener);
        }
    }

    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadmore(false);
            }
        }
    };

    private final AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        private int scrollState = SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                    && firstVisibleItem + visibleItemCount >= totalItemCount
                    && !view.canScrollVertically(1)) {
                startLoadmore(false);
            }
        }
    };

    private boolean isContentBlocked() {
        return (state == STATE_REFRESHING && disableContentWhenRefresh)
                || (state == STATE_LOADING && disableContentWhenLoading);
    }

    /** Decides from the finger's travel whether a pull down or up begins. */
    private void checkDragStart(float y) {
        if (dragging != 0 || state != STATE_NONE) {
            return;
        }
        float dy = y - downY;
        View target = getScrollTarget();
        if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
            dragging = 1;
        } else if (dy < -touchSlop && enableLoadmore && (target == null || !target.canScrollVertically(1))) {
            dragging = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (isContentBlocked()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (isContentBlocked()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY());
                if (dragging != 0) {
                    float pulled = (ev.getY() - downY) * DRAG_RATE;
                    moveContent(dragging > 0 ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int released = dragging;
                dragging = 0;
                if (released > 0 && offset >= headerHeight) {
                    startRefresh();
                } else if (released < 0 && -offset >= headerHeight) {
                    startLoadmore(true);
                } else {
                    moveContent(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Positive offsets are a pull down, negative ones a pull up. */
    private void moveContent(float offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            boolean follow = offset > 0 ? enableHeaderTranslationContent : enableFooterTranslationContent;
            content.setTranslationY(follow ? offset : 0);
        }
        if (header != null) {
            float shown = Math.max(0, Math.min(offset, headerHeight));
            header.setTranslationY(shown - headerHeight);
            header.setPullPercent(Math.max(0, offset) / headerHeight);
        }
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        moveContent(headerHeight);
        if (header != null) {
            header.setRefreshing(true);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    /** byPull: started by pulling the content up rather than by scrolling the list. */
    private void startLoadmore(boolean byPull) {
        if (!enableLoadmore || state != STATE_NONE) {
            if (byPull) {
                moveContent(0);
            }
            return;
        }
        state = STATE_LOADING;
        moveContent(-headerHeight);
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    private void scrollTargetToTop() {
        View target = getScrollTarget();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).scrollToPosition(0);
        } else if (target instanceof AbsListView) {
            ((AbsListView) target).setSelection(0);
        } else if (target != null && target.canScrollVertically(-1)) {
            target.scrollTo(target.getScrollX(), 0);
        }
    }
}
