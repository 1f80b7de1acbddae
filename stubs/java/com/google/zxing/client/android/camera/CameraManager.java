/*
 * Stand-in for the zxing Android app's CameraManager (not served): drives the device camera
 * (android.hardware.Camera) for the QR scanner. openDriver opens the back camera onto the preview
 * surface, shown turned to portrait; requestPreviewFrame sends the next preview frame (NV21 bytes,
 * arg1 = width, arg2 = height) to the handler with the given message id; buildLuminanceSource
 * crops the centre square (5/8 of the shorter side) of a frame for decoding.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public final class CameraManager {
	private Camera camera;
	private boolean previewing;

	public CameraManager(Context context) {
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			Camera opened = Camera.open();
			if (opened == null) {
				throw new IOException("no camera to open");
			}
			camera = opened;
		}
		camera.setPreviewDisplay(holder);
		camera.setDisplayOrientation(90);
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					Camera.Size size = cam.getParameters().getPreviewSize();
					if (handler != null && size != null) {
						handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
					}
				}
			});
		}
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		int side = Math.min(width, height) * 5 / 8;
		if (side <= 0) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side,
				side, false);
	}
}
