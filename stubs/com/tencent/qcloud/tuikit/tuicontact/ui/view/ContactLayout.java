// Stand-in for TUIKit tuicontact's ContactLayout (com.tencent.qcloud.tuikit.tuicontact.ui.view.ContactLayout):
// holds the contact list and has the presenter fill it.
package com.tencent.qcloud.tuikit.tuicontact.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuikit.tuicontact.presenter.ContactPresenter;

public class ContactLayout extends LinearLayout {
    private final ContactListView contactListView;
    private ContactPresenter presenter;

    public ContactLayout(Context context) {
        this(context, null);
    }

    public ContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contactListView = new ContactListView(context);
        addView(contactListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPresenter(ContactPresenter presenter) {
        this.presenter = presenter;
        presenter.setContactListView(contactListView);
    }

    /** Loads the friend list into the view. */
    public void initDefault() {
        if (presenter != null) {
            presenter.loadContactListData();
        }
    }

    public ContactListView getContactListView() {
        return contactListView;
    }
}
