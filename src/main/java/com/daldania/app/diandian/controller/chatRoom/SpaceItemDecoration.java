/*
 * RecyclerView item decoration that reads each child's layout position modulo 2, giving 0 for even
 * positions and 1 for odd ones.
 */
package com.daldania.app.diandian.controller.chatRoom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view) % 2;
    }
}
