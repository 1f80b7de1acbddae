package com.ixraren.cloudplay.ui.discover;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A translate animation (deltas in pixels, like TranslateAnimation) whose start and end can be set
 * again before each run, so one instance serves every shooting star.
 */
public class CustomTranslateAnimation extends Animation {
    private float fromXDelta;
    private float toXDelta;
    private float fromYDelta;
    private float toYDelta;

    public CustomTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        setValues(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    public void setValues(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        this.fromXDelta = fromXDelta;
        this.toXDelta = toXDelta;
        this.fromYDelta = fromYDelta;
        this.toYDelta = toYDelta;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float dx = fromXDelta + (toXDelta - fromXDelta) * interpolatedTime;
        float dy = fromYDelta + (toYDelta - fromYDelta) * interpolatedTime;
        t.getMatrix().setTranslate(dx, dy);
    }
}
