package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support: Robolectric stands in for TabHost and TabActivity with fakes that start no tab
 * content; these empty shadows put the platform's own code back, so MainActivity's tabs run
 * their activities as on a phone (with ShadowSdkSandboxActivityAuthority).
 */
public final class RealTabs {

	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
