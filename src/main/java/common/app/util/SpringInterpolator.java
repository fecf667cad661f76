package common.app.util;

import android.view.animation.Interpolator;

/**
 * A damped spring: overshoots the end value and settles on it. A smaller amplitude settles
 * sooner, a higher frequency swings faster.
 */
public class SpringInterpolator implements Interpolator {

    private double amplitude;
    private double frequency;

    public SpringInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
