/*
 * Stand-in for the MeltMail web API, which can't be had here: a small HTTP server on loopback
 * (the JDK's com.sun.net.httpserver) for the tests and the start. It asks for the basic-auth
 * credentials that MeltMailApiCaller gives, creates MeltMails (POST /meltmails/api_create.json)
 * and lists a device's MeltMails that have not melted yet (GET /apiusers/uid/<uid>), keeping
 * everything in memory.
 */
package apistandin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeltMailApiStandIn {

	private static final String AUTHORIZATION = "Basic "
			+ Base64.getEncoder().encodeToString("meltmail:API_PASSWORD".getBytes(StandardCharsets.UTF_8));

	private static final List<String> MELTING_POINTS = Arrays.asList("3", "6", "12", "24");

	private static final String ID_LETTERS = "abcdefghijklmnopqrstuvwxyz0123456789";

	private static MeltMailApiStandIn shared;

	private HttpServer server;

	private int port;

	private final Gson gson = new Gson();

	private final SecureRandom random = new SecureRandom();

	private final Set<String> meltMailIds = new HashSet<String>();

	/** API users by device UID, each a map in the form the API answers with. */
	private final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();

	/**
	 * The stand-in that the app is pointed at: started on a free loopback port on the first call,
	 * which sets the meltmail.api property that MeltMailApiCaller reads when it first loads.
	 */
	public static synchronized MeltMailApiStandIn shared() throws IOException {
		if (shared == null) {
			shared = new MeltMailApiStandIn();
			shared.start();
			System.setProperty("meltmail.api", "http://127.0.0.1:" + shared.port);
		}
		return shared;
	}

	/** Starts serving on loopback, on the port of the first start (a free one at first). */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
	}

	/** Stops serving, so the API can't be reached until start is called again; what it holds stays. */
	public void stop() {
		server.stop(0);
	}

	/** The MeltMails kept for a device, melted ones included, each with email, meltmail_id and melting_point_time. */
	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> meltMails(String deviceUID) {
		Map<String, Object> user = users.get(deviceUID);
		return user == null ? new ArrayList<Map<String, Object>>()
				: new ArrayList<Map<String, Object>>((List<Map<String, Object>>) user.get("all_aliases"));
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"MeltMail API\"");
			exchange.sendResponseHeaders(401, -1);
		} else if (exchange.getRequestMethod().equals("POST") && path.equals("/meltmails/api_create.json")) {
			String charset = charset(exchange.getRequestHeaders().getFirst("Content-Type"));
			answer(exchange, create(parseForm(new String(body, StandardCharsets.ISO_8859_1), charset)));
		} else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/apiusers/uid/")) {
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), "UTF-8");
			answer(exchange, listed(user(path.substring("/apiusers/uid/".length()), query.get("device_model"))));
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> create(Map<String, String> form) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		String email = form.get("meltmail[original_email]");
		String meltingPoint = form.get("melting_point");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) {
			answer.put("apistatus", "FAILED");
			answer.put("message", "Please enter a valid e-mail address.");
		} else if (!MELTING_POINTS.contains(meltingPoint)) {
			answer.put("apistatus", "FAILED");
			answer.put("message", "The melting point must be 3, 6, 12 or 24 hours.");
		} else {
			String id;
			do {
				StringBuilder letters = new StringBuilder();
				for (int i = 0; i < 8; i++) {
					letters.append(ID_LETTERS.charAt(random.nextInt(ID_LETTERS.length())));
				}
				id = letters.toString();
			} while (!meltMailIds.add(id));
			Map<String, Object> alias = new LinkedHashMap<String, Object>();
			alias.put("email", email);
			alias.put("meltmail_id", id);
			alias.put("melting_point_time", now() + Long.parseLong(meltingPoint) * 3600);
			Map<String, Object> user = user(form.get("device_uid"), form.get("device_model"));
			((List<Map<String, Object>>) user.get("all_aliases")).add(alias);
			user.put("updated_at", Instant.now().toString());
			answer.put("apistatus", "PASSED");
			answer.put("meltmail", id);
		}
		return answer;
	}

	/** The API user of that device, registered on its first call. */
	private synchronized Map<String, Object> user(String deviceUID, String deviceModel) {
		Map<String, Object> user = users.get(deviceUID);
		if (user == null) {
			user = new LinkedHashMap<String, Object>();
			user.put("id", users.size() + 1);
			user.put("uid", deviceUID);
			user.put("device", deviceModel);
			user.put("created_at", Instant.now().toString());
			user.put("updated_at", user.get("created_at"));
			user.put("all_aliases", new ArrayList<Map<String, Object>>());
			users.put(deviceUID, user);
		}
		return user;
	}

	/** The user as the API answers for it: its MeltMails that have not melted yet. */
	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> listed(Map<String, Object> user) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>(user);
		List<Map<String, Object>> aliases = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> alias : (List<Map<String, Object>>) answer.remove("all_aliases")) {
			if ((Long) alias.get("melting_point_time") > now()) {
				aliases.add(alias);
			}
		}
		answer.put("virtual_aliases", aliases);
		return answer;
	}

	private void answer(HttpExchange exchange, Map<String, Object> json) throws IOException {
		byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String charset(String contentType) {
		int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		return at == -1 ? "ISO-8859-1" : contentType.substring(at + "charset=".length()).trim();
	}

	private static Map<String, String> parseForm(String encoded, String charset) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals == -1 ? pair : pair.substring(0, equals);
				String value = equals == -1 ? "" : pair.substring(equals + 1);
				fields.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
			}
		}
		return fields;
	}

}
