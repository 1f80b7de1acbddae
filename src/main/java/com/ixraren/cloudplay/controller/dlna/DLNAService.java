/*
 * Owns one ControlPoint from onCreate to onDestroy and publishes it on
 * CloudplayApplication.instance. onStartCommand starts the control point on the first start and
 * only searches on later starts. onDestroy withdraws the published reference before queueing the
 * stop.
 */
package com.ixraren.cloudplay.controller.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixraren.cloudplay.CloudplayApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Runs the UPnP control point while started; the devices it finds go to DLNAContainer. Each start
 * searches again. The network work runs on one worker thread, in order.
 */
public class DLNAService extends Service {
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private ControlPoint controlPoint;
	private boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		controlPoint = new ControlPoint();
		controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
			@Override
			public void deviceAdded(Device device) {
				DLNAContainer.getInstance().addDevice(device);
			}
		});
		CloudplayApplication.instance.setControlPoint(controlPoint);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The flag is read here, not inside the task, because the task runs later on the worker.
		// That way each start command is classed as first or repeat when it arrives.
		final boolean first = !running;
		running = true;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (first) {
					controlPoint.start();
				} else {
					controlPoint.search();
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cleared before the stop is queued, so the application no longer hands out a control
		// point that is about to stop. The shutdown below still lets the queued stop run.
		CloudplayApplication.instance.setControlPoint(null);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				controlPoint.stop();
			}
		});
		worker.shutdown();
		super.onDestroy();
	}
}
