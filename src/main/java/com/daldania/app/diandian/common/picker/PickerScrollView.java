/*
 * Custom wheel view that draws a list of strings around a centred selection and lets the user drag
 * through them. A drag adds up a pixel offset in mMoveLen. moveRows turns every half row of offset
 * into a change of mCurrentSelected. onDraw places each row by its distance in rows plus that
 * offset, and rows shrink and fade away from the centre. On release, snapBack animates the offset
 * to zero and then reports the selected text; loop mode wraps indices, otherwise the ends are hard
 * stops.
 */
package com.daldania.app.diandian.common.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.daldania.app.diandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，中间一项最大最清楚，松手后对齐并回调所选的文字。
 * 可循环滚动，也可在首尾停住
 */
public class PickerScrollView extends View {

    public interface onSelectListener {
        void onSelect(String pickers);
    }

    // Rows visible at once; the selected one is in the middle.
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Holds the caller's list itself, not a copy. It is never null, because setData replaces null
     * with an empty list.
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * Index into mDataList of the centred row. setSelected and moveRows keep it between 0 and size
     * − 1.
     */
    private int mCurrentSelected;
    private boolean isLoop = true;
    // How far the rows are dragged away from their resting place, in pixels.
    private float mMoveLen;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last event.
     */
    private float mLastDownY;
    private ValueAnimator mSnapAnimator;
    private onSelectListener mSelectListener;
    private Paint mPaint;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(ContextCompat.getColor(context, R.color.picker_text));
    }

    public void setData(List<String> dataList) {
        // Selection and offset are reset, because the old index may not exist in the new list.
        mDataList = dataList == null ? new ArrayList<String>() : dataList;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (mDataList.isEmpty()) {
            return;
        }
        // Clamps out-of-range input: with 12 items, 15 selects 11 and −3 selects 0. Does not call
        // the select listener.
        mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.mSelectListener = listener;
    }

    private float getItemHeight() {
        // With a height of 500 px, each of the five rows is 100 px.
        return (float) getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0 || getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float maxTextSize = itemHeight * 0.5f;
        float minTextSize = maxTextSize * 0.7f;
        // range is 3, one row past the two visible on each side, so a row is already drawn as it
        // slides in.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int k = -range; k <= range; k++) {
            int index = mCurrentSelected + k;
            if (isLoop) {
                // Wraps negative indices too: with 12 items, −1 becomes (−1 % 12 + 12) % 12 = 11.
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + k * itemHeight + mMoveLen;
            // 0 in the middle, 1 at the top or bottom edge.
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            // For a 100 px row, the text is 50 px at the centre and 35 px at the edges. Alpha
            // falls from 255 to 76.
            mPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * (1 - distance));
            mPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    // Cancelling also runs the end listener, so the row under the centre at that
                    // moment is reported.
                    mSnapAnimator.cancel();
                }
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                moveRows();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapBack();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 拖过半行就换选中项；不循环时首尾拖不动
     */
    private void moveRows() {
        float itemHeight = getItemHeight();
        int last = mDataList.size() - 1;
        // Example with 100 px rows: an offset of 130 moves to the previous item and leaves 30.
        // Dragging down thus reveals earlier items, and in loop mode wraps from 0 to the last.
        while (mMoveLen > itemHeight / 2 && (isLoop || mCurrentSelected > 0)) {
            mCurrentSelected = mCurrentSelected == 0 ? last : mCurrentSelected - 1;
            mMoveLen -= itemHeight;
        }
        while (mMoveLen < -itemHeight / 2 && (isLoop || mCurrentSelected < last)) {
            mCurrentSelected = mCurrentSelected == last ? 0 : mCurrentSelected + 1;
            mMoveLen += itemHeight;
        }
        // Without looping, the offset cannot pull past the first or last row, so the ends do not
        // stretch.
        if (!isLoop && ((mCurrentSelected == 0 && mMoveLen > 0) || (mCurrentSelected == last && mMoveLen < 0))) {
            mMoveLen = 0;
        }
    }

    private void snapBack() {
        // Animates from the current offset back to 0 in 150 ms. It also runs after a plain tap, so
        // every release reports a selection.
        mSnapAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            }
        });
        mSnapAnimator.start();
    }
}
