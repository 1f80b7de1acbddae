/*
 * Draws its drawable as a circle filling the smaller side of the canvas, with an optional ring
 * behind it. The constructor reads styled attributes for ring width, color and shadow. onDraw
 * turns the drawable into a bitmap, stretches it into a square shader, and paints the ring circle
 * and then the image circle. onMeasure takes the spec size or, when the spec is unspecified, the
 * square size kept from the last draw.
 */
package com.ixraren.cloudplay.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.cloudplay.R;

public class CircularImageView extends ImageView {

    private Paint bitmapPaint;
    private Paint borderPaint;
    /**
     * Stays 0 unless the border attribute is on. With 0 the ring and image radii come out equal,
     * so the ring circle is covered by the image circle.
     */
    private int borderWidth;
    private Bitmap bitmap;
    /**
     * Smaller canvas side from the latest onDraw; it is 0 before the first draw.
     */
    private int viewSize;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultArtistCircularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setAntiAlias(true);
        
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        boolean border = attributes.getBoolean(0, true);
        if (border) {
            // The default ring is 4 dp rounded to pixels: density 2.0 gives 8.5, which is cast to
            // 8 px.
            int defaultBorderSize = (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(attributes.getDimensionPixelOffset(1, defaultBorderSize));
            setBorderColor(attributes.getColor(2, Color.WHITE));
        }

        boolean shadow = attributes.getBoolean(3, false);
        attributes.recycle();
        if (shadow) {
            addShadow();
        }
    }
    
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            return specSize;
        }
        // unspecified: fall back to the size taken in the last draw
        return viewSize;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = viewSize;
        }
        
        // Only the height gets 2 extra pixels, and it gets them in every mode: an exact spec of
        // 100 measures as 102.
        result += 2;
        return result;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size. A drawable with no intrinsic size uses the view's
     * size, at least 1 px, because createBitmap rejects zero or negative sizes. Null gives null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
                bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        
        return bitmap;
    }

    public void addShadow() {
        // The view switches to a software layer and the shadow goes on the border paint, so only
        // the ring circle casts the black shadow, offset 2 px down.
        setLayerType(View.LAYER_TYPE_SOFTWARE, this.borderPaint);
        this.borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A new bitmap is produced on every draw. With no drawable nothing is drawn, not even the
        // ring.
        bitmap = drawableToBitmap(getDrawable());
        if (null == bitmap) {
            return;
        }

        // Example: a 200 x 150 canvas gives viewSize 150. With borderWidth 8 the centre is (150 -
        // 16) / 2 + 8 = 75, the ring radius is 67 + 8 - 4 = 71 and the image radius is 67 - 4 =
        // 63, leaving an 8 px ring around the image.
        viewSize = canvas.getWidth() > canvas.getHeight() ? canvas.getHeight() : canvas.getWidth();
        // The bitmap is stretched, not cropped, to a square at the canvas origin, so the circles
        // line up with it; on a wider or taller canvas the circle sits at the top-left.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, viewSize, viewSize, false);
        BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bitmapPaint.setShader(shader);

        int marginLeft = (viewSize - 2 * borderWidth) / 2 + borderWidth;
        int marginTop = (viewSize - 2 * borderWidth) / 2 + borderWidth;
        int radius = (viewSize - 2 * borderWidth) / 2 + borderWidth - 4;
        
        canvas.drawCircle(marginLeft, marginTop, radius, borderPaint);
        radius =  (viewSize - 2*borderWidth) / 2 - 4;
        canvas.drawCircle(marginLeft, marginTop, radius, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int color) {
        if (this.borderPaint != null) {
            this.borderPaint.setColor(color);
        }
        this.invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.requestLayout();
        this.invalidate();
    }
}
