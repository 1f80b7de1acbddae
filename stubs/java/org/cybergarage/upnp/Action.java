/*
 * Stands for org.cybergarage.upnp.Action of the CyberLink UPnP library (not served): a UPnP
 * control action, posted as a SOAP request to the service's control URL; the answer's output
 * arguments are read back with getArgumentValue.
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Action {
	private final Service service;
	private final String name;
	private final Map<String, String> in = new LinkedHashMap<String, String>();
	private final Map<String, String> out = new HashMap<String, String>();

	Action(Service service, String name) {
		this.service = service;
		this.name = name;
	}

	/** Sets an input argument; arguments are sent in the order first set. */
	public void setArgumentValue(String arg, String value) {
		in.put(arg, value);
	}

	public void setArgumentValue(String arg, int value) {
		setArgumentValue(arg, Integer.toString(value));
	}

	/** An output argument of the last successful post, or null. */
	public String getArgumentValue(String arg) {
		return out.get(arg);
	}

	/** Sends the action; true when the device answered with its response (not a fault). */
	public boolean postControlAction() {
		String type = service.getServiceType();
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
		body.append("<u:").append(name).append(" xmlns:u=\"").append(escape(type)).append("\">");
		for (Map.Entry<String, String> e : in.entrySet()) {
			body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
					.append("</").append(e.getKey()).append('>');
		}
		body.append("</u:").append(name).append("></s:Body></s:Envelope>");
		out.clear();
		try {
			Document doc = Device.fetch(service.controlURL, type + "#" + name,
					body.toString().getBytes(StandardCharsets.UTF_8));
			Element soapBody = Device.child(doc.getDocumentElement(), "Body");
			Element response = soapBody == null ? null : Device.child(soapBody, name + "Response");
			if ((Integer) doc.getUserData("status") != 200 || response == null) {
				android.util.Log.w("Action", name + " refused: " + (soapBody == null ? "" : soapBody.getTextContent().trim()));
				return false;
			}
			for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					out.put(Device.name(n), n.getTextContent());
				}
			}
			return true;
		} catch (IOException e) {
			android.util.Log.w("Action", name + " failed: " + e);
			return false;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
