/*
 * Stand-in for the model-sharing server that the talker library (org.calvitor.plus.httptalker)
 * talks to: HTTPS on this machine with the certificate localhost.p12 (SAN localhost, 127.0.0.1;
 * password changeit) beside this file, the service/*.php endpoints the talker calls, state kept in
 * memory and seeded from seed.json beside this file (users' passwords stored as the digest the
 * talker sends). Every reply field is a JSON string. Paths are relative to the project directory.
 */
package org.calvitor.plus.server;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.arnx.jsonic.JSON;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Keeps users, models, channels and their links as in-memory lists of maps, and serves them
 * through a single handler. The handler merges query and body parameters (body values override),
 * maps the token to a user id, dispatches on the request path, and replies with JSON for a Map,
 * HTML or XML for a String, and an empty 404 for null or any exception. New model and channel ids
 * share one counter, lastId, which starts at the highest seeded id. A registration must run
 * upload, then updateTag, then thumbnail, because updateTag only accepts the temporary file name
 * that upload recorded.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SharingServer implements HttpHandler {
	static final String DIR = "stubs/org/calvitor/plus/server/";
	static final String[] MODEL_KEYS = { "modelid", "modelname", "userid", "creator", "filepath", "previewimage",
			"comment", "reference", "insertdate", "updatedate", "copyright", "modeltitle", "refid", "privilegetype",
			"previd", "registrant" };
	static final String[] CHANNEL_KEYS = { "id", "name", "userid", "comment", "publish", "addmodel", "insertdate",
			"updatedate" };

	final List<Map> users, models, channels, modelchannels, modelusers;
	final Map<String, String> files; // file name -> SBML text
	final Map<String, String> tokens = new HashMap<>(); // token -> user id
	final Map<String, String> shorturls = new HashMap<>(); // key -> model id
	int lastId = 0;
	final HttpsServer server;
	final String root;

	public static void main(String[] args) throws Exception {
		System.out.println("Model-sharing server stand-in listening on " + start().root);
	}

	/** Starts a stand-in seeded from seed.json on the port of the url in target.properties. */
	public static SharingServer start() throws Exception {
		Properties props = new Properties();
		props.load(SharingServer.class.getClassLoader().getResourceAsStream("target.properties"));
		return new SharingServer(new URL(props.getProperty("url")).getPort());
	}

	SharingServer(int port) throws Exception {
		Map seed;
		try (FileReader in = new FileReader(DIR + "seed.json", StandardCharsets.UTF_8)) {
			seed = JSON.decode(in);
		}
		users = (List<Map>) seed.get("users");
		models = (List<Map>) seed.get("models");
		channels = (List<Map>) seed.get("channels");
		modelchannels = (List<Map>) seed.get("modelchannels");
		modelusers = (List<Map>) seed.get("modelusers");
		files = (Map<String, String>) seed.get("files");
		models.forEach(m -> fill(m, MODEL_KEYS));
		channels.forEach(c -> fill(c, CHANNEL_KEYS));
		for (Map row : models) lastId = Math.max(lastId, Integer.parseInt((String) row.get("modelid")));
		for (Map row : channels) lastId = Math.max(lastId, Integer.parseInt((String) row.get("id")));

		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (java.io.FileInputStream in = new java.io.FileInputStream(DIR + "localhost.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this);
		server.start();
		root = "https://localhost:" + port + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		Object reply;
		try {
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String user = tokens.get(p.get("token"));
			switch (ex.getRequestURI().getPath()) {
			case "/service/getpluginconfig.php": reply = map("rooturl", root, "channelenable", "true"); break;
			case "/service/gettoken.php": reply = token(p); break;
			case "/service/datafetch.php": reply = fetch(p, user); break;
			case "/service/dataupdate.php":
				reply = "channel".equals(p.get("type")) ? updateChannel(json(p, "json"), user) : updateModel(json(p, "json"));
				break;
			case "/service/datadelete.php": reply = deleteChannel(json(p, "json"), user); break;
			case "/service/import_uploadfile.php": reply = upload(p); break;
			case "/service/import_updatetag.php": reply = updateTag(p); break;
			case "/service/thumbnail_translate.php": reply = thumbnail(p); break;
			case "/service/model_update.php": reply = shareUsers(json(p, "json"), (List<Map>) json(p, "userjson")); break;
			case "/service/model_delete.php": reply = deleteModel(json(p, "json")); break;
			case "/service/shorturl.php": reply = shortUrl(p); break;
			case "/service/filedownload.php": reply = download(p, user); break;
			default: reply = page(ex.getRequestURI().getPath(), p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = null;
		}
		byte[] body = reply == null ? new byte[0]
				: (reply instanceof String ? (String) reply : JSON.encode(reply)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply instanceof Map ? "application/json; charset=UTF-8"
				: reply instanceof String && ((String) reply).startsWith("<html") ? "text/html; charset=UTF-8" : "application/xml");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Login (username, pass = password digest) gives a token; killswitch=1 deletes the token. */
	Map token(Map<String, String> p) {
		if ("1".equals(p.get("killswitch"))) return tokens.remove(p.get("token")) != null ? map() : err("no such token");
		Map u = first(users, "username", p.get("username"));
		if (u == null || !u.get("password").equals(p.get("pass"))) return err("login failed");
		String token = UUID.randomUUID().toString();
		tokens.put(token, (String) u.get("userid"));
		return map("token", token, "user", withoutPassword(u));
	}

	Map fetch(Map<String, String> p, String user) {
		String type = String.valueOf(p.get("type"));
		if (type.equals("selectableusers")) {
			return map("data", users.stream().map(SharingServer::withoutPassword).collect(Collectors.toList()));
		}
		if (type.equals("modeluser")) {
			return map("data", where(modelusers, "modelid", p.get("modelid")).stream().map(r -> {
				Map row = new LinkedHashMap(r);
				row.put("username", first(users, "userid", r.get("userid")).get("username"));
				return row;
			}).collect(Collectors.toList()));
		}
		if (user == null) return err("invalid token");
		switch (type) {
		case "mymodels": return map("data", where(models, "userid", user));
		case "modelexist": return count(where(where(models, "userid", user), "modelid", p.get("modelid")).size());
		case "allchannel": return map("data", channels);
		case "editablechannel": return map("data", where(channels, "userid", user));
		case "addablechannel":
			return map("data", channels.stream().filter(c -> user.equals(c.get("userid")) || "1".equals(c.get("addmodel")))
					.collect(Collectors.toList()));
		case "modelchannel":
			return map("data", where(modelchannels, "modelid", p.get("modelid")).stream()
					.map(l -> first(channels, "id", l.get("channelid"))).collect(Collectors.toList()));
		case "channelexist": return count(where(where(channels, "userid", user), "id", p.get("channelid")).size());
		default: return err("unknown type " + type);
		}
	}

	/** Step 1/3 of a registration: a new model owned by hiduserid, its file kept under a temporary name. */
	Map upload(Map<String, String> p) {
		Map u = first(users, "userid", p.get("hiduserid"));
		String sbml = p.get("sbmlstring");
		if (u == null || sbml == null || sbml.isBlank()) return err("no user or no file");
		String id = String.valueOf(++lastId);
		String temp = "tmp_" + id + ".xml";
		files.put(temp, sbml);
		String filename = p.getOrDefault("model_filename", "");
		models.add(fill(map("modelid", id, "modelname", filename.replaceAll("\\.xml$", ""), "userid", u.get("userid"),
				"creator", p.get("inmmref_owner"), "filepath", temp, "comment", p.get("inmmref_comment"),
				"reference", p.get("inmm_hidreference"), "copyright", p.get("inmmref_copyright"),
				"modeltitle", p.get("inmmref_title"), "privilegetype", "0", "previd", p.get("inmm_hidprevid"),
				"registrant", u.get("username")), MODEL_KEYS));
		modelusers.add(map("modelid", id, "userid", u.get("userid"), "privilegetype", "9"));
		link(id, p.get("inmm_hidchannelid"));
		return map("insertmodelno", id, "insertfilename", id + ".xml", "tempfilename", temp);
	}

	/** Step 2/3: the uploaded file moves from its temporary name to its final one; done is err "0". */
	Map updateTag(Map<String, String> p) {
		Map m = first(models, "modelid", p.get("insertmodelno"));
		if (m == null || !m.get("filepath").equals(p.get("tempfilename")) || !m.get("userid").equals(p.get("hiduserid")))
			return err("no such upload");
		files.put(p.get("insertfilename"), files.remove(p.get("tempfilename")));
		m.put("filepath", p.get("insertfilename"));
		return err("0");
	}

	/** Step 3/3: names the model's preview image (no image is drawn). */
	Map thumbnail(Map<String, String> p) {
		Map m = first(models, "modelid", p.get("modelid"));
		if (m == null) return err("no such model");
		m.put("previewimage", String.valueOf(p.get("modelname")).replaceAll("\\.xml$", "") + ".png");
		return map();
	}

	Map updateModel(Map j) {
		Map m = first(models, "modelid", j.get("modelid"));
		if (m == null || !m.get("userid").equals(j.get("userid"))) return err("not the owner");
		for (String k : new String[] { "creator", "comment", "reference", "copyright", "modeltitle", "privilegetype", "previd" })
			m.put(k, str(j.get(k)));
		m.put("updatedate", now());
		link((String) m.get("modelid"), str(j.get("channelid")));
		return map();
	}

	/** Replaces the model's share list; the owner keeps privilege "9", others without one can view ("1"). */
	Map shareUsers(Map j, List<Map> rows) {
		Map m = first(models, "modelid", j.get("modelid"));
		if (m == null) return err("no such model");
		Object owner = m.get("userid");
		modelusers.removeIf(r -> r.get("modelid").equals(m.get("modelid")) && !r.get("userid").equals(owner));
		for (Map r : rows) {
			if (!owner.equals(r.get("userid")) && first(users, "userid", r.get("userid")) != null)
				modelusers.add(map("modelid", m.get("modelid"), "userid", r.get("userid"), "privilegetype",
						r.get("privilegetype") == null ? "1" : r.get("privilegetype")));
		}
		return map();
	}

	Map deleteModel(Map j) {
		Map m = first(models, "modelid", j.get("modelid"));
		if (m == null) return err("no such model");
		models.remove(m);
		files.remove(m.get("filepath"));
		modelchannels.removeIf(r -> r.get("modelid").equals(m.get("modelid")));
		modelusers.removeIf(r -> r.get("modelid").equals(m.get("modelid")));
		shorturls.values().removeIf(v -> v.equals(m.get("modelid")));
		return map();
	}

	/** Creates (no id) or updates a channel of the token's user; a name already taken gives affect "0". */
	Map updateChannel(Map j, String user) {
		if (user == null) return err("invalid token");
		String id = str(j.get("id")), name = str(j.get("name"));
		if (name.isBlank()) return err("no channel name");
		if (channels.stream().anyMatch(c -> name.equals(c.get("name")) && !id.equals(c.get("id")))) return map("affect", "0");
		Map c = id.isEmpty() ? null : first(channels, "id", id);
		if (id.isEmpty()) {
			c = fill(map("id", String.valueOf(++lastId), "userid", user), CHANNEL_KEYS);
			channels.add(c);
		} else if (c == null || !user.equals(c.get("userid"))) return err("not the owner");
		for (String k : new String[] { "name", "comment", "publish", "addmodel" }) c.put(k, str(j.get(k)));
		c.put("updatedate", now());
		return map("affect", "1", "newrow", c);
	}

	/** Deletes a channel of the token's user. */
	Map deleteChannel(Map j, String user) {
		if (user == null) return err("invalid token");
		Map c = first(channels, "id", j.get("id"));
		if (c == null || !user.equals(c.get("userid"))) return err("not the owner");
		channels.removeIf(r -> r.get("id").equals(j.get("id")));
		modelchannels.removeIf(l -> l.get("channelid").equals(j.get("id")));
		return map();
	}

	/** longparam "modelid=N" gets a key; the page of the model is then at root + param. */
	Map shortUrl(Map<String, String> p) {
		String modelid = String.valueOf(p.get("longparam")).replaceFirst("^modelid=", "");
		if (first(models, "modelid", modelid) == null) return err("no such model");
		String key = "s" + (shorturls.size() + 1);
		shorturls.put(key, modelid);
		return map("param", "?para=" + key);
	}

	/** confirmsbml answers whether the token's user may have the file; sbml sends the file itself. */
	Object download(Map<String, String> p, String user) {
		Map m = first(models, "modelid", p.get("modelid"));
		boolean allowed = m != null && user != null && (user.equals(m.get("userid"))
				|| !where(where(modelusers, "modelid", m.get("modelid")), "userid", user).isEmpty());
		if ("confirmsbml".equals(p.get("type"))) return allowed ? map() : err("no such model");
		return allowed ? files.get(m.get("filepath")) : null;
	}

	/** The model page a short url opens, and the user registration page. */
	String page(String path, Map<String, String> p) {
		Map m = first(models, "modelid", shorturls.get(p.get("para")));
		if (path.equals("/") && m != null)
			return "<html><body><h1>" + m.get("modeltitle") + "</h1><p>Model " + m.get("modelid") + " by "
					+ m.get("creator") + "</p><p>" + m.get("comment") + "</p></body></html>";
		if (path.equals("/identify.php"))
			return "<html><body><p>Users of this stand-in are listed in its seed.json.</p></body></html>";
		return null;
	}

	/** Replaces the model's channel links with the ids in "'1','7'". */
	void link(String modelid, String ids) {
		modelchannels.removeIf(l -> l.get("modelid").equals(modelid));
		for (String id : str(ids).replace("'", "").split(",")) {
			if (first(channels, "id", id.trim()) != null) modelchannels.add(map("modelid", modelid, "channelid", id.trim()));
		}
	}

	static Map<String, String> params(String s) {
		Map<String, String> ret = new HashMap<>();
		if (s == null) return ret;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i <= 0) continue;
			String v = URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
			ret.put(kv.substring(0, i), "null".equals(v) ? "" : v); // the talker sends a null as "null"
		}
		return ret;
	}

	static <T> T json(Map<String, String> p, String key) {
		return JSON.decode(p.getOrDefault(key, "{}"));
	}

	static Map first(List<Map> table, String key, Object value) {
		return where(table, key, value).stream().findFirst().orElse(null);
	}

	static List<Map> where(List<Map> table, String key, Object value) {
		return table.stream().filter(r -> value != null && value.equals(r.get(key))).collect(Collectors.toList());
	}

	/** The user's row as sent to the client: every field but the password digest. */
	static Map withoutPassword(Map user) {
		Map shown = new LinkedHashMap(user);
		shown.remove("password");
		return shown;
	}

	static Map fill(Map row, String[] keys) {
		for (String k : keys) row.putIfAbsent(k, k.endsWith("date") ? now() : "");
		return row;
	}

	static Map count(int n) {
		return map("data", List.of(map("modelcnt", String.valueOf(n))));
	}

	static Map err(String msg) {
		return map("err", msg);
	}

	static Map map(Object... kv) {
		Map ret = new LinkedHashMap();
		for (int i = 0; i < kv.length; i += 2) ret.put(kv[i], kv[i + 1]);
		return ret;
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String now() {
		return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
	}
}
