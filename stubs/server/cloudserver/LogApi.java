/*
 * Part of the stand-in for the app's cloud API server (replaced here by a local in-memory server).
 * Usage logs: the data-log GET "/dac/log?<field>=<value>&..." that the app's log collector sends.
 * CloudServer records every request it receives, so a log is read back from requests() as
 * "/dac/log {field=value, ...}"; the answer is a bare HTTP 200.
 */
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class LogApi implements HttpHandler {

	LogApi(Store store, CloudApi api) {
		api.on("/dac/log", this, "log");
	}

	/** What `on` registers for the path; CloudServer gives the exchange to handle() instead. */
	Object log(Call c) {
		throw new ApiError(ApiError.NOT_FOUND, "no such path");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ex.sendResponseHeaders(200, -1);
	}
}
