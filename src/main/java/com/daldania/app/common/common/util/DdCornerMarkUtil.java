/*
 * Singleton that keeps every registered unread-badge view in step. setCornerMarkView stores a weak
 * reference and paints the current count at once. doCornerMarkToggle saves the new count, repaints
 * each live view and prunes the collected ones. It touches views, so calls belong on the main
 * thread.
 */
package com.daldania.app.common.common.util;

import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 系统消息未读角标：各页面登记自己的角标视图，未读数一到就一起更新
 */
public class DdCornerMarkUtil {

    private static DdCornerMarkUtil mInstance = new DdCornerMarkUtil();

    // Weak, so the views of a closed screen are not kept alive by this singleton.
    private List<WeakReference<TextView>> markViews = new ArrayList<>();

    // Last known count, so a view registered later starts in step with the others.
    private int unread;

    public static DdCornerMarkUtil getInstance() {
        return mInstance;
    }

    public void setCornerMarkView(TextView view) {
        if (view == null) {
            return;
        }
        // Registering the same view twice adds a second entry, which only repaints it twice.
        markViews.add(new WeakReference<>(view));
        showMark(view);
    }

    /**
     * 有未读显示角标（超过 99 显示 99+），没有则隐藏
     */
    public void doCornerMarkToggle(Integer msgUnread) {
        // A null count is treated as 0, which hides every badge.
        unread = msgUnread == null ? 0 : msgUnread;
        Iterator<WeakReference<TextView>> it = markViews.iterator();
        while (it.hasNext()) {
            TextView view = it.next().get();
            if (view == null) {
                // Removal goes through the iterator so pruning during the walk does not throw
                // ConcurrentModificationException.
                it.remove();
            } else {
                showMark(view);
            }
        }
    }

    private void showMark(TextView view) {
        if (unread > 0) {
            // For example, 150 unread messages show "99+" and 7 show "7".
            view.setText(unread > 99 ? "99+" : String.valueOf(unread));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
