package com.ixraren.cloudplay.util;

import android.hardware.Camera;

import java.util.List;

/**
 * The camera parameter choice ShootUtil makes before recording: the focus mode.
 */
public class CameraConfigurationUtils {

	/**
	 * Picks the first focus mode the camera supports. With autoFocus a continuous mode is
	 * preferred, unless disableContinuous or safeMode asks for plain auto focus; without it a
	 * fixed focus is preferred. The parameters are left unchanged when none is supported.
	 */
	public static void configure(Camera.Parameters parameters, boolean autoFocus,
			boolean disableContinuous, boolean safeMode) {
		String[] wanted;
		if (autoFocus) {
			if (safeMode || disableContinuous) {
				wanted = new String[] { Camera.Parameters.FOCUS_MODE_AUTO };
			} else {
				wanted = new String[] { Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
						Camera.Parameters.FOCUS_MODE_AUTO };
			}
		} else {
			wanted = new String[] { Camera.Parameters.FOCUS_MODE_FIXED,
					Camera.Parameters.FOCUS_MODE_EDOF, Camera.Parameters.FOCUS_MODE_INFINITY,
					Camera.Parameters.FOCUS_MODE_MACRO };
		}
		List<String> supported = parameters.getSupportedFocusModes();
		if (supported == null) {
			return;
		}
		for (String mode : wanted) {
			if (supported.contains(mode)) {
				if (!mode.equals(parameters.getFocusMode())) {
					parameters.setFocusMode(mode);
				}
				return;
			}
		}
	}
}
