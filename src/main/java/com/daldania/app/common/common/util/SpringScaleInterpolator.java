/*
 * Interpolator whose output starts at 0 and swings around 1 with a shrinking swing; factor sets
 * the sine period in input units.
 */
package com.daldania.app.common.common.util;

import android.view.animation.Interpolator;

import static java.lang.Math.PI;
import static java.lang.Math.pow;
import static java.lang.Math.sin;

public class SpringScaleInterpolator implements Interpolator {
    private float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    /**
     * At input 0, the sine term is sin(-π/2) = -1, so the result is 0. By input 1, the 2^-10
     * weight keeps the swing under 0.001.
     */
    @Override
    public float getInterpolation(float input) {
        // 衰减正弦，模拟弹簧回弹
        return (float) (pow(2, -10 * input) *
                sin((input - factor / 4) * (2 * PI) / factor) + 1);
    }
}
