/*
 * Stand-in news server content, part of the test-scope stand-in server (StubServer): reads the
 * server's data file (stubs/server/news.txt) and builds from it the sections, featured streams,
 * interests, top-ten lists, search hints, RSS feeds, article pages and picture names that the
 * app's parsers read.
 */
package stubs.server;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

final class News {

	/** The host that every address in the answers names (the app's Settings host). */
	static final String SITE = "http://www.feedhub.example";

	/** Items in one page of a feed; "start" picks the first (see feed). */
	static final int PAGE_SIZE = 20;

	private final List<String[]> records = new ArrayList<String[]>();

	private final List<Article> articles = new ArrayList<Article>();

	private static final class Article {
		int number;
		Date date;
		String cat;
		String source;
		String image;
		List<String> keywords;
		String title;
		Set<String> terms = new TreeSet<String>();
	}

	static News load(Path file) throws IOException {
		News news = new News();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				String[] fields = line.split("\\|");
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				news.records.add(fields);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		for (String[] r : news.all("article")) {
			Article a = new Article();
			a.number = news.articles.size() + 1;
			try {
				a.date = format.parse(r[1]);
			} catch (ParseException e) {
				throw new IOException("bad date in " + Arrays.toString(r), e);
			}
			a.cat = r[2];
			a.source = r[3];
			a.image = "-".equals(r[4]) ? null : r[4];
			a.keywords = Arrays.asList(r[5].split(","));
			a.title = r[6];
			for (String text : new String[] {a.cat, news.sectionName(a.cat), a.source, r[5], a.title}) {
				a.terms.addAll(words(text));
			}
			news.articles.add(a);
		}
		return news;
	}

	List<String[]> all(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				found.add(r);
			}
		}
		return found;
	}

	String[] one(String kind) {
		return all(kind).get(0);
	}

	/** The answer for /d/<name>, or null for a name the server doesn't know. */
	String list(String name) {
		if (name.equals("csa.xml")) {
			return sections();
		} else if (name.equals("ws.xml")) {
			return featured();
		} else if (name.equals("ila.xml")) {
			return interests();
		} else if (name.equals("tt.xml")) {
			return topSources();
		} else if (name.equals("psa.xml")) {
			return topTopics();
		} else if (name.equals("sl.txt")) {
			return hints();
		}
		return null;
	}

	private String sections() {
		StringBuilder x = new StringBuilder(xmlHead()).append("<streams>");
		int order = 0;
		for (String[] s : all("section")) {
			stream(x, s[1], order++, s[2]).append(element("url", feedUrl(s[1]))).append("</stream>");
		}
		return x.append("</streams>").toString();
	}

	private String featured() {
		StringBuilder x = new StringBuilder(xmlHead()).append("<streams>");
		int order = 0;
		for (String[] r : records) {
			if (r[0].equals("featured")) {
				stream(x, r[1], order++, r[2]).append(element("url", feedUrl(r[3])))
						.append(element("img", SITE + "/img/f-" + slug(r[3]) + ".png")).append("</stream>");
			} else if (r[0].equals("header")) {
				x.append("<stream order=\"").append(order++).append("\">").append(element("name", r[1])).append("</stream>");
			}
		}
		return x.append("</streams>").toString();
	}

	private String interests() {
		Map<String, StringBuilder> lists = new LinkedHashMap<String, StringBuilder>();
		for (String[] i : all("interest")) {
			if (!lists.containsKey(i[1])) {
				lists.put(i[1], new StringBuilder());
			}
			lists.get(i[1]).append("<item icon=\"__url__\">").append(element("name", i[2])).append(element("query", feedUrl(i[3])))
					.append(element("iconurl", SITE + "/img/i-" + slug(i[3]) + ".png")).append("</item>");
		}
		StringBuilder x = new StringBuilder(xmlHead()).append("<suggestions><categories>");
		for (String[] s : all("section")) {
			if (lists.containsKey(s[1])) {
				x.append("<stream cat=\"").append(escape(s[1])).append("\" icon=\"").append(escape(s[1])).append("\">")
						.append(element("name", s[2])).append("</stream>");
			}
		}
		x.append("</categories><lists>");
		for (Map.Entry<String, StringBuilder> list : lists.entrySet()) {
			x.append("<list cat=\"").append(escape(list.getKey())).append("\">").append(list.getValue()).append("</list>");
		}
		return x.append("</lists></suggestions>").toString();
	}

	private String topSources() {
		StringBuilder x = new StringBuilder(xmlHead()).append("<toptensources><lists><list>");
		for (String source : topTen(false)) {
			x.append("<item>").append(element("name", source)).append(element("query", feedUrl(source)))
					.append(element("iconurl", SITE + "/img/src-" + slug(source) + ".png")).append("</item>");
		}
		return x.append("</list></lists></toptensources>").toString();
	}

	private String topTopics() {
		StringBuilder x = new StringBuilder(xmlHead()).append("<topics>");
		int order = 1;
		for (String keyword : topTen(true)) {
			String cat = null;
			for (Article a : articles) {
				if (cat == null && a.keywords.contains(keyword)) {
					cat = a.cat;
				}
			}
			String name = Character.toUpperCase(keyword.charAt(0)) + keyword.substring(1);
			stream(x, cat, order++, name).append(element("url", feedUrl(keyword))).append("</stream>");
		}
		return x.append("</topics>").toString();
	}

	/** The ten keywords (or sources) that the most articles carry, ties in alphabetical order. */
	private List<String> topTen(boolean keywords) {
		final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Article a : articles) {
			for (String key : keywords ? a.keywords : Arrays.asList(a.source)) {
				counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
			}
		}
		List<String> keys = new ArrayList<String>(counts.keySet());
		keys.sort(Comparator.comparing((String k) -> -counts.get(k)).thenComparing(k -> k));
		return keys.subList(0, Math.min(10, keys.size()));
	}

	private String hints() {
		Set<String> hints = new TreeSet<String>();
		for (String[] r : records) {
			if (r[0].equals("section") || r[0].equals("featured") || r[0].equals("interest")) {
				hints.add(r[2].toLowerCase(Locale.US));
			}
		}
		for (Article a : articles) {
			hints.add(a.source.toLowerCase(Locale.US));
			hints.addAll(a.keywords);
		}
		StringBuilder text = new StringBuilder();
		for (String hint : hints) {
			text.append(hint).append('\n');
		}
		return text.toString();
	}

	/**
	 * RSS 2.0 feed of the articles whose words hold every word of the query, newest first, a page
	 * of PAGE_SIZE items from the 0-based offset start.
	 */
	String feed(String query, int start) {
		List<String> wanted = words(query);
		List<Article> found = new ArrayList<Article>();
		for (Article a : articles) {
			if (a.terms.containsAll(wanted)) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparing((Article a) -> a.date).reversed());
		StringBuilder x = new StringBuilder(xmlHead()).append("<rss version=\"2.0\"><channel>").append(element("title", query))
				.append(element("link", feedUrl(query))).append(element("description", "News on " + query));
		if (!found.isEmpty()) {
			x.append(element("pubDate", rfc822(found.get(0).date)));
		}
		for (Article a : found.subList(Math.min(start, found.size()), Math.min(start + PAGE_SIZE, found.size()))) {
			x.append("<item>").append(element("title", a.title)).append(element("link", SITE + "/a/" + a.number + ".html"))
					.append(element("description", description(a))).append(element("pubDate", rfc822(a.date)))
					.append(element("source", a.source)).append("<category domain=\"id\">").append(a.number).append("</category>");
			if (a.image != null) {
				x.append("<category domain=\"img\">").append(SITE).append("/img/").append(escape(a.image)).append(".png</category>");
			}
			x.append("<category domain=\"hlink\">").append(SITE).append("/m/").append(a.number).append(".html</category></item>");
		}
		return x.append("</channel></rss>").toString();
	}

	/** The HTML page of article number n, or null when there is none. */
	String page(int n) {
		if (n < 1 || n > articles.size()) {
			return null;
		}
		Article a = articles.get(n - 1);
		String picture = a.image == null ? "" : "<img src=\"" + SITE + "/img/" + escape(a.image) + ".png\">";
		return "<html><head><title>" + escape(a.title) + "</title></head><body>" + element("h1", a.title)
				+ element("p", a.source + ", " + rfc822(a.date)) + picture + element("p", description(a)) + "</body></html>";
	}

	/** Whether /img/<name>.png is a picture that the answers name. */
	boolean hasImage(String name) {
		Set<String> names = new TreeSet<String>();
		for (String[] r : all("featured")) {
			names.add("f-" + slug(r[3]));
		}
		for (String[] r : all("interest")) {
			names.add("i-" + slug(r[3]));
		}
		for (Article a : articles) {
			names.add("src-" + slug(a.source));
			if (a.image != null) {
				names.add(a.image);
			}
		}
		return names.contains(name);
	}

	private String description(Article a) {
		return a.title + ". Reported by " + a.source + " in " + sectionName(a.cat) + ".";
	}

	private String sectionName(String cat) {
		for (String[] s : all("section")) {
			if (s[1].equals(cat)) {
				return s[2];
			}
		}
		return cat;
	}

	private static StringBuilder stream(StringBuilder x, String cat, int order, String name) {
		return x.append("<stream cat=\"").append(escape(cat)).append("\" icon=\"").append(escape(cat)).append("\" order=\"")
				.append(order).append("\">").append(element("name", name));
	}

	private static String feedUrl(String query) {
		try {
			return SITE + "/s/" + URLEncoder.encode(query.toLowerCase(Locale.US), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String rfc822(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String word : text.toLowerCase(Locale.US).split("[^a-z0-9]+")) {
			if (word.length() > 0) {
				words.add(word);
			}
		}
		return words;
	}

	private static String slug(String text) {
		return String.join("-", words(text));
	}

	private static String xmlHead() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	}

	static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
