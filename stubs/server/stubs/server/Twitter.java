/*
 * Stand-in for Twitter's OAuth 1.0a API and status update, part of the test-scope stand-in server
 * (StubServer), at api.twitter.example: request token, authorize (the user allows at once: a
 * redirect to the callback with a verifier), access token, statuses/update (kept, newest first)
 * and statuses/user_timeline (reads them back). Every signed call is checked with HMAC-SHA1
 * against the consumer key and secret of the data file.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * handle keeps three in-memory stores across calls: a request token gets its verifier only at
 * authorize, access_token then removes it for good, and update accepts only a live access token.
 * Nothing here ever expires or is cleared, so a client must call request token, authorize, access
 * token and update in that order.
 */
final class Twitter {

	/** Request token to {secret, callback, verifier}. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();

	/** Access token to secret. */
	private final Map<String, String> accessTokens = new HashMap<String, String>();

	private final LinkedList<String> statuses = new LinkedList<String>();

	/** Answers a Twitter call; false when the path is none of them. */
	boolean handle(HttpExchange exchange, String path, Map<String, String> query, String[] consumer) throws Exception {
		if (path.equals("/oauth/authorize")) {
			String[] request = requestTokens.get(query.get("oauth_token"));
			if (request == null) {
				StubServer.send(exchange, 401, "text/plain", "Unknown request token");
			} else {
				// The redirect happens at once, with no consent page, whereas Twitter lets the
				// user approve or deny the application first.
				request[2] = UUID.randomUUID().toString();
				String callback = request[1] + (request[1].contains("?") ? "&" : "?");
				exchange.getResponseHeaders().set("Location", callback + "oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + request[2]);
				StubServer.send(exchange, 302, "text/plain", "");
			}
			return true;
		} else if (path.equals("/1/statuses/user_timeline.xml")) {
			StringBuilder x = new StringBuilder("<statuses>");
			for (String status : statuses) {
				x.append("<status>").append(News.element("text", status)).append("</status>");
			}
			StubServer.send(exchange, 200, "application/xml", x.append("</statuses>").toString());
			return true;
		} else if (!path.equals("/oauth/request_token") && !path.equals("/oauth/access_token") && !path.equals("/1/statuses/update.xml")) {
			return false;
		}

		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded") ? StubServer.form(body) : new HashMap<String, String>();
		Map<String, String> oauth = header(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = oauth.get("oauth_token");
		String tokenSecret = "";
		if (path.equals("/oauth/access_token")) {
			tokenSecret = requestTokens.containsKey(token) ? requestTokens.get(token)[0] : null;
		} else if (path.equals("/1/statuses/update.xml")) {
			tokenSecret = accessTokens.get(token);
		}
		if (tokenSecret == null || !consumer[1].equals(oauth.get("oauth_consumer_key"))
				|| !signature(exchange, query, form, oauth, consumer[2], tokenSecret).equals(oauth.get("oauth_signature"))) {
			StubServer.send(exchange, 401, "text/plain", "Invalid or expired token, or bad signature");
		} else if (path.equals("/oauth/request_token")) {
			if (oauth.get("oauth_callback") == null) {
				StubServer.send(exchange, 401, "text/plain", "oauth_callback missing");
			} else {
				String[] request = {UUID.randomUUID().toString(), oauth.get("oauth_callback"), null};
				String requestToken = UUID.randomUUID().toString();
				requestTokens.put(requestToken, request);
				StubServer.send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=" + request[0] + "&oauth_callback_confirmed=true");
			}
		} else if (path.equals("/oauth/access_token")) {
			if (requestTokens.get(token)[2] == null || !requestTokens.get(token)[2].equals(oauth.get("oauth_verifier"))) {
				StubServer.send(exchange, 401, "text/plain", "Invalid oauth_verifier");
			} else {
				requestTokens.remove(token);
				String accessToken = UUID.randomUUID().toString();
				accessTokens.put(accessToken, UUID.randomUUID().toString());
				StubServer.send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=" + accessTokens.get(accessToken));
			}
		} else {
			String status = form.get("status");
			if (status == null || status.trim().length() == 0) {
				StubServer.send(exchange, 403, "text/plain", "Status is missing");
			} else if (status.codePointCount(0, status.length()) > 140) {
				StubServer.send(exchange, 403, "text/plain", "Status is over 140 characters");
			} else {
				// A repeat of an earlier status is stored again here, while Twitter refuses a
				// duplicate status.
				statuses.addFirst(status);
				// The id is just the number of stored statuses, for example 3 after three updates,
				// not a unique Twitter id.
				StubServer.send(exchange, 200, "application/xml", "<status>" + News.element("id", String.valueOf(statuses.size()))
						+ News.element("text", status) + "</status>");
			}
		}
		return true;
	}

	/** The oauth_* values of an "Authorization: OAuth k="v", ..." header. */
	private static Map<String, String> header(String authorization) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		if (authorization != null && authorization.startsWith("OAuth ")) {
			for (String pair : authorization.substring(6).split(",")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].startsWith("oauth_")) {
					values.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), "UTF-8"));
				}
			}
		}
		return values;
	}

	/** The HMAC-SHA1 signature of the request (OAuth 1.0a, section 9). */
	private static String signature(HttpExchange exchange, Map<String, String> query, Map<String, String> form, Map<String, String> oauth,
			String consumerSecret, String tokenSecret) throws Exception {
		List<String[]> pairs = new ArrayList<String[]>();
		for (Map<String, String> values : List.of(query, form, oauth)) {
			for (Map.Entry<String, String> e : values.entrySet()) {
				if (!e.getKey().equals("oauth_signature")) {
					pairs.add(new String[] {encode(e.getKey()), encode(e.getValue())});
				}
			}
		}
		pairs.sort(Comparator.comparing((String[] pair) -> pair[0]).thenComparing(pair -> pair[1]));
		StringBuilder parameters = new StringBuilder();
		for (String[] pair : pairs) {
			parameters.append(parameters.length() == 0 ? "" : "&").append(pair[0]).append('=').append(pair[1]);
		}
		String host = exchange.getRequestHeaders().getFirst("Host").toLowerCase().replaceFirst(":80$", "");
		String base = exchange.getRequestMethod() + "&" + encode("http://" + host + exchange.getRequestURI().getRawPath()) + "&"
				+ encode(parameters.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
	}

	/** Percent-encoding of RFC 3986, as OAuth asks. */
	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
