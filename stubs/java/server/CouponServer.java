/*
 * Stand-in for the app's coupon server, the HTTP service that com.quavora.icoupon.utils.HttpUtils
 * posts its forms to (one path per request, e.g. /requestNearCoupon). A com.sun.net.httpserver
 * server on 127.0.0.1 that answers from the shops, coupons, trades, regions, events and surprises
 * in /server/data.txt on the class path (XML in the element names the app's SAX handlers read, or
 * plain text), keeps users, subscriptions, read surprises, device tokens, feedback and event sign-ups
 * in memory, and serves plain PNG images for the logo and banner URLs it hands out
 * (http://127.0.0.1:<port>/img/<name>.png).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Every non-image path is answered by one case of answer, and handle sends `img/` paths to image
 * instead. All data from the file is loaded in start before the server listens. answer and the
 * three getters are synchronized on the instance, so the request threads and a caller reading
 * tokens, feedback or sign-ups see consistent maps.
 */
public class CouponServer {
	/**
	 * Items per page in page(): page 2 holds items 10 to 19.
	 */
	private static final int PAGE = 10;
	/**
	 * Metres, indexed by dis_id after near clamps it to 0..3; dis_id 2 gives 2000, and a missing
	 * dis_id gives 500.
	 */
	private static final int[] RADIUS = {500, 1000, 2000, 5000};

	/**
	 * lon and lat stay strings as read and are parsed on each near call; market and rec are true
	 * only for a field of exactly "1".
	 */
	record Shop(String id, String name, String phone, String address, String intro, String lon, String lat,
			String trade, String sub, String region, boolean market, boolean rec) {}
	/**
	 * trade and region may be empty, in which case tradeOf and region(String, Coupon) fall back to
	 * the shop's values.
	 */
	record Coupon(String id, String shop, String intro, String rule, String time, String trade, String region) {}
	/**
	 * left is compared as a string with "0" in requestJoinEvent; a banner of "0" means the event
	 * has no banner.
	 */
	record Event(String id, String name, String time, String left, boolean rec, String banner, String intro,
			String rule) {}
	record Surprise(String id, String type, String message, String recid) {}
	/**
	 * password stays null for users made by user() until requestRegister sets it, so requestLogin
	 * never matches an anonymous user.
	 */
	static class User { String id, name, password; }

	/**
	 * A top-level trade has an empty parent code. File order is kept, and tradesXml lists codes in
	 * that order.
	 */
	private final Map<String, String[]> trades = new LinkedHashMap<>(); // code -> {name, parent code}
	private final Map<String, String> regions = new LinkedHashMap<>();
	private final Map<String, Shop> shops = new LinkedHashMap<>();
	private final Map<String, Coupon> coupons = new LinkedHashMap<>();
	private final Map<String, List<String>> useAt = new HashMap<>(); // coupon id -> other shop ids
	private final Map<String, Event> events = new LinkedHashMap<>();
	private final List<Surprise> surprises = new ArrayList<>();
	/**
	 * Names such as "shop12" or "banner3" (kind plus id) for which image() serves a PNG; any other
	 * name gets a 404.
	 */
	private final Set<String> images = new LinkedHashSet<>();

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Set<String>> booked = new HashMap<>(); // uid -> coupon ids
	private final Map<String, Set<String>> read = new HashMap<>(); // user name -> surprise ids
	/**
	 * Insertion order is kept and repeated tokens are dropped.
	 */
	private final Set<String> tokens = new LinkedHashSet<>();
	private final List<String[]> feedback = new ArrayList<>(); // {uid, content, connect}
	private final List<String[]> signUps = new ArrayList<>(); // {event id, name, phone}
	private final SecureRandom random = new SecureRandom();
	/**
	 * Source of fresh ids for user(), which skips any id already taken.
	 */
	private int nextUid = 10001;

	private HttpServer server;
	private ExecutorService executor;

	/**
	 * Port 0 lets the system pick a free port, which getPort then reports. The single "/" context
	 * sends every path to handle. The cached pool runs requests concurrently, while answer runs
	 * them one at a time.
	 */
	public static CouponServer start(int port) throws IOException {
		CouponServer s = new CouponServer();
		s.load();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::handle);
		s.executor = Executors.newCachedThreadPool();
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * stop(0) does not wait for open exchanges, and shutdownNow then interrupts the pool threads.
	 */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Device tokens reported through requestSaveToken. */
	public synchronized Collection<String> getTokens() {
		// The copy is made under the lock, so the caller can iterate over it while handler threads
		// keep adding.
		return new ArrayList<>(tokens);
	}

	/** Feedback taken through requestFeedBack, each {uid, content, connect}. */
	public synchronized List<String[]> getFeedback() {
		return new ArrayList<>(feedback);
	}

	/** Sign-ups taken through requestJoinEvent, each {event id, name, phone}. */
	public synchronized List<String[]> getSignUps() {
		return new ArrayList<>(signUps);
	}

	public static void main(String[] args) throws IOException {
		// With no argument the port is 8080; a non-numeric argument throws NumberFormatException.
		CouponServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Coupon server at http://127.0.0.1:" + s.getPort());
	}

	private void load() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CouponServer.class.getResourceAsStream("/server/data.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) continue;
				// The -1 limit keeps trailing empty fields. For example, "coupon|7|12|a|b|c||"
				// still has f[6] and f[7] as "", so a coupon with no own trade or region gets no
				// ArrayIndexOutOfBoundsException.
				String[] f = line.split("\\|", -1);
				switch (f[0]) {
				case "trade" -> trades.put(f[1], new String[] {f[2], f[3]});
				case "region" -> regions.put(f[1], f[2]);
				case "shop" -> shops.put(f[1], new Shop(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
						f[11].equals("1"), f[12].equals("1")));
				case "coupon" -> coupons.put(f[1], new Coupon(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
				case "useat" -> useAt.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
				case "event" -> events.put(f[1], new Event(f[1], f[2], f[3], f[4], f[5].equals("1"), f[6], f[7], f[8]));
				case "surprise" -> surprises.add(new Surprise(f[1], f[2], f[3], f[4]));
				// A line of unknown kind aborts load, and with it start.
				default -> throw new IOException("bad line: " + line);
				}
				// Shops, coupons, events and surprises get an image named kind plus id:
				// "shop|12|…" adds "shop12", matching img("shop" + id) in shopsXml.
				if (!f[0].equals("trade") && !f[0].equals("region") && !f[0].equals("useat"))
					images.add(f[0] + f[1]);
				// A banner image is named after the banner field, not after the event id.
				if (f[0].equals("event") && !f[6].equals("0"))
					images.add("banner" + f[6]);
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			String type = "text/plain; charset=UTF-8";
			// Image paths skip form and answer, so their request body is never read.
			if (path.startsWith("img/")) {
				body = image(path.substring(4));
				type = "image/png";
			} else {
				String s = answer(path, form(ex));
				// A null answer (unknown path, or requestMarketRangeList for an unknown shop)
				// becomes a 404 below.
				body = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
				// The content type follows from the answer's text: XML answers begin with the
				// declaration, while answers like "1,10001,游客10001" stay plain text.
				if (s != null && s.startsWith("<?xml")) type = "text/xml; charset=UTF-8";
			}
			if (body == null) {
				// A length of -1 sends the status with no body.
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (RuntimeException e) { // e.g. a lon that is not a number
			// This also covers a missing lon, since p gives "" and Double.parseDouble("") throws.
			ex.sendResponseHeaders(400, -1);
		} finally {
			// The exchange is closed on every path, including an IOException passed up to the
			// server.
			ex.close();
		}
	}

	/** The form in the body (and query string); a bare name, as a null value is sent, reads as "". */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		// The raw query is decoded per pair after splitting, so an encoded "&" inside a value does
		// not split it.
		String query = ex.getRequestURI().getRawQuery();
		// Empty pieces from the joining "&" are skipped below. A field sent in both places takes
		// the body's value, since it is put later.
		String all = (query == null ? "" : query) + "&"
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : all.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			// For example, "a=1&b&c=x+y" gives a→"1", b→"" and c→"x y".
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private synchronized String answer(String path, Map<String, String> form) {
		// Absent fields read as "", which the filters below (trade, region, contains) treat as
		// "match everything".
		Function<String, String> p = k -> form.getOrDefault(k, "");
		switch (path) {
		case "requestAnonymous": {
			// user("") always makes a new user, so each call hands out a fresh id.
			User u = user("");
			return "1," + u.id + "," + u.name;
		}
		case "requestLogin":
			for (User u : users.values())
				if (p.apply("uname").equals(u.name) && u.password != null && u.password.equals(p.apply("upassword")))
					return "1," + u.id + "," + u.name;
			return "2";
		// Fails with "2" only when another uid already holds the name. Otherwise the caller's uid
		// keeps its user, or gets a new one if unknown, and receives the name and password, so an
		// anonymous user keeps its id.
		case "requestRegister": {
			String name = p.apply("regname");
			for (User u : users.values())
				if (name.equals(u.name) && !u.id.equals(p.apply("uid"))) return "2";
			User u = user(p.apply("uid"));
			u.name = name;
			u.password = p.apply("password");
			return "1," + u.id + "," + u.name;
		}
		case "requestSaveToken":
			// An empty token is not stored, but the reply is still "1".
			if (!p.apply("token").isEmpty()) tokens.add(p.apply("token"));
			return "1";
		case "recshop":
			// The keyword is "", so matchingshopname is "0" for every shop here.
			return shopsXml(shops.values().stream().filter(Shop::rec).toList(), "");
		case "requestHasEvent":
			// Takes the first event in file order whose banner is not "0".
			for (Event e : events.values())
				if (!e.banner().equals("0")) return img("banner" + e.banner());
			return "0";
		case "requestNearTradeList": {
			// Trades are listed in file order, not by the distance of their shops.
			List<String> codes = near(p).stream().map(Shop::trade).distinct().toList();
			return tradesXml(trades.keySet().stream().filter(codes::contains).toList());
		}
		case "requestNearCoupon":
			return shopsXml(page(near(p).stream().filter(s -> trade(p.apply("tradecode"), s.trade(), s.sub()))
					.toList(), p.apply("page")), "");
		case "requestConponInfo":
			// An unknown id gives an empty coupons element, not a 404.
			return couponsXml(coupons.containsKey(p.apply("id")) ? List.of(coupons.get(p.apply("id"))) : List.of());
		case "recCouponList":
			// Here id is a shop id, and an empty keyword matches every intro. The trade filter
			// passes a coupon's parent code and its own code, so both a top-level code and a
			// sub-trade code select it.
			return couponsXml(page(couponsOf(p.apply("id")).stream()
					.filter(c -> c.intro().contains(p.apply("keyword")) && region(p.apply("rang_id"), c)
							&& trade(p.apply("tradecode"), parent(tradeOf(c)), tradeOf(c)))
					.toList(), p.apply("page")));
		case "requestUseConpon":
			// A valid coupon gets eight zero-padded digits (42 gives "00000042"); an unknown cid
			// gives "0".
			return coupons.containsKey(p.apply("cid")) ? String.format("%08d", random.nextInt(100000000)) : "0";
		case "requestBookConpon":
			// Gives "1" only the first time a user books a coupon. A repeat gives "0". An unknown
			// cid gives "0" without creating the user's set, because of the short circuit.
			return coupons.containsKey(p.apply("cid"))
					&& booked.computeIfAbsent(p.apply("uid"), k -> new LinkedHashSet<>()).add(p.apply("cid")) ? "1" : "0";
		case "requestBookCouponList":
			return couponsXml(bookedCoupons(p.apply("uid")));
		case "requestBookShopList":
			// distinct lists a shop with several booked coupons once, in the order of its first
			// booking.
			return shopsXml(bookedCoupons(p.apply("uid")).stream().map(c -> shops.get(c.shop())).distinct().toList(), "");
		case "requestBookSupriseList":
			// Read marks are keyed by user name, not uid.
			return surprisesXml(read.getOrDefault(p.apply("uname"), Set.of()));
		case "requestRecordSuprise":
			read.computeIfAbsent(p.apply("uname"), k -> new LinkedHashSet<>()).add(p.apply("surpriseid"));
			return "1";
		case "requestRangeList": {
			// Regions reuse the trades/trade shape, so the same reader parses both lists.
			StringBuilder sb = new StringBuilder(XML + "<trades>");
			regions.forEach((id, name) -> tradeXml(sb, id, name));
			return sb.append("</trades>").toString();
		}
		case "requestTwoTradeList": {
			String keyword = p.apply("coupon_name");
			// These sub-trade codes are used only when a keyword is given.
			List<String> subs = shops.values().stream().filter(s -> !keyword.isEmpty() && keyword(keyword, s))
					.map(Shop::sub).toList();
			// Without a keyword, every sub-trade (non-empty parent) whose parent matches tradecode
			// is returned. With one, only the sub-trades of shops whose name or coupons hold the
			// keyword are returned.
			return tradesXml(trades.keySet().stream().filter(code -> keyword.isEmpty()
					? !trades.get(code)[1].isEmpty() && trade(p.apply("tradecode"), trades.get(code)[1], "")
					: subs.contains(code)).toList());
		}
		case "requestSearchShop":
			return shopsXml(page(shops.values().stream().filter(s -> keyword(p.apply("keywords"), s)
					&& region(p.apply("rang_id"), s) && trade(p.apply("tradecode"), s.trade(), s.sub())).toList(),
					p.apply("page")), p.apply("keywords"));
		case "requestTradepShop":
			return shopsXml(page(shops.values().stream().filter(s -> region(p.apply("rang_id"), s)
					&& trade(p.apply("tradecode"), s.trade(), s.sub())).toList(), p.apply("page")), "");
		case "requestMarketRangeList":
			// Replies with the region's name as plain text; an unknown shop gives null, so a 404.
			return shops.containsKey(p.apply("shopid")) ? regions.get(shops.get(p.apply("shopid")).region()) : null;
		case "requestMarketTradeList": {
			// Codes come from this shop's coupons whose intro holds the keywords, then are emitted
			// in the trades' file order.
			List<String> codes = couponsOf(p.apply("shopid")).stream().filter(c -> c.intro().contains(p.apply("keywords")))
					.map(this::tradeOf).distinct().toList();
			return tradesXml(trades.keySet().stream().filter(codes::contains).toList());
		}
		case "requestShopList": {
			Coupon c = coupons.get(p.apply("id"));
			List<Shop> list = new ArrayList<>();
			// The coupon's own shop comes first, then its useat shops in file order; an unknown
			// coupon id pages an empty list.
			if (c != null) list.add(shops.get(c.shop()));
			if (c != null) useAt.getOrDefault(c.id(), List.of()).forEach(id -> list.add(shops.get(id)));
			return shopsXml(page(list, p.apply("page")), "");
		}
		case "requestEventList":
			return eventsXml(page(new ArrayList<>(events.values()), p.apply("page")));
		case "requestEventInfo":
			return eventsXml(events.containsKey(p.apply("id")) ? List.of(events.get(p.apply("id"))) : List.of());
		case "requestJoinEvent": {
			Event e = events.get(p.apply("activeid"));
			// A sign-up is taken only when left is exactly "0".
			if (e == null || !e.left().equals("0")) return "0";
			signUps.add(new String[] { e.id(), p.apply("name"), p.apply("phone") });
			return "1";
		}
		case "requestFeedBack":
			feedback.add(new String[] { p.apply("uid"), p.apply("content"), p.apply("connect") });
			return "1";
		default:
			return null;
		}
	}

	/** A uid's user, made when unknown; "" makes a new anonymous user with a fresh id and name. */
	private User user(String uid) {
		// An unknown non-empty uid becomes the new user's id as given. Only "" or a taken id draws
		// from nextUid: with "10001" already present, a draw yields 10002.
		User u = users.get(uid);
		if (u == null) {
			u = new User();
			u.id = uid;
			while (u.id.isEmpty() || users.containsKey(u.id)) u.id = String.valueOf(nextUid++);
			u.name = "游客" + u.id;
			users.put(u.id, u);
		}
		return u;
	}

	/** Shops within the radius of dis_id (0..3) around lon/lat, nearest first. */
	private List<Shop> near(Function<String, String> p) {
		double lon = Double.parseDouble(p.apply("lon")), lat = Double.parseDouble(p.apply("lat"));
		// Out-of-range values are clamped: dis_id 7 gives index 3 (5000 m), and -1 gives index 0.
		int dis = p.apply("dis_id").isEmpty() ? 0 : Math.max(0, Math.min(3, Integer.parseInt(p.apply("dis_id"))));
		// Each shop's distance is computed once, so the filter and the sort comparator look it up
		// instead of recomputing it.
		Map<Shop, Double> d = new HashMap<>();
		shops.values().forEach(s -> d.put(s, distance(lon, lat, Double.parseDouble(s.lon()), Double.parseDouble(s.lat()))));
		return shops.values().stream().filter(s -> d.get(s) <= RADIUS[dis])
				.sorted((a, b) -> Double.compare(d.get(a), d.get(b))).toList();
	}

	/** Haversine distance in metres. */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		// 6371000 is the Earth's mean radius in metres; a latitude step of 0.001 degrees comes to
		// about 111 m.
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** Empty code: no filter; "221*": prefix of the trade code; else the trade or the sub-trade code. */
	private static boolean trade(String code, String trade, String sub) {
		if (code.isEmpty()) return true;
		// "221*" matches any trade code starting with "221"; the sub-trade code is not checked in
		// this case.
		if (code.endsWith("*")) return trade.startsWith(code.substring(0, code.length() - 1));
		return code.equals(trade) || code.equals(sub);
	}

	private static boolean region(String id, Shop s) {
		return id.isEmpty() || id.equals(s.region());
	}

	private boolean region(String id, Coupon c) {
		// The coupon's own region if it has one, else its shop's region.
		return id.isEmpty() || id.equals(c.region().isEmpty() ? shops.get(c.shop()).region() : c.region());
	}

	/** The shop's name or one of its coupons' intro holds the keyword. */
	private boolean keyword(String keyword, Shop s) {
		return s.name().contains(keyword) || couponsOf(s.id()).stream().anyMatch(c -> c.intro().contains(keyword));
	}

	/** A coupon's (sub-)trade code: its own (supermarket coupons), else its shop's sub-trade. */
	private String tradeOf(Coupon c) {
		return c.trade().isEmpty() ? shops.get(c.shop()).sub() : c.trade();
	}

	private String parent(String code) {
		// A top-level or unknown code is its own parent.
		return trades.containsKey(code) && !trades.get(code)[1].isEmpty() ? trades.get(code)[1] : code;
	}

	private List<Coupon> couponsOf(String shopId) {
		return coupons.values().stream().filter(c -> c.shop().equals(shopId)).toList();
	}

	private List<Coupon> bookedCoupons(String uid) {
		// Booked ids map back to coupons in booking order.
		return booked.getOrDefault(uid, Set.of()).stream().map(coupons::get).toList();
	}

	/** Page n (1-based) of ten. */
	private static <T> List<T> page(List<T> list, String page) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			// no page: the first
		}
		// With 23 items, page 3 gives 20..22 and page 5 gives an empty list. A page of 0 or below
		// counts as 1.
		int from = Math.min(list.size(), (n - 1) * PAGE);
		return list.subList(from, Math.min(list.size(), from + PAGE));
	}

	private String img(String name) {
		// The URL carries the port the server actually listens on.
		return "http://127.0.0.1:" + getPort() + "/img/" + name + ".png";
	}

	/** A plain PNG in a colour taken from the name, for the names handed out; null (404) otherwise. */
	private byte[] image(String file) throws IOException {
		// A file without ".png" maps to "", which is never in images, so it gets a 404.
		String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : "";
		if (!images.contains(name)) return null;
		BufferedImage im = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[120 * 80];
		// The colour is the low 24 bits of String.hashCode, so a given name gets the same colour
		// on every run.
		Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
		im.setRGB(0, 0, 120, 80, pixels, 0, 120);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static void el(StringBuilder sb, String name, String value) {
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again.
		sb.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;")).append("</").append(name).append('>');
	}

	/** matchingshopname is "1" when the keyword (if any) is in the shop's own name. */
	private String shopsXml(List<Shop> list, String keyword) {
		StringBuilder sb = new StringBuilder(XML + "<shops>");
		for (Shop s : list) {
			List<Coupon> cs = couponsOf(s.id());
			sb.append("<shop>");
			el(sb, "companyid", s.id());
			el(sb, "companylogo", img("shop" + s.id()));
			el(sb, "name", s.name());
			el(sb, "phone", s.phone());
			el(sb, "address", s.address());
			el(sb, "lon", s.lon());
			el(sb, "lat", s.lat());
			// The first coupon in file order, or "0" when the shop has none; count carries the
			// total.
			el(sb, "couponid", cs.isEmpty() ? "0" : cs.get(0).id());
			el(sb, "intro", s.intro());
			el(sb, "count", String.valueOf(cs.size()));
			el(sb, "matchingshopname", !keyword.isEmpty() && s.name().contains(keyword) ? "1" : "0");
			el(sb, "issupermarket", s.market() ? "1" : "0");
			sb.append("</shop>");
		}
		return sb.append("</shops>").toString();
	}

	private String couponsXml(List<Coupon> list) {
		StringBuilder sb = new StringBuilder(XML + "<coupons>");
		for (Coupon c : list) {
			Shop s = shops.get(c.shop());
			sb.append("<coupon>");
			el(sb, "couponid", c.id());
			el(sb, "intro", c.intro());
			el(sb, "logo", img("coupon" + c.id()));
			el(sb, "time", c.time());
			el(sb, "rule", c.rule());
			el(sb, "companyid", s.id());
			el(sb, "companylogo", img("shop" + s.id()));
			el(sb, "name", s.name());
			el(sb, "lat", s.lat());
			el(sb, "lon", s.lon());
			el(sb, "phone", s.phone());
			el(sb, "address", s.address());
			el(sb, "shopintro", s.intro());
			sb.append("</coupon>");
		}
		return sb.append("</coupons>").toString();
	}

	private String tradesXml(List<String> codes) {
		StringBuilder sb = new StringBuilder(XML + "<trades>");
		codes.forEach(code -> tradeXml(sb, code, trades.get(code)[0]));
		return sb.append("</trades>").toString();
	}

	private static void tradeXml(StringBuilder sb, String id, String name) {
		sb.append("<trade>");
		el(sb, "id", id);
		el(sb, "name", name);
		sb.append("</trade>");
	}

	private String eventsXml(List<Event> list) {
		StringBuilder sb = new StringBuilder(XML + "<events>");
		for (Event e : list) {
			sb.append("<event>");
			el(sb, "id", e.id());
			el(sb, "name", e.name());
			el(sb, "time", e.time());
			el(sb, "lefttime", e.left());
			el(sb, "logo", img("event" + e.id()));
			el(sb, "eventintro", e.intro());
			el(sb, "rule", e.rule());
			el(sb, "recomment", e.rec() ? "1" : "0");
			sb.append("</event>");
		}
		return sb.append("</events>").toString();
	}

	/** Everyone sees every surprise; isnew is "0" once this user recorded it. */
	private String surprisesXml(Set<String> seen) {
		// The element names are spelled "suprise" as written here, to match what the reader
		// expects.
		StringBuilder sb = new StringBuilder(XML + "<suprises>");
		for (Surprise s : surprises) {
			sb.append("<suprise>");
			el(sb, "sid", s.id());
			el(sb, "type", s.type());
			el(sb, "message", s.message());
			el(sb, "recid", s.recid());
			el(sb, "isnew", seen.contains(s.id()) ? "0" : "1");
			el(sb, "logo", img("surprise" + s.id()));
			sb.append("</suprise>");
		}
		return sb.append("</suprises>").toString();
	}
}
