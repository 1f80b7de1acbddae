/*
 * Stands for org.cybergarage.upnp.Device of the CyberLink UPnP library (not served): a root
 * device read from its device description over HTTP (friendly name, device type, UDN, services).
 */
package org.cybergarage.upnp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Device {
	private final String friendlyName;
	private final String deviceType;
	private final String udn;
	private final List<Service> services = new ArrayList<Service>();

	private Device(Element root, URL location) throws IOException {
		Element device = child(root, "device");
		if (device == null) {
			throw new IOException("no device in " + location);
		}
		friendlyName = childText(device, "friendlyName");
		deviceType = childText(device, "deviceType");
		udn = childText(device, "UDN");
		// Relative service URLs resolve against URLBase when given, else the description's URL.
		String urlBase = childText(root, "URLBase");
		URL base = urlBase.length() > 0 ? new URL(urlBase) : location;
		Element list = child(device, "serviceList");
		if (list != null) {
			for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "service".equals(name(n))) {
					Element s = (Element) n;
					services.add(new Service(childText(s, "serviceType"),
							new URL(base, childText(s, "controlURL")),
							new URL(base, childText(s, "SCPDURL"))));
				}
			}
		}
	}

	/** Fetches and reads the device description at location. */
	static Device load(String location) throws IOException {
		URL url = new URL(location);
		return new Device(fetch(url, null, null).getDocumentElement(), url);
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getUDN() {
		return udn;
	}

	/** The service of this exact type, or null. */
	public Service getService(String serviceType) {
		for (Service s : services) {
			if (s.getServiceType().equals(serviceType)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * GETs url (or POSTs body with the given SOAPACTION when body is set) and parses the answer;
	 * an HTTP error status whose body is XML (a SOAP fault) is parsed too, with the status kept in
	 * the document's user data "status".
	 */
	static Document fetch(URL url, String soapAction, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		try {
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
				c.setRequestProperty("SOAPACTION", "\"" + soapAction + "\"");
				c.getOutputStream().write(body);
			}
			int status = c.getResponseCode();
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Document doc = f.newDocumentBuilder().parse(in);
				doc.setUserData("status", status, null);
				return doc;
			} catch (Exception e) {
				throw new IOException("bad XML from " + url + " (HTTP " + status + ")", e);
			} finally {
				in.close();
			}
		} finally {
			c.disconnect();
		}
	}

	static String name(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(name(n))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The trimmed text of the named child, "" when absent. */
	static String childText(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}
}
