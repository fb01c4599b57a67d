// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1
// written from what the app sends and reads (shared contract: server-api). State lives in
// memory, seeded from stubs/seed.json; pictures and files are served from stubs/files and
// from what the app uploads.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	/** One action of one endpoint: reads the request's parameters, answers a JSON object. */
	public interface Action {
		JSONObject handle(Map<String, String> params);
	}

	/** Where to find the seed and the served files (the project's stubs folder). */
	public static File home = new File(System.getProperty("kuaishi.stubs", "stubs"));

	public final JSONObject seed;
	public final String base;
	final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Table> tables = new HashMap<String, Table>();
	private final HttpServer server;

	public Backend(int port) throws IOException {
		seed = JSON.parseObject(new String(Files.readAllBytes(new File(home, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::serve);
		new Config(this);
		new Accounts(this);
		new Home(this);
		new Community(this);
		new Articles(this);
		new Polls(this);
		new Found(this);
		new Guide(this);
		new Me(this);
		new Messages(this);
		new Mall(this);
		new Quiz(this);
		new Music(this);
	}

	public static Backend start(int port) throws IOException {
		Backend backend = new Backend(port);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an action: path is the endpoint (e.g. "/main"), name the value of its action key. */
	public void on(String path, String name, Action action) {
		actions.put(path + ":" + name, action);
	}

	/**
	 * Registers an action for one kind of item only: the request's media_type (or, for praise,
	 * praise_type) equals kind. Such an action goes before the one registered for all kinds.
	 */
	public void on(String path, String name, int kind, Action action) {
		actions.put(path + ":" + name + ":" + kind, action);
	}

	/** The stored records of one kind, seeded from seed.json under the same name. */
	public synchronized Table table(String name, String idKey) {
		Table table = tables.get(name);
		if (table == null) {
			table = new Table(idKey, seed.getJSONArray(name));
			tables.put(name, table);
		}
		return table;
	}

	/** The users, by user_id. */
	public Table users() {
		return table("users", "user_id");
	}

	/** The envelope every JSON answer starts from. */
	public static JSONObject ok() {
		JSONObject json = new JSONObject(true);
		json.put("result", 0);
		json.put("message", "");
		json.put("tip_message", "");
		return json;
	}

	public static JSONObject fail(String message) {
		JSONObject json = ok();
		json.put("result", 1);
		json.put("message", message);
		return json;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		try {
			if (path.equals("/files/upload")) {
				answer(exchange, "text/plain", upload(exchange.getRequestURI().getRawQuery(), body));
			} else if (path.startsWith("/files/")) {
				byte[] file = file(path.substring("/files".length()));
				if (file == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					answer(exchange, "application/octet-stream", file);
				}
			} else {
				Map<String, String> params = params(exchange.getRequestURI().getRawQuery(), false);
				if ("POST".equals(exchange.getRequestMethod())) {
					params.putAll(params(new String(body, StandardCharsets.UTF_8), true));
				}
				String name = path + ":" + actionName(path, params);
				String kind = params.containsKey("media_type") ? params.get("media_type") : params.get("praise_type");
				Action action = actions.get(name + ":" + kind);
				if (action == null) {
					action = actions.get(name);
				}
				JSONObject json = action == null ? fail("unknown action") : action.handle(params);
				answer(exchange, "application/json; charset=utf-8",
						json.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The key that names the action: "type" on the user service, the encrypted "data" on the account service. */
	private String actionName(String path, Map<String, String> params) {
		if (path.equals("/user")) {
			return params.get("type");
		}
		if (path.equals("/account/api")) {
			return Accounts.data(params).getString("type");
		}
		return params.get("operate_type");
	}

	private byte[] upload(String query, byte[] body) {
		Map<String, String> params = params(query, true);
		String name = "/upload/" + params.get("dirPath") + "/" + System.nanoTime()
				+ params.get("imgFormat");
		uploads.put(name, body);
		return name.getBytes(StandardCharsets.UTF_8);
	}

	/** A stored picture or file: what was uploaded, else a file under stubs/files. */
	public byte[] file(String name) throws IOException {
		byte[] data = uploads.get(name);
		File file = new File(home, "files" + name);
		if (data == null && file.isFile() && !name.contains("..")) {
			data = Files.readAllBytes(file.toPath());
		}
		return data;
	}

	/** Form or query parameters; the account service's GET query is not URL-encoded by the app, so it is read raw. */
	static Map<String, String> params(String text, boolean decode) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (decode) {
				key = URLDecoder.decode(key, StandardCharsets.UTF_8);
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} else {
				value = value.replace("%20", " ");
			}
			params.put(key, value);
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(System.getProperty("kuaishi.port", "8089"));
		Backend backend = start(port);
		System.out.println("server replacement listening on " + backend.base);
	}
}
