package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the city's web server, on this machine at the address of the app's ws_url setting
 * (src/main/res/values/strings.xml). Each method is a POST to that address followed by its name,
 * with form-encoded fields; the answer is plain text. Data comes from stubs/data/; registered
 * users and reported cases are kept in memory. Run from the project's folder:
 * java stubs/server/stubserver/StubServer.java
 */
public class StubServer {
	private static final Path DATA = Path.of("stubs/data");
	private static HttpServer server;
	private static String base;
	/** Phone number of each known user, with the reason the account is frozen ("" when active). */
	private static final Map<String, String> users = new ConcurrentHashMap<>();
	private static final List<String> cases = new ArrayList<>();
	private static final AtomicInteger caseCount = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server listening at " + server.getAddress() + base);
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Matcher url = Pattern.compile("name=\"ws_url\">http://[^:/]+:(\\d+)(/[^<]*)<")
				.matcher(Files.readString(Path.of("src/main/res/values/strings.xml")));
		url.find();
		base = url.group(2);
		for (String line : lines("users.txt")) {
			String[] user = line.split("\\|", -1);
			users.put(user[0], user[1]);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				Integer.parseInt(url.group(1))), 0);
		server.createContext(base, StubServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		String answer = answer(exchange.getRequestURI().getPath().substring(base.length()), form);
		byte[] bytes = (answer == null ? "unknown method or field" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer to one call, or null for an unknown method or a missing field. */
	static String answer(String method, Map<String, String> form) throws IOException {
		switch (method) {
		case "getIsWork":
			DayOfWeek day = LocalDate.now().getDayOfWeek();
			return day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? "nowork" : "work";
		case "getPushMsg":
			return pushMessages(form.get("daytime"));
		case "getUserState":
			return form.containsKey("calltel") ? users.getOrDefault(form.get("calltel"), "") : null;
		case "register":
			if (!form.containsKey("calltel")) {
				return null;
			}
			users.putIfAbsent(form.get("calltel"), "");
			return lines("hotline.txt").get(0);
		case "report":
			if (!form.containsKey("calltel") || !form.containsKey("content")) {
				return null;
			}
			String number = String.format("SX%s%04d", LocalDate.now().toString().replace("-", ""),
					caseCount.incrementAndGet());
			synchronized (cases) {
				cases.add(number + "|" + form.get("calltel") + "|" + form.get("content"));
			}
			return number;
		case "getNews":
			String type = form.getOrDefault("type", "");
			return type.matches("[a-z]+") && Files.exists(DATA.resolve("news_" + type + ".txt"))
					? String.join("\n", lines("news_" + type + ".txt")) : null;
		case "getPolicyLaws":
			return String.join("\n", lines("laws.txt"));
		case "getBikeSites":
			return String.join("\n", lines("bikes.txt"));
		case "getRestrooms":
			return String.join("\n", lines("restrooms.txt"));
		default:
			return null;
		}
	}

	/**
	 * The messages published on daytime (yyyy-MM-dd) as a JSON array of {id,title,advice}, newest
	 * first. push.txt holds one message a line: first day|last day|id|title|advice.
	 */
	private static String pushMessages(String daytime) throws IOException {
		if (daytime == null) {
			return null;
		}
		List<String[]> found = new ArrayList<>();
		for (String line : lines("push.txt")) {
			String[] msg = line.split("\\|", -1);
			if (msg[0].compareTo(daytime) <= 0 && daytime.compareTo(msg[1]) <= 0) {
				found.add(msg);
			}
		}
		found.sort((a, b) -> b[0].compareTo(a[0]));
		List<String> json = new ArrayList<>();
		for (String[] msg : found) {
			json.add("{\"id\":" + quote(msg[2]) + ",\"title\":" + quote(msg[3]) + ",\"advice\":"
					+ quote(msg[4]) + "}");
		}
		return "[" + String.join(",", json) + "]";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static List<String> lines(String file) throws IOException {
		List<String> lines = new ArrayList<>(Files.readAllLines(DATA.resolve(file)));
		lines.removeIf(String::isBlank);
		return lines;
	}
}
