/*
 * Builds analytics records for four events: app start, display metrics, playback and upload. Each
 * is a LogBean of key/value pairs handed to the LogCollector singleton, and each method returns
 * once the bean is added. All four set Action "0", B "1", C "4", C1 "0" and the app version code
 * under E. All four also include the device id joined to the network id, though under different
 * keys. The A value differs per event: 2, 1, 3 and 5. Numbers become text through String.valueOf
 * or by concatenating "".
 */
package com.ixraren.cloudplay.util;

import android.content.Context;
import android.os.Build;
import android.view.Display;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.bean.PlayLogInfo;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.log.LogBean;
import com.ixraren.cloudplay.log.LogCollector;
import com.ixraren.cloudplay.mobileapi.NetworkConfig;
import com.ixraren.common.BaseVersionChecker;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.Network;
import com.ixraren.common.util.Misc;

public class BipUtil {
	private static final String tag = BipUtil.class.getName();

    public static void logAppStart(Context context) {
        LogBean logBean = new LogBean();

        // This app-start record carries the user name from UserConfig under D, and fixes C2 and N
        // at "0".
        logBean.addParam("Action", "0");
        logBean.addParam("A", "2");
        logBean.addParam("B", "1");
        logBean.addParam("C", "4");
        logBean.addParam("C1", "0");
        logBean.addParam("C2", "0");
        logBean.addParam("D", UserConfig.getUserName());
        logBean.addParam("E", BaseVersionChecker.getVersionCode(context) + "");
        // Device id and network id are concatenated with no separator, so ids "abc" and "42" give
        // "abc42".
        logBean.addParam("F", DeviceInfo.getDeviceId(context) + Network.getNetworkId(context));
        logBean.addParam("G", Build.MODEL);
        logBean.addParam("H", Build.VERSION.RELEASE);
        logBean.addParam("I", Misc.getChannel(context));
        // Elapsed milliseconds from CloudplayApplication's recorded start time to now. A start of
        // 1000 with a current time of 3500 yields "2500".
        logBean.addParam("J", System.currentTimeMillis() - CloudplayApplication.getStartTime() + ""); // 启动耗时
        logBean.addParam("N", "0");

        LogCollector.getInstance().addLog(logBean);
    }

	/**
	 * Records the display's pixel width and height together with the CPU ABI, and unlike
	 * logAppStart it has no timing field.
	 */
	public static void logDisplay(Context context,Display display) {
		LogBean logBean = new LogBean();
		logBean.addParam("Action", "0");
		logBean.addParam("A", "1");
		logBean.addParam("B", "1");
		logBean.addParam("AB", "0");
		logBean.addParam("C", "4");
		logBean.addParam("C1", "0");
		logBean.addParam("D", UserConfig.getUserName());
		logBean.addParam("E", BaseVersionChecker.getVersionCode(context)+"");
		logBean.addParam("F", DeviceInfo.getDeviceId(context)+Network.getNetworkId(context));
		logBean.addParam("G", Build.MODEL);
		logBean.addParam("H", Build.VERSION.RELEASE);
		logBean.addParam("I", Misc.getChannel(context));
		logBean.addParam("K", "0");
		logBean.addParam("M", "1");
		logBean.addParam("AC", Build.CPU_ABI);
		// Display.getWidth and getHeight report the size for the current rotation, so the values
		// depend on orientation at the moment of the call.
		logBean.addParam("RW", display.getWidth() + "");
		logBean.addParam("RH", display.getHeight() + "");
		LogCollector.getInstance().addLog(logBean);
	}


	/**
	 * Records one playback session from PlayLogInfo. Most getters go through String.valueOf, while
	 * J, PH and L3 are passed exactly as returned.
	 */
	public static void logPlayInfo(Context context, PlayLogInfo playLogInfo) {
		LogBean logBean = new LogBean();
		logBean.addParam("Action", "0");
		logBean.addParam("A", "3");
		logBean.addParam("B", "1");
		logBean.addParam("C", "4");
		logBean.addParam("C1", "0");
		logBean.addParam("C2", "0");
		logBean.addParam("E", BaseVersionChecker.getVersionCode(context)+"");
		// Here D holds the bare device id, the user name moves to D2 and the device-plus-network
		// id goes under Y5, so these keys do not line up with logAppStart's.
		logBean.addParam("D", DeviceInfo.getDeviceId(context));
		logBean.addParam("Y5", DeviceInfo.getDeviceId(context)+Network.getNetworkId(context));
		logBean.addParam("D1", "1");
		logBean.addParam("D2", UserConfig.getUserName());
		logBean.addParam("FT", String.valueOf(playLogInfo.getFt()));
		logBean.addParam("FN", String.valueOf(playLogInfo.getBitrate()));
		logBean.addParam("FM", String.valueOf(playLogInfo.getDuration()));
		logBean.addParam("G", String.valueOf(playLogInfo.getChannelId()));
		logBean.addParam("I", String.valueOf(playLogInfo.getWatchTime()));
		logBean.addParam("J",playLogInfo.getUrlOrPath());
		logBean.addParam("K", String.valueOf(playLogInfo.getSource()));
		logBean.addParam("L", String.valueOf(playLogInfo.getTimeBetweenStartAndPlay()));
		logBean.addParam("UI", String.valueOf(playLogInfo.getTimeBetweenStartAndUIFinish()));
		logBean.addParam("UL", String.valueOf(playLogInfo.getTimeBetweenStartAndPlayVideo()));
		logBean.addParam("L1", "0");
		logBean.addParam("PW", String.valueOf(playLogInfo.getBwType()));
		logBean.addParam("PH",playLogInfo.getSh());//playserverip
		// A null user host is replaced by an empty string.
		logBean.addParam("PU",playLogInfo.getUserHost() != null ? playLogInfo.getUserHost():"" );

		logBean.addParam("L2", String.valueOf(playLogInfo.getPlayCost()));// All_PlayTime
		logBean.addParam("L3", playLogInfo.getBufferPosition());//BufferedTime

		logBean.addParam("M", String.valueOf(playLogInfo.getPlayingBufferTime()));
		logBean.addParam("N", String.valueOf(playLogInfo.getPlayingBufferCount()));
		logBean.addParam("O", String.valueOf(playLogInfo.getDraggingCount()));
		logBean.addParam("P", String.valueOf(playLogInfo.getDraggingBufferTime()));
		logBean.addParam("Q", String.valueOf(playLogInfo.getRemoveDragPlayingBufferCount()));
		logBean.addParam("PP", "0");
		logBean.addParam("PT", "0");
		logBean.addParam("AC", Build.CPU_ABI);
		logBean.addParam("RW", playLogInfo.getWidth()+"");
		logBean.addParam("RH", playLogInfo.getHeight()+"");
		logBean.addParam("R", "0");
		logBean.addParam("R4", "0");
		logBean.addParam("S", "1");
		logBean.addParam("W", "0");
		logBean.addParam("W1", String.valueOf(playLogInfo.getTimeBetweenStartAndReturn()));//Clouddisk_ReturnTime
		logBean.addParam("Y1", "PUBLIC");
		logBean.addParam("Y2", Build.MODEL);
		logBean.addParam("Y3", Build.VERSION.RELEASE);
		logBean.addParam("Y4", "100");
		// Wall-clock milliseconds at the moment the record is built.
		logBean.addParam("Y6", System.currentTimeMillis()+"");

		LogCollector.getInstance().addLog(logBean);
	}

	/**
	 * Records one upload attempt. File details come from UploadHistoryInfo (fid, name, state,
	 * ppfeature, size), while counts, cost time, blockMd5 and bSize come from the arguments, and
	 * several keys are sent as empty strings.
	 */
	public static void logUpload(Context context,UploadHistoryInfo info,int uploadbatch,long costTime,int totalBlockCount, String blockMd5, String bSize) {
		LogBean logBean = new LogBean();
		logBean.addParam("Action", "0");
		logBean.addParam("A", "5");
		logBean.addParam("B", "1");
		logBean.addParam("AB", "0");
		logBean.addParam("C", "4");
		logBean.addParam("C1", "0");
		logBean.addParam("C2", "1");
		// D is sent empty in this record, and the user name goes under D2.
		logBean.addParam("D", "");
		logBean.addParam("VVID", info.fid);
		logBean.addParam("DN", DeviceInfo.getDeviceId(context)+Network.getNetworkId(context));
		logBean.addParam("D1", "1");
		logBean.addParam("D2", UserConfig.getUserName());
		logBean.addParam("E", BaseVersionChecker.getVersionCode(context)+"");
		logBean.addParam("U", "");
		logBean.addParam("U1", "");
		logBean.addParam("H", info.name);
		logBean.addParam("P", uploadbatch+"");//当前特征码上传次数
		logBean.addParam("P1",costTime+"");//特征码上传耗时
		logBean.addParam("P2",totalBlockCount+"");//块上传次数
		logBean.addParam("P3","");
		logBean.addParam("S","");
		logBean.addParam("M","");
		logBean.addParam("BM", blockMd5);//上传失败时的块特征码
		logBean.addParam("N", "");
		logBean.addParam("I", info.state + "");
		logBean.addParam("PP", info.ppfeature);
		logBean.addParam("SZ", info.size);
		// bSize is already a String, and concatenating "" turns a null into the text "null".
		logBean.addParam("BZ", bSize+"");
		logBean.addParam("Q", "0");
		// R1 is "1" whenever the device code is non-empty and "0" when it equals "", with the code
		// itself sent under R2.
		String deviceCode = DeviceInfo.getDeviceCode(context);
		logBean.addParam("R1", deviceCode.equals("") ? "0" : "1");//是否绑定电视
		logBean.addParam("R2", deviceCode);//绑定电视的device code
		// The network status is evaluated when the record is built.
		logBean.addParam("Q1", NetworkConfig.getNetworkStatus(context));//网络检测结果
		LogCollector.getInstance().addLog(logBean);
	}
}
