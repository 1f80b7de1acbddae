/*
 * Stands for org.cybergarage.upnp.ControlPoint of the CyberLink UPnP library (not served): finds
 * UPnP root devices by an SSDP M-SEARCH on 239.255.255.250:1900 (answers are read until stop)
 * and, since multicast may reach nothing, also from the device description URLs listed in the
 * system property "cloudplay.dlna.devices" (comma-separated, read at each search). Each device
 * found is read from its description once and told to the listeners.
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.device.DeviceChangeListener;

public class ControlPoint {
	private static final String DEVICES_PROPERTY = "cloudplay.dlna.devices";
	private static final String TAG = "ControlPoint";

	private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<DeviceChangeListener>();
	private final Set<String> locations = new HashSet<String>();
	private final Set<String> udns = new HashSet<String>();
	private volatile DatagramSocket socket;

	public void addDeviceChangeListener(DeviceChangeListener listener) {
		listeners.add(listener);
	}

	/** Opens the SSDP socket, reads its answers on a daemon thread, and searches once. */
	public boolean start() {
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			android.util.Log.w(TAG, "no SSDP socket: " + e);
		}
		final DatagramSocket s = socket;
		if (s != null) {
			Thread receiver = new Thread("ssdp") {
				@Override
				public void run() {
					byte[] buf = new byte[2048];
					while (!s.isClosed()) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						try {
							s.receive(p);
						} catch (IOException e) {
							return;
						}
						String location = header(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), "LOCATION");
						if (location != null) {
							addDevice(location);
						}
					}
				}
			};
			receiver.setDaemon(true);
			receiver.start();
		}
		search();
		return true;
	}

	public boolean stop() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
		return true;
	}

	/** Sends an M-SEARCH for root devices, then reads the devices named by the property. */
	public boolean search() {
		DatagramSocket s = socket;
		if (s != null) {
			byte[] msg = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\n"
					+ "MX: 3\r\nST: upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			try {
				s.send(new DatagramPacket(msg, msg.length, InetAddress.getByName("239.255.255.250"), 1900));
			} catch (IOException e) {
				android.util.Log.w(TAG, "M-SEARCH not sent: " + e);
			}
		}
		String listed = System.getProperty(DEVICES_PROPERTY, "");
		for (String location : listed.split(",")) {
			if (location.trim().length() > 0) {
				addDevice(location.trim());
			}
		}
		return true;
	}

	private void addDevice(String location) {
		synchronized (locations) {
			if (!locations.add(location)) {
				return;
			}
		}
		Device device;
		try {
			device = Device.load(location);
		} catch (IOException e) {
			android.util.Log.w(TAG, "no device at " + location + ": " + e);
			synchronized (locations) {
				// Tried again at the next search.
				locations.remove(location);
			}
			return;
		}
		synchronized (udns) {
			if (!udns.add(device.getUDN())) {
				return;
			}
		}
		for (DeviceChangeListener l : listeners) {
			l.deviceAdded(device);
		}
	}

	private static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}
}
