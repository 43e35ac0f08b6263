// Replaces the courier app's backend server (not available): its data and rules, in memory only.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State and rules behind CourierServer, built from the data file's JSON text.
 * <p>
 * Data file format (one JSON object; times "yyyy-MM-dd HH:mm:ss"):
 * <pre>
 * "config":   {the SysConfigModel keys: strings}; APP_USER_PARAM_NORMAL_PICKUP holds the pickup
 *             price per kg (its first number), a bill's Free = Weight x that price.
 * "couriers": [{the Courier keys (courierId, mobile, userName, companyShortName, Stars, ...),
 *              "withdrawPassword" (optional), "balance" (number),
 *              "bankCard" (optional, the BankCard keys),
 *              "accountLog": [{TranType "10003"/"10005" credit, "10004" paid out, "10006" pending,
 *                              TranTypeDesc, TranNo, TranAmount, CreateTime}],
 *              "messages": [{MessageId, MessageType 1 order / 2 fund, MessageContent, CreateTime}]}]
 * "orders":   [{the ExpressOrder keys (bills, cancelLog included),
 *              "bidders": [courierId...], "ignoredBy": [courierId...]}]
 * </pre>
 * An order's CourierId is "" (or absent) while it is open. OrderStatus: 0 open, 1 open with bids,
 * 2 assigned to CourierId (-2 once it has bills), 5 picked up awaiting payment, 3 finished,
 * 4 cancelled. An order with PayStatus 3 is paid and is read as finished (3). Fee is kept as
 * ServiceAmount + the bills' Free.
 */
class CourierState {

	/** A refused call: its code and the message the app shows. */
	static class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	private final JSONObject config;
	private final Map<String, JSONObject> couriers = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** token -> courierId; one current token per courier */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** mobile -> {code, expiry millis} */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Random random = new Random();
	private long seq = System.currentTimeMillis() / 1000;

	CourierState(String dataJson) {
		JSONObject d = JSON.parseObject(dataJson);
		config = d.containsKey("config") ? d.getJSONObject("config") : new JSONObject();
		for (JSONObject c : objects(d, "couriers")) {
			for (String k : new String[] { "accountLog", "messages" }) {
				if (c.getJSONArray(k) == null) c.put(k, new JSONArray());
			}
			if (c.getBigDecimal("balance") == null) c.put("balance", BigDecimal.ZERO);
			couriers.put(c.getString("courierId"), c);
		}
		for (JSONObject o : objects(d, "orders")) {
			for (String k : new String[] { "bills", "bidders", "ignoredBy" }) {
				if (o.getJSONArray(k) == null) o.put(k, new JSONArray());
			}
			if (o.getString("CourierId") == null) o.put("CourierId", "");
			if (o.getIntValue("PayStatus") == 3 && o.getIntValue("OrderStatus") != 4) o.put("OrderStatus", 3);
			o.put("Fee", fee(o));
			orders.add(o);
		}
	}

	private static List<JSONObject> objects(JSONObject d, String key) {
		JSONArray a = d.getJSONArray(key);
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	// ---- session ----

	Object config(String c, Map<String, String> p) {
		return config;
	}

	Object sendCode(String c, Map<String, String> p) {
		String mobile = mobile(p);
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + CODE_LIFE) });
		JSONObject d = new JSONObject();
		d.put("VerifyCode", code);
		return d;
	}

	Object login(String c, Map<String, String> p) {
		String mobile = mobile(p);
		String[] sent = codes.get(mobile);
		if (sent == null) throw new Refusal(1, "请先获取验证码");
		if (System.currentTimeMillis() > Long.parseLong(sent[1])) throw new Refusal(1, "验证码已过期，请重新获取");
		if (!sent[0].equals(p.get("VerifyCode"))) throw new Refusal(1, "验证码错误");
		JSONObject courier = null;
		for (JSONObject x : couriers.values()) {
			if (mobile.equals(x.getString("mobile"))) courier = x;
		}
		if (courier == null) throw new Refusal(1, "该手机号未注册为快递员");
		codes.remove(mobile);
		String id = courier.getString("courierId");
		sessions.values().remove(id);
		sessions.put(UUID.randomUUID().toString().replace("-", ""), id);
		return courierOut(id);
	}

	private static String mobile(Map<String, String> p) {
		String m = p.get("Mobile");
		if (m == null || !m.matches("1\\d{10}")) throw new Refusal(1, "请输入正确的手机号码");
		return m;
	}

	/** The courier whose current token this is; 3306 for a missing, unknown or stale token. */
	String courierFor(String token) {
		String id = token == null ? null : sessions.get(token);
		if (id == null) throw new Refusal(3306, "您的账号已在其他设备登录或登录已失效，请重新登录");
		return id;
	}

	// ---- courier ----

	private JSONObject courierOut(String id) {
		JSONObject c = new JSONObject(new LinkedHashMap<String, Object>(couriers.get(id)));
		for (String k : new String[] { "withdrawPassword", "balance", "bankCard", "accountLog", "messages" }) c.remove(k);
		String token = "";
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (e.getValue().equals(id)) token = e.getKey();
		}
		c.put("token", token);
		c.put("isHavePayPassword", !empty(couriers.get(id).getString("withdrawPassword")));
		return c;
	}

	Object detail(String c, Map<String, String> p) {
		return courierOut(c);
	}

	Object changeWorkStatus(String c, Map<String, String> p) {
		String s = p.get("WorkStatus");
		if (!"0".equals(s) && !"1".equals(s)) throw new Refusal(1, "参数错误");
		couriers.get(c).put("workStatus", s);
		return null;
	}

	Object setPassword(String c, Map<String, String> p) {
		JSONObject x = couriers.get(c);
		if (!empty(x.getString("withdrawPassword"))) throw new Refusal(1, "已设置提现密码");
		x.put("withdrawPassword", newPassword(p.get("WithdrawPassword")));
		return null;
	}

	Object verifyPassword(String c, Map<String, String> p) {
		checkPassword(c, p.get("WithdrawPassword"), "原密码错误，请重试");
		return null;
	}

	Object updatePassword(String c, Map<String, String> p) {
		checkPassword(c, p.get("OldWithdrawPassword"), "原密码错误");
		couriers.get(c).put("withdrawPassword", newPassword(p.get("WithdrawPassword")));
		return null;
	}

	private static String newPassword(String s) {
		if (s == null || !s.matches("\\d{6}")) throw new Refusal(1, "提现密码必须为6位数字");
		return s;
	}

	private void checkPassword(String c, String given, String wrong) {
		String pw = couriers.get(c).getString("withdrawPassword");
		if (empty(pw)) throw new Refusal(1, "请先设置提现密码");
		if (!pw.equals(given)) throw new Refusal(1, wrong);
	}

	// ---- orders ----

	private boolean in(JSONObject o, String c, String tab) {
		int s = o.getIntValue("OrderStatus");
		String owner = o.getString("CourierId");
		boolean mine = c.equals(owner);
		switch (tab) {
			case "hall":
				return empty(owner) && (s == 0 || s == 1) && !o.getJSONArray("bidders").contains(c)
						&& !o.getJSONArray("ignoredBy").contains(c);
			case "listed":
				return o.getJSONArray("bidders").contains(c) && !mine;
			case "listdai":
				return mine && (s == 2 || s == -2);
			case "listover":
				return mine && s == 5;
			default:
				return mine && (s == 3 || s == 4);
		}
	}

	private List<JSONObject> select(String c, String tab) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if (in(o, c, tab)) l.add(o);
		}
		return l;
	}

	Object orders(String c, Map<String, String> p, String tab) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : newestFirst(select(c, tab))) l.add(orderOut(o));
		JSONObject d = page(l, p);
		d.put("CourierOrderCount", new int[] { select(c, "hall").size(), select(c, "listed").size(),
				select(c, "listdai").size(), select(c, "listover").size() });
		return d;
	}

	private static JSONObject orderOut(JSONObject o) {
		JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(o));
		out.remove("bidders");
		out.remove("ignoredBy");
		return out;
	}

	private JSONObject order(String id) {
		for (JSONObject o : orders) {
			if (o.getString("ExpressOrderId").equals(id)) return o;
		}
		throw new Refusal(1, "订单不存在");
	}

	/** This courier's order that is still to be picked up. */
	private JSONObject toPick(String c, Map<String, String> p) {
		JSONObject o = order(p.get("ExpressOrderId"));
		if (!in(o, c, "listdai")) throw new Refusal(1, "订单状态已改变，请刷新后重试");
		return o;
	}

	Object orderDetail(String c, Map<String, String> p) {
		JSONObject o = order(p.get("ExpressOrderId"));
		if (!c.equals(o.getString("CourierId")) && !in(o, c, "hall") && !in(o, c, "listed")) throw new Refusal(1, "订单不存在");
		return orderOut(o);
	}

	Object contest(String c, Map<String, String> p) {
		JSONObject o = order(p.get("ExpressOrderId"));
		if (!in(o, c, "hall")) throw new Refusal(1, "该订单已被抢或已失效");
		o.getJSONArray("bidders").add(c);
		o.put("OrderStatus", 1);
		o.put("ResponseNum", o.getIntValue("ResponseNum") + 1);
		o.put("ModifyTime", now());
		return null;
	}

	Object ignore(String c, Map<String, String> p) {
		JSONObject o = order(p.get("ExpressOrderId"));
		boolean bid = in(o, c, "listed") && o.getIntValue("OrderStatus") == 1;
		if (!bid && !in(o, c, "hall")) throw new Refusal(1, "订单状态已改变，请刷新后重试");
		JSONArray bidders = o.getJSONArray("bidders");
		bidders.remove(c);
		if (bidders.isEmpty()) o.put("OrderStatus", 0);
		o.getJSONArray("ignoredBy").add(c);
		o.put("IgnoreNum", o.getIntValue("IgnoreNum") + 1);
		return null;
	}

	Object addBill(String c, Map<String, String> p) {
		JSONObject o = toPick(c, p);
		String barCode = p.get("BarCode") == null ? "" : p.get("BarCode").trim();
		if (barCode.isEmpty()) throw new Refusal(1, "请输入运单号");
		int weight = toInt(p.get("Weight"));
		if (weight < 1 || weight > 999) throw new Refusal(1, "请输入正确的重量");
		JSONArray bills = o.getJSONArray("bills");
		for (int i = 0; i < bills.size(); i++) {
			if (barCode.equals(bills.getJSONObject(i).getString("BarCode"))) throw new Refusal(1, "该运单号已录入");
		}
		JSONObject b = new JSONObject(true);
		b.put("ExpressBillId", "B" + (++seq));
		b.put("ExpressOrderId", o.getString("ExpressOrderId"));
		b.put("CompanyShortName", couriers.get(c).getString("companyShortName"));
		b.put("AreaId", toInt(p.get("AreaId")));
		b.put("AreaFullName", p.get("AreaFullName") == null ? "" : p.get("AreaFullName"));
		b.put("Weight", weight);
		b.put("BarCode", barCode);
		b.put("Subsidy", "0");
		b.put("Free", money(pricePerKg().multiply(BigDecimal.valueOf(weight))));
		b.put("Profit", 0);
		b.put("ReceiverName", p.get("ReceiverName") == null ? "" : p.get("ReceiverName"));
		b.put("ReceiverMobile", p.get("ReceiverMobile") == null ? "" : p.get("ReceiverMobile"));
		bills.add(b);
		billsChanged(o);
		return b;
	}

	Object deleteBill(String c, Map<String, String> p) {
		JSONObject o = toPick(c, p);
		JSONArray bills = o.getJSONArray("bills");
		for (int i = 0; i < bills.size(); i++) {
			if (bills.getJSONObject(i).getString("ExpressBillId").equals(p.get("ExpressBillId"))) {
				bills.remove(i);
				billsChanged(o);
				return null;
			}
		}
		throw new Refusal(1, "运单不存在");
	}

	private void billsChanged(JSONObject o) {
		o.put("Fee", fee(o));
		o.put("OrderStatus", o.getJSONArray("bills").isEmpty() ? 2 : -2);
		o.put("ModifyTime", now());
	}

	Object confirm(String c, Map<String, String> p) {
		JSONObject o = toPick(c, p);
		JSONArray bills = o.getJSONArray("bills");
		if (bills.isEmpty()) throw new Refusal(1, "请先录入运单");
		int weight = 0;
		for (int i = 0; i < bills.size(); i++) weight += bills.getJSONObject(i).getIntValue("Weight");
		o.put("RealTotalWeight", weight);
		o.put("RealTakeDateTime", now());
		o.put("Fee", fee(o));
		o.put("PayStatus", 0);
		o.put("OrderStatus", 5);
		o.put("ModifyTime", now());
		return null;
	}

	Object cancel(String c, Map<String, String> p) {
		JSONObject o = toPick(c, p);
		String type = p.get("ReasonType");
		String remark = p.get("ReasonRemark") == null ? "" : p.get("ReasonRemark").trim();
		if (empty(type)) throw new Refusal(1, "请选择取消原因");
		if (remark.length() > 200) throw new Refusal(1, "取消原因不能超过200字");
		JSONObject log = new JSONObject(true);
		log.put("UserType", "2");
		log.put("ExpressOrderId", o.getString("ExpressOrderId"));
		log.put("ReasonType", type);
		log.put("ReasonRemark", remark);
		log.put("RecordStatus", "1");
		log.put("CreateTime", now());
		log.put("ModifyTime", now());
		log.put("UserId", c);
		o.put("cancelLog", log);
		o.put("ReasonRemark", remark);
		o.put("OrderStatus", 4);
		o.put("ModifyTime", now());
		return null;
	}

	private BigDecimal pricePerKg() {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(config.getString("APP_USER_PARAM_NORMAL_PICKUP")));
		return m.find() ? new BigDecimal(m.group()) : BigDecimal.ZERO;
	}

	private static double fee(JSONObject o) {
		BigDecimal f = o.getBigDecimal("ServiceAmount") == null ? BigDecimal.ZERO : o.getBigDecimal("ServiceAmount");
		JSONArray bills = o.getJSONArray("bills");
		for (int i = 0; i < bills.size(); i++) {
			BigDecimal free = bills.getJSONObject(i).getBigDecimal("Free");
			if (free != null) f = f.add(free);
		}
		return money(f);
	}

	// ---- wallet ----

	Object money(String c, Map<String, String> p) {
		JSONObject d = new JSONObject(true);
		d.put("Money", money(couriers.get(c).getBigDecimal("balance")));
		d.put("AccountLog", newestFirst(objects(couriers.get(c), "accountLog")));
		return d;
	}

	Object wallet(String c, Map<String, String> p) {
		List<JSONObject> log = newestFirst(objects(couriers.get(c), "accountLog"));
		JSONObject pg = page(log, p);
		JSONObject d = new JSONObject(true);
		d.put("Money", money(couriers.get(c).getBigDecimal("balance")));
		d.put("total", log.size());
		d.put("AccountLog", pg.get("list"));
		return d;
	}

	Object withdraw(String c, Map<String, String> p) {
		JSONObject x = couriers.get(c);
		checkPassword(c, p.get("WithdrawPassword"), "提现密码错误");
		if (x.getJSONObject("bankCard") == null) throw new Refusal(1, "请先绑定银行卡");
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.get("Amount").trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			throw new Refusal(1, "请输入正确的提现金额");
		}
		if (amount.signum() <= 0) throw new Refusal(1, "请输入正确的提现金额");
		if (amount.compareTo(x.getBigDecimal("balance")) > 0) throw new Refusal(1, "余额不足");
		x.put("balance", x.getBigDecimal("balance").subtract(amount));
		JSONObject e = new JSONObject(true);
		e.put("TranType", "10006");
		e.put("TranNo", "W" + (++seq));
		e.put("CreateTime", now());
		e.put("TranAmount", amount.doubleValue());
		e.put("TranTypeDesc", "提现申请");
		x.getJSONArray("accountLog").add(e);
		JSONObject m = new JSONObject(true);
		m.put("MessageId", "M" + (++seq));
		m.put("MessageType", 2);
		m.put("MessageContent", "您申请提现" + amount.toPlainString() + "元，正在处理中。");
		m.put("CreateTime", now());
		x.getJSONArray("messages").add(m);
		return null;
	}

	// ---- bank card ----

	Object createCard(String c, Map<String, String> p) {
		JSONObject x = couriers.get(c);
		String code = p.get("BankCardCode") == null ? "" : p.get("BankCardCode").trim();
		if (code.length() < 4) throw new Refusal(1, "请输入正确的银行卡号");
		if (empty(p.get("BankName"))) throw new Refusal(1, "请选择开户银行");
		JSONObject card = new JSONObject(true);
		card.put("UserBankCardId", "C" + (++seq));
		card.put("UserId", c);
		card.put("UserType", "2");
		card.put("BankCardCode", code);
		card.put("BankName", p.get("BankName"));
		card.put("BankAccountName", empty(p.get("BankAccountName")) ? x.getString("userName") : p.get("BankAccountName"));
		card.put("IsDefault", 1);
		card.put("RecordStatus", 1);
		card.put("BankAccountType", empty(p.get("BankAccountType")) ? 1 : toInt(p.get("BankAccountType")));
		card.put("CreateTime", now());
		card.put("ModifyTime", now());
		x.put("bankCard", card);
		return null;
	}

	Object defaultCard(String c, Map<String, String> p) {
		return couriers.get(c).getJSONObject("bankCard");
	}

	Object deleteCard(String c, Map<String, String> p) {
		JSONObject x = couriers.get(c);
		checkPassword(c, p.get("WithdrawPassword"), "提现密码错误");
		JSONObject card = x.getJSONObject("bankCard");
		String id = p.get("UserBankCardId");
		if (card == null || (!empty(id) && !id.equals(card.getString("UserBankCardId")))) throw new Refusal(1, "银行卡不存在");
		x.remove("bankCard");
		return null;
	}

	// ---- messages ----

	Object messages(String c, Map<String, String> p) {
		String type = p.get("MessageType");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : objects(couriers.get(c), "messages")) {
			if (empty(type) || type.equals(m.getString("MessageType"))) l.add(m);
		}
		return page(newestFirst(l), p);
	}

	Object clearMessages(String c, Map<String, String> p) {
		couriers.get(c).getJSONArray("messages").clear();
		return null;
	}

	// ---- helpers ----

	/** Newest CreateTime first; of equal times the later added first. */
	private static List<JSONObject> newestFirst(List<JSONObject> l) {
		List<JSONObject> r = new ArrayList<JSONObject>(l);
		Collections.reverse(r);
		r.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("CreateTime"))).reversed());
		return r;
	}

	/** {"total", "list"}: page pageNow (from 1) of pageSize rows. */
	private static JSONObject page(List<JSONObject> l, Map<String, String> p) {
		int size = toInt(p.get("pageSize"));
		int now = toInt(p.get("pageNow"));
		size = size < 1 ? 10 : size;
		now = now < 1 ? 1 : now;
		int from = Math.min(l.size(), (now - 1) * size);
		JSONObject d = new JSONObject(true);
		d.put("total", l.size());
		d.put("list", new ArrayList<JSONObject>(l.subList(from, Math.min(l.size(), from + size))));
		return d;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}
}
