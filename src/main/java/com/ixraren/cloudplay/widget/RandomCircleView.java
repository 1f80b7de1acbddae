/*
 * Places a set of circular images at random points on the screen, one per CpSonarVideoBean, inside
 * a FrameLayout. setItems clears the old children and calls addCircleView for each item in order.
 * addCircleView loads the item's image into a SimpleDraweeView rounded as a circle and picks
 * random top-left margins inside the screen area above a reserved band at the bottom. It retries
 * via isAreaFree so that the new square does not overlap the children added before it. A click on
 * an image reports the whole list and that item's index to the registered listener.
 */
package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.model.CpSonarVideoBean;
import com.ixraren.cloudplay.utils.ImageUtils;

import java.util.List;
import java.util.Random;

/**
 * a view may include many circle images
 */
public class RandomCircleView extends FrameLayout {


    /**
     * Static, so every instance shares these and each constructor overwrites them with the current
     * display size.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * Pixel size of each image, used for both width and height and for the overlap squares.
     */
    private int imageSize = 0;

    private static final int MAX_PLACEMENT_ATTEMPTS = 100;

    IOnItemClickListener onItemClickListener = null;

    public RandomCircleView(Context context) {
        this(context, null);
    }

    public RandomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // A negative metric falls back to a 480x800 size.
        screenWidth = width >= 0 ? width : 480;
        screenHeight = height >= 0 ? height : 800;
        imageSize = (int) getResources().getDimension(R.dimen.default_sonar_image_size);
        System.out.println("width->" + screenWidth + "-height->" + screenHeight);
    }

    /**
     * for dp convert to pixel
     *
     * @param dpValue the dp value
     * @return dp value in pixel
     */
    private int dpToPx(int dpValue) {
        float scaleFactor = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 230dp at density 3 gives
        // 690.5, so 690.
        float pxValue = dpValue * scaleFactor + 0.5f;
        return (int) pxValue;
    }


    /**
     * list must have an entry at index. The click listener captures list and index, so it reports
     * the position the item had when its view was built.
     */
    private void addCircleView(final List<CpSonarVideoBean> list, final int index) {
        if (null != list) {
            final CpSonarVideoBean item = list.get(index);
            SimpleDraweeView circleImage = new SimpleDraweeView(getContext());
            circleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String defaultImage = ImageUtils.getImageUrl(getContext(), item.getMd5(), item.getDefaultImage());
            // An empty URL from ImageUtils falls back to a bundled drawable; the placeholder below
            // shows while a URL image loads.
            if (!TextUtils.isEmpty(defaultImage)) {
                Uri image = Uri.parse(defaultImage);
                circleImage.setImageURI(image);

            } else {
                circleImage.setImageResource(R.drawable.ic_sonar_default_pic);
            }
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            circleImage.getHierarchy().setPlaceholderImage(R.drawable.ic_default_sonar_video);
            circleImage.getHierarchy().setRoundingParams(roundingParams);
            circleImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(list, index);
                    }
                }
            });
            LayoutParams layoutParams = new LayoutParams(imageSize, imageSize);
            Random random = new Random();
            // Random.nextInt needs a positive bound, so the screen must be larger than the image,
            // plus 230dp vertically. E.g. 1080x1920 with 300px images at density 3: left falls in
            // [0, 780) and top in [0, 930).
            int leftMargin = screenWidth - imageSize;
            // 底部预留 230dp 的区域
            int topMargin = screenHeight -imageSize- dpToPx(230);

            int left = random.nextInt(leftMargin);
            int top = random.nextInt(topMargin);
            // Keeps drawing random positions until one does not overlap any child added so far,
            // or until the attempt limit is reached, in which case the last position is used.
            if (isAreaFree(left, top, imageSize)) {
                layoutParams.setMargins(left, top, 0, 0);
            } else{
                int attempts = 0;
                do {
                    left = random.nextInt(leftMargin);
                    top = random.nextInt(topMargin);
                } while (!isAreaFree(left, top, imageSize) && ++attempts < MAX_PLACEMENT_ATTEMPTS);
                layoutParams.setMargins(left, top, 0, 0);
            }
            // Adding the view only after its margins are chosen lets isAreaFree compare later
            // items against it.
            addView(circleImage, layoutParams);
        }
    }

    // 判断所画区域是否有重叠
    private boolean isAreaFree(int left, int top, int width) {
        // Treats every child as a square of the given width at its margins, so all children are
        // assumed to be imageSize. Rect.intersect is strict, so squares that only touch at an edge
        // count as free; it also shrinks rect, which does no harm because every field is
        // reassigned on each pass.
        Rect rect = new Rect();

        for (int index = 0; index < getChildCount(); index++) {
            ViewGroup.MarginLayoutParams childAt = (ViewGroup.MarginLayoutParams) getChildAt(index).getLayoutParams();
            rect.left = childAt.leftMargin;
            rect.right = rect.left + width;
            rect.top = childAt.topMargin;
            rect.bottom = rect.top + width;
            if (rect.intersect(left, top, left + width, top + width)) {
                return false;
            }
        }
        return true;
    }

    public void setItems(List<CpSonarVideoBean> list) {
        // Clearing first means overlap checks only see the new items; a null or empty list leaves
        // the view empty.
        removeAllViews();
        if (null != list && !list.isEmpty()) {
            // 设置icon
            for (int i = 0; i < list.size(); i++) {
                addCircleView(list, i);
            }
        }
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * RandomCircleView中每个圆形item的点击事件回调
     * @param <T> 泛型
     */
    public interface IOnItemClickListener<T> {
        /**
         * 点击事件回调
         * @param list 集合
         * @param index 点击的position
         */
        void onItemClick(T list, int index);
    }

}
