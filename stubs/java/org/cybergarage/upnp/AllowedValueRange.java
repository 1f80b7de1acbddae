/*
 * Stands for org.cybergarage.upnp.AllowedValueRange of the CyberLink UPnP library (not served):
 * the allowedValueRange of a state variable.
 */
package org.cybergarage.upnp;

public class AllowedValueRange {
	private final String maximum;

	AllowedValueRange(String maximum) {
		this.maximum = maximum;
	}

	public String getMaximum() {
		return maximum;
	}
}
