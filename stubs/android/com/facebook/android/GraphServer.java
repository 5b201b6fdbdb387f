/*
 * Stand-in for Facebook's Graph API, which can't be reached here: a local HTTP server (127.0.0.1)
 * that answers the one call the SDK makes, GET me/permissions, with the permissions that the
 * sign-in stand-in (Facebook.authorize) granted to the given access_token. The SDK reaches it
 * through the system property facebook.graph.url, set to url().
 */
package com.facebook.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GraphServer {

	private final HttpServer http;

	private GraphServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Any method on any path starting with /me/permissions gets this list; on the Graph API, a
		// DELETE on this edge revokes the permissions instead.
		http.createContext("/me/permissions", this::permissions);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static GraphServer start(int port) throws IOException {
		return new GraphServer(port);
	}

	/** The Graph address, to give to the app as facebook.graph.url. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void permissions(HttpExchange exchange) throws IOException {
		String token = null;
		String query = exchange.getRequestURI().getRawQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("access_token=")) {
				token = URLDecoder.decode(param.substring("access_token=".length()), "UTF-8");
			}
		}
		String[] granted = token == null ? null : Facebook.grantedPermissions.get(token);
		String body;
		int status = HttpURLConnection.HTTP_OK;
		if (granted == null) {
			status = HttpURLConnection.HTTP_BAD_REQUEST;
			body = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}";
		} else {
			List<String> data = new ArrayList<String>();
			for (String permission : granted) {
				data.add("{\"permission\":\"" + permission + "\",\"status\":\"granted\"}");
			}
			body = "{\"data\":[" + String.join(",", data) + "]}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
