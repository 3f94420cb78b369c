package com.pelvelio.bangmang.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts, once per JVM, what the app talks to on this machine: the XMPP server (prosody, with
 * stubs/xmpp/prosody.cfg.lua) and the backend stand-in (stub.backend.BackendServer, seeded with
 * stubs/backend/seed.txt), each on a free port, and points the app at them: xmpp.port, and the
 * JVM's HTTP proxy for the backend. Both stop when the JVM ends.
 */
public final class StandIns {

	private static final File DIR = new File("target/standins");

	private StandIns() {
	}

	public static synchronized void start() {
		if (System.getProperty("standins.started") != null) {
			return;
		}
		try {
			File data = new File(DIR, String.valueOf(ProcessHandle.current().pid()));
			data.mkdirs();
			int xmppPort = freePort();
			String config = new String(Files.readAllBytes(new File("stubs/xmpp/prosody.cfg.lua").toPath()),
					StandardCharsets.UTF_8).replace("@DATA@", data.getAbsolutePath()).replace("@PORT@", String.valueOf(xmppPort));
			File configFile = new File(data, "prosody.cfg.lua");
			Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
			launch(data, "prosody.log", "prosody", "--config", configFile.getAbsolutePath(), "-F");
			awaitPort(xmppPort);
			System.setProperty("xmpp.port", String.valueOf(xmppPort));

			int httpPort = freePort();
			String java = System.getProperty("java.home") + "/bin/java";
			launch(data, "backend.log", java, "-cp", System.getProperty("java.class.path"),
					"-Dxmpp.port=" + xmppPort, "stub.backend.BackendServer", String.valueOf(httpPort),
					data.getAbsolutePath(), new File("stubs/backend/seed.txt").getAbsolutePath());
			awaitPort(httpPort);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(httpPort));
			System.setProperty("standins.data", data.getAbsolutePath());
			System.setProperty("standins.started", "true");
		} catch (IOException e) {
			throw new IllegalStateException("could not start the stand-ins", e);
		}
	}

	private static void launch(File dir, String log, String... command) throws IOException {
		final Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(dir, log)).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static void awaitPort(int port) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				sleep(100);
			}
		}
		throw new IllegalStateException("nothing listens on port " + port);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Calls the backend as another phone would: a POST of the form fields, in pairs; answers its text. */
	public static String post(String path, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10:9091/mobileserver/" + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 小红 (user 1002) asks for help at the given place; the app sends places as "[lat,lng]". */
	public static void publishTask(String desc, String label, String pay, double lat, double lng) throws IOException {
		post("task/insertTask.do", "taskdesc", desc, "publisherid", "1002", "paynum", pay, "prodctprice", "0",
				"finishtime", "2099-01-01 12:00:00", "tasklng_lat", "[" + lat + "," + lng + "]", "taskstatus", "1",
				"tasklabel", label, "city", "武汉");
	}

	/** A user registered on the backend as the app does it, for a test of its own; answers the id. */
	public static String registerUser(String phone, String password) throws IOException {
		post("user/getverifycode.do", "phone", phone, "type", "0");
		String answer = post("user/register.do", "phone", phone, "loginPwd", com.pelvelio.bangmang.util.string.MD5.Md5(password),
				"confirmPwd", com.pelvelio.bangmang.util.string.MD5.Md5(password), "verifyCode", smsCode(phone));
		return com.pelvelio.bangmang.http.JsonAnlysis.parseJsonUserInfos(
				com.pelvelio.bangmang.http.JsonAnlysis.parseJsonUserInfo(answer)).getUserid();
	}

	/** Logs the user in on LoginActivity, as on the phone, and waits for the chat login. */
	public static void login(String phone, String password) {
		com.pelvelio.bangmang.ui.welcom.LoginActivity login = org.robolectric.Robolectric
				.buildActivity(com.pelvelio.bangmang.ui.welcom.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(com.pelvelio.bangmang.R.id.login_telephone)).setText(phone);
		((android.widget.EditText) login.findViewById(com.pelvelio.bangmang.R.id.password)).setText(password);
		login.findViewById(com.pelvelio.bangmang.R.id.btn_login).performClick();
		if (!waitFor(() -> com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager.getInstance().isLogin()
				&& login.isFinishing())) {
			throw new AssertionError(phone + " has no chat login: logged in "
					+ com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager.getInstance().isLogin() + ", screen left "
					+ login.isFinishing() + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // LoginActivity started MainActivity; a test starts its own

	}

	/** The row of a list that shows the text on the screen, once it shows. */
	public static View row(Activity activity, String text) {
		waitFor(() -> onScreen(activity, text) != null);
		View row = onScreen(activity, text);
		if (row == null) {
			throw new AssertionError("\"" + text + "\" is not on the screen");
		}
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The app's latest start of the activity, whatever started it; the other starts are passed over. */
	public static android.content.Intent started(Class<? extends Activity> activity) {
		android.content.Intent last = null;
		for (android.content.Intent next; (next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
				last = next;
			}
		}
		if (last == null) {
			throw new AssertionError(activity.getSimpleName() + " was not started");
		}
		return last;
	}

	/**
	 * A finger on the row of a list that shows the text on the screen, held past a long press, then
	 * lifted; it comes once the list has settled, since a list that changes under it cancels the press.
	 */
	public static void longTap(Activity activity, String text) {
		pause(500);
		View row = row(activity, text);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		View screen = activity.getWindow().getDecorView();
		long down = android.os.SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
		screen.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
				android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another phone of the user's, an XMPP client logged in; each message body that it gets goes to received. */
	public static XMPPConnection phone(String user, String password, final List<String> received) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1",
				Integer.parseInt(System.getProperty("xmpp.port")), "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection phone = new XMPPConnection(config);
		phone.connect();
		phone.addPacketListener(p -> {
			if (((Message) p).getBody() != null) {
				received.add(((Message) p).getBody());
			}
		}, new PacketTypeFilter(Message.class));
		phone.login(user, com.pelvelio.bangmang.util.string.MD5.Md5(password), "phone");
		return phone;
	}

	/** The texts on the activity's screen, each followed by a newline. */
	public static String screenText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/**
	 * The view that shows the text on the laid-out screen below root (a visible TextView of some
	 * size, as a user sees it), or null while there is none. The main looper runs first, so the
	 * screen is drawn as it stands.
	 */
	public static TextView onScreen(View root, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		// a frame is drawn, as the phone draws them, so that pages that scroll move on
		root.getRootView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1,
				android.graphics.Bitmap.Config.ARGB_8888)));
		return find(root, text);
	}

	public static TextView onScreen(Activity activity, String text) {
		return onScreen(activity.getWindow().getDecorView(), text);
	}

	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps what shows the text on the screen, once it shows: the nearest clickable view around it,
	 * or its row of a list.
	 */
	public static void tap(View root, String text) {
		waitFor(() -> onScreen(root, text) != null);
		View view = onScreen(root, text);
		if (view == null) {
			throw new AssertionError("\"" + text + "\" is not on the screen");
		}
		while (!view.isClickable() && view.getParent() instanceof View
				&& !(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last verify code the backend "sent" to the phone by SMS. */
	public static String smsCode(String phone) throws IOException {
		List<String> lines = Files.readAllLines(new File(System.getProperty("standins.data"), "sms.log").toPath());
		String code = null;
		for (String line : lines) {
			String[] f = line.split(" ");
			if (f[0].equals(phone)) {
				code = f[2];
			}
		}
		return code;
	}

	/**
	 * Holds the record button for a second and a half while the user speaks. The host's
	 * MediaRecorder writes no sound, so the sound is put in the recorder's file meanwhile.
	 */
	public static void holdToRecord(View button) throws Exception {
		if (!waitFor(() -> button.isShown() && button.getWidth() > 0)) {
			throw new AssertionError("the record button is not on the screen");
		}
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		com.pelvelio.bangmang.widget.record.AudioRecorder recorder = ReflectionHelpers.getField(button, "mRecorder");
		putSound(recorder.getFilePath());
		Thread.sleep(1500);
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1500, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The host's MediaRecorder writes no sound, so what the user says is put in the recording's file. */
	public static void putSound(String path) throws IOException {
		try (OutputStream out = new java.io.FileOutputStream(path)) {
			out.write("#!AMR\n0123456789".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs the main looper for a while, as the app's answers arrive, whatever they are. */
	public static void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive; false after 15 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}
}
