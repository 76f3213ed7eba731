/*
 * A panel that inflates the room user list layout into itself and exposes its close button and
 * RecyclerView as public fields for its owner to wire up. Returning true from onTouchEvent
 * consumes every touch that reaches the panel, so taps on its empty areas do not fall through to
 * views behind it.
 */
package com.tencent.liteav.trtcvoiceroom.ui.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.trtcvoiceroom.R;

public class DdRoomUserListView extends ConstraintLayout {
    public ImageView       toClose;
    public RecyclerView    recycler;
    private final Context  mContext;


    public DdRoomUserListView(Context context) {
        this(context, null);
    }

    public DdRoomUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates directly into this layout, so initView can only find the children after this
        // call.
        inflate(context, R.layout.tuiroom_user_list, this);
        initView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    private void initView(View itemView) {
        toClose = itemView.findViewById(R.id.to_close);
        recycler   = itemView.findViewById(R.id.recycler);
        System.out.println("DdRoomUserListView------------------------"+recycler);
    }

    public void init() {}

}
