/*
 * Image view that steps its drawable's level from 0 up to maxLevel-1 and then wraps to 0. It keeps
 * the last level set, so a repeated equal value skips the drawable update.
 */
package com.daldania.app.common.common.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TweenImageView extends AppCompatImageView {

    /**
     * Starts at 0, the level a fresh view has, so setting 0 first does nothing.
     */
    private int imageLevel = 0;

    private int maxLevel = 5;

    public TweenImageView(Context context) {
        super(context);
    }

    public TweenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TweenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageLevel(int imageLevel) {
        if (this.imageLevel == imageLevel) return;
        super.setImageLevel(imageLevel);
        this.imageLevel=imageLevel;
    }

    public int getImageLevel() {
        return imageLevel;
    }

    public void nextLevel(){
        // With maxLevel 5, the sequence is 0,1,2,3,4,0. A maxLevel of 0 would make the int modulo
        // throw ArithmeticException.
        setImageLevel((imageLevel + 1) % maxLevel);
    }

    /**
     * The current level is not clamped. For example, at level 4 with maxLevel set to 3, the next
     * step is (4+1)%3 = 2.
     */
    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
