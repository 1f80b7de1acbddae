/*
 * Stand-in for the maker's P2P media SDK (not served): MediaSDK. getPort gives the local port for
 * a protocol: the System property "cloudplay.media.port" when set, else the first port from 9000
 * up that is free on the loopback address (checked by binding it once), kept per protocol; -1 when
 * none is free, as the SDK answers. The stand-in serves nothing on that port. startP2PEngine
 * "starts" the engine by taking its http port; getVersion gives the stand-in's own version.
 */
package com.zalnera.sdk;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public final class MediaSDK {
	private static final String VERSION = "0";
	private static final Map<String, Short> PORTS = new HashMap<String, Short>();

	private MediaSDK() {
	}

	public static boolean startP2PEngine(Context context) {
		return getPort("http") >= 0;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static synchronized short getPort(String protocol) {
		Short port = PORTS.get(protocol);
		if (port == null) {
			port = findPort();
			if (port >= 0) {
				PORTS.put(protocol, port);
			}
		}
		return port;
	}

	private static short findPort() {
		String fixed = System.getProperty("cloudplay.media.port");
		if (fixed != null) {
			return Short.parseShort(fixed.trim());
		}
		for (int p = 9000; p <= Short.MAX_VALUE; p++) {
			try (ServerSocket socket = new ServerSocket(p, 1, InetAddress.getByName("127.0.0.1"))) {
				return (short) p;
			} catch (IOException e) {
				// taken: try the next one
			}
		}
		return -1;
	}
}
