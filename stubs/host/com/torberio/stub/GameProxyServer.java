package com.torberio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not part of the product: a plain stand-in for the game proxy's server (gameproxy.example: judgeUpdate,
 * createOrder and the update package), a game's login/charge server that is not rebuilt. It is an HTTPS server on
 * 127.0.0.1 with a certificate for gameproxy.example that the JDK's keytool makes at start; start() points the
 * https.proxyHost/https.proxyPort setting at a small CONNECT tunnel to it and has this JVM's HTTPS connections trust
 * that certificate, so the code's addresses stay as written. It answers from what the run gives it: whether an update
 * is offered (and forced, its description, the package bytes it serves at apkUrl) and whether orders are made. It
 * records every request.
 */
public final class GameProxyServer {
	/** Where judgeUpdate says the update package lies; served from the bytes the run gives. */
	public static final String APK_URL = "https://gameproxy.example/game_proxy/update.apk";

	private static HttpServer server;
	private static ServerSocket tunnel;
	private static SSLContext tls;
	private static Boolean isUpdate = false;
	private static boolean isForce;
	private static String updateDesc;
	private static byte[] apk;
	private static boolean makeOrders = true;
	private static int orders;
	private static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

	private GameProxyServer() {
	}

	/** Starts the server and its tunnel once, points https.proxyHost/https.proxyPort at the tunnel and trusts it. */
	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server == null) {
			tls = tls();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", GameProxyServer::handle);
			https.start();
			server = https;
			tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread accept = new Thread(GameProxyServer::tunnel, "GameProxyServer tunnel");
			accept.setDaemon(true);
			accept.start();
		}
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(tunnel.getLocalPort()));
	}

	/** A new key and self-signed certificate for gameproxy.example (keytool, run-only password); trusts only it. */
	private static SSLContext tls() throws IOException, GeneralSecurityException {
		File store = new File(Files.createTempDirectory("gameproxy").toFile(), "gameproxy.p12");
		store.deleteOnExit();
		store.getParentFile().deleteOnExit();
		char[] password = new BigInteger(80, new SecureRandom()).toString(36).toCharArray();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "gameproxy", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=gameproxy.example", "-ext", "SAN=dns:gameproxy.example", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", new String(password)).redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		try {
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		km.init(keys, password);
		TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tm.init(keys);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		return context;
	}

	/** The CONNECT proxy: each client's tunnel leads to the HTTPS server, whatever host it names. */
	private static void tunnel() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> relay(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void relay(Socket client) {
		try (Socket from = client; Socket to = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = from.getInputStream();
			// the CONNECT request's head ends with an empty line
			for (int c, seen = 0; seen < 4 && (c = in.read()) >= 0;) {
				seen = c == "\r\n\r\n".charAt(seen) ? seen + 1 : c == '\r' ? 1 : 0;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> pipe(in, to));
			up.start();
			pipe(to.getInputStream(), from);
			up.join();
		} catch (IOException | InterruptedException e) {
			// the client or the server closed the connection
		}
	}

	private static void pipe(InputStream in, Socket out) {
		try {
			in.transferTo(out.getOutputStream());
			out.shutdownOutput();
		} catch (IOException closed) {
			// the other side closed first
		}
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
