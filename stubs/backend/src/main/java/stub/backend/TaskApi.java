/*
 * Part of the backend stand-in (see BackendServer): tasks, the applications for them and the
 * money they move. A task's status is the app's: 1 waiting for helpers, 3 cancelled, 4 a helper
 * chosen, 6 done and paid, 8 under complaint, 21 refunded after a cancel, 51/61/71 evaluated.
 * Publishing takes the reward and the goods' price from the publisher's balance; confirming the
 * task pays them to the helper; a cancel refunds them. Each move writes a deal record.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TaskApi {

	static final int PAGE = 5;

	static final class Task {
		String id, desc, publisherId, receiptorId = "0", label, finishTime, createTime, city;
		String audio = "", pics = "", status = "1";
		final Map<String, Object> judge = new LinkedHashMap<String, Object>();
		double lat, lng;
		BigDecimal pay = BigDecimal.ZERO, price = BigDecimal.ZERO, paid = BigDecimal.ZERO;
		final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>(); // cancels, complaints
		final Map<String, String> applicants = new LinkedHashMap<String, String>(); // user id -> apply time
	}

	private final BackendServer server;
	private final Store store;
	final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
	private int nextId = 1;

	TaskApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static BigDecimal money(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	/** A task as parseJsonTaskInfo reads it; its point goes out as "[lng,lat]". */
	Map<String, Object> json(Task t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("_id", t.id);
		m.put("taskdesc", t.desc);
		m.put("publisherid", t.publisherId);
		m.put("receiptorid", t.receiptorId);
		m.put("paynum", t.pay.toPlainString());
		m.put("createtime", t.createTime);
		m.put("finishtime", t.finishTime);
		m.put("tasklng_lat", "[" + t.lng + "," + t.lat + "]");
		m.put("taskstatus", t.status);
		m.put("tasklabel", t.label);
		m.put("audiofileurl", t.audio);
		m.put("picfileurl", t.pics);
		m.put("prodctprice", t.price.toPlainString());
		m.put("city", t.city);
		m.put("applynum", String.valueOf(t.applicants.size()));
		m.put("taskJudge", t.judge.isEmpty() ? "" : Json.write(t.judge));
		Store.User publisher = store.users.get(t.publisherId);
		m.put("userinfo", publisher == null ? new LinkedHashMap<String, Object>() : publisher.info());
		return m;
	}

	private List<Object> page(List<Task> list, int page) {
		List<Object> out = new ArrayList<Object>();
		for (int i = page * PAGE; i < Math.min(list.size(), (page + 1) * PAGE); i++) {
			out.add(json(list.get(i)));
		}
		return out;
	}

	/** Tasks still looking for helpers that the user did not publish, newest first. */
	private List<Task> open(String userId) {
		List<Task> list = new ArrayList<Task>();
		for (Task t : tasks.values()) {
			if ("1".equals(t.status) && !t.publisherId.equals(userId)) {
				list.add(0, t);
			}
		}
		return list;
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The filters of the home screen: reward range, kind, deadline and distance. */
	private boolean matches(Task t, BackendServer.Call call) {
		double pay = t.pay.doubleValue();
		switch (call.get("paynum")) {
		case "110":
			if (pay < 2 || pay > 10) {
				return false;
			}
			break;
		case "120":
			if (pay < 10 || pay > 20) {
				return false;
			}
			break;
		case "220":
			if (pay <= 20) {
				return false;
			}
			break;
		default:
			break;
		}
		String label = call.get("tasklabel");
		if (!label.isEmpty() && !"0".equals(label) && !label.equals(t.label)) {
			return false;
		}
		String deadline = call.get("finishtime");
		if (!deadline.isEmpty() && !"0".equals(deadline) && t.finishTime.compareTo(deadline) > 0) {
			return false;
		}
		String max = call.get("maxdistance");
		if (!max.isEmpty() && !"0".equals(max)) {
			double d = distance(Double.parseDouble(call.get("lat")), Double.parseDouble(call.get("lng")), t.lat, t.lng);
			double[] range = { 0, 500, 1500, 3000, Double.MAX_VALUE };
			int i = Math.max(1, Math.min(4, Integer.parseInt(max)));
			return i == 4 ? d > 3000 : d <= range[i];
		}
		return true;
	}

	void deal(String payer, String payee, BigDecimal amount, String type, String taskId) {
		store.deal(payer, payee, amount, type, taskId);
	}

	void register() {
		server.route("task/uploadPicOrVideo.do", call -> {
			if (call.files.isEmpty()) {
				return fail("1011");
			}
			String field = call.files.keySet().iterator().next();
			String kind = call.get("status").isEmpty() ? "file" : call.get("status");
			String url = server.saveUpload(kind, call.fileNames.get(field), call.files.get(field));
			return ok("taskList", url);
		});
		server.route("task/insertTask.do", call -> {
			Store.User publisher = store.users.get(call.get("publisherid"));
			if (publisher == null) {
				return fail("1007");
			}
			Task t = new Task();
			t.desc = call.get("taskdesc");
			t.publisherId = publisher.id;
			t.pay = money(call.get("paynum"));
			t.price = money(call.get("prodctprice"));
			BigDecimal coupon = "1".equals(call.get("couponstate")) ? store.useCoupon(publisher, call.get("couponId")) : BigDecimal.ZERO;
			BigDecimal cost = t.pay.add(t.price).subtract(coupon).max(BigDecimal.ZERO);
			if (publisher.balance.compareTo(cost) < 0) {
				return fail("1008");
			}
			String point = call.get("tasklng_lat").replaceAll("[\\[\\]\\s]", "");
			String[] latLng = point.split(",");
			if (latLng.length == 2) {
				t.lat = Double.parseDouble(latLng[0]);
				t.lng = Double.parseDouble(latLng[1]);
			}
			t.id = String.valueOf(nextId++);
			t.finishTime = call.get("finishtime");
			t.createTime = now();
			t.label = call.get("tasklabel");
			t.audio = call.get("audiofileurl");
			t.pics = call.get("picfileurl");
			t.city = call.get("city");
			t.paid = cost;
			tasks.put(t.id, t);
			publisher.balance = publisher.balance.subtract(cost);
			deal(publisher.id, "", cost, "1", t.id);
			return ok("taskId", t.id);
		});
		server.route("task/queryNeedApplyTaskList.do", call -> ok("taskList", page(open(call.get("userId")), 0)));
		server.route("task/queryFiveTaskList.do", call -> ok("taskList",
				page(open(call.get("userId")), Integer.parseInt(call.get("pageNum")))));
		server.route("task/queryTaskByWhereList.do", call -> {
			List<Task> list = new ArrayList<Task>();
			for (Task t : open(call.get("publisherid"))) {
				if (matches(t, call)) {
					list.add(t);
				}
			}
			int page = call.get("currpage").isEmpty() ? 0 : Math.max(0, Integer.parseInt(call.get("currpage")) - 1);
			return ok("taskList", page(list, page));
		});
		server.route("task/queryTaskByLngLatList.do", call -> {
			final double lat = Double.parseDouble(call.get("lat")), lng = Double.parseDouble(call.get("lng"));
			List<Task> list = open(call.get("publisherid"));
			list.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
			List<Object> out = new ArrayList<Object>();
			for (Task t : list) {
				out.add(json(t));
			}
			return ok("taskList", out);
		});
		server.route("task/insertTaskApply.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			String userId = call.get("receiptorid");
			if (t == null || !"1".equals(t.status)) {
				return fail("1012");
			}
			if (t.publisherId.equals(userId) || store.users.get(userId) == null) {
				return fail("1013");
			}
			t.applicants.putIfAbsent(userId, now());
			Map<String, Object> answer = ok();
			answer.putAll(json(t));
			return answer;
		});
		server.route("task/queryApplyNum.do", call -> {
			Task t = tasks.get(call.get("taskId"));
			return t == null ? fail("1012") : ok("applyNum", String.valueOf(t.applicants.size()));
		});
		server.route("task/queryApplyNumList.do", call -> {
			Task t = tasks.get(call.get("taskId"));
			if (t == null) {
				return fail("1012");
			}
			List<Object> users = new ArrayList<Object>();
			for (String userId : t.applicants.keySet()) {
				Map<String, Object> u = store.users.get(userId).info();
				u.put("isExecutor", userId.equals(t.receiptorId) ? "1" : "0");
				u.put("applyId", userId);
				u.put("helpNum", String.valueOf(helped(userId)));
				users.add(u);
			}
			return ok("applyNumList", users);
		});
		server.route("task/uploadTaskApplyStatus.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			if (t == null || !"1".equals(t.status) || !t.applicants.containsKey(call.get("receiptorid"))) {
				return fail("1012");
			}
			t.receiptorId = call.get("receiptorid");
			t.status = "4";
			return ok();
		});
		server.route("task/uploadTaskStatus.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			if (t == null || !t.status.equals(call.get("oldstatus"))) {
				return fail("1012");
			}
			t.status = call.get("newstatus");
			return ok();
		});
		server.route("task/queryMyPublishTaskList.do", call -> ok("taskList", page(published(call.get("userId")), 0)));
		server.route("task/queryFiveMyPublishTaskList.do", call -> ok("taskList",
				page(published(call.get("userId")), Integer.parseInt(call.get("pageNum")))));
		server.route("task/queryMyApplyTaskList.do", call -> ok("taskList", applied(call.get("userId"), 0)));
		server.route("task/queryFiveMyApplyTaskList.do", call -> ok("taskList",
				applied(call.get("userId"), Integer.parseInt(call.get("pageNum")))));
		server.route("task/uploadTaskConfirm.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			if (t == null || !t.publisherId.equals(call.get("userid")) || !"4".equals(t.status)) {
				return fail("1012");
			}
			Store.User helper = store.users.get(t.receiptorId);
			BigDecimal amount = t.pay.add(t.price);
			helper.balance = helper.balance.add(amount);
			deal(t.publisherId, helper.id, amount, "2", t.id);
			t.status = "61";
			return ok("balance", helper.balance.toPlainString());
		});
		server.route("task/insertTaskCancel.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			String by = call.get("cancelpesonid");
			if (t == null || !(by.equals(t.publisherId) || by.equals(t.receiptorId))) {
				return fail("1012");
			}
			t.records.add(new LinkedHashMap<String, Object>(call.params));
			return ok();
		});
		server.route("pay/refund.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			if (t == null || !t.publisherId.equals(call.get("userid")) || !"1".equals(t.status)) {
				return fail("1012");
			}
			refund(t);
			t.status = "21";
			return ok();
		});
		server.route("pay/payeeRefund.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			if (t == null || !call.get("userid").equals(t.receiptorId) || !"5".equals(t.status)) {
				return fail("1012");
			}
			refund(t);
			return ok();
		});
		server.route("task/insertTaskComplaint.do", call -> {
			Task t = tasks.get(call.get("taskid"));
			String by = call.get("comuserid");
			if (t == null || !(by.equals(t.publisherId) || by.equals(t.receiptorId)) || call.get("complainttext").isEmpty()
					|| !call.get("resuserid").equals(by.equals(t.publisherId) ? t.receiptorId : t.publisherId)) {
				return fail("1012");
			}
			t.records.add(new LinkedHashMap<String, Object>(call.params));
			return ok();
		});
		server.route("task/insertTaskJudge.do", call -> {
			// state 1: the publisher judges the helper; state 2: the helper judges the publisher
			Task t = tasks.get(call.get("taskid"));
			boolean byPublisher = "1".equals(call.get("state"));
			if (t == null || !t.status.endsWith("1") || !t.publisherId.equals(call.get("publisherid"))
					|| !t.receiptorId.equals(call.get("receiptorid"))) {
				return fail("1012");
			}
			String[] keys = byPublisher ? new String[] { "pubscore", "pubcomment" } : new String[] { "rescore", "recomment" };
			for (String key : keys) {
				t.judge.put(key, call.get(key));
			}
			t.judge.put("taskid", t.id);
			t.judge.put("publisherid", t.publisherId);
			t.judge.put("receiptorid", t.receiptorId);
			t.judge.put("createtime", now());
			return ok();
		});
		server.route("task/queryUserTaskRecord.do", call -> {
			String userId = call.get("userId");
			return ok("myPublish", String.valueOf(published(userId).size()), "myApply", String.valueOf(appliedCount(userId)));
		});
	}

	/** Gives the publisher back what publishing the task took. */
	private void refund(Task t) {
		Store.User publisher = store.users.get(t.publisherId);
		publisher.balance = publisher.balance.add(t.paid);
		deal("", publisher.id, t.paid, "5", t.id);
		t.paid = BigDecimal.ZERO;
	}

	int appliedCount(String userId) {
		int n = 0;
		for (Task t : tasks.values()) {
			if (t.applicants.containsKey(userId)) {
				n++;
			}
		}
		return n;
	}

	List<Task> published(String userId) {
		List<Task> list = new ArrayList<Task>();
		for (Task t : tasks.values()) {
			if (t.publisherId.equals(userId)) {
				list.add(0, t);
			}
		}
		return list;
	}

	/** The tasks the user applied for, each with the application, as parseJsonTasks reads it. */
	private List<Object> applied(String userId, int page) {
		List<Object> all = new ArrayList<Object>();
		for (Task t : tasks.values()) {
			if (t.applicants.containsKey(userId)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("taskinfo", json(t));
				m.put("receiptorid", userId);
				m.put("isexecutor", userId.equals(t.receiptorId) ? "1" : "0");
				m.put("applytime", t.applicants.get(userId));
				m.put("passtime", "");
				m.put("taskJudge", t.judge.isEmpty() ? "" : Json.write(t.judge));
				all.add(0, m);
			}
		}
		return all.subList(Math.min(all.size(), page * PAGE), Math.min(all.size(), (page + 1) * PAGE));
	}

	private int helped(String userId) {
		int n = 0;
		for (Task t : tasks.values()) {
			if (userId.equals(t.receiptorId) && t.status.startsWith("6")) {
				n++;
			}
		}
		return n;
	}
}
