package com.pelvelio.bangmang.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.Phone;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.ui.personcenter.wallet.PasswordDialogActivity;
import com.pelvelio.bangmang.util.local_image.ImgFileListActivity;
import com.pelvelio.bangmang.util.local_image.ImgsActivity;
import com.pelvelio.bangmang.util.string.MD5;
import com.pelvelio.bangmang.widget.capricorn.ArcMenu;

import host.PhoneGeocoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class PublishTaskTest extends AppTest {

	/** 小明 writes a task where he is, pays the tip with the pay password, picks the deadline, a photo and a voice note. */
	@Test
	@Config(shadows = PhoneGeocoder.class)
	public void publishedTaskIsPaidFromTheWalletAndStored() throws Exception {
		StandIns.post("user/savePayPass.do", "userid", "1001", "pwd", MD5.Md5("246810"));
		BigDecimal before = new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001")));
		BangMangApplication app = BangMangApplication.getInstance_2();
		StandIns.login("13800000001", "secret1");
		Phone.provide(MediaStore.AUTHORITY, MediaStore.Images.Media.DATA,
				Phone.picture(new File(app.getCacheDir(), "DCIM/Camera"), "shop.jpg", 100, 100, Color.GREEN));

		// 发布 on the main screen opens the + menu; its third item writes a task of 其他
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ArcMenu menu = main.findViewById(R.id.arc_menu);
		StandIns.tap(main, "发布");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // it opens 100 ms after the tap
		assertTrue(menu.getChildAt(2).isShown());
		menu.getChildAt(2).performClick();
		final IssuseActivity issue = Robolectric.buildActivity(IssuseActivity.class, StandIns.started(IssuseActivity.class)).setup().get();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.52);
		here.setLongitude(114.31);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		((EditText) issue.findViewById(R.id.emojicon_edit)).setText("帮我取个外卖");
		payTip(issue);

		// no deadline yet
		StandIns.tap(issue, "发布");
		assertNotNull(StandIns.onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择截止时间"));
		chooseDeadline(issue);

		// a photo from the album, through the app's picker
		StandIns.tap(issue, "相册");
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, StandIns.started(ImgFileListActivity.class)).setup().get();
		StandIns.tap(folders, "Camera (1)");
		ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class, StandIns.started(ImgsActivity.class)).setup().get();
		GridView grid = pictures.findViewById(R.id.grid_view);
		grid.getChildAt(0).performClick();
		pictures.findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// a voice note, held for a second and a half on the record button
		StandIns.tap(issue, "语音");
		StandIns.holdToRecord(issue.findViewById(R.id.btn_record));
		String voice = BangMangApplication.taskVoiceAdress;
		// then a note tapped on the voice panel and dropped with its 取消: the held note stays
		String dropped = tapRecord(issue);
		// one note plays at a time: 试听 stops 播放's note, and 播放 stops 试听's, leaving the control at 试听
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(dropped)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		issue.findViewById(R.id.send_voice).performClick();
		MediaPlayer held = ReflectionHelpers.getField(issue, "mediaPlayer");
		issue.findViewById(R.id.record).performClick();
		assertTrue(!held.isPlaying());
		issue.findViewById(R.id.send_voice).performClick();
		assertEquals(R.drawable.voice_broadcast, control(issue));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		issue.findViewById(R.id.record_cancel).performClick();
		assertTrue(!new File(dropped).exists() && issue.findViewById(R.id.send_voice).isShown());

		StandIns.tap(issue, "发布");
		assertTrue(StandIns.waitFor(() -> published("帮我取个外卖") != null));
		Taskinfo task = published("帮我取个外卖");
		assertEquals("其他", task.getTasklabel());
		assertTrue(task.getAudiofileurl().endsWith(new File(voice).getName()));
		assertTrue(task.getPicfileurl().contains("shop.jpg"));
		assertEquals(30.52, Double.parseDouble(task.getLat()), 1e-6);
		assertEquals(114.31, Double.parseDouble(task.getLng()), 1e-6);
		BigDecimal after = new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001")));
		assertEquals(0, before.subtract(after).compareTo(new BigDecimal("3")));
		assertTrue(StandIns.waitFor(() -> StandIns.onScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"任务发布成功，去首页看看吗？") != null));

		// the + menu opens again for the next task, whose note is recorded with the voice panel's taps
		StandIns.tap(main, "发布");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(menu.getChildAt(0).isShown());
		menu.getChildAt(2).performClick();
		IssuseActivity next = Robolectric.buildActivity(IssuseActivity.class, StandIns.started(IssuseActivity.class)).setup().get();
		((EditText) next.findViewById(R.id.emojicon_edit)).setText("帮我买药");
		payTip(next);
		chooseDeadline(next);
		StandIns.tap(next, "语音");
		tapRecord(next);
		next.findViewById(R.id.record_cancel).performClick();
		String tapped = tapRecord(next);
		// 试听 plays it to its end, and the control shows 试听 again
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tapped)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		next.findViewById(R.id.record).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(R.drawable.voice_broadcast, control(next));
		// one tap plays it again, showing 停止, and 停止 stops it there
		next.findViewById(R.id.record).performClick();
		MediaPlayer player = ReflectionHelpers.getField(next, "mediaPlayer");
		assertTrue(player != null && player.isPlaying());
		assertEquals(R.drawable.voice_stop, control(next));
		next.findViewById(R.id.record).performClick();
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(R.drawable.voice_broadcast, control(next));
		next.findViewById(R.id.send).performClick();
		assertTrue(next.findViewById(R.id.send_voice).isShown());
		// the panel opened again and cancelled with nothing recording keeps the kept note
		StandIns.tap(next, "语音");
		next.findViewById(R.id.record_cancel).performClick();
		assertTrue(new File(tapped).exists());
		StandIns.tap(next, "发布");
		assertTrue(StandIns.waitFor(() -> published("帮我买药") != null));
		assertTrue(published("帮我买药").getAudiofileurl().endsWith(new File(tapped).getName()));
	}

	/** The common address, picked on the place screen, hands on its own coordinates, not those of where he is. */
	@Test
	@Config(shadows = PhoneGeocoder.class)
	public void commonAddressGivesItsOwnPlace() throws Exception {
		StandIns.post("user/updatecommonarea.do", "userId", "1001", "commonArea", "光谷广场");
		StandIns.login("13800000001", "secret1");
		IssuseActivity issue = publishScreen().get();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(30.52);
		here.setLongitude(114.31);
		shadowOf((LocationManager) issue.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		issue.findViewById(R.id.modifyAddress).performClick();
		Intent askPlace = startedForResult(issue, GetLocation.class);
		GetLocation place = Robolectric.buildActivity(GetLocation.class, askPlace).setup().get();
		StandIns.tap(place, "光谷广场");
		assertTrue(StandIns.waitFor(() -> "[30.51,114.4]".equals(ReflectionHelpers.getField(place, "latlng"))));
		place.findViewById(R.id.next).performClick();
		shadowOf(issue).receiveResult(askPlace, Activity.RESULT_OK, shadowOf(place).getResultIntent());
		assertEquals("[30.51,114.4]", ReflectionHelpers.getField(issue, "latlgn"));
	}

	/** The pay screen, left with its back button, leaves the application's list of open screens. */
	@Test
	public void leftPayScreenIsLetGo() throws Exception {
		StandIns.login("13800000001", "secret1");
		IssuseActivity issue = publishScreen().get();
		StandIns.tap(issue, "小费");
		ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, startedForResult(issue, PayActivity.class)).setup();
		pay.get().findViewById(R.id.back).performClick();
		pay.pause().stop().destroy();
		List<Activity> open = ReflectionHelpers.getField(BangMangApplication.getInstance_2(), "activities");
		assertTrue(open.contains(issue) && !open.contains(pay.get()));
	}

	/** The publish screen turned while the deadline picker is open comes back, and its picker still sets the deadline. */
	@Test
	public void screenTurnedWithThePickerOpen() throws Exception {
		StandIns.login("13800000001", "secret1");
		ActivityController<IssuseActivity> issue = publishScreen();
		StandIns.tap(issue.get(), "点击选择日期和时间");
		assertTrue(StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		issue.recreate();
		chooseDeadline(issue.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StandIns.screenText(issue.get()).contains((Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-01"));
	}

	/** With the microphone refused, a press held on the record button keeps no voice note. */
	@Test
	@Config(shadows = RefusedMicrophone.class)
	public void refusedMicrophoneKeepsNoNote() throws Exception {
		StandIns.login("13800000001", "secret1");
		IssuseActivity issue = publishScreen().get();
		StandIns.tap(issue, "语音");
		View button = issue.findViewById(R.id.btn_record);
		assertTrue(StandIns.waitFor(() -> button.getWidth() > 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1500);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(!issue.findViewById(R.id.send_voice).isShown());
	}

	/** A phone whose microphone the app may not use. */
	@Implements(MediaRecorder.class)
	public static class RefusedMicrophone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException("microphone refused");
		}
	}

	/** The publish screen of a task of 其他, opened with the + menu of the main screen. */
	private static ActivityController<IssuseActivity> publishScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.tap(main, "发布");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		((ArcMenu) main.findViewById(R.id.arc_menu)).getChildAt(2).performClick();
		return Robolectric.buildActivity(IssuseActivity.class, StandIns.started(IssuseActivity.class)).setup();
	}

	/** 小费 on the publish screen: three yuan, paid from the wallet with the pay password. */
	private static void payTip(IssuseActivity issue) {
		StandIns.tap(issue, "小费");
		Intent askPay = startedForResult(issue, PayActivity.class);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, askPay).setup().get();
		((EditText) pay.findViewById(R.id.task_commision)).setText("3");
		StandIns.tap(pay, "确认支付");
		Intent askPassword = startedForResult(pay, PasswordDialogActivity.class);
		PasswordDialogActivity password = Robolectric.buildActivity(PasswordDialogActivity.class, askPassword).setup().get();
		((EditText) password.findViewById(R.id.EditText01)).setText("246810");
		assertTrue(StandIns.waitFor(password::isFinishing));
		shadowOf(pay).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(password).getResultIntent());
		assertTrue(pay.isFinishing());
		shadowOf(issue).receiveResult(askPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
	}

	/** A note on the voice panel: 录音 tapped to start, and again after three seconds to stop; its file. */
	private static String tapRecord(IssuseActivity issue) throws Exception {
		assertTrue(issue.findViewById(R.id.record).isShown());
		issue.findViewById(R.id.record).performClick();
		assertTrue(StandIns.waitFor(() -> !TextUtils.isEmpty(ReflectionHelpers.getField(issue, "filePath"))));
		String path = ReflectionHelpers.getField(issue, "filePath");
		StandIns.putSound(path);
		StandIns.pause(3100);
		issue.findViewById(R.id.record).performClick();
		return path;
	}

	/** The picture that the voice panel's control shows. */
	private static int control(IssuseActivity issue) {
		return shadowOf(((ImageView) issue.findViewById(R.id.record)).getDrawable()).getCreatedFromResId();
	}

	/** The deadline, the first of January next year, through the screen's date picker. */
	private static void chooseDeadline(IssuseActivity issue) {
		StandIns.tap(issue, "点击选择日期和时间");
		StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker date = findDatePicker(picker.getWindow().getDecorView());
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The request the activity made for a result from the class, once it has made it. */
	private static Intent startedForResult(Activity activity, Class<? extends Activity> cls) {
		final Intent[] asked = new Intent[1];
		assertTrue(StandIns.waitFor(() -> {
			ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			if (started != null && cls.getName().equals(started.intent.getComponent().getClassName())) {
				asked[0] = started.intent;
			}
			return asked[0] != null;
		}));
		return asked[0];
	}

	private static Taskinfo published(String desc) {
		try {
			for (Taskinfo t : JsonAnlysis.parseJsonArrayTask(StandIns.post("task/queryMyPublishTaskList.do", "userId", "1001"))) {
				if (desc.equals(t.getTaskdesc())) {
					return t;
				}
			}
		} catch (Exception e) {
			// not yet
		}
		return null;
	}

	private static DatePicker findDatePicker(android.view.View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				DatePicker found = findDatePicker(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
