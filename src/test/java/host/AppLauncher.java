/*
 * Runs the app the way a launcher would, under Robolectric with native graphics so screens are
 * really drawn. After StandIns.start, each of two runs asks the package manager for the launch
 * intent and follows a chain of at most four activities: each is built from the intent its
 * predecessor started, the main looper is advanced two seconds, and show prints the visible texts
 * and saves a PNG. GuideActivity, which starts nothing by itself, is paged to its end and its
 * button is clicked.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.welcom.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's launcher, kept out of the test run (mvn test -Plaunch): starts the stand-ins, then
 * starts the app twice as a phone would, from its MAIN/LAUNCHER activity, following each activity
 * it starts in turn; for each it prints the class and the texts on screen and writes a screenshot
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		// Both runs share one process, so anything the first run stored is still in place when the
		// second starts.
		for (int run = 1; run <= 2; run++) {
			System.out.println("== start " + run);
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The chain ends when an activity starts nothing or after the fourth screen.
			for (int step = 1; intent != null && step <= 4; step++) {
				// asSubclass throws ClassCastException if the component named in the intent is not
				// an Activity.
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
				// Running main-looper tasks posted up to two seconds ahead lets screens that move
				// on after a delay start their next activity.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				show(activity, "start" + run + "-" + step);
				intent = shadowOf(activity).getNextStartedActivity();
				if (intent == null && activity instanceof GuideActivity) {
					// the user pages through the guide and taps its button
					ViewPager pager = activity.findViewById(R.id.guide_pager);
					// Jumps to the last page without animation, index count minus one, as if the
					// user had paged through.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
					activity.findViewById(R.id.guide_start).performClick();
					intent = shadowOf(activity).getNextStartedActivity();
				}
			}
		}
	}

	private static void show(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println(activity.getClass().getName() + ":" + texts);
		// createBitmap throws on a zero width or height, so a root that was never laid out still
		// gets a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, the second screen of the first run showing GuideActivity is saved as
		// start1-2-GuideActivity.png.
		File file = new File("target/screens/" + name + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false if the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Only text views with non-empty text are added, each in brackets, such as " [OK]".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			// The walk is depth-first in child order, so texts print in the order the views appear
			// in the layout.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
