// Stand-in for TUIKit tuicore's pop-up menu (com.tencent.qcloud.tuicore.component.menu.Menu): a list of
// actions shown under the view it is attached to; a tap hands the action to its listener.
package com.tencent.qcloud.tuicore.component.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

public class Menu {
    private final Activity activity;
    private final View attachView;
    private final List<PopMenuAction> actions = new ArrayList<>();
    private PopupWindow popupWindow;

    public Menu(Activity activity, View attach) {
        this.activity = activity;
        this.attachView = attach;
    }

    public void setMenuAction(List<PopMenuAction> menuActions) {
        actions.clear();
        actions.addAll(menuActions);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < actions.size(); i++) {
            final int index = i;
            final PopMenuAction action = actions.get(i);
            TextView item = new TextView(activity);
            item.setText(action.getActionName());
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            if (action.getIconResId() != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(action.getIconResId(), 0, 0, 0);
                item.setCompoundDrawablePadding(padding);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.getActionClickListener() != null) {
                        // A tap only hands the action to its listener and leaves the popup open;
                        // TUIKit's Menu also hides itself once the listener has run.
                        action.getActionClickListener().onActionClick(index, action);
                    }
                }
            });
            list.addView(item);
        }
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(attachView);
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
