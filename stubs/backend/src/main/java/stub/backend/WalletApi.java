/*
 * Part of the backend stand-in (see BackendServer): the wallet. Balances change only by tasks
 * (TaskApi) and withdrawals; a recharge makes a payment order for the payment app, and since that
 * app answers unpaid here, nothing is credited. Pay passwords are kept as the MD5 the app sends.
 */
package stub.backend;

import static stub.backend.BackendServer.fail;
import static stub.backend.BackendServer.ok;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

	private static final int RECORD_PAGE = 10;

	private final BackendServer server;
	private final Store store;

	WalletApi(BackendServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** The user's deal records, newest first, each seen from the user's side. */
	private List<Object> records(Store.User user, int page) {
		List<Object> all = new ArrayList<Object>();
		for (Store.Deal d : store.deals) {
			boolean paid = user.id.equals(d.drawee);
			if (!paid && !user.id.equals(d.payee)) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("payNum", d.amount.setScale(2).toPlainString());
			m.put("payType", d.type);
			m.put("payTime", d.time);
			m.put("gmtCreate", d.time);
			m.put("tranNum", d.tranNum);
			m.put("payMethod", "4".equals(d.type) ? "1" : "3"); // withdrawals go to Alipay, the rest stay in the wallets
			m.put("payStatus", "TRADE_SUCCESS");
			m.put("getNum", d.amount.setScale(2).toPlainString());
			m.put("isexecute", paid ? "0" : "1");
			m.put("taskId", d.taskId);
			m.put("payee", d.payee);
			m.put("drawee", d.drawee);
			Store.User other = store.users.get(paid ? d.payee : d.drawee);
			m.put("user", other == null ? user.info() : other.info());
			all.add(0, m);
		}
		return all.subList(Math.min(all.size(), page * RECORD_PAGE), Math.min(all.size(), (page + 1) * RECORD_PAGE));
	}

	private int withdrawalsThisMonth(Store.User user) {
		int n = 0;
		String month = TaskApi.now().substring(0, 7);
		for (Store.Deal d : store.deals) {
			if (user.id.equals(d.drawee) && "4".equals(d.type) && d.time.startsWith(month)) {
				n++;
			}
		}
		return n;
	}

	void register() {
		server.route("user/getUserBalance.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			return user == null ? fail("1007") : ok("balance", user.balance.setScale(2).toPlainString());
		});
		server.route("user/getPayPass.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			if (user == null) {
				return fail("1007");
			}
			return user.payPass.isEmpty() ? ok() : ok("flag", user.payPass);
		});
		server.route("user/savePayPass.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			if (user == null || call.get("pwd").isEmpty()) {
				return fail("1007");
			}
			user.payPass = call.get("pwd");
			return ok();
		});
		server.route("user/updatePayPass.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			if (user == null) {
				return fail("1007");
			}
			if (!user.payPass.equals(call.get("olgPayPwd"))) {
				return fail("1004");
			}
			user.payPass = call.get("newPayPwd");
			return ok();
		});
		server.route("pay/getUserPayRecord.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			int page = call.get("currpage").isEmpty() ? 0 : Math.max(0, Integer.parseInt(call.get("currpage")) - 1);
			return user == null ? fail("1007") : ok("payRecordInfo", records(user, page));
		});
		server.route("pay/userCoupon.do", call -> {
			List<Object> out = new ArrayList<Object>();
			for (Store.Coupon c : store.coupons) {
				if (c.userId.equals(call.get("userid"))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("couponid", c.id);
					m.put("coupondesc", c.desc);
					m.put("couponnum", c.amount.toPlainString());
					m.put("couponstarttime", "");
					m.put("couponendtime", c.endTime);
					m.put("couponcategory", "红包");
					m.put("status", c.used ? "1" : "0");
					out.add(m);
				}
			}
			return ok("coupons", out);
		});
		server.route("pay/queryBuyerEmail.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			return user == null ? fail("1007") : ok("buyerEmail", user.buyerEmail);
		});
		server.route("pay/getUserTakeMoneyCount.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			return user == null ? fail("1007") : ok("count", withdrawalsThisMonth(user));
		});
		server.route("pay/tixian.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			BigDecimal amount;
			try {
				amount = new BigDecimal(call.get("balance"));
			} catch (NumberFormatException e) {
				return fail("1009");
			}
			if (user == null || amount.signum() <= 0 || user.balance.compareTo(amount) < 0 || call.get("buyerEmail").isEmpty()) {
				return fail("1008");
			}
			user.balance = user.balance.subtract(amount);
			user.buyerEmail = call.get("buyerEmail");
			store.deal(user.id, "", amount, "4", "");
			return ok("balance", user.balance.toPlainString());
		});
		server.route("pay/paramter.do", call -> {
			Store.User user = store.users.get(call.get("userid"));
			if (user == null) {
				return fail("1007");
			}
			String tradeNo = "R" + System.currentTimeMillis();
			String order = "partner=\"stand-in\"&out_trade_no=\"" + tradeNo + "\"&subject=\"充值\"&total_fee=\""
					+ call.get("type") + "\"&buyer_id=\"" + user.id + "\"";
			return ok("seller", "stand-in", "partner", "stand-in", "notifyURL", "", "tradeNo", tradeNo, "paramter", order);
		});
	}
}
