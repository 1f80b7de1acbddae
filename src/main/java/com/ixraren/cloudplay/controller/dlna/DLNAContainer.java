package com.ixraren.cloudplay.controller.dlna;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * The media renderers found so far, in the order found (one entry per UDN), and the device the
 * player casts to.
 */
public class DLNAContainer {
	private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:";
	private static final DLNAContainer instance = new DLNAContainer();

	private final List<Device> devices = new ArrayList<Device>();
	private Device selectedDevice = null;
	private DeviceChangeListener deviceChangeListener = null;

	private DLNAContainer() {
	}

	public static DLNAContainer getInstance() {
		return instance;
	}

	/** Starts from an empty list with no device selected. */
	public synchronized void init() {
		devices.clear();
		selectedDevice = null;
	}

	/** Keeps a newly found media renderer and tells the listener; other devices are ignored. */
	public void addDevice(Device device) {
		if (!device.getDeviceType().startsWith(MEDIA_RENDERER)) {
			return;
		}
		DeviceChangeListener listener;
		synchronized (this) {
			for (Device d : devices) {
				if (d.getUDN().equals(device.getUDN())) {
					return;
				}
			}
			devices.add(device);
			listener = deviceChangeListener;
		}
		if (listener != null) {
			listener.onDeviceAdded(device);
		}
	}

	/** A copy of the list. */
	public synchronized List<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	public synchronized void setSelectedDevice(Device device) {
		selectedDevice = device;
	}

	public synchronized void setDeviceChangeListener(DeviceChangeListener listener) {
		deviceChangeListener = listener;
	}

	public interface DeviceChangeListener {
		void onDeviceAdded(Device device);
	}
}
