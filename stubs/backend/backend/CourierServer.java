// Replaces the courier app's backend server (not available): the app's HTTP endpoints on the JDK's
// com.sun.net.httpserver, answered from the in-memory state of CourierState.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP side: routing by path, parameters from the query string and the urlencoded body alike,
 * the {"code","msg","data"} envelope (always HTTP 200) and the static pages for the WebViews.
 */
public class CourierServer {

	interface Call {
		Object run(String courierId, Map<String, String> p);
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final CourierState state;
	private final Map<String, Call> routes = new HashMap<String, Call>();

	/** args[0]: the data file; the port is that of the system property courier.server. */
	public static void main(String[] args) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		int port = URI.create(System.getProperty("courier.server", "http://localhost:8080/")).getPort();
		CourierServer s = start(json, port < 0 ? 80 : port);
		System.out.println("Courier backend listening on port " + s.port());
	}

	/** Starts a server on port (0: any free port) with its state built from the data file's JSON text. */
	public static CourierServer start(String dataJson, int port) {
		try {
			return new CourierServer(new CourierState(dataJson), port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private CourierServer(CourierState s, int port) throws IOException {
		state = s;
		routes.put("common/getSysConfig", s::config);
		routes.put("courier/sendcode", s::sendCode);
		routes.put("courier/login", s::login);
		routes.put("courier/detail", s::detail);
		routes.put("courier/changeworkstatus", s::changeWorkStatus);
		routes.put("courier/setPassword", s::setPassword);
		routes.put("courier/vertifyPassword", s::verifyPassword);
		routes.put("courier/updatePassword", s::updatePassword);
		routes.put("order/list", (c, p) -> s.orders(c, p, "hall"));
		routes.put("order/listed", (c, p) -> s.orders(c, p, "listed"));
		routes.put("order/listdai", (c, p) -> s.orders(c, p, "listdai"));
		routes.put("order/listover", (c, p) -> s.orders(c, p, "listover"));
		routes.put("order/orderHistory", (c, p) -> s.orders(c, p, "history"));
		routes.put("order/detail", s::orderDetail);
		routes.put("order/contestOrder", s::contest);
		routes.put("order/ignoreOrder", s::ignore);
		routes.put("order/addExpressBill", s::addBill);
		routes.put("order/deleteExpressBillByBillId", s::deleteBill);
		routes.put("order/confirmOrder", s::confirm);
		routes.put("order/cancelOrder", s::cancel);
		routes.put("account/getmoney", s::money);
		routes.put("account/courierWallet", s::wallet);
		routes.put("withdraw/withDrawApply", s::withdraw);
		routes.put("bankcard/createBankCard", s::createCard);
		routes.put("bankcard/getDefaultBankCard", s::defaultCard);
		routes.put("bankcard/DeleteBankCard", s::deleteCard);
		routes.put("message/get", s::messages);
		routes.put("message/clear", s::clearMessages);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String page = page(path, p.get("c"));
			if (page != null) {
				reply(ex, "text/html", page);
			} else {
				reply(ex, "application/json", answer(path, p));
			}
		} finally {
			ex.close();
		}
	}

	private String answer(String path, Map<String, String> p) {
		JSONObject env = new JSONObject(true);
		synchronized (state) {
			try {
				Call call = routes.get(path);
				if (call == null) throw new CourierState.Refusal(404, "接口不存在");
				boolean open = path.equals("common/getSysConfig") || path.equals("courier/sendcode") || path.equals("courier/login");
				Object data = call.run(open ? null : state.courierFor(p.get("Token")), p);
				env.put("code", 0);
				env.put("msg", "成功");
				env.put("data", data);
			} catch (CourierState.Refusal r) {
				env.put("code", r.code);
				env.put("msg", r.getMessage());
				env.put("data", null);
			}
			return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue);
		}
	}

	/** The static pages the WebViews open (FAQ, agreement, promotion); null for other paths. */
	private static String page(String path, String code) {
		String title, body;
		switch (path) {
			case "html/normal_question.html":
				title = "常见问题";
				body = "<h3>如何抢单？</h3><p>在抢单大厅选择订单并竞单，寄件人选择您后订单进入待取件。</p>"
						+ "<h3>如何取件？</h3><p>上门后逐件录入运单（条码、目的地、重量），确认取件后等待寄件人付款。</p>"
						+ "<h3>如何提现？</h3><p>绑定银行卡并设置提现密码后，在我的钱包申请提现，单次不少于200元。</p>";
				break;
			case "html/agreement.html":
				title = "服务协议";
				body = "<p>快递员使用本平台接单时，应按约定时间上门取件，如实录入运单信息，妥善保管寄件人物品。</p>"
						+ "<p>平台根据订单完成情况向快递员发放奖励，奖励计入账户余额，可申请提现。</p>";
				break;
			case "promotion/index":
				title = "邀请有礼";
				body = "<p>邀请好友注册并完成首单，双方均可获得奖励。</p>";
				break;
			case "promotion/qrcode":
				title = "我的推荐码";
				body = "<p>推荐码：<b>" + (code == null ? "" : code.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")) + "</b></p>";
				break;
			default:
				return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				// not urlencoded: ignored
			}
		}
	}

	private static void reply(HttpExchange ex, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}
}
