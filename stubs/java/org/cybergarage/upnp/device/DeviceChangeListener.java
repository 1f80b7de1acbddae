/*
 * Stands for org.cybergarage.upnp.device.DeviceChangeListener of the CyberLink UPnP library (not
 * served): told of each device a ControlPoint finds.
 */
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
	void deviceAdded(Device device);
}
