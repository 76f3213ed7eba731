// Stand-in for TUIKit tuichat's message content holder (com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder):
// the item view is the content frame that the holder's own layout is put in.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public abstract class MessageContentHolder extends RecyclerView.ViewHolder {
    protected FrameLayout msgContentFrame;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgContentFrame = (FrameLayout) itemView;
    }

    public abstract int getVariableLayout();

    public abstract void layoutVariableViews(TUIMessageBean msg, int position);

    /** Puts the holder's layout into the content frame on first use, then binds msg. */
    public void layoutViews(TUIMessageBean msg, int position) {
        if (msgContentFrame.getChildCount() == 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        }
        layoutVariableViews(msg, position);
    }
}
