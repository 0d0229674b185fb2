// Stand-in for the app's backend (the hosts gym-server.example, service.example, gym-app.example,
// api.example, venue-api.example: GET/POST /index.php?g=home&m=..&a=..) and for the IM service
// (/im?a=..) that the IM SDK stand-in in stubs/java talks to. JDK only; its data is
// stubs/server/gym-data.txt, kept in memory. The app reaches it through the JVM's proxy settings
// (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the app's URLs stay as they are.
// Alone: java stubs/server/gymserver/GymServer.java [port]
package gymserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GymServer {
	static final int PAGE = 5;

	final HttpServer http;
	final Path dir;
	final Map<String, List<String[]>> data = new HashMap<>();
	final Map<String, String> imAccounts = new HashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	/** IM messages not yet read: from, to, type, time, text */
	final List<String[]> messages = new ArrayList<>();
	int nextId = 1000;
	/** The URL query of the last backend request, as it crossed the network */
	public volatile String lastQuery;

	public static GymServer start(int port) throws IOException {
		return new GymServer(port, Paths.get(System.getProperty("gym.data", "stubs/server")));
	}

	GymServer(int port, Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("gym-data.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] f = line.split("\\|", -1);
				data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
			}
		}
		for (String[] account : rows("im")) {
			imAccounts.put(account[1], account[2]);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	List<String[]> rows(String kind) {
		return data.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	String[] find(String kind, int field, String value) {
		for (String[] row : rows(kind)) {
			if (row[field].equals(value)) {
				return row;
			}
		}
		return null;
	}

	static String image(String kind, String id) {
		return "http://img.example/" + kind + id + ".png";
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.endsWith(".png")) {
			send(ex, 200, "image/png", Files.readAllBytes(dir.resolve("placeholder.png")));
		} else if (path.equals("/im")) {
			send(ex, 200, "text/plain; charset=utf-8", im(q).getBytes(StandardCharsets.UTF_8));
		} else {
			lastQuery = ex.getRequestURI().getRawQuery();
			Object answer = backend(q.get("m") + "/" + q.get("a"), q);
			send(ex, answer == null ? 404 : 200, "text/html; charset=utf-8",
					json(answer == null ? List.of(Map.of("Result", "404")) : answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static <T> List<T> page(List<T> all, String pageNo) {
		int page = pageNo == null || !pageNo.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(pageNo));
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	Map<String, Object> user(String[] u) {
		// a nickname not yet given comes as JSON null, as a database column without a value does
		return map("Result", "1000", "Id", u[1], "UserNickName", u[4].isEmpty() ? null : u[4], "UserHeadImg", image("user", u[1]),
				"UserSex", u[5], "UserAge", u[6], "UserFitnessProject", u[7], "UserSynopsis", u[8],
				"IMSDKUserId", u[9], "IMSDKPassWord", Base64.getEncoder().encodeToString(u[10].getBytes(StandardCharsets.UTF_8)),
				"UserPhone", u[2]);
	}

	Object backend(String call, Map<String, String> q) {
		switch (call) {
		case "user/login": {
			String[] u = find("user", 2, q.getOrDefault("UserPhone", ""));
			return List.of(u != null && u[3].equals(q.get("UserPassword")) ? user(u) : map("Result", "1001"));
		}
		case "user/user": {
			String[] u = find("user", 2, q.getOrDefault("UserNum", ""));
			return List.of(u != null ? user(u) : map("Result", "1002"));
		}
		case "user/register": {
			String num = q.getOrDefault("UserNum", "");
			if (num.isEmpty() || find("user", 2, num) != null) {
				return List.of(map("Result", "2001"));
			}
			String id = String.valueOf(nextId++);
			String[] u = { "user", id, num, q.getOrDefault("UserPassword", ""), "", "", "", "", "", "im" + id,
					UUID.randomUUID().toString().substring(0, 8) };
			rows("user").add(u);
			return List.of(map("Result", "2000", "IMSDKUserId", u[9], "IMSDKPassWord", user(u).get("IMSDKPassWord")));
		}
		case "activity/activity": {
			List<Object> out = new ArrayList<>();
			for (String[] a : page(rows("activity"), q.get("PageNo"))) {
				boolean joined = Arrays.asList(a[8].split(",")).contains(q.get("UserId"));
				out.add(map("Activity_Id", a[1], "Activity_Name", a[2], "Activity_Img", image("activity", a[1]),
						"Activity_PNum", a[3], "Activity_RegStartTime", a[4], "Activity_RegEndTime", a[5],
						"Activity_Money", a[6], "Activity_State", a[7], "IS_Join", joined ? "1" : "0"));
			}
			return out;
		}
		case "combo/cate": {
			List<Object> packages = new ArrayList<>();
			for (String[] p : page(rows("package"), q.get("PageNo"))) {
				packages.add(map("T_Id", p[1], "T_Type", p[2], "T_Name", p[3], "T_Img", image("package", p[1]),
						"T_Money", p[4], "T_Content", p[5], "T_UseState", p[6], "T_yifen", p[7]));
			}
			String directions = rows("directions").isEmpty() ? "" : rows("directions").get(0)[1];
			return List.of(map("T_Directions", directions, "T_PackageArray", packages));
		}
		case "gym/comment": {
			String type = q.getOrDefault("Type", "0");
			List<Object> out = new ArrayList<>();
			List<String[]> comments = new ArrayList<>(rows("comment"));
			Collections.reverse(comments);
			comments.removeIf(c -> !c[2].equals(q.get("Id")) || !type.equals("0") && !type.equals(c[4]));
			for (String[] c : page(comments, q.get("PageNo"))) {
				String[] u = find("user", 4, c[3]);
				out.add(map("Id", c[1], "Com_UserHeadImg", image("user", u == null ? "0" : u[1]), "Com_UserName", c[3],
						"Com_Type", c[4], "Com_SendDate", c[5], "Com_Content", c[6], "Com_Commentary", c[7]));
			}
			return out;
		}
		case "gym/tocomment": {
			String[] u = find("user", 1, q.getOrDefault("UserId", ""));
			String rType = q.getOrDefault("R_Type", "");
			String content = q.getOrDefault("Content", "").trim();
			if (u == null || find("venue", 2, q.getOrDefault("Club_Id", "")) == null || content.isEmpty()
					|| !rType.matches("[12]")) {
				return List.of(map("Result", "1001"));
			}
			String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			// the app posts R_Type 2 for a good comment and 1 for a bad one; the list reads Com_Type 1 as good
			rows("comment").add(new String[] { "comment", String.valueOf(nextId++), q.get("Club_Id"), u[4],
					rType.equals("2") ? "1" : "2", date, content, "" });
			return List.of(map("Result", "1000"));
		}
		case "reservation/search": {
			String keyword = q.getOrDefault("sousuo", "");
			List<Map<String, Object>> out = new ArrayList<>();
			for (String[] v : rows("venue")) {
				if (v[4].contains(keyword)) {
					double lng = Double.parseDouble(v[5]), lat = Double.parseDouble(v[6]);
					out.add(map("Id", v[1], "Facility_Id", v[2], "Facility_Type", Integer.parseInt(v[3]),
							"Facility_Name", v[4], "Facility_Longitude", lng, "Facility_Latitude", lat,
							"Facility_Img", image("venue", v[1]),
							"Facility_distant", distance(q.get("User_long"), q.get("User_lat"), lng, lat),
							"Facility_re_day", Integer.parseInt(v[7])));
				}
			}
			out.sort(Comparator.comparingDouble(m -> (Double) m.get("Facility_distant")));
			return page(out, q.get("PageNo"));
		}
		default:
			return null;
		}
	}

	/** km from the user's position, rounded to 0.01; an unknown position is far away (over 500). */
	static double distance(String userLng, String userLat, double lng, double lat) {
		try {
			double uLng = Math.toRadians(Double.parseDouble(userLng)), uLat = Math.toRadians(Double.parseDouble(userLat));
			double dLat = Math.toRadians(lat) - uLat, dLng = Math.toRadians(lng) - uLng;
			double h = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(uLat) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
			return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
		} catch (RuntimeException noPosition) {
			return 99999;
		}
	}

	/** The IM service: "OK" and one line per result, or "ERR message". */
	String im(Map<String, String> q) {
		String id = q.getOrDefault("id", ""), me = sessions.get(q.getOrDefault("session", ""));
		switch (q.getOrDefault("a", "")) {
		case "register":
			if (id.isEmpty() || imAccounts.containsKey(id)) {
				return "ERR User exists";
			}
			imAccounts.put(id, q.getOrDefault("password", ""));
			return "OK";
		case "login":
			if (!imAccounts.containsKey(id)) {
				return "ERR Unknown user";
			}
			if (!imAccounts.get(id).equals(q.get("password"))) {
				return "ERR Wrong Password";
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, id);
			return "OK\n" + session;
		case "users": {
			List<String> unknown = new ArrayList<>();
			for (String user : q.getOrDefault("ids", "").split(",")) {
				if (!imAccounts.containsKey(user)) {
					unknown.add(user);
				}
			}
			return unknown.isEmpty() ? "OK\n" + q.get("ids").replace(',', '\n') : "ERR Unknown users: " + String.join(",", unknown);
		}
		case "send": {
			String to = q.getOrDefault("to", "");
			if (me == null) {
				return "ERR Not logged in";
			}
			if (!imAccounts.containsKey(to)) {
				return "ERR Unknown user: " + to;
			}
			messages.add(new String[] { me, to, q.getOrDefault("type", "text"),
					String.valueOf(System.currentTimeMillis()), q.getOrDefault("text", "") });
			return "OK";
		}
		case "recv": {
			if (me == null) {
				return "ERR Not logged in";
			}
			StringBuilder out = new StringBuilder("OK");
			for (Iterator<String[]> it = messages.iterator(); it.hasNext();) {
				String[] m = it.next();
				if (m[1].equals(me) && m[0].equals(q.get("from")) && m[2].equals(q.getOrDefault("type", "text"))) {
					out.append('\n').append(m[3]).append('\t').append(URLEncoder.encode(m[4], StandardCharsets.UTF_8));
					it.remove();
				}
			}
			return out.toString();
		}
		default:
			return "ERR Unknown action";
		}
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder out = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			return out.append(']').toString();
		}
		if (value == null || value instanceof Number) {
			return String.valueOf(value);
		}
		StringBuilder out = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		GymServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend and IM service stand-in on 127.0.0.1:" + server.port()
				+ " (give the app -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
