// Stand-in for TUIKit tuicontact's ContactListView (com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactListView):
// three fixed rows (new friends, groups, block list) followed by the friends.
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends LinearLayout {
    private static final String[] FIXED_ROWS = {"新的联系人", "群聊", "黑名单"};

    private final List<ContactItemBean> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDataSource(new ArrayList<ContactItemBean>());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the fixed rows and then the given contacts. */
    public void setDataSource(List<ContactItemBean> contacts) {
        items.clear();
        for (String fixedRow : FIXED_ROWS) {
            ContactItemBean bean = new ContactItemBean();
            bean.setNickName(fixedRow);
            items.add(bean);
        }
        // Friends keep the order they are given in, while TUIKit's list sorts them by the first
        // letter of their names beside an index bar.
        items.addAll(contacts);
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addView(newRow(i, items.get(i)));
        }
    }

    private View newRow(final int position, final ContactItemBean bean) {
        TextView row = new TextView(getContext());
        row.setText(bean.getDisplayName());
        row.setTextColor(Color.BLACK);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, bean);
                }
            }
        });
        return row;
    }
}
