// Stand-in for the MaterialHeader refresh header of the SmartRefreshLayout 1.0 library (com.scwang.smartrefresh).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn at the top of a SmartRefreshLayout: it closes as the list is pulled down and stays
 * full while refreshing. With the bezier wave on, a curve under the ring deepens with the pull.
 */
public class MaterialHeader extends View {
    private static final int DEFAULT_COLOR = 0xff2196f3;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final Path wavePath = new Path();
    private boolean showBezierWave = true;
    private float percent;
    private boolean refreshing;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        wavePaint.setStyle(Paint.Style.FILL);
        setColorSchemeColors(DEFAULT_COLOR);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        this.showBezierWave = show;
        invalidate();
        return this;
    }

    /**
     * The ring takes the first colour; the wave takes the same colour at a quarter of its alpha.
     */
    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            ringPaint.setColor(colors[0]);
            wavePaint.setColor(colors[0]);
            wavePaint.setAlpha(Math.max(1, ringPaint.getAlpha() / 4));
            invalidate();
        }
        return this;
    }

    /** Pulled distance over the trigger distance; 1 or more means a release starts a refresh. */
    public void setPullPercent(float percent) {
        this.percent = Math.max(0f, percent);
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float shown = refreshing ? 1f : Math.min(1f, percent);
        if (showBezierWave && shown > 0) {
            wavePath.reset();
            wavePath.moveTo(0, 0);
            wavePath.lineTo(w, 0);
            wavePath.quadTo(w / 2f, h * shown, 0, 0);
            canvas.drawPath(wavePath, wavePaint);
        }
        float r = Math.min(w, h) / 4f;
        ringRect.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        canvas.drawArc(ringRect, -90, 360 * shown, false, ringPaint);
    }
}
