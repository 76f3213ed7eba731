// Stand-in for TUIKit tuicore's BaseLightActivity (com.tencent.qcloud.tuicore.component.activities.BaseLightActivity):
// the plain page the stand-in screens are built on, a title, text lines, inputs, buttons and a list.
package com.tencent.qcloud.tuicore.component.activities;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMFriendInfo;

public class BaseLightActivity extends AppCompatActivity {
    protected LinearLayout pageLayout;
    protected LinearLayout listLayout;
    protected TextView titleView;

    /** Builds the page and makes it the content view; call once from onCreate. */
    protected void setupPage(String title) {
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        pageLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(pageLayout);
        titleView = addLine(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(listLayout);
        setContentView(scrollView);
    }

    /** A text line above the list. */
    protected TextView addLine(String text) {
        TextView line = newText(text);
        pageLayout.addView(line, listLayout == null ? pageLayout.getChildCount() : pageLayout.indexOfChild(listLayout));
        return line;
    }

    /** A text input above the list. */
    protected EditText addInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        pageLayout.addView(input, pageLayout.indexOfChild(listLayout));
        return input;
    }

    /** A button above the list. */
    protected Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        pageLayout.addView(button, pageLayout.indexOfChild(listLayout));
        return button;
    }

    /** A row of the list; clickable when listener is not null. */
    protected TextView addListItem(String text, View.OnClickListener listener) {
        TextView item = newText(text);
        item.setPadding(0, dp(12), 0, dp(12));
        if (listener != null) {
            item.setOnClickListener(listener);
        }
        listLayout.addView(item);
        return item;
    }

    /** The friend's remark, else nickname, else id. */
    protected static String friendName(V2TIMFriendInfo friend) {
        return !TextUtils.isEmpty(friend.getFriendRemark()) ? friend.getFriendRemark()
                : !TextUtils.isEmpty(friend.getUserProfile().getNickName()) ? friend.getUserProfile().getNickName()
                : friend.getUserID();
    }

    protected void clearList() {
        listLayout.removeAllViews();
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView newText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(0, dp(6), 0, dp(6));
        return view;
    }
}
