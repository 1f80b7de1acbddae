/*
 * Stands for org.cybergarage.upnp.Service of the CyberLink UPnP library (not served): one service
 * of a device, with its control URL (for actions) and SCPD URL (for state variables).
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Service {
	private final String serviceType;
	final URL controlURL;
	private final URL scpdURL;

	Service(String serviceType, URL controlURL, URL scpdURL) {
		this.serviceType = serviceType;
		this.controlURL = controlURL;
		this.scpdURL = scpdURL;
	}

	public String getServiceType() {
		return serviceType;
	}

	/** A new action of this service; its arguments are set by the caller before posting. */
	public Action getAction(String name) {
		return new Action(this, name);
	}

	/** The named state variable from the service description (fetched now), or null. */
	public StateVariable getStateVariable(String name) {
		try {
			Element table = Device.child(Device.fetch(scpdURL, null, null).getDocumentElement(), "serviceStateTable");
			for (Node n = table == null ? null : table.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(Device.childText((Element) n, "name"))) {
					return new StateVariable((Element) n);
				}
			}
		} catch (IOException e) {
			android.util.Log.w("Service", "no description for " + serviceType + ": " + e);
		}
		return null;
	}
}
