/*
 * Stands for a DLNA media renderer (a TV) on the network, replaced here by a plain UPnP device on
 * 127.0.0.1: a device description (/description.xml), service descriptions (/avt.xml, /rc.xml)
 * and SOAP control URLs for AVTransport (/avt) and RenderingControl (/rc). It keeps what it is
 * told - transport URI, state, position (moved only by Seek; it does not play anything) and
 * volume - and answers queries from that. It does not know media durations ("NOT_IMPLEMENTED").
 * Answers carry the output arguments the app reads; refused actions answer a SOAP fault with a
 * UPnP error code.
 */
package renderer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves a UPnP MediaRenderer from an HttpServer on a free loopback port. Each request passes
 * through serve, which returns the fixed description XML or hands POSTs on the two control paths
 * to control. control parses the SOAP body, requires the action's namespace to match the service
 * and InstanceID to be 0, then calls run under the renderer's own lock. The getters take that same
 * lock, so callers can read the state a control request set.
 */
public class Renderer {
	private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
	private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
	private static final int MAX_VOLUME = 100;

	private final String friendlyName;
	private final String udn = "uuid:" + UUID.randomUUID();
	private final HttpServer http;
	private String uri = "";
	private String state = "NO_MEDIA_PRESENT";
	private int position = 0;
	private int volume = 20;

	private Renderer(String friendlyName) throws IOException {
		this.friendlyName = friendlyName;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
		http.start();
	}

	/** A renderer with this friendly name on a free loopback port. */
	public static Renderer start(String friendlyName) {
		try {
			return new Renderer(friendlyName);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public String descriptionUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
	}

	public synchronized String uri() {
		return uri;
	}

	public synchronized String state() {
		return state;
	}

	/** Position in seconds. */
	public synchronized int position() {
		return position;
	}

	public synchronized int volume() {
		return volume;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/description.xml")) {
			send(ex, 200, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
					+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
					+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
					+ "<friendlyName>" + escape(friendlyName) + "</friendlyName><UDN>" + udn + "</UDN><serviceList>"
					+ service(AVT, "AVTransport", "avt") + service(RC, "RenderingControl", "rc")
					+ "</serviceList></device></root>");
		} else if (path.equals("/avt.xml") || path.equals("/rc.xml")) {
			// The service descriptions list only the Volume state variable and no actionList,
			// whereas a UPnP SCPD also lists its actions and their arguments.
			send(ex, 200, "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
					+ "<specVersion><major>1</major><minor>0</minor></specVersion><serviceStateTable>"
					+ (path.equals("/rc.xml") ? "<stateVariable sendEvents=\"no\"><name>Volume</name><dataType>ui2</dataType>"
							+ "<allowedValueRange><minimum>0</minimum><maximum>" + MAX_VOLUME + "</maximum><step>1</step>"
							+ "</allowedValueRange></stateVariable>" : "")
					+ "</serviceStateTable></scpd>");
		} else if ((path.equals("/avt") || path.equals("/rc")) && ex.getRequestMethod().equals("POST")) {
			control(ex, path.equals("/avt") ? AVT : RC);
		} else {
			// The eventSubURL paths named in the description fall through to here and get 404, so
			// this renderer serves no event subscriptions, which UPnP devices accept.
			send(ex, 404, "");
		}
	}

	private static String service(String type, String id, String path) {
		return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + id
				+ "</serviceId><SCPDURL>/" + path + ".xml</SCPDURL><controlURL>/" + path
				+ "</controlURL><eventSubURL>/" + path + "/event</eventSubURL></service>";
	}

	/** Reads the SOAP request, runs the action and answers its response or a fault. */
	private void control(HttpExchange ex, String serviceType) throws IOException {
		Element action;
		Map<String, String> in = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = firstElement(f.newDocumentBuilder().parse(new ByteArrayInputStream(read(ex.getRequestBody())))
					.getDocumentElement());
			action = firstElement(body);
			for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getLocalName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			fault(ex, 402, "Invalid Args");
			return;
		}
		String name = action.getLocalName();
		if (!serviceType.equals(action.getNamespaceURI()) || !"0".equals(in.get("InstanceID"))) {
			fault(ex, 402, "Invalid Args");
			return;
		}
		Map<String, String> out = new LinkedHashMap<String, String>();
		int error;
		synchronized (this) {
			error = run(name, in, out);
		}
		if (error != 0) {
			fault(ex, error, "Action failed");
			return;
		}
		StringBuilder args = new StringBuilder();
		for (Map.Entry<String, String> e : out.entrySet()) {
			args.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		send(ex, 200, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + name + "Response xmlns:u=\""
				+ serviceType + "\">" + args + "</u:" + name + "Response></s:Body></s:Envelope>");
	}

	/** Runs one action on the kept state; the UPnP error code, or 0. */
	private int run(String name, Map<String, String> in, Map<String, String> out) {
		boolean media = uri.length() > 0;
		if (name.equals("SetAVTransportURI")) {
			if (in.get("CurrentURI") == null || in.get("CurrentURI").length() == 0) {
				return 402;
			}
			uri = in.get("CurrentURI");
			state = "STOPPED";
			position = 0;
		} else if (name.equals("Play")) {
			if (!media) {
				return 701;
			}
			state = "PLAYING";
		} else if (name.equals("Pause")) {
			if (!state.equals("PLAYING")) {
				return 701;
			}
			state = "PAUSED_PLAYBACK";
		} else if (name.equals("Stop")) {
			if (!media) {
				return 701;
			}
			state = "STOPPED";
		} else if (name.equals("Seek")) {
			if (!media) {
				return 701;
			}
			if (!"REL_TIME".equals(in.get("Unit")) && !"ABS_TIME".equals(in.get("Unit"))) {
				return 710;
			}
			int target = seconds(in.get("Target"));
			if (target < 0) {
				return 711;
			}
			position = target;
		} else if (name.equals("GetTransportInfo")) {
			// Only CurrentTransportState is returned; the UPnP action also returns
			// CurrentTransportStatus and CurrentSpeed.
			out.put("CurrentTransportState", state);
		} else if (name.equals("GetPositionInfo")) {
			// Only RelTime is returned, whereas the UPnP action also returns Track, TrackDuration,
			// TrackURI, AbsTime and the counters.
			out.put("RelTime", String.format("%d:%02d:%02d", position / 3600, position / 60 % 60, position % 60));
		} else if (name.equals("GetMediaInfo")) {
			out.put("MediaDuration", "NOT_IMPLEMENTED");
		} else if (name.equals("GetVolume")) {
			out.put("CurrentVolume", Integer.toString(volume));
		} else if (name.equals("SetVolume")) {
			int v;
			try {
				v = Integer.parseInt(in.get("DesiredVolume"));
			} catch (RuntimeException e) {
				return 402;
			}
			if (v < 0 || v > MAX_VOLUME) {
				return 402;
			}
			volume = v;
		} else {
			return 401;
		}
		return 0;
	}

	/** "H+:MM:SS" in seconds, or -1. */
	private static int seconds(String time) {
		String[] parts = time == null ? new String[0] : time.split(":");
		if (parts.length != 3) {
			return -1;
		}
		try {
			int m = Integer.parseInt(parts[1]);
			int s = Integer.parseInt(parts[2]);
			if (m > 59 || s > 59 || m < 0 || s < 0) {
				return -1;
			}
			return Integer.parseInt(parts[0]) * 3600 + m * 60 + s;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty " + parent.getLocalName());
	}

	private static void fault(HttpExchange ex, int code, String description) throws IOException {
		send(ex, 500, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault>"
				+ "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
				+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
				+ "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
	}

	private static void send(HttpExchange ex, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
