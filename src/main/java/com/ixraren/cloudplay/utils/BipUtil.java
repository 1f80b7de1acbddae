/*
 * Builds analytics records for three events: app launch, screen metrics and finished playback.
 * Each is a fresh CpLogBean filled with short string keys and handed to the LogCollector
 * singleton. Every value is put as a string, so numbers are converted with String.valueOf or by
 * appending an empty string. Version code, model, OS release and CPU ABI are read fresh on each
 * call, and the three methods share no state.
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;
import android.os.Build;
import android.view.Display;

import com.ixraren.cloudplay.model.CpLogBean;
import com.ixraren.cloudplay.model.PlayLogInfo;
import com.ixraren.common.BaseVersionChecker;
import com.ixraren.common.Network;
import com.ixraren.common.util.Misc;

public class BipUtil {
	private static final String TAG = BipUtil.class.getName();
	/**
	 * Fixed at 0, so any elapsed time computed against it counts from the epoch.
	 */
	public static long getStartTime() {
		return 0;
	}

	/**
	 * Launch record: the login name comes from UserConfig, and "F" joins device id and network id
	 * with no separator, so ids "abc" and "1" give "abc1".
	 */
	public static void reportLaunch(Context context) {
		CpLogBean cpLogBean = new CpLogBean();
		cpLogBean.putInMeta("Action", "0");
		cpLogBean.putInMeta("A", "2");
		cpLogBean.putInMeta("B", "1");
		cpLogBean.putInMeta("C", "4");
		cpLogBean.putInMeta("C1", "0");
		cpLogBean.putInMeta("C2", "0");
		cpLogBean.putInMeta("D", UserConfig.getInstance(context).getUserLoginName());
		cpLogBean.putInMeta("E", BaseVersionChecker.getVersionCode(context) + "");
		cpLogBean.putInMeta("F", com.ixraren.common.DeviceInfo.getDeviceId(context) + Network.getNetworkId(context));
		cpLogBean.putInMeta("G", Build.MODEL);
		cpLogBean.putInMeta("H", Build.VERSION.RELEASE);
		cpLogBean.putInMeta("I", Misc.getClientId(context));
		// Because getStartTime() returns 0, this value equals System.currentTimeMillis() itself.
		cpLogBean.putInMeta("J", (System.currentTimeMillis() - BipUtil.getStartTime() + ""));
		cpLogBean.putInMeta("N", "0");

		LogCollector.getInstance().addLog(cpLogBean);
	}

	/**
	 * Screen record: differs from the launch record by carrying the display's pixel width and
	 * height (RW/RH) and the CPU ABI, and by omitting C2 and J; display must be non-null.
	 */
	public static void reportScreen(Context context, Display display) {
		CpLogBean cpLogBean = new CpLogBean();

		cpLogBean.putInMeta("Action", "0");
		cpLogBean.putInMeta("A", "1");
		cpLogBean.putInMeta("B", "1");
		cpLogBean.putInMeta("AB", "0");
		cpLogBean.putInMeta("C", "4");
		cpLogBean.putInMeta("C1", "0");
		cpLogBean.putInMeta("D", UserConfig.getInstance(context).getUserLoginName());
		cpLogBean.putInMeta("E", BaseVersionChecker.getVersionCode(context) + "");
		cpLogBean.putInMeta("F", com.ixraren.common.DeviceInfo.getDeviceId(context) + Network.getNetworkId(context));
		cpLogBean.putInMeta("G", Build.MODEL);
		cpLogBean.putInMeta("H", Build.VERSION.RELEASE);
		cpLogBean.putInMeta("I", Misc.getClientId(context));
		cpLogBean.putInMeta("K", "0");
		cpLogBean.putInMeta("M", "1");
		cpLogBean.putInMeta("AC", Build.CPU_ABI);
		cpLogBean.putInMeta("RW", display.getWidth() + "");
		cpLogBean.putInMeta("RH", display.getHeight() + "");
		LogCollector.getInstance().addLog(cpLogBean);
	}

	/**
	 * Playback record: most metrics are copied from playLogInfo; here "D" holds the device id
	 * alone, the login name moves to "D2", and the device-plus-network value sits under "Y5".
	 */
	public static void reportPlay(Context context, PlayLogInfo playLogInfo) {
		CpLogBean cpLogBean = new CpLogBean();
		cpLogBean.putInMeta("Action", "0");
		cpLogBean.putInMeta("A", "3");
		cpLogBean.putInMeta("B", "1");
		cpLogBean.putInMeta("C", "4");
		cpLogBean.putInMeta("C1", "0");
		cpLogBean.putInMeta("C2", "0");
		cpLogBean.putInMeta("E", BaseVersionChecker.getVersionCode(context) + "");
		cpLogBean.putInMeta("D", com.ixraren.common.DeviceInfo.getDeviceId(context));
		cpLogBean.putInMeta("Y5", com.ixraren.common.DeviceInfo.getDeviceId(context) + Network.getNetworkId(context));
		cpLogBean.putInMeta("D1", "1");
		cpLogBean.putInMeta("D2", UserConfig.getInstance(context).getUserLoginName());
		cpLogBean.putInMeta("FT", String.valueOf(playLogInfo.getFt()));
		cpLogBean.putInMeta("FN", String.valueOf(playLogInfo.getBitrate()));
		cpLogBean.putInMeta("FM", String.valueOf(playLogInfo.getDuration()));
		cpLogBean.putInMeta("G", String.valueOf(playLogInfo.getChannelId()));
		cpLogBean.putInMeta("I", String.valueOf(playLogInfo.getWatchTime()));
		cpLogBean.putInMeta("J", playLogInfo.getUrlOrPath());
		cpLogBean.putInMeta("K", String.valueOf(playLogInfo.getSource()));
		cpLogBean.putInMeta("L", String.valueOf(playLogInfo.getTimeBetweenStartAndPlay()));
		cpLogBean.putInMeta("UI", String.valueOf(playLogInfo.getTimeBetweenStartAndUIFinish()));
		cpLogBean.putInMeta("UL", String.valueOf(playLogInfo.getTimeBetweenStartAndPlayVideo()));
		cpLogBean.putInMeta("L1", "0");
		cpLogBean.putInMeta("PW", String.valueOf(playLogInfo.getBwType()));
		cpLogBean.putInMeta("PH", playLogInfo.getSh());
		// Only the user host gets a null fallback, replaced by an empty string; the other string
		// getters are put exactly as returned.
		cpLogBean.putInMeta("PU",playLogInfo.getUserHost()!=null?playLogInfo.getUserHost():"");
		cpLogBean.putInMeta("L2", String.valueOf(playLogInfo.getPlayCost()));
		cpLogBean.putInMeta("L3", playLogInfo.getBufferPosition());
		cpLogBean.putInMeta("M", String.valueOf(playLogInfo.getPlayingBufferTime()));
		cpLogBean.putInMeta("N", String.valueOf(playLogInfo.getPlayingBufferCount()));
		cpLogBean.putInMeta("O", String.valueOf(playLogInfo.getDraggingCount()));
		cpLogBean.putInMeta("P", String.valueOf(playLogInfo.getDraggingBufferTime()));
		cpLogBean.putInMeta("Q", String.valueOf(playLogInfo.getRemoveDragPlayingBufferCount()));
		cpLogBean.putInMeta("PP", "0");
		cpLogBean.putInMeta("PT", "0");
		cpLogBean.putInMeta("AC", Build.CPU_ABI);
		cpLogBean.putInMeta("RW", playLogInfo.getWidth() + "");
		cpLogBean.putInMeta("RH", playLogInfo.getHeight() + "");
		cpLogBean.putInMeta("R", "0");
		cpLogBean.putInMeta("R4", "0");
		cpLogBean.putInMeta("S", "1");
		cpLogBean.putInMeta("W", "0");
		cpLogBean.putInMeta("W1", String.valueOf(playLogInfo.getTimeBetweenStartAndReturn()));
		cpLogBean.putInMeta("Y1", "PUBLIC");
		cpLogBean.putInMeta("Y2", Build.MODEL);
		cpLogBean.putInMeta("Y3", Build.VERSION.RELEASE);
		cpLogBean.putInMeta("Y4", "100");
		// Stamped when this record is built, not taken from playLogInfo.
		cpLogBean.putInMeta("Y6", System.currentTimeMillis() + "");
		LogCollector.getInstance().addLog(cpLogBean);

	}

}
