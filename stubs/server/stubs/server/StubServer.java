/*
 * Stand-in server for the tests (test scope): one com.sun.net.httpserver server on port 80 of the
 * loopback address that answers for every host the app and its libraries call; stubs/hosts maps
 * those names to this machine (surefire hands it to the test JVM as jdk.net.hosts.file). It plays
 * the news server (www.feedhub.example, www.newshub.example, www.streams.example,
 * www.newswire.example: lists, feeds, article pages and pictures, see News), bit.ly (api.bit.ly,
 * bit.ly), the licence server that always refuses and the update server (services.example), and
 * Twitter's OAuth 1.0a API (api.twitter.example, see Twitter). Every answer is built from the data
 * file stubs/server/news.txt, read again on each request, and from the request.
 *
 * Tests call StubServer.start() (idempotent); the server stops with the JVM.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer implements HttpHandler {

	/** The app's addresses name no port. */
	private static final int PORT = 80;

	private static final Path DATA = Paths.get(System.getProperty("basedir", ""), "stubs", "server", "news.txt");

	private static final Pattern LICENSE = Pattern.compile("/operations/rs/provisioning/license/[^/]+/getLicense");
	private static final Pattern UPDATE = Pattern.compile("/operations/rs/v2/provisioning/application/([^/]+)/latestVersion");
	private static final Pattern ARTICLE = Pattern.compile("/[am]/(\\d+)\\.html");
	private static final Pattern IMAGE = Pattern.compile("/img/([\\w-]+)\\.png");
	private static final Pattern SHORT = Pattern.compile("/([0-9a-z]+)");

	private static StubServer running;

	/** bit.ly's memory: long URL to code, code to long URL. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> longUrls = new HashMap<String, String>();

	private final Twitter twitter = new Twitter();

	private StubServer() {
	}

	/**
	 * Starts the server unless it runs, and returns it. Test class loaders (plain JUnit, each
	 * Robolectric sandbox) each hold their own copy of this class: a copy that finds the port held
	 * by this JVM's server uses that one. While another process holds the port, it waits for it (up to
	 * five minutes); binding port 80 needs root or CAP_NET_BIND_SERVICE.
	 */
	public static synchronized StubServer start() throws IOException, InterruptedException {
		if (running == null) {
			StubServer stubs = new StubServer();
			for (int tries = 0; running == null; tries++) {
				try {
					HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
					server.createContext("/", stubs);
					server.start();
					running = stubs;
				} catch (BindException e) {
					if (String.valueOf(ProcessHandle.current().pid()).equals(read("http://localhost/stubs/pid"))) {
						running = stubs;
					} else if (tries == 300 || String.valueOf(e.getMessage()).contains("denied")) {
						throw e;
					} else {
						Thread.sleep(1000);
					}
				}
			}
		}
		return running;
	}

	/** The statuses posted to the Twitter stand-in so far, newest first. */
	public List<String> postedStatuses() throws IOException {
		List<String> statuses = new ArrayList<String>();
		Matcher m = Pattern.compile("<text>(.*?)</text>", Pattern.DOTALL).matcher(read("http://api.twitter.example/1/statuses/user_timeline.xml"));
		while (m.find()) {
			statuses.add(m.group(1).replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&"));
		}
		return statuses;
	}

	private static String read(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			News news = News.load(DATA);
			Matcher m;
			if (path.equals("/stubs/pid")) {
				send(exchange, 200, "text/plain", String.valueOf(ProcessHandle.current().pid()));
			} else if (path.startsWith("/d/") && news.list(path.substring(3)) != null) {
				String list = news.list(path.substring(3));
				send(exchange, 200, path.endsWith(".txt") ? "text/plain; charset=UTF-8" : "text/xml; charset=UTF-8", list);
			} else if (path.startsWith("/s/")) {
				int start = query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0;
				send(exchange, 200, "application/rss+xml; charset=UTF-8", news.feed(URLDecoder.decode(path.substring(3), "UTF-8"), start));
			} else if ((m = ARTICLE.matcher(path)).matches() && news.page(Integer.parseInt(m.group(1))) != null) {
				send(exchange, 200, "text/html; charset=UTF-8", news.page(Integer.parseInt(m.group(1))));
			} else if ((m = IMAGE.matcher(path)).matches() && news.hasImage(m.group(1))) {
				send(exchange, 200, "image/png", png(m.group(1).hashCode(), 64, 64));
			} else if (path.equals("/shorten")) {
				shorten(exchange, query, news.one("bitly"));
			} else if ((m = SHORT.matcher(path)).matches() && longUrls.containsKey(m.group(1))) {
				exchange.getResponseHeaders().set("Location", longUrls.get(m.group(1)));
				send(exchange, 301, "text/plain", "");
			} else if (LICENSE.matcher(path).matches()) {
				send(exchange, 403, "text/plain", "No licence is granted.");
			} else if ((m = UPDATE.matcher(path)).matches() && !query.containsKey("deviceExternalId")) {
				send(exchange, 400, "text/plain", "The request names no deviceExternalId.");
			} else if ((m = UPDATE.matcher(path)).matches()) {
				String[] version = news.one("version");
				send(exchange, 200, "application/xml", "<latestVersion xmlns=\"http://schema.example/model\">" + News.element("module", m.group(1))
						+ News.element("versionCode", version[1]) + News.element("versionName", version[2]) + "</latestVersion>");
			} else if (!twitter.handle(exchange, path, query, news.one("twitter"))) {
				send(exchange, 404, "text/plain", "Not found: " + path);
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e.toString());
		} finally {
			exchange.close();
		}
	}

	/** bit.ly's shorten call (API 2.0.1, format xml): the same long URL keeps its short URL. */
	private void shorten(HttpExchange exchange, Map<String, String> query, String[] account) throws IOException {
		String longUrl = query.get("longUrl");
		if (!account[1].equals(query.get("login")) || !account[2].equals(query.get("apiKey"))) {
			send(exchange, 200, "text/xml", "<bitly><errorCode>203</errorCode><errorMessage>You must be authenticated to access shorten</errorMessage>"
					+ "<statusCode>ERROR</statusCode></bitly>");
		} else if (longUrl == null || longUrl.length() == 0) {
			send(exchange, 200, "text/xml", "<bitly><errorCode>500</errorCode><errorMessage>MISSING_ARG_LONGURL</errorMessage>"
					+ "<statusCode>ERROR</statusCode></bitly>");
		} else {
			String code = codes.get(longUrl);
			if (code == null) {
				// 46656 is 36 cubed, so codes run "1000", "1001" and on in base 36, lowercase
				// only; bit.ly's own codes also use capital letters.
				code = Integer.toString(46656 + codes.size(), 36);
				codes.put(longUrl, code);
				longUrls.put(code, longUrl);
			}
			send(exchange, 200, "text/xml", "<bitly><errorCode>0</errorCode><errorMessage></errorMessage><results><nodeKeyVal>"
					+ News.element("userHash", code) + News.element("nodeKey", longUrl) + News.element("shortUrl", "http://bit.ly/" + code)
					+ "</nodeKeyVal></results><statusCode>OK</statusCode></bitly>");
		}
	}

	/** Decodes an application/x-www-form-urlencoded text (a query or a body); null gives none. */
	static Map<String, String> form(String text) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	/** A PNG picture of one colour, taken from the seed. */
	private static byte[] png(int seed, int width, int height) throws IOException {
		byte[] rgb = {(byte) (64 + (seed & 0x7f)), (byte) (64 + (seed >> 7 & 0x7f)), (byte) (64 + (seed >> 14 & 0x7f))};
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(rgb);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
