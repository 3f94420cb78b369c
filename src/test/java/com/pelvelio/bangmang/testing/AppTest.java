package com.pelvelio.bangmang.testing;

import com.android.main.lib.util.VolleyRequestUtil;
import com.pelvelio.bangmang.dao.DBHelper;
import com.pelvelio.bangmang.logic.XMPPLoginManager;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Base of the tests that run the app against the stand-ins. Robolectric gives each test a new
 * application, but the app's own singletons live on in the JVM; they are dropped before each test
 * so that each starts as a freshly started app, and the chat connection is closed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startStandIns() {
		StandIns.start();
	}

	@Before
	public void freshApp() throws Exception {
		clear(DBHelper.class, "instance");
		clear(XMPPLoginManager.class, "instance");
		clear(VolleyRequestUtil.class, "sInstance");
		Field handlers = BangMangApplication.class.getDeclaredField("handlers");
		handlers.setAccessible(true);
		((Map<?, ?>) handlers.get(null)).clear(); // the chat screens that an earlier test left open
	}

	@After
	public void closeChat() {
		MXmppConnectionManager.getInstance().closeConnection();
		MXmppConnectionManager.destroy();
	}

	private static void clear(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
