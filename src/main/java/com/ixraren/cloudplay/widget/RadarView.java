/*
 * Draws concentric stroked circles around the view's centre and animates them outward. Each ring's
 * base radius starts at circleMinRadius and grows by ringSpacing per ring. ringRadii keeps these
 * base radii, while rings holds the bounds actually drawn. An ObjectAnimator pushes an offset of 0
 * up to one spacing, over and over, into setDelta, so every ring grows toward the next ring's base
 * radius and then snaps back. start(), the attach and detach callbacks and setCircleCount do not
 * touch the animator directly: they post messages to a Handler, where 0 creates the animator if
 * needed and starts it, and 1 cancels it.
 */
package com.ixraren.cloudplay.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixraren.cloudplay.R;

import java.util.LinkedList;

public class RadarView extends View {

    /**
     * Current bounds of each ring, centred on the origin; onDraw shifts the canvas to the view
     * centre before drawing them.
     */
    private LinkedList<RectF> rings = new LinkedList<RectF>();

    /**
     * Base radius for each ring index 0..circleCount-1; the animation never changes these, it only
     * adds its offset to them.
     */
    private SparseArray<Float> ringRadii = new SparseArray<Float>();

    private Paint paint;

    /**
     * Larger of the screen's width and height in pixels; the base radii are spread out to reach
     * half of this value.
     */
    private int maxScreenDimension;

    private float centerX;
    private float centerY;

    /**
     * Gap between neighbouring base radii, which is also how far the animation moves each ring in
     * one cycle.
     */
    private float ringSpacing;

    private float circleMinRadius;

    private float circleStrokeWidth = 1f;
    private int circleStrokeColor;

    private int duration = 800;

    private int circleCount = 3;

    /**
     * Set by start(); while true, onAttachedToWindow and setCircleCount post a new start message.
     */
    private boolean running;

    ObjectAnimator animator;

    /**
     * 给handler post message去创建动画和取消动画
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 = start and 1 = cancel mean is set only by the senders in this class.
            switch (msg.what) {
                case 0:
                    // The animator is built only once, on the first start, so its end value and
                    // duration come from ringSpacing and duration as they were at that moment.
                    if (null == animator) {
                        createAnimator();
                    }
                    animator.start();
                    break;
                case 1:
                    if (null != animator) {
                        animator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public RadarView(Context context) {
        super(context);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        maxScreenDimension = Math.max(height, width);
        // Integer division, e.g. a 1080x1920 screen gives a default minimum radius of 216.
        circleMinRadius = Math.min(height, width) / 5;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RadarAttr);
        if (null != array) {
            // These setters run before initPaint, so updatePaint skips its work here; the
            // resulting colour and width are read later by initPaint. setCircleCount and
            // setCircleMinRadius may already rebuild the rings at this point.
            setCircleCount(array.getInteger(R.styleable.RadarAttr_circleCount, circleCount));
            setCircleStrokeColor(array.getColor(R.styleable.RadarAttr_circleStrokeColor, Color.BLUE));
            setCircleMinRadius(array.getDimension(R.styleable.RadarAttr_circleMinRadius, circleMinRadius));
            setCircleStrokeWidth(array.getDimension(R.styleable.RadarAttr_circleStrokeWidth, circleStrokeWidth));
            setDuration(array.getInteger(R.styleable.RadarAttr_duration, 800));
        }
        array.recycle();
        // Rebuilds the rings from the final attribute values before the paint is created.
        resetCircles();
        initPaint();
    }

    /**
     * init paint to draw circle line
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        paint.setColor(circleStrokeColor);
    }

    /**
     * Recomputes the spacing, trims or pads rings so that it holds exactly circleCount entries,
     * then reassigns every radius. E.g. max dimension 1920, min radius 216, 3 circles: spacing
     * (960 - 216) / 3 = 248, radii 216, 464, 712.
     */
    private void resetCircles() {
        ringSpacing = computeSpacing();
        if (rings.isEmpty()) {
            initCircles();
        }
        // Drops surplus rings from the end. Keys in ringRadii are contiguous from 0, so removing
        // its last position keeps the two lists in step.
        for (int i = rings.size() - circleCount; i > 0; i--) {
            rings.removeLast();
            ringRadii.removeAt(ringRadii.size() - 1);
        }

        // Added rects are empty here; the loop below gives them their bounds.
        for (int i = circleCount - rings.size(); i > 0; i--) {
            rings.add(new RectF());
        }
        float radius = circleMinRadius;
        for (int index = 0; index < rings.size(); index++) {
            rings.get(index).set(-radius, -radius, radius, radius);
            ringRadii.put(index, radius);
            radius = radius + ringSpacing;
        }
        invalidate();
    }

    /**
     * Only runs when rings is empty. It reads ringSpacing, so resetCircles computes the spacing
     * first.
     */
    private void initCircles() {
        float radius = circleMinRadius;
        for (int index = 0; index < circleCount; index++) {
            rings.add(index, new RectF(-radius, -radius, radius, radius));
            ringRadii.put(index, radius);
            radius = radius + ringSpacing;
        }
    }

    /**
     * 计算转圈之间的间距
     */
    private float computeSpacing() {
        // maxScreenDimension / 2 is integer division before the float subtraction.
        return (maxScreenDimension / 2 - circleMinRadius) / circleCount ;
    }

    final void createAnimator() {
        // Runs linearly from 0 to one spacing and restarts without end. Ring i therefore ends each
        // cycle at ring i+1's base radius, so the jump back to 0 is hidden.
        animator = ObjectAnimator.ofFloat(this, "delta", 0f, ringSpacing);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
    }

    private void updatePaint() {
        if (null != paint) {
            paint.setColor(circleStrokeColor);
            paint.setStrokeWidth(circleStrokeWidth);
            invalidate();
        }
    }

    @SuppressWarnings("unused")
    private void setDelta(float delta) {
        // E.g. with delta 124 and base radii 216, 464, 712, the drawn radii become 340, 588, 836.
        for (int index = 0; index < rings.size(); index++) {
            float radius = ringRadii.get(index) + delta;
            rings.get(index).set((-radius), -radius, radius, radius);
        }
        invalidate();
    }

    /**
     * 开始启动动画
     */
    public void start() {
        running = true;
        // Start is posted rather than run here, so the animator is created and started when the
        // Handler processes the message.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            // Detaching cancels the animation, so reattaching a view that was started posts a
            // fresh start.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any start still queued so it cannot fire after detach; the animator object is
        // kept and reused by the next start message.
        handler.removeMessages(0);
        if (null != animator) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public int getCircleStrokeColor() {
        return circleStrokeColor;
    }

    public float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The ring rects are centred on (0,0), so translating to the centre computed in onMeasure
        // puts them in the middle of the view.
        canvas.translate(centerX, centerY);
        for (RectF ring : rings) {
            canvas.drawArc(ring, 0f, 360f, false, paint);
        }
        canvas.restore();
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The centre is recomputed on every measure pass from the size just measured.
        centerX = width / 2f;
        centerY = height / 2f;
    };

    public void setCircleCount(int circleCount) {
        if (this.circleCount != circleCount) {
            // The cancel and the optional restart are queued, so they run after resetCircles below
            // has already rebuilt the rings, and always in that order.
            handler.sendEmptyMessage(1);
            this.circleCount = circleCount;
            resetCircles();
            if (running) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void setCircleMinRadius(float circleMinRadius) {
        // Exact float comparison; any change rebuilds all rings, and the spacing changes with it.
        if (this.circleMinRadius != circleMinRadius) {
            this.circleMinRadius = circleMinRadius;
            resetCircles();
        }
    }

    public void setCircleStrokeColor(int circleStrokeColor) {
        if (this.circleStrokeColor != circleStrokeColor) {
            this.circleStrokeColor = circleStrokeColor;
            updatePaint();
        }
    }

    public void setCircleStrokeWidth(float circleStrokeWidth) {
        if (this.circleStrokeWidth != circleStrokeWidth) {
            this.circleStrokeWidth = circleStrokeWidth;
            updatePaint();
        }
    }

    public void setDuration(int duration) {
        // Only stores the value; an animator that already exists keeps the duration it was created
        // with.
        if (this.duration != duration) {
            this.duration = duration;
        }
    }
}
