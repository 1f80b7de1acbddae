/*
 * Shows an AbsSeekBar vertically by swapping its measured size and rotating its drawing, so
 * progress grows from bottom to top. onTouchEvent maps the touch y to a fraction of the track and
 * passes it through setProgress. setProgress then places the thumb using the view height as the
 * track length and reports to this class's own OnSeekBarChangeListener. A drag reports start,
 * repeated progress changes and stop, in that order.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsSeekBar;

/**
 * 竖直方向的SeekBar
 */
public class VerticalSeekBar extends AbsSeekBar {
    /**
     * The drawable used for the thumb.
     */
    private Drawable thumb;
    private OnSeekBarChangeListener seekBarChangeListener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives getHeight() as width, since the track runs along the view's height. The space left
     * for the thumb is that length minus padding and thumb width, plus the thumb offset, and never
     * below 0. The thumb's x in the rotated drawing is scale times that space.
     */
    private void positionThumb(int width, Drawable thumb, float scale, int gap) {
        int available = width - getPaddingLeft() - getPaddingRight();

        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;
        // The extra space for the thumb to move on the track

        available += getThumbOffset();

        if (available < 0) available = 0;

        int thumbPos = (int) (scale * available);

        int x = 0;

        // For example, available 200 and scale 0.5 give 100.
        x = thumbPos;
        Log.e("Test", available+","+getThumbOffset()+","+thumbWidth+","+x);

        int top, bottom;

        // Integer.MIN_VALUE means keep the thumb's current top and bottom and move it only along
        // the track.
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        thumb.setBounds(x, top, x + thumbWidth, bottom);
    }

    /**
     * Measures from the bottom padding edge, e.g. height 500 with no padding and y = 100 gives
     * (500 - 100) / 500 = 0.8, so progress 80 of 100. Below the bottom padding gives 0 and above
     * the top padding gives max.
     */
    private void updateProgressFromTouch(MotionEvent event) {
        final int height = getHeight();
        final int available = height - getPaddingBottom() - getPaddingTop();
        int y = (int) event.getY();
        float progress = 0;
        if (y > height - getPaddingBottom()) {
            progress = 0f;
        } else if (y < getPaddingTop()) {
            progress = 1f;
        } else {
            progress = (float) (height - getPaddingBottom() - y) / available;
        }
        // The fraction is truncated, so progress only reaches max when the touch is at or above
        // the top padding edge.
        setProgress((int) (progress * getMax()));
    }

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        // Stops parents such as scrolling containers from taking over the drag once the finger
        // moves.
        if (parent != null)
            getParent().requestDisallowInterceptTouchEvent(true);

    }
    
    void notifyStartTracking() {
        if (seekBarChangeListener != null)
            seekBarChangeListener.onStartTrackingTouch(this);
    }
    
    void notifyStopTracking() {
        if (seekBarChangeListener != null)
            seekBarChangeListener.onStopTrackingTouch(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
         // With these two steps, a point the base class draws at (x, y) shows at (y, height - x),
         // so the start of the horizontal track ends up at the bottom.
         canvas.rotate(-90);
         canvas.translate(-getHeight(), 0);
         super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int w, int h) {
        // The base class measures itself as a horizontal bar using the swapped specs, and the swap
        // back gives the vertical size.
        super.onMeasure(h, w);
        // swap dimensions
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = this.thumb;
        // The thumb is only repositioned after setThumb has stored it in this class.
        if (thumb != null) {
            positionThumb(getHeight(), thumb, scale, Integer.MIN_VALUE);
            invalidate();
        }
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onProgressChanged(this, getProgress(),
                    fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped size goes to the base class so that it lays out its drawables for the
        // horizontal orientation it draws in.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            setPressed(true);
            notifyStartTracking();
            updateProgressFromTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            updateProgressFromTouch(event);
            disallowParentIntercept();
            break;
        case MotionEvent.ACTION_UP:
            updateProgressFromTouch(event);
            notifyStopTracking();
            setPressed(false);
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel ends tracking without a final progress update.
            notifyStopTracking();
            setPressed(false);
            invalidate();
            break;
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.seekBarChangeListener = l;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The scale is the progress as a fraction of getMax(). For example, progress 50 of 100
        // gives 0.5. The listener is always told fromUser = true, including for calls made from code.
        onProgressRefresh(getMax() > 0 ? getProgress() / (float) getMax() : 0f, true);
        // Repaints after onProgressRefresh has moved the thumb and notified the listener.
        invalidate();
    }
    
    @Override
    public void setThumb(Drawable thumb) {
        // Kept here as well because positionThumb needs the drawable to compute bounds.
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    /**
     * VerticalSeekBar拖动事件监听器
     */
    public interface OnSeekBarChangeListener {

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

    }

}
