package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's back-end (http://www.service.example/vpn/MobileService1212/...), which
 * can't be had here: a small in-memory server on a loopback port. The app's URLs stay as written;
 * the JVM's http proxy setting points them here, and the path is read from the absolute request
 * URI. Each request's Base64 "request" envelope is checked (hashCode over the values in key order
 * with the key added, YOUR_SYS_USER_KEY before login and the user's own key after, the key itself
 * never sent), requestId is echoed, and the answer is {requestId, code, desc, data} in GBK with
 * code "0" for success. Users, check codes, 51 numbers, balances, power state, blacklists, quiet
 * periods, push ids and feedback are kept.
 * A 51 number it hands out or binds starts unpaid (status 0); only a test marks it paid (setStatus).
 * Check codes are made at random and read only through checkCode(), for tests and the start.
 */
public class MobileService {
	public static final String SYS_KEY = "YOUR_SYS_USER_KEY";
	static final String PREFIX = "/vpn/MobileService1212/";
	/** Answers are sent in GBK, the charset the app's HttpClient reads by default. */
	static final Charset GBK = Charset.forName("GBK");
	/** The code that ends a session in the app (AsyncTaskBase clears the user on 1001). */
	static final int BAD_KEY = 1001;

	/** A 51 number as the app reads it (model.VirtualPhone's fields). */
	public static class Number {
		String virtualPhone;
		int sid;
		/** 0 is unpaid: every number starts so, and only a test marks one paid (setStatus). */
		int status = 0;
		String groupName = "";
		String prefixCode = "1183250";
		String accessCode = "1183250";
		int busiType = 2;
		int chargeType = 2;
		String areaName;
		int virtualType = 1;
		int isValid = 1;
		/** 0 is switched on. */
		int powerFlag = 0;
	}

	static class User {
		String userNo;
		String userKey;
		List<Number> virtualPhoneList = new ArrayList<>();
	}

	static class Account {
		final User user = new User();
		long balanceFen;
		String clientId;
		final List<Map<String, Object>> blacklist = new ArrayList<>();
		final List<Map<String, Object>> periods = new ArrayList<>();
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> checkCodes = new HashMap<>();
	/** Free 51 numbers per area id, and each area's name. */
	private final Map<String, List<String>> freeNumbers = new LinkedHashMap<>();
	private final Map<String, String> areaNames = new LinkedHashMap<>();
	private final List<String> feedback = new ArrayList<>();
	private final Map<String, String> calledNumbers = new HashMap<>();
	private int nextPeriodId = 1;
	private HttpServer server;

	public MobileService() {
		addArea("0451", "哈尔滨", "15500001001", "15500001002", "15500001003");
		addArea("0452", "齐齐哈尔", "15500002001", "15500002002");
	}

	private void addArea(String id, String name, String... numbers) {
		areaNames.put(id, name);
		freeNumbers.put(id, new ArrayList<>(java.util.Arrays.asList(numbers)));
	}

	/** Starts on a free loopback port, unless already started, and returns it. */
	public synchronized int start() throws IOException {
		if (server != null) {
			return server.getAddress().getPort();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	/** Starts and points this JVM's http proxy setting at the server. */
	public int startAsProxy() throws IOException {
		int port = start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The check code last sent to a number, as the user would read it in an SMS. */
	public synchronized String checkCode(String userNo) {
		return checkCodes.get(userNo);
	}

	/** The feedback texts received, oldest first. */
	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	/** Sets the balance, in fen, of a user's account. */
	public synchronized void setBalance(String userNo, long fen) {
		accounts.get(userNo).balanceFen = fen;
	}

	/**
	 * Sets the status of a 51 number that was handed out or bound (0 unpaid, 1 paid, 2 stopped),
	 * as the billing side would: for tests only; the app reads it at its next login or status query.
	 */
	public synchronized void setStatus(String virtualPhone, int status) {
		for (Account a : accounts.values()) {
			for (Number n : a.user.virtualPhoneList) {
				if (n.virtualPhone.equals(virtualPhone)) {
					n.status = status;
				}
			}
		}
	}

	/** The power flag (0 on, 1 off) of a user's first 51 number. */
	public synchronized int powerFlag(String userNo) {
		return number(userNo).powerFlag;
	}

	private Number number(String userNo) {
		Account a = accounts.get(userNo);
		return a == null || a.user.virtualPhoneList.isEmpty() ? null : a.user.virtualPhoneList.get(0);
	}

	/** The numbers a user has blacklisted. */
	public synchronized List<String> blacklist(String userNo) {
		List<String> list = new ArrayList<>();
		for (Map<String, Object> b : accounts.get(userNo).blacklist) {
			list.add((String) b.get("blackPhone"));
		}
		return list;
	}

	/** How many quiet periods a user has. */
	public synchronized int periodCount(String userNo) {
		return accounts.get(userNo).periods.size();
	}

	/** The number the last data call of a 51 number asked for. */
	public synchronized String calledNumber(String virtualPhone) {
		return calledNumbers.get(virtualPhone);
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		try {
			Map<String, String> form = parseForm(read(ex.getRequestBody()));
			String path = ex.getRequestURI().getPath();
			answer = path.startsWith(PREFIX) ? serve(path.substring(PREFIX.length()), form) : null;
		} catch (RuntimeException e) {
			answer = null;
		}
		byte[] body = answer == null ? new byte[0] : answer.getBytes(GBK);
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether hash is the MD5 of the values in key order, with key added under "key". */
	private static boolean signedWith(Map<String, String> p, String hash, String key) {
		Map<String, String> signed = new TreeMap<>(p);
		signed.put("key", key);
		StringBuilder values = new StringBuilder();
		for (String v : signed.values()) {
			values.append(v);
		}
		return md5(values.toString()).equals(hash);
	}

	private synchronized String serve(String path, Map<String, String> form) {
		JsonObject request = JsonParser.parseString(new String(Base64.getDecoder().decode(form.get("request")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		Map<String, String> p = new TreeMap<>();
		for (Map.Entry<String, JsonElement> e : request.entrySet()) {
			p.put(e.getKey(), e.getValue().isJsonNull() ? "null" : e.getValue().getAsString());
		}
		String requestId = p.get("requestId");
		String hash = p.remove("hashCode");
		Account account = accounts.get(p.get("userNo"));
		boolean userSigned = account != null && signedWith(p, hash, account.user.userKey);
		if (!userSigned && !signedWith(p, hash, SYS_KEY)) {
			return reply(requestId, BAD_KEY, "数据校验错误", null);
		}
		switch (path) {
		case "getCheckCode":
			if (!isMobile(p.get("userNo"))) {
				return reply(requestId, 1, "手机号码有误", null);
			}
			checkCodes.put(p.get("userNo"), String.format("%06d", random.nextInt(1000000)));
			return reply(requestId, 0, "验证码已发送", "");
		case "checkBindCode":
			return codeMatches(p) ? reply(requestId, 0, "验证成功", true) : reply(requestId, 2, "验证码错误", null);
		case "login":
			if (!userSigned && !codeMatches(p)) {
				return reply(requestId, account == null || p.containsKey("checkCode") ? 2 : BAD_KEY, "验证码错误", null);
			}
			checkCodes.remove(p.get("userNo"));
			return reply(requestId, 0, "登录成功", user(p.get("userNo")).user);
		case "getAreaList":
			List<Map<String, String>> areas = new ArrayList<>();
			for (Map.Entry<String, String> a : areaNames.entrySet()) {
				Map<String, String> area = new LinkedHashMap<>();
				area.put("areaId", a.getKey());
				area.put("areaName", a.getValue());
				areas.add(area);
			}
			return reply(requestId, 0, "成功", areas);
		case "queryVirtualList":
			List<String> free = freeNumbers.get(p.get("areaId"));
			return free == null || free.isEmpty() ? reply(requestId, 3, "该地区暂无号码", null)
					: reply(requestId, 0, "成功", String.join("|", free));
		case "receiveYouMeng":
			if (!userSigned) {
				return reply(requestId, BAD_KEY, "数据校验错误", null);
			}
			account.clientId = p.get("clientId");
			return reply(requestId, 0, "成功", "");
		default:
			return userSigned ? serveUser(path, requestId, account, p) : reply(requestId, BAD_KEY, "数据校验错误", null);
		}
	}

	/** Paths for a logged-in user, signed with the user's key. */
	private String serveUser(String path, String requestId, Account account, Map<String, String> p) {
		Number number = account.user.virtualPhoneList.isEmpty() ? null : account.user.virtualPhoneList.get(0);
		switch (path) {
		case "registerByVirtualphone":
			return register(requestId, account, p);
		case "bandingPhone":
			if (!isMobile(p.get("virtualPhone"))) {
				return reply(requestId, 1, "号码不正确", null);
			}
			Number bound = new Number();
			bound.virtualPhone = p.get("virtualPhone");
			bound.busiType = 3;
			bound.accessCode = p.get("virtualPhone");
			bound.prefixCode = "";
			bound.chargeType = 1;
			account.user.virtualPhoneList.add(0, bound);
			return reply(requestId, 0, "绑定成功", account.user);
		case "getUserFee":
			return reply(requestId, 0, "成功", String.valueOf(account.balanceFen));
		case "getUserVirtualphoneStatus":
			return number == null ? reply(requestId, 4, "没有51号码", null) : reply(requestId, 0, "成功", number);
		case "getPhonePowerStatus":
			return number == null ? reply(requestId, 4, "没有51号码", null)
					: reply(requestId, 0, "成功", String.valueOf(number.powerFlag));
		case "setPhonePowerStatus":
			if (number == null) {
				return reply(requestId, 4, "没有51号码", null);
			}
			number.powerFlag = Integer.parseInt(p.get("powerFlag"));
			return reply(requestId, 0, "设置成功", true);
		case "receiverCalledno":
			calledNumbers.put(p.get("virtualPhone"), p.get("calledNo"));
			return reply(requestId, 0, "成功", true);
		case "calledno":
			boolean known = calledNumbers.containsValue(p.get("calledNo"));
			return reply(requestId, 0, "成功", known ? 1 : 0);
		case "getUserBlacklist":
			return reply(requestId, 0, "成功", account.blacklist);
		case "addUserBlackPhone":
			Map<String, Object> black = new LinkedHashMap<>();
			black.put("blackPhone", p.get("blackPhone"));
			black.put("msgMemo", p.get("msgMemo"));
			black.put("isValid", 1);
			black.put("setTime", String.valueOf(System.currentTimeMillis()));
			account.blacklist.add(black);
			return reply(requestId, 0, "添加成功", true);
		case "delUserBlackPhone":
			boolean removed = account.blacklist.removeIf(b -> b.get("blackPhone").equals(p.get("blackPhone")));
			return removed ? reply(requestId, 0, "删除成功", true) : reply(requestId, 5, "没有该号码", null);
		case "feedback":
			feedback.add(p.get("questionText"));
			return reply(requestId, 0, "提交成功", true);
		case "addUserPeriodinfo":
			Map<String, Object> period = new LinkedHashMap<>();
			period.put("id", nextPeriodId++);
			for (String k : new String[]{"periodFlag", "startTime", "endTime", "callLimit", "smsLimit"}) {
				period.put(k, p.get(k));
			}
			account.periods.add(period);
			return reply(requestId, 0, "添加成功", "");
		case "delUserPeriodinfo":
			boolean gone = account.periods.removeIf(x -> String.valueOf(x.get("id")).equals(p.get("id")));
			return gone ? reply(requestId, 0, "删除成功", "") : reply(requestId, 5, "没有该时段", null);
		case "getUserPeriodlist":
			return reply(requestId, 0, "成功", account.periods);
		case "delUservirtualphone":
			account.user.virtualPhoneList.clear();
			return reply(requestId, 0, "注销成功", true);
		default:
			return null;
		}
	}

	private String register(String requestId, Account account, Map<String, String> p) {
		String wanted = p.get("virtualPhone");
		for (Map.Entry<String, List<String>> area : freeNumbers.entrySet()) {
			if (area.getValue().remove(wanted)) {
				Number n = new Number();
				n.virtualPhone = wanted;
				n.areaName = areaNames.get(area.getKey());
				account.user.virtualPhoneList.add(0, n);
				return reply(requestId, 0, "领号成功", account.user);
			}
		}
		return reply(requestId, 3, "该号码已被领取", null);
	}

	private Account user(String userNo) {
		Account a = accounts.get(userNo);
		if (a == null) {
			a = new Account();
			a.user.userNo = userNo;
			a.user.userKey = md5(userNo + random.nextLong());
			accounts.put(userNo, a);
		}
		return a;
	}

	private boolean codeMatches(Map<String, String> p) {
		String code = checkCodes.get(p.get("userNo"));
		return code != null && code.equals(p.get("checkCode"));
	}

	private static boolean isMobile(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	private String reply(String requestId, int code, String desc, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("requestId", requestId);
		m.put("code", String.valueOf(code));
		m.put("desc", desc);
		m.put("data", data == null ? "" : data);
		return gson.toJson(m);
	}
}
