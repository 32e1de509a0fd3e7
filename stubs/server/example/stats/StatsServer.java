// Stand-in for the game's analytics server (data.stats.example/*.htm and
// data.sample-games.example/getsharedata.htm), which can't be had here. It runs on 127.0.0.1 beside
// the app, which reaches it through the JVM's proxy properties (useAsProxy). It decodes each upload,
// checks its signmsg with the key it is given and refuses a mismatch, registers players by imei,
// answers toggles and share settings as it is set, records every upload it accepts, and serves the
// files of a folder (any other path) with Content-Length and Content-Disposition.
package example.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatsServer {
	private static final String[] SHARE_TAGS = {"headline", "img", "body", "url"};

	/** The key the app signs with: its signing certificate's MD5, upper case ("" when it has none). */
	public volatile String signKey = "";
	public volatile String toggleState = "0";
	public volatile String payType = "";
	public volatile String payUrl = "http://pay.example/pay/pay.ashx";
	/** headline, img, body, url: a null one is left out of the answer. */
	public volatile String[] shareData = new String[4];
	/** Every upload accepted, as "page?decoded query" or "page?posted body". */
	public final List<String> uploads = new CopyOnWriteArrayList<String>();

	private final Map<String, String> players = new HashMap<String, String>();
	private final File fileFolder;
	private final HttpServer server;

	public StatsServer(File fileFolder) throws IOException {
		this.fileFolder = fileFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sends the JVM's plain HTTP requests, whatever their host, to this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring(1);
		if (!page.endsWith(".htm")) {
			File file = new File(fileFolder, page);
			if (!file.isFile()) {
				send(exchange, 404, new byte[0]);
				return;
			}
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			send(exchange, 200, Files.readAllBytes(file.toPath()));
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		boolean post = "POST".equals(exchange.getRequestMethod());
		String request = post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: URLDecoder.decode(query == null ? "" : query, "UTF-8");
		String signed = post ? between(request, "<param>", "</param>") : request;
		int at = signed == null ? -1 : signed.lastIndexOf("&signmsg=");
		if (at < 0 || !md5(signed.substring(0, at) + "&key=" + signKey).equals(signed.substring(at + "&signmsg=".length()))) {
			send(exchange, 403, "bad signmsg".getBytes(StandardCharsets.UTF_8));
			return;
		}
		uploads.add(page + "?" + request);
		String answer = "ok";
		if (page.equals("player.htm")) {
			String imei = between(request + "&", "&imei=", "&");
			synchronized (players) {
				if (!players.containsKey(imei)) {
					players.put(imei, String.valueOf(10000 + players.size()));
				}
				answer = "<playerid>" + players.get(imei) + "</playerid><zhiyifu>" + payUrl + "</zhiyifu>";
			}
		} else if (page.equals("toggle.htm")) {
			answer = "<state>" + toggleState + "</state><paytype>" + payType + "</paytype>";
		} else if (page.equals("getsharedata.htm")) {
			answer = "";
			for (int i = 0; i < SHARE_TAGS.length; i++) {
				if (shareData[i] != null) {
					answer += "<" + SHARE_TAGS[i] + ">" + shareData[i] + "</" + SHARE_TAGS[i] + ">";
				}
			}
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	private static String between(String text, String begin, String end) {
		int from = text.indexOf(begin);
		int to = from < 0 ? -1 : text.indexOf(end, from + begin.length());
		return to < 0 ? null : text.substring(from + begin.length(), to);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
