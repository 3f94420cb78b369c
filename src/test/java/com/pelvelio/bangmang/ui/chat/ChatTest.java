/*
 * Exercises one chat between 小明 in the app and 小红 on a separate XMPP connection whose incoming
 * bodies collect in received. After a text each way, 小明 sends a picture chosen through the app's
 * folder and image pickers, a held voice recording and a place from the map screen. Each time the
 * test waits for received to grow by one and decodes the newest body with MessageFactory into the
 * expected type, so indices follow send order: 0 text, 1 picture, 2 voice, 3 place. The pair are
 * first made friends through backend posts, so 小红 appears on the friends tab.
 */
package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MapMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.model.Message.PictureMessage;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.model.Message.VoiceMessage;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.Phone;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.issue.GetLocation;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.main.MainActivity;
import com.pelvelio.bangmang.util.local_image.ImgFileListActivity;
import com.pelvelio.bangmang.util.local_image.ImgsActivity;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatTest extends AppTest {

	@Test
	public void textGoesBothWaysAndIsKept() throws Exception {
		StandIns.post("chat/friendApply.do", "proposerId", "1002", "invitedId", "1001");
		StandIns.post("chat/agreeFriendApply.do", "userId", "1001", "applyId", "1002");
		StandIns.login("13800000001", "secret1");
		// CopyOnWriteArrayList lets the XMPP listener append from its own thread while the test
		// reads sizes and elements.
		final List<String> received = new CopyOnWriteArrayList<String>();
		XMPPConnection xiaoHong = StandIns.phone("1002", "secret2", received);
		try {
			// 小红 from 小明's contacts
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			StandIns.tap(main, "消息");
			StandIns.tap(main, "好友");
			StandIns.tap(main, "小红");
			// The chat screen is built from the intent started by tapping 小红, so it opens her
			// conversation.
			final SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class, StandIns.started(SendMessageActivity.class)).setup().get();
			EditText input = chat.findViewById(R.id.et_chat_msg);
			// The "[zme1]" marker must come through unchanged in the decoded text asserted below.
			input.setText("你好[zme1]");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			assertTrue(StandIns.waitFor(() -> !received.isEmpty()));
			AbstractMessage got = MessageFactory.getMesssage("1001", "1002", "1002", received.get(0));
			assertEquals("你好[zme1]", ((TextMessage) got).getTextContent());

			Message reply = new Message();
			reply.setBody(new TextMessage("1002", "1001", "1002", "在的").getBody());
			xiaoHong.getChatManager().createChat("1001@localhost", null).sendMessage(reply);
			final MessageDAO messages = (MessageDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_MESSAGE);
			// Polls the local store for the 1002–1001 conversation until it holds both the sent
			// text and the reply: 1 row before the reply is stored, 2 after.
			assertTrue(StandIns.waitFor(() -> messages.queryMessage(1, 10, "1002", "1001").size() == 2));
			assertTrue(StandIns.waitFor(() -> StandIns.screenText(chat).contains("在的")));

			// a picture chosen in the app's picker goes up to the backend and out as its address
			Phone.provide(MediaStore.AUTHORITY, MediaStore.Images.Media.DATA,
					Phone.picture(new File(chat.getCacheDir(), "DCIM/Camera"), "photo.jpg", 120, 80, Color.MAGENTA));
			chat.findViewById(R.id.iv_chat_media).performClick();
			chat.findViewById(R.id.include_chat_plus_pic).performClick();
			ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class,
					shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
			StandIns.tap(folders, "Camera (1)");
			ImgsActivity pictures = Robolectric.buildActivity(ImgsActivity.class, StandIns.started(ImgsActivity.class)).setup().get();
			((GridView) pictures.findViewById(R.id.grid_view)).getChildAt(0).performClick();
			pictures.findViewById(R.id.button3).performClick();
			assertTrue(StandIns.waitFor(() -> received.size() == 2));
			PictureMessage sentPicture = (PictureMessage) MessageFactory.getMesssage("1001", "1002", "1002", received.get(1));
			// The decoded picture message must carry the backend upload address, not the local
			// file path.
			assertTrue(sentPicture.getUrl().contains("/mobileserver/task/upload/"));

			// a voice message, held on the record button, carries its sound in the body
			chat.findViewById(R.id.iv_chat_voice).performClick();
			StandIns.holdToRecord(chat.findViewById(R.id.chat_voice));
			// The held recording is sent with no further tap, so the test only waits for a third
			// body.
			assertTrue(StandIns.waitFor(() -> received.size() == 3));
			assertTrue(MessageFactory.getMesssage("1001", "1002", "1002", received.get(2)) instanceof VoiceMessage);

			// a place picked on the map goes out with its coordinates
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(30.5);
			here.setLongitude(114.3);
			// The simulated fix at 30.5, 114.3 is the position the sent place must carry.
			shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
			chat.findViewById(R.id.include_chat_plus_location).performClick();
			Intent askPlace = shadowOf(chat).getNextStartedActivityForResult().intent;
			GetLocation place = Robolectric.buildActivity(GetLocation.class, askPlace).setup().get();
			((EditText) place.findViewById(R.id.getLocation_AddressDesc)).setText("光谷广场");
			// The click is repeated inside the poll until the screen finishes, rather than
			// assuming one click succeeds before the location is in.
			assertTrue(StandIns.waitFor(() -> {
				place.findViewById(R.id.next).performClick();
				return place.isFinishing();
			}));
			// The place screen's result intent is handed back to the chat by hand, as between
			// separately built activities.
			shadowOf(chat).receiveResult(askPlace, Activity.RESULT_OK, shadowOf(place).getResultIntent());
			assertTrue(StandIns.waitFor(() -> received.size() == 4));
			MapMessage sentPlace = (MapMessage) MessageFactory.getMesssage("1001", "1002", "1002", received.get(3));
			assertEquals("光谷广场", sentPlace.getTitle());
			// Doubles are compared with a 1e-6 tolerance.
			assertEquals(30.5, sentPlace.getCoordinate().latitude, 1e-6);
		} finally {
			xiaoHong.disconnect();
		}
	}
}
