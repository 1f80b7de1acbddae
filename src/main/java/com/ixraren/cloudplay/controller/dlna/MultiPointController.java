package com.ixraren.cloudplay.controller.dlna;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;

/**
 * Controls a media renderer through its AVTransport and RenderingControl services (instance 0,
 * Master channel). Each call posts one or two actions and waits for the answers. Failures give
 * false, null or -1.
 */
public class MultiPointController implements IController {
	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

	/** The device's service, or null. */
	private static Service service(Device device, String serviceType) {
		return device == null ? null : device.getService(serviceType);
	}

	/**
	 * The named action of the device's service with InstanceID 0 set, or null without the service
	 * or the action.
	 */
	private static Action action(Device device, String serviceType, String name) {
		Service service = service(device, serviceType);
		if (service == null) {
			return null;
		}
		Action action = service.getAction(name);
		if (action == null) {
			return null;
		}
		action.setArgumentValue("InstanceID", 0);
		return action;
	}

	private static boolean post(Action action) {
		return action != null && action.postControlAction();
	}

	/** Posts the action and reads one output argument; null on failure. */
	private static String query(Action action, String result) {
		return post(action) ? action.getArgumentValue(result) : null;
	}

	private static boolean play(Device device) {
		Action play = action(device, AV_TRANSPORT, "Play");
		if (play != null) {
			play.setArgumentValue("Speed", "1");
		}
		return post(play);
	}

	@Override
	public boolean play(Device device, String url) {
		Action setUri = action(device, AV_TRANSPORT, "SetAVTransportURI");
		if (setUri == null) {
			return false;
		}
		setUri.setArgumentValue("CurrentURI", url);
		setUri.setArgumentValue("CurrentURIMetaData", "");
		return post(setUri) && play(device);
	}

	@Override
	public boolean stop(Device device) {
		return post(action(device, AV_TRANSPORT, "Stop"));
	}

	@Override
	public boolean pause(Device device) {
		return post(action(device, AV_TRANSPORT, "Pause"));
	}

	/** Seeks to targetTime (HH:mm:ss) within the current track. */
	@Override
	public boolean seek(Device device, String targetTime) {
		Action seek = action(device, AV_TRANSPORT, "Seek");
		if (seek == null) {
			return false;
		}
		seek.setArgumentValue("Unit", "REL_TIME");
		seek.setArgumentValue("Target", targetTime);
		return post(seek);
	}

	@Override
	public String getMediaDuration(Device device) {
		return query(action(device, AV_TRANSPORT, "GetMediaInfo"), "MediaDuration");
	}

	@Override
	public String getPosition(Device device) {
		return query(action(device, AV_TRANSPORT, "GetPositionInfo"), "RelTime");
	}

	/** Seeks to targetTime and plays from there (the player resumes a paused cast this way). */
	@Override
	public boolean seekRelative(Device device, String targetTime) {
		return seek(device, targetTime) && play(device);
	}

	@Override
	public boolean setVolume(Device device, int volume) {
		Action set = action(device, RENDERING_CONTROL, "SetVolume");
		if (set == null) {
			return false;
		}
		set.setArgumentValue("Channel", "Master");
		set.setArgumentValue("DesiredVolume", volume);
		return post(set);
	}

	@Override
	public int getVolume(Device device) {
		Action get = action(device, RENDERING_CONTROL, "GetVolume");
		if (get != null) {
			get.setArgumentValue("Channel", "Master");
		}
		return toInt(query(get, "CurrentVolume"));
	}

	@Override
	public String getTransportState(Device device) {
		return query(action(device, AV_TRANSPORT, "GetTransportInfo"), "CurrentTransportState");
	}

	/** The maximum of the Volume state variable's range in the RenderingControl description. */
	@Override
	public int getMaxVolume(Device device) {
		Service service = service(device, RENDERING_CONTROL);
		StateVariable volume = service == null ? null : service.getStateVariable("Volume");
		AllowedValueRange range = volume == null ? null : volume.getAllowedValueRange();
		return toInt(range == null ? null : range.getMaximum());
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
