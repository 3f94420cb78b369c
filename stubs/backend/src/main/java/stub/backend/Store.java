/*
 * Part of the backend stand-in (see BackendServer): the state it answers from, in memory.
 */
package stub.backend;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {

	/** The host the app's addresses name; files are served back under it. */
	static final String HOST = "203.0.113.10:9091";

	static final class User {
		String id, chatId, phone, password, nickName, headPic = "", gender = "0", signature = "", commonArea = "";
		String isCredauth = "0", payPass = "", buyerEmail = "";
		final List<String> idPhotos = new ArrayList<String>();
		long registerTime = System.currentTimeMillis();
		BigDecimal balance = BigDecimal.ZERO;

		/** The user as the app's parsers read a userInfo. */
		Map<String, Object> info() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", id);
			m.put("chatId", chatId);
			m.put("userPhone", phone);
			m.put("password", password);
			m.put("headPic", headPic);
			m.put("registerTime", registerTime);
			m.put("status", "0");
			m.put("gender", gender);
			m.put("signature", signature);
			m.put("nickName", nickName);
			m.put("isCredauth", isCredauth);
			m.put("creditValue", "0");
			m.put("commonArea", commonArea);
			return m;
		}
	}

	/**
	 * A move of money: from the drawee (payer, "" for outside) to the payee ("" for outside). Its
	 * type is the app's payType: "1" frozen for a published task, "2" paid to the helper,
	 * "4" withdrawn, "5" refunded.
	 */
	static final class Deal {
		String drawee, payee, type, taskId, time, tranNum;
		BigDecimal amount;
	}

	static final class Coupon {
		String id, userId, desc, endTime;
		BigDecimal amount;
		boolean used;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Deal> deals = new ArrayList<Deal>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	/** What users wrote in feedback, a line each: "userId phone text". */
	final List<String> feedback = new ArrayList<String>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final File smsLog;
	private final Random random = new Random();
	private int nextId = 1001;

	Store(File smsLog) {
		this.smsLog = smsLog;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** A new user with the MD5 of the password, as the app sends it. */
	User addUser(String phone, String passwordMd5) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.chatId = u.id;
		u.phone = phone;
		u.password = passwordMd5;
		u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		users.put(u.id, u);
		return u;
	}

	void deal(String drawee, String payee, BigDecimal amount, String type, String taskId) {
		Deal d = new Deal();
		d.drawee = drawee;
		d.payee = payee;
		d.amount = amount;
		d.type = type;
		d.taskId = taskId;
		d.time = TaskApi.now();
		d.tranNum = String.format("%014d", deals.size() + 1);
		deals.add(d);
	}

	/** Marks the user's unused coupon used and answers its amount (0 for none). */
	BigDecimal useCoupon(User user, String couponId) {
		for (Coupon c : coupons) {
			if (c.id.equals(couponId) && c.userId.equals(user.id) && !c.used) {
				c.used = true;
				return c.amount;
			}
		}
		return BigDecimal.ZERO;
	}

	/** Makes a six-digit code for the phone and "sends" it: a line "phone type code" in sms.log. */
	String sendCode(String phone, String type) throws IOException {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + type, code);
		try (FileWriter out = new FileWriter(smsLog, StandardCharsets.UTF_8, true)) {
			out.write(phone + " " + type + " " + code + "\n");
		}
		return code;
	}

	boolean checkCode(String phone, String type, String code) {
		return code != null && code.equals(codes.get(phone + "|" + type));
	}

	/**
	 * Lines "phone password nickname balance [coupon ...]": users that exist from the start, chat
	 * accounts included; each coupon is "amount:days" (a red package of that amount, valid that
	 * many days).
	 */
	void seed(List<String> lines) {
		for (String line : lines) {
			String[] f = line.trim().split("\\s+");
			if (f.length < 4 || line.trim().startsWith("#")) {
				continue;
			}
			User u = addUser(f[0], md5(f[1]));
			u.nickName = f[2];
			u.balance = new BigDecimal(f[3]);
			for (int i = 4; i < f.length; i++) {
				String[] c = f[i].split(":");
				Coupon coupon = new Coupon();
				coupon.id = String.valueOf(coupons.size() + 1);
				coupon.userId = u.id;
				coupon.amount = new BigDecimal(c[0]);
				coupon.desc = c[0] + "元红包";
				coupon.endTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(
						new java.util.Date(System.currentTimeMillis() + Long.parseLong(c[1]) * 86400000L));
				coupons.add(coupon);
			}
			try {
				XmppAccounts.create(u.chatId, u.password);
			} catch (Exception e) {
				System.err.println("no chat account for " + u.phone + ": " + e.getMessage());
			}
		}
	}
}
