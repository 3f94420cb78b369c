package com.pelvelio.bangmang.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.wallet.PasswordDialogActivity;
import com.pelvelio.bangmang.util.local_image.ImgsActivity;
import com.pelvelio.bangmang.util.string.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class PublishTaskTest extends AppTest {

	/** 小明 writes a task, picks its deadline, pays the tip with the pay password and publishes it. */
	@Test
	public void publishedTaskIsPaidFromTheWalletAndStored() throws Exception {
		StandIns.post("user/savePayPass.do", "userid", "1001", "pwd", MD5.Md5("246810"));
		BigDecimal before = new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001")));
		BangMangApplication app = BangMangApplication.getInstance_2();
		app.setUserId("1001");
		app.setNickName("小明");

		final IssuseActivity issue = Robolectric.buildActivity(IssuseActivity.class,
				new Intent().putExtra("category", "其他")).setup().get();
		((EditText) issue.findViewById(R.id.emojicon_edit)).setText("帮我取个外卖");
		issue.findViewById(R.id.time_choose).performClick();
		StandIns.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker date = findDatePicker(picker.getWindow().getDecorView());
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		issue.findViewById(R.id.tip).performClick();
		Intent askPay = startedForResult(issue, PayActivity.class);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, askPay).setup().get();
		((EditText) pay.findViewById(R.id.task_commision)).setText("3");
		pay.findViewById(R.id.make_sure).performClick();
		Intent askPassword = startedForResult(pay, PasswordDialogActivity.class);
		PasswordDialogActivity password = Robolectric.buildActivity(PasswordDialogActivity.class, askPassword).setup().get();
		((EditText) password.findViewById(R.id.EditText01)).setText("246810");
		assertTrue(StandIns.waitFor(password::isFinishing));
		shadowOf(pay).receiveResult(askPassword, Activity.RESULT_OK, shadowOf(password).getResultIntent());
		assertTrue(pay.isFinishing());
		shadowOf(issue).receiveResult(askPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());

		// a photo chosen in the picker and a recorded voice note go along
		File photo = new File(issue.getCacheDir(), "shop.jpg");
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getPath());
		LocalBroadcastManager.getInstance(issue).sendBroadcast(new Intent(ImgsActivity.SELECT_PHONE_IMAGE)
				.putStringArrayListExtra("filepath", chosen));
		shadowOf(Looper.getMainLooper()).idle();
		File voice = new File(issue.getCacheDir(), "note.amr");
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("#!AMR\n0123456789".getBytes("UTF-8"));
		}
		BangMangApplication.taskVoiceAdress = voice.getPath();

		issue.findViewById(R.id.next).performClick();
		assertTrue(StandIns.waitFor(() -> published("帮我取个外卖") != null));
		Taskinfo task = published("帮我取个外卖");
		assertEquals("其他", task.getTasklabel());
		assertTrue(task.getAudiofileurl().endsWith("note.amr"));
		assertTrue(task.getPicfileurl().contains("shop.jpg"));
		BigDecimal after = new BigDecimal(JsonAnlysis.parseJsonBalance(StandIns.post("user/getUserBalance.do", "userid", "1001")));
		assertEquals(0, before.subtract(after).compareTo(new BigDecimal("3")));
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
