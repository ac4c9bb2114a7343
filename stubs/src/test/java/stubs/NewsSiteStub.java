// Stand-in for the Faking News site (AppConstants.BASE_URL, www.fakingnews.com), which tests cannot
// reach: a loopback HTTP server serving, for a few sample articles, the latest and per-category RSS
// feeds (/feed, /category/<x>/feed), each article's comments feed (/<slug>/feed) and its thumbnail
// (/images/<slug>.png; none in the opinion feed). Every link it emits points back at itself.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class NewsSiteStub {

	/** Sections as AppConstants names them; "" is the latest feed at /feed. */
	public static final String[] SECTIONS = {"", "world", "business", "comics", "leisure", "mix", "opinion", "science", "sports"};

	/** Headline, author, description, content of the sample articles every section carries. */
	public static final String[][] ARTICLES = {
		{"Minister inaugurates pothole", "Rita Reporter", "A ribbon was cut over the crater.",
			"<p>The minister cut a ribbon over the <b>new pothole</b> on Ring Road.</p>"},
		{"Man reads terms and conditions in full", "Sam Scribe", "Doctors are puzzled.",
			"<p>A local man read the terms and conditions to the end.</p>"},
	};

	/** Author and text of the comments on each section's first article; the second has none. */
	public static final String[][] COMMENTS = {
		{"Pat Reader", "Finally some real news."},
		{"Lee Critic", "Fake, but believable."},
	};

	private static NewsSiteStub instance;

	public final String baseUrl;
	private final HttpServer server;

	private NewsSiteStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "news-site-stub");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Starts the one server of this JVM (later calls return it) and points the app at it. */
	public static synchronized NewsSiteStub start() {
		if (instance == null) {
			try {
				instance = new NewsSiteStub();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		System.setProperty("fakingnews.base.url", instance.baseUrl);
		return instance;
	}

	/** Title of article i of a section, as that section's feed carries it. */
	public static String title(String section, int i) {
		return section.isEmpty() ? ARTICLES[i][0] : ARTICLES[i][0] + " (" + section + ")";
	}

	/** Address of article i of a section; its comments feed is this plus "feed". */
	public String link(String section, int i) {
		return baseUrl + "/" + slug(section, i) + "/";
	}

	private static String slug(String section, int i) {
		return (section.isEmpty() ? "latest" : section) + "-article-" + i;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/rss+xml; charset=UTF-8";
		for (String section : SECTIONS) {
			if (path.equals((section.isEmpty() ? "" : "/category/" + section) + "/feed")) {
				body = feed(section).getBytes(StandardCharsets.UTF_8);
			}
			for (int i = 0; i < ARTICLES.length; i++) {
				if (path.equals("/" + slug(section, i) + "/feed")) {
					body = comments(i == 0).getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/images/" + slug(section, i) + ".png")) {
					body = png(slug(section, i).hashCode());
					type = "image/png";
				}
			}
		}
		int status = 200;
		if (body == null) {
			status = 404;
			type = "text/plain";
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String feed(String section) {
		StringBuilder xml = header("Faking News" + (section.isEmpty() ? "" : " - " + section));
		for (int i = 0; i < ARTICLES.length; i++) {
			String link = link(section, i);
			// Each pubDate is worked out at request time as i + 1 days before now, so the dates
			// move from run to run, unlike the site's fixed publication dates.
			xml.append("<item><title>").append(escape(title(section, i))).append("</title>")
				.append("<link>").append(link).append("</link>")
				.append("<pubDate>").append(date(i + 1)).append("</pubDate>")
				.append("<dc:creator>").append(escape(ARTICLES[i][1])).append("</dc:creator>")
				.append("<description>").append(escape(ARTICLES[i][2])).append("</description>")
				.append("<content:encoded><![CDATA[").append(ARTICLES[i][3]).append("]]></content:encoded>")
				.append("<wfw:commentRss>").append(link).append("feed</wfw:commentRss>")
				.append(section.equals("opinion") ? "" : "<media:thumbnail url=\"" + baseUrl + "/images/" + slug(section, i) + ".png\"/>")
				.append("</item>");
		}
		return xml.append("</channel></rss>").toString();
	}

	private String comments(boolean any) {
		StringBuilder xml = header("Comments");
		for (int i = 0; any && i < COMMENTS.length; i++) {
			xml.append("<item><title>By: ").append(escape(COMMENTS[i][0])).append("</title>")
				.append("<pubDate>").append(date(0)).append("</pubDate>")
				.append("<dc:creator>").append(escape(COMMENTS[i][0])).append("</dc:creator>")
				.append("<description>").append(escape(COMMENTS[i][1])).append("</description>")
				.append("<content:encoded><![CDATA[<p>").append(COMMENTS[i][1]).append("</p>]]></content:encoded>")
				.append("</item>");
		}
		return xml.append("</channel></rss>").toString();
	}

	private StringBuilder header(String title) {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
			.append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"")
			.append(" xmlns:wfw=\"http://wellformedweb.org/CommentAPI/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
			.append(" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>").append(escape(title))
			.append("</title><link>").append(baseUrl).append("</link>");
	}

	private static String date(int daysAgo) {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
			.format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] png(int seed) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, new Color(seed & 0xffffff).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
