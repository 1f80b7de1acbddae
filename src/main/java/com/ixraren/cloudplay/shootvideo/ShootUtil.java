/*
 * Static camera helpers for the recording screen: checking for a camera, opening one onto a
 * preview surface, and configuring it. configureCamera applies shared settings and computes a
 * preview size from the camera's advertised list against the screen. applyPreviewSize then sets
 * the preview to the frame size of VideoRecorder.getBestProfile and rotates the display 90
 * degrees. As a result, preview and recording share dimensions and portrait orientation.
 */
package com.ixraren.cloudplay.shootvideo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.ixraren.cloudplay.util.CameraConfigurationUtils;

import java.util.regex.Pattern;

public class ShootUtil {
    private static final String TAG = ShootUtil.class.getName();

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * 根据Camera.Parameters和手机屏幕的最大尺寸确定
     * 合适的预览尺寸
     * @param parameters Camera对象的Parameter
     * @param screenResolution 屏幕的最大尺寸
     */
    private static Point findPreviewSize(Camera.Parameters parameters,
                                       Point screenResolution) {
        // Reads the camera's size list under the key preview-size-values, falling back to
        // preview-size-value when the first is absent.
        String previewSizeValueString = parameters.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }

        Point cameraResolution = null;
        if (previewSizeValueString != null) {
            cameraResolution = findClosestSize(previewSizeValueString, screenResolution);
        }

        // Fallback when no entry is usable: the screen size rounded down to multiples of 8 by the
        // shifts, e.g. 1917 becomes 1912 and 1080 stays 1080.
        if (cameraResolution == null) {
            cameraResolution =
                    new Point(screenResolution.x >> 3 << 3, screenResolution.y >> 3 << 3);
        }
        return cameraResolution;
    }

    /**
     * 从Camera支持的预览尺寸中选择最合适的作为预览尺寸
     * @param previewSizeValueString 以逗号为分隔，存放多个预览尺寸，Size的格式为{宽}x{高}
     * @param screenResolution 手机屏幕的尺寸
     */
    private static Point findClosestSize(CharSequence previewSizeValueString,
                                        Point screenResolution) {
        // Scores each WxH entry by the sum of the absolute width and height differences from the
        // screen and keeps the lowest; an exact match stops the scan.
        String[] previewSizes = COMMA_PATTERN.split(previewSizeValueString);
        int width=0;
        int height=0;
        int bestWidth = 0;
        int bestHeight = 0;
        int diff = Integer.MAX_VALUE;
        for (String previewSize : previewSizes) {
            previewSize = previewSize.trim();
            int dimPosition = previewSize.indexOf('x');
            // Entries without an x separator, or with non-numeric parts, are skipped.
            if (dimPosition < 0) {
                continue;
            }
            try {
                width = Integer.parseInt(previewSize.substring(0, dimPosition));
                height = Integer.parseInt(previewSize.substring(dimPosition + 1));
            } catch (NumberFormatException nfe) {
                continue;
            }

            // E.g. with screen 1920x1080 and list 1280x720,1920x1080: the first entry scores
            // 640+360=1000 and is kept, then the second scores 0 and ends the loop as the result.
            int newDiff = Math.abs(width - screenResolution.x) + Math.abs(height - screenResolution.y);
            if (newDiff == 0) {
                bestWidth = width;
                bestHeight = height;
                break;
            } else if (newDiff < diff) {
                bestWidth = width;
                bestHeight = height;
                diff = newDiff;
            }

        }
        // Null when no entry parsed to positive sizes, so the caller falls back to the screen
        // size.
        if (bestWidth > 0 && bestHeight > 0) {
            return new Point(bestWidth, bestHeight);
        }
        return null;
    }

    /**
     * Passes CAMERA_FACING_BACK to Camera.open, attaches the preview surface and configures the
     * camera. Any exception is swallowed: the result is null if opening failed, or the opened
     * camera if a later step failed.
     */
    public static Camera openCamera(Context context,SurfaceHolder surfaceHolder) {
        Camera camera=null;
        try {
            camera=Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (camera!=null) {
                camera.setPreviewDisplay(surfaceHolder);
                configureCamera(camera,context);
            }
        } catch (Exception e) {
            // opening or configuring the camera failed; return what was opened
        }
        return camera;
    }

    /**
     * 配置Camera
     */
    private static void configureCamera(Camera camera,Context context){
        Camera.Parameters parameters=camera.getParameters();
        CameraConfigurationUtils.configure(parameters,true,false,true);
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display=wm.getDefaultDisplay();
        // Height and width are swapped so the portrait screen is compared against the camera's
        // landscape sizes.
        Point screenResolution=new Point(display.getHeight(),display.getWidth());
        Point cameraResolution=findPreviewSize(parameters, screenResolution);

        applyPreviewSize(camera,cameraResolution);
    }

    private static void applyPreviewSize(Camera camera,Point cameraResolution){
        Camera.Parameters parameters=camera.getParameters();
        CamcorderProfile profile=VideoRecorder.getBestProfile();

        // The preview takes the profile's frame size, so it matches what VideoRecorder records;
        // the display is rotated 90 degrees for portrait, in step with the recorder's orientation
        // hint.
        parameters.setPreviewSize(profile.videoFrameWidth,profile.videoFrameHeight);
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);
    }

    /**
     * 判断是否有摄像头
     */
    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

}
