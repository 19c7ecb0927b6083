// Stand-in for the app's server (shared/api.md), which can't be had here: a small HTTP server on
// loopback that answers the app's calls, computed from groups, users, bills and member card events
// loaded from a data file; registrations and changes live in memory.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Serves the calls under /api/gjv1/. Bills and card events carry "day", the number of days before
 * the server's today, so the data always reaches up to today.
 */
public class ApiServer {
	public static final String DATA_FILE = "stubs/apiserver/data.json";
	static final String PREFIX = "/api/gjv1/";
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	/** A dish that the bill took money for: neither given free nor returned. */
	static final Predicate<JSONObject> SOLD = dish -> !dish.getBooleanValue("given") && !dish.getBooleanValue("returned");

	private final HttpServer server;
	private final JSONArray users;
	private final JSONArray groups;
	private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	public ApiServer(int port, String dataFile) throws IOException {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		users = data.getJSONArray("users");
		groups = data.getJSONArray("groups");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PREFIX, this::handle);
		server.start();
	}

	/** The URL root to give the app as pengpeng.url.root. */
	public String getUrlRoot() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
	}

	/** Arguments: the port (8080 if none) and the data file (DATA_FILE if none). */
	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : DATA_FILE);
		System.out.println("-Dpengpeng.url.root=" + server.getUrlRoot());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Object answer;
		try {
			synchronized (this) {
				answer = answer(exchange.getRequestURI().getPath().substring(PREFIX.length()), params, exchange);
			}
		} catch (RuntimeException e) {
			answer = 400;
		}
		// An Integer answer is an HTTP status with no body.
		int status = answer instanceof Integer ? (Integer) answer : 200;
		byte[] body = status == 200 ? JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Object answer(String call, Map<String, String> p, HttpExchange exchange) {
		if (call.equals("Reg")) {
			return register(p);
		}
		if (call.equals("Login")) {
			JSONObject user = find(users, "phone", p.get("phone"));
			if (user == null || !user.getString("password").equals(p.get("pwd"))) {
				return result(1, "手机号码或密码错误");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, user);
			exchange.getResponseHeaders().add("Set-Cookie", "SID=" + session + "; Path=/");
			JSONArray userGroups = user.getJSONArray("groups");
			return login(user, userGroups.isEmpty() ? null : find(groups, "id", userGroups.get(0)));
		}
		JSONObject user = sessions.get(session(exchange));
		if (user == null) {
			return 401;
		}
		if (p.containsKey("id") && user.getIntValue("id") != Integer.parseInt(p.get("id"))) {
			return 403;
		}
		switch (call) {
		case "GetMyGroupList":
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object id : user.getJSONArray("groups")) {
				JSONObject group = find(groups, "id", id);
				list.add(new JSONObject().fluentPut("id", id).fluentPut("name", group.get("name")));
			}
			return list;
		case "SwitchGroup":
			Integer groupId = Integer.valueOf(p.get("groupId"));
			return user.getJSONArray("groups").contains(groupId) ? login(user, find(groups, "id", groupId)) : 403;
		case "ModifyUser":
			if (!user.getString("password").equals(p.get("pwd"))) {
				return result(1, "旧密码错误");
			}
			if (!p.get("newPwd").equals(p.get("renewPwd"))) {
				return result(1, "两次密码不一致");
			}
			user.put("name", p.get("name"));
			user.put("password", p.get("newPwd"));
			return result(0, "修改成功");
		}
		return report(call, p);
	}

	private Object register(Map<String, String> p) {
		if (find(users, "phone", p.get("phone")) != null) {
			return result(1, "该手机号码已注册");
		}
		if (!p.get("pwd").equals(p.get("repwd"))) {
			return result(1, "两次密码不一致");
		}
		int id = 0;
		for (Object user : users) {
			id = Math.max(id, ((JSONObject) user).getIntValue("id"));
		}
		users.add(new JSONObject().fluentPut("id", id + 1).fluentPut("name", p.get("name"))
				.fluentPut("phone", p.get("phone")).fluentPut("password", p.get("pwd"))
				.fluentPut("groups", new JSONArray()));
		return result(0, "注册成功");
	}

	/** The login answer for the user with group current (null: the user has no group). */
	private JSONObject login(JSONObject user, JSONObject group) {
		List<JSONObject> branches = new ArrayList<JSONObject>();
		if (group != null) {
			for (Object branch : group.getJSONArray("branches")) {
				JSONObject b = (JSONObject) branch;
				branches.add(new JSONObject().fluentPut("id", b.get("id")).fluentPut("name", b.get("name")));
			}
		}
		return result(0, "登录成功").fluentPut("id", user.get("id")).fluentPut("name", user.get("name"))
				.fluentPut("groupCount", user.getJSONArray("groups").size()).fluentPut("branchList", branches)
				.fluentPut("defaultDate", LocalDate.now().format(DATE));
	}

	private Object report(String call, Map<String, String> p) {
		JSONObject branch = null;
		for (Object group : groups) {
			JSONObject found = find(((JSONObject) group).getJSONArray("branches"), "id", Integer.valueOf(p.get("branchId")));
			branch = found != null ? found : branch;
		}
		if (branch == null) {
			return 404;
		}
		LocalDate start = LocalDate.parse(p.get("startDate"), DATE);
		LocalDate end = LocalDate.parse(p.get("endDate"), DATE);
		List<JSONObject> bills = inRange(branch.getJSONArray("bills"), start, end);
		switch (call) {
		case "BusinessStatisics":
			return business(bills, start, end);
		case "MemberStatistics":
			return member(inRange(branch.getJSONArray("cards"), start, end));
		case "DishCategoryStatistics":
			return dishes(bills, "category", SOLD);
		case "DishStatistics":
			return dishes(bills, "name", SOLD);
		case "TableStatistics":
			Map<String, double[]> tables = new LinkedHashMap<String, double[]>();
			for (JSONObject bill : bills) {
				add(tables, bill.getString("table"), 1, takings(bill));
			}
			return rows(tables, "name");
		case "GivenDishStatistics":
			return dishes(bills, "name", dish -> dish.getBooleanValue("given"));
		case "ReturnDishStatistics":
			return dishes(bills, "name", dish -> dish.getBooleanValue("returned"));
		}
		return 404;
	}

	/**
	 * Takings, bills and average per bill; takings per payment way; the free and returned amounts;
	 * takings per hour for one day, per day for a range.
	 */
	private JSONObject business(List<JSONObject> bills, LocalDate start, LocalDate end) {
		boolean oneDay = start.equals(end);
		double total = 0, given = 0, returned = 0;
		Map<String, double[]> from = new LinkedHashMap<String, double[]>();
		Map<String, double[]> chart = new LinkedHashMap<String, double[]>();
		for (LocalDate day = start; !oneDay && !day.isAfter(end); day = day.plusDays(1)) {
			chart.put(dayLabel(day), new double[2]);
		}
		for (JSONObject bill : bills) {
			double takings = takings(bill);
			total += takings;
			add(from, bill.getString("pay"), 1, takings);
			String time = bill.getString("time");
			add(chart, oneDay ? Integer.parseInt(time.substring(0, time.indexOf(':'))) + "时"
					: dayLabel(LocalDate.now().minusDays(bill.getIntValue("day"))), 1, takings);
			for (Object d : bill.getJSONArray("dishes")) {
				JSONObject dish = (JSONObject) d;
				given += dish.getBooleanValue("given") ? value(dish) : 0;
				returned += dish.getBooleanValue("returned") ? value(dish) : 0;
			}
		}
		Map<String, double[]> analysis = new LinkedHashMap<String, double[]>();
		analysis.put("赠菜金额", new double[] { 0, given });
		analysis.put("退菜金额", new double[] { 0, returned });
		return new JSONObject().fluentPut("total", round(total)).fluentPut("count", bills.size())
				.fluentPut("average", bills.isEmpty() ? 0 : round(total / bills.size()))
				.fluentPut("businessFromData", rows(from, "label")).fluentPut("businessAnaData", rows(analysis, "label"))
				.fluentPut("dayBusiness", rows(chart, "label"));
	}

	private static String dayLabel(LocalDate day) {
		return day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
	}

	/** The seven member figures, or none when the range has no card event. */
	private List<JSONObject> member(List<JSONObject> cards) {
		// per event type: how many, their amounts, their points
		Map<String, double[]> sums = new HashMap<String, double[]>();
		for (String type : Arrays.asList("发卡", "开卡", "充值", "刷卡")) {
			sums.put(type, new double[3]);
		}
		for (JSONObject card : cards) {
			double[] sum = sums.get(card.getString("type"));
			sum[0]++;
			sum[1] += card.getDoubleValue("amount");
			sum[2] += card.getDoubleValue("points");
		}
		Map<String, double[]> figures = new LinkedHashMap<String, double[]>();
		figures.put("发卡", new double[] { 0, sums.get("发卡")[0] });
		figures.put("开卡", new double[] { 0, sums.get("开卡")[0] });
		figures.put("充值金额", new double[] { 0, sums.get("充值")[1] });
		figures.put("充值总数", new double[] { 0, sums.get("充值")[0] });
		figures.put("刷卡总数", new double[] { 0, sums.get("刷卡")[0] });
		figures.put("消费金额", new double[] { 0, sums.get("刷卡")[1] });
		figures.put("积分金额", new double[] { 0, sums.get("刷卡")[2] });
		return cards.isEmpty() ? new ArrayList<JSONObject>() : rows(figures, "label");
	}

	/** Count and amount of the dishes that pass filter, per dish name or category. */
	private List<JSONObject> dishes(List<JSONObject> bills, String key, Predicate<JSONObject> filter) {
		Map<String, double[]> rows = new LinkedHashMap<String, double[]>();
		for (JSONObject bill : bills) {
			for (Object d : bill.getJSONArray("dishes")) {
				JSONObject dish = (JSONObject) d;
				if (filter.test(dish)) {
					add(rows, dish.getString(key), dish.getIntValue("count"), value(dish));
				}
			}
		}
		return rows(rows, "name");
	}

	/** What the bill took for its sold dishes. */
	private static double takings(JSONObject bill) {
		double takings = 0;
		for (Object dish : bill.getJSONArray("dishes")) {
			takings += SOLD.test((JSONObject) dish) ? value((JSONObject) dish) : 0;
		}
		return takings;
	}

	private static double value(JSONObject dish) {
		return dish.getIntValue("count") * dish.getDoubleValue("price");
	}

	/** The events dated from start to end, earliest first. */
	private static List<JSONObject> inRange(JSONArray events, LocalDate start, LocalDate end) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object e : events) {
			LocalDate day = LocalDate.now().minusDays(((JSONObject) e).getIntValue("day"));
			if (!day.isBefore(start) && !day.isAfter(end)) {
				list.add((JSONObject) e);
			}
		}
		list.sort((a, b) -> a.getIntValue("day") != b.getIntValue("day") ? b.getIntValue("day") - a.getIntValue("day")
				: String.valueOf(a.getString("time")).compareTo(String.valueOf(b.getString("time"))));
		return list;
	}

	private static void add(Map<String, double[]> rows, String key, double count, double amount) {
		double[] row = rows.computeIfAbsent(key, k -> new double[2]);
		row[0] += count;
		row[1] += amount;
	}

	/** One row per key: {name: key, count, amount} or, with the key "label", {label: key, amount}. */
	private static List<JSONObject> rows(Map<String, double[]> rows, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, double[]> row : rows.entrySet()) {
			JSONObject item = new JSONObject().fluentPut(key, row.getKey()).fluentPut("amount", round(row.getValue()[1]));
			list.add(key.equals("name") ? item.fluentPut("count", (int) row.getValue()[0]) : item);
		}
		return list;
	}

	private static double round(double value) {
		return Math.round(value * 100) / 100d;
	}

	private static JSONObject result(int result, String msg) {
		return new JSONObject().fluentPut("result", result).fluentPut("msg", msg);
	}

	private static JSONObject find(JSONArray items, String key, Object value) {
		for (Object item : items) {
			if (String.valueOf(((JSONObject) item).get(key)).equals(String.valueOf(value))) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	private static String session(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
			if (cookie.trim().startsWith("SID=")) {
				return cookie.trim().substring(4);
			}
		}
		return null;
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
