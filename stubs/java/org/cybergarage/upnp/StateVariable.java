/*
 * Stands for org.cybergarage.upnp.StateVariable of the CyberLink UPnP library (not served): a
 * state variable read from a service description.
 */
package org.cybergarage.upnp;

import org.w3c.dom.Element;

public class StateVariable {
	private final Element element;

	StateVariable(Element element) {
		this.element = element;
	}

	/** The declared value range, or null when the variable has none. */
	public AllowedValueRange getAllowedValueRange() {
		Element range = Device.child(element, "allowedValueRange");
		return range == null ? null : new AllowedValueRange(Device.childText(range, "maximum"));
	}
}
