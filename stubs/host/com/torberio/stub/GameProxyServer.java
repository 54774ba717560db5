package com.torberio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not part of the product: a plain stand-in for the game proxy's server (gameproxy.example: judgeUpdate,
 * createOrder and the update package), a game's login/charge server that is not rebuilt. It is an HTTP server on
 * 127.0.0.1; start() points the http.proxyHost/http.proxyPort setting at it, so the code's addresses stay as written
 * and arrive here as absolute URIs. It answers from what the run gives it: whether an update is offered (and forced,
 * its description, the package bytes it serves at apkUrl) and whether orders are made. It records every request.
 */
public final class GameProxyServer {
	/** Where judgeUpdate says the update package lies; served from the bytes the run gives. */
	public static final String APK_URL = "http://gameproxy.example/game_proxy/update.apk";

	private static HttpServer server;
	private static Boolean isUpdate = false;
	private static boolean isForce;
	private static String updateDesc;
	private static byte[] apk;
	private static boolean makeOrders = true;
	private static int orders;
	private static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

	private GameProxyServer() {
	}

	/** Starts the server once and points http.proxyHost/http.proxyPort at it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", GameProxyServer::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	/** Forgets the recorded requests; no update is offered and orders are made until the run says otherwise. */
	public static synchronized void reset() {
		requests.clear();
		setUpdate(false, false, null, null);
		makeOrders = true;
	}

	/**
	 * What judgeUpdate answers from now on. update null: the reply leaves isUpdate out; apk null: the package is
	 * missing (404).
	 */
	public static synchronized void setUpdate(Boolean update, boolean force, String desc, byte[] bytes) {
		isUpdate = update;
		isForce = force;
		updateDesc = desc;
		apk = bytes;
	}

	/** Whether createOrder makes an order from now on (else it answers without an order id). */
	public static synchronized void setMakeOrders(boolean make) {
		makeOrders = make;
	}

	/** The requests so far whose path ends with name: their query parameters (createOrder: with the order id made). */
	public static synchronized List<Map<String, String>> requests(String name) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : requests) {
			if (r.get("path").endsWith(name)) {
				found.add(r);
			}
		}
		return found;
	}

	private static synchronized byte[] answer(Map<String, String> query) throws JSONException {
		String path = query.get("path");
		JSONObject json = new JSONObject();
		if (path.endsWith("/judgeUpdate")) {
			if (isUpdate != null) {
				json.put("isUpdate", isUpdate.booleanValue());
				json.put("isForce", isForce);
				json.put("updateDesc", updateDesc);
				json.put("apkUrl", APK_URL);
			}
		} else if (path.endsWith("/createOrder")) {
			if (makeOrders) {
				String id = "XM" + (++orders);
				query.put("xinMeiOrderId", id);
				json.put("xinMeiOrderId", id);
				json.put("signedOrder", query.get("query") + "&xinMeiOrderId=" + id);
			} else {
				json.put("error", "order not made");
			}
		} else if (APK_URL.endsWith(path)) {
			return apk;
		} else {
			return null;
		}
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("path", uri.getPath());
		query.put("query", uri.getRawQuery());
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body;
		synchronized (GameProxyServer.class) {
			requests.add(query);
			try {
				body = answer(query);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
