package com.ixraren.cloudplay.controller.dlna;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.DensityUtils;
import com.ixraren.cloudplay.widget.CloudPopupMenu;
import com.ixraren.cloudplay.widget.CloudPopupMenu$OnMenuClickedListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.Device;

/**
 * DLNA功能管理类.
 * Manage DLNA functions.
 */
public class DLNAManager {
	/**
	 * Created eagerly when the class loads, so every caller shares this one manager and its state.
	 */
	private static final String TAG = DLNAManager.class.getSimpleName();
	private static DLNAManager instance = new DLNAManager();

	private CloudplayApplication appContext = CloudplayApplication.instance;
	/**
	 * Stays true until the first startDlnaService call, so the container is initialised only once.
	 */
	private boolean startPending = true;
	
	CloudPopupMenu deviceMenu = null;
	private Activity menuActivity = null;
	DLNACallback callback = null;
	OnSelectDLNADevice deviceSelectListener = null;
	IController controller = null;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	
	Device currentDevice = null;
	
	private DLNAManager() {}
	
	public static DLNAManager getInstance() {
		return instance;
	}
	
	/**
	 * 与所有设备通信之前，需要先调用此方法启动DLNA服务.
	 * Start DLNA service before any communication.
	 */
	public void startDlnaService() {
		if (startPending) {
			DLNAContainer.getInstance().init();
		}
		CLog.debug(TAG, "start dlna service");
		Intent service = new Intent(appContext, DLNAService.class);
		appContext.startService(service);
		startPending = false;
		// Each start replaces the controller. Until the first start it is null, and play() then
		// does nothing.
		controller = new MultiPointController();
	}
	
	/**
	 * 停止DLNA服务.
	 * Stop DLNA service.
	 */
	public void stopDlnaService() {
		CLog.debug(TAG, "stop dlna service");
		Intent service = new Intent(appContext, DLNAService.class);
		appContext.stopService(service);
	}
	
	/**
	 * 播放.
	 * Casting a media to a device specified.
	 * @param url 播放链接(play url).
	 * @param device 设备.
	 */
	public synchronized void play(final Uri url, final Device device) {
		// Returns silently before the service has started, or when the url or device is missing.
		if (controller == null || url == null || device == null) {
			return;
		}

		// The device is recorded before the worker starts, so later stop, pause, seek and query
		// calls address it.
		DLNAContainer.getInstance().setSelectedDevice(device);
		this.currentDevice = device;

		// Controller calls run in order on one worker thread, so an answer never overtakes a later
		// command. The callback fires on that worker thread, so setCallback must be called before
		// any command.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// Targets the device passed to this call, whatever is current when the thread runs.
				boolean res = controller.play(device, url.toString());
				callback.onPlay(res);
			}
		});
	}
	
	/**
	 * 停止.
	 * Stop playing.
	 */
	public synchronized void stop() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		// The device is cleared now, so that a device play() sets next stays current.
		DLNAContainer.getInstance().setSelectedDevice(null);
		currentDevice = null;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = controller.stop(device);
				callback.onStop(ok);
			}
		});
	}
	
	/**
	 * 暂停.
	 * Pause playing.
	 */
	public synchronized void pause() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = controller.pause(device);
				callback.onPause(ok);
			}
		});
	}
	
	/**
	 * 定位播放位置.
	 * Seek position in a playing media.
	 * @param position 播放时间点(单位为秒，结果通过onSeekTo回调)
	 */
	public synchronized void seekTo(final int position) {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}

		worker.execute(new Runnable() {
			@Override
			public void run() {
				// Absolute position in seconds, sent as HH:mm:ss. For example, 3725 becomes
				// "01:02:05".
				String formattedTime = formatTime(position);
				boolean ok = controller.seek(device, formattedTime);
				callback.onSeekTo(ok);
			}
		});
	}
	
	/**
	 * 获取总时长.
	 * Query total time of a playing media.
	 * 回调onDuration返回时长(秒)
	 */
	public synchronized void queryDuration() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String strDuration = controller.getMediaDuration(device);
				// A duration string that cannot be parsed is reported as 0.
				int seconds = toSeconds(strDuration);
				callback.onDuration(seconds);
			}
		});
	}
	
	/**
	 * 获取当前播放时间点.
	 * Query current position of a playing media.
	 * 回调onPosition返回当前播放点(秒)
	 */
	public synchronized void queryPosition() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				String strCurrentTime = controller.getPosition(device);
				// Nothing is reported for an empty or "NOT_IMPLEMENTED" answer, so onPosition may
				// never fire.
				if (!TextUtils.isEmpty(strCurrentTime)
						&& !"NOT_IMPLEMENTED".equals(strCurrentTime)) {
					int nCurrentSeconds = toSeconds(strCurrentTime);
					callback.onPosition(nCurrentSeconds);
				}
			}
		});
	}
	
	/**
	 * 获取当前音量.
	 * Get current volume of a device.
	 * 回调onVolume返回当前播放音量
	 */
	public synchronized void queryVolume() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int nCurrentVolume = controller.getVolume(device);
				callback.onVolume(nCurrentVolume);
			}
		});
	}
	
	/**
	 * 获取最大音量.
	 * Get max volume of a device.
	 * 回调onMaxVolume返回最大播放音量
	 */
	public synchronized void queryMaxVolume() {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int nMaxVolume = controller.getMaxVolume(device);
				callback.onMaxVolume(nMaxVolume);
			}
		});
	}
	
	/**
	 * 调整音量.
	 * Set device volume.
	 * @param volume 音量值，注意不要超过queryMaxVolume获取的最大值.
	 */
	public synchronized void setVolume(final int volume) {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// No callback is made, and the controller's result is dropped.
				controller.setVolume(device, volume);
			}
		});
	}
	
	/**
	 * 相对播放进度调整.
	 * Seek with relative position.
	 * @param relative 相对位置(单位为秒，结果通过onSeekRelativeTo回调)
	 * @see #seekTo(int)
	 */
	public synchronized void seekToRelative(final int relative) {
		final Device device = currentDevice;
		if (device == null) {
			return;
		}
		
		worker.execute(new Runnable() {
			@Override
			public void run() {
				// Formatted like seekTo. Because formatTime returns "00:00:00" for values of 0 or
				// below, a negative offset is sent as "00:00:00".
				String formattedTime = formatTime(relative);
				boolean ok = controller.seekRelative(device, formattedTime);
				callback.onSeekRelativeTo(ok);
			}
		});
	}
	public interface DLNACallback {
		public void onPlay(boolean ok);
		public void onSeekTo(boolean ok);
		public void onDuration(int duration);
		public void onVolume(int nCurrentVolume);
		public void onPosition(int nCurrentSeconds);
		public void onStop(boolean ok);
		public void onPause(boolean ok);
		public void onSeekRelativeTo(boolean ok);
		public void onMaxVolume(int maxVolume);
	}
	
	public void setCallback(DLNACallback callback) {
		this.callback = callback;
	}
	
	/**
	 * 展示设备列表.
	 * Show device list picker.
	 * @param activity 调用DLNA的Activity.
	 * @param v 显示弹出列表时的anchor.
	 * @param selectListener 列表选中回调接口.
	 */
	public void showDevicePicker(final Activity activity,
			View v, OnSelectDLNADevice selectListener) {
		// Opening the picker starts the service on first use.
		if (startPending) {
			startDlnaService();
			startPending = false;
		}
		
		// Menu rows follow the container's list order. A click is mapped back by index into the
		// same list.
		List<Device> devices = getDevices();
		final String[] items = new String[devices.size()];
		for (int i = 0, size = items.length; i < size; i++) {
			Device device = devices.get(i);
			items[i] = device.getFriendlyName();
		}
		
		deviceSelectListener = selectListener;
		// The menu and its device-change listener are rebuilt whenever the picker is shown from
		// a different activity.
		if (deviceMenu == null || menuActivity != activity) {
			dismissDevicePicker();
			menuActivity = activity;
			deviceMenu = new CloudPopupMenu(activity);
			deviceMenu.setWidth(DensityUtils.dip2px(activity, 200.0F));
			deviceMenu.setEmptyText("未搜索到设备");
			deviceMenu.setStyle(7);
			deviceMenu.setOnMenuClickedListener(menuClickListener);
			DLNAContainer.getInstance().setDeviceChangeListener(new DLNAContainer.DeviceChangeListener() {
				@Override
				public void onDeviceAdded(final Device device) {
					// Devices added during discovery are posted to the UI thread before the menu
					// is changed.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (deviceMenu != null) {
								deviceMenu.addItem(device.getFriendlyName());
								deviceMenu.refresh();
							}
						}
					});
				}
			});
		}
		
		// Rows are rebuilt from the current device list each time the picker is shown.
		deviceMenu.clearItems();
		deviceMenu.addItems(items);
		deviceMenu.showAtLocation(v, Gravity.RIGHT, 0, 0);
	}
	
	private CloudPopupMenu$OnMenuClickedListener menuClickListener = new CloudPopupMenu$OnMenuClickedListener() {
		@Override
		public void onMenuClicked(CloudPopupMenu menu, int position) {
			// Assumes the clicked row index still matches the container's list order.
			final List<Device> devices = DLNAContainer.getInstance().getDevices();
			if (deviceSelectListener != null && devices != null
					&& !devices.isEmpty()) {
				deviceSelectListener.onSelect(devices.get(position));
			}
			deviceMenu.dismiss();
		}
	};
	
	/**
	 * 隐藏设备列表.
	 * Hide device list (if it exists).
	 */
	public void dismissDevicePicker() {
		if (deviceMenu != null && deviceMenu.isShowing()) {
			deviceMenu.dismiss();
		}
	}
	
	public IController getController() {
		return controller;
	}
	
	/**
	 * 获取已搜索到的DLNA设备.
	 * Get the list of found devices.
	 * @return List of UPnP devices.
	 */
	public static List<Device> getDevices() {
		return DLNAContainer.getInstance().getDevices();
	}
	
	public interface OnSelectDLNADevice {
		public void onSelect(Device device);
	}

	// Formats seconds as HH:mm:ss, capped at 99:59:59.
	public static String formatTime(int timeInSeconds) {
		int seconds = timeInSeconds;

		if (seconds <= 0)
			return "00:00:00";

		// Under one hour there is no hour field. For example, 59 becomes "00:00:59".
		int minutes = seconds / 60;
		if (minutes < 60) {
			seconds %= 60;
			return "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
		}

		int hours = minutes / 60;
		// 360000 seconds (100 hours) or more becomes "99:59:59".
		if (hours > 99)
			return "99:59:59";

		minutes %= 60;
		// The remainder is taken from the original total. For example, 3725 - 3600 - 120 = 5.
		seconds = timeInSeconds - hours * 3600 - minutes * 60;
		return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
				+ padTwoDigits(seconds);
	}

	/**
	 * Values 0 to 9 gain a leading zero and 10 to 60 are kept as they are. Anything else, such as
	 * 75, becomes "00".
	 */
	public static String padTwoDigits(int value) {
		if (value >= 0 && value < 10) {
			return "0" + Integer.toString(value);
		}
		if (value >= 10 && value <= 60) {
			return value + "";
		}
		return "00";
	}

	// Parses "H:mm:ss" or "mm:ss" (fractional part ignored) into seconds.
	private int toSeconds(String strTime) {
		int timeToSeconds = 0;
		if (!TextUtils.isEmpty(strTime)) {
			// Drops a fractional part. For example, "0:01:30.500" gives 90.
			int indexofComma = strTime.indexOf(".");
			if (indexofComma != -1) {
				strTime = strTime.substring(0, indexofComma);
			}
			String[] timeArray = strTime.split(":");
			try {
				// Any field count other than 3 or 2 yields 0. On a bad field, the fields already
				// added are kept, so "1:xx:05" gives 3600.
				if (timeArray.length == 3) {
					timeToSeconds += Integer.parseInt(timeArray[0]) * 60 * 60;
					timeToSeconds += Integer.parseInt(timeArray[1]) * 60;
					timeToSeconds += Integer.parseInt(timeArray[2]);
				} else if (timeArray.length == 2) {
					timeToSeconds += Integer.parseInt(timeArray[0]) * 60;
					timeToSeconds += Integer.parseInt(timeArray[1]);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return timeToSeconds;
	}
}
