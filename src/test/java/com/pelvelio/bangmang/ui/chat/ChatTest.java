package com.pelvelio.bangmang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.model.Message.MapMessage;
import com.pelvelio.bangmang.model.Message.MessageFactory;
import com.pelvelio.bangmang.model.Message.PictureMessage;
import com.pelvelio.bangmang.model.Message.TextMessage;
import com.pelvelio.bangmang.model.Message.VoiceMessage;
import com.pelvelio.bangmang.service.xmpp.MXmppConnectionManager;
import com.pelvelio.bangmang.testing.AppTest;
import com.pelvelio.bangmang.testing.StandIns;
import com.pelvelio.bangmang.ui.issue.GetLocation;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.welcom.LoginActivity;
import com.pelvelio.bangmang.util.string.MD5;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatTest extends AppTest {

	@Test
	public void textGoesBothWaysAndIsKept() throws Exception {
		StandIns.login("13800000001", "secret1");
		final List<String> received = new CopyOnWriteArrayList<String>();
		XMPPConnection xiaoHong = StandIns.phone("1002", "secret2", received);
		try {
			FriendInfo friend = new FriendInfo();
			friend.setFriendId("1002");
			friend.setChatId("1002");
			friend.setNickName("小红");
			final SendMessageActivity chat = Robolectric.buildActivity(SendMessageActivity.class,
					new Intent().putExtra("friendInfo", friend)).setup().get();
			EditText input = chat.findViewById(R.id.et_chat_msg);
			input.setText("你好[zme1]");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			assertTrue(StandIns.waitFor(() -> !received.isEmpty()));
			AbstractMessage got = MessageFactory.getMesssage("1001", "1002", "1002", received.get(0));
			assertEquals("你好[zme1]", ((TextMessage) got).getTextContent());

			Message reply = new Message();
			reply.setBody(new TextMessage("1002", "1001", "1002", "在的").getBody());
			xiaoHong.getChatManager().createChat("1001@localhost", null).sendMessage(reply);
			final MessageDAO messages = (MessageDAO) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_MESSAGE);
			assertTrue(StandIns.waitFor(() -> messages.queryMessage(1, 10, "1002", "1001").size() == 2));
			assertTrue(StandIns.waitFor(() -> StandIns.screenText(chat).contains("在的")));

			// a picture from the gallery goes up to the backend and out as its address
			File picture = new File(chat.getCacheDir(), "photo.jpg");
			Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.MAGENTA);
			try (FileOutputStream out = new FileOutputStream(picture)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			chat.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			assertTrue(StandIns.waitFor(() -> received.size() == 2));
			PictureMessage sentPicture = (PictureMessage) MessageFactory.getMesssage("1001", "1002", "1002", received.get(1));
			assertTrue(sentPicture.getUrl().contains("/mobileserver/task/upload/"));

			// a voice message carries its sound in the body
			File voice = new File(chat.getCacheDir(), "voice.amr");
			try (FileOutputStream out = new FileOutputStream(voice)) {
				out.write("#!AMR\n0123456789".getBytes("UTF-8"));
			}
			chat.chatWithVoice(voice.getPath(), 2f);
			assertTrue(StandIns.waitFor(() -> received.size() == 3));
			assertTrue(MessageFactory.getMesssage("1001", "1002", "1002", received.get(2)) instanceof VoiceMessage);

			// a place picked on the map goes out with its coordinates
			Location here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(30.5);
			here.setLongitude(114.3);
			shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
			chat.findViewById(R.id.include_chat_plus_location).performClick();
			Intent askPlace = shadowOf(chat).getNextStartedActivityForResult().intent;
			GetLocation place = Robolectric.buildActivity(GetLocation.class, askPlace).setup().get();
			((EditText) place.findViewById(R.id.getLocation_AddressDesc)).setText("光谷广场");
			assertTrue(StandIns.waitFor(() -> {
				place.findViewById(R.id.next).performClick();
				return place.isFinishing();
			}));
			shadowOf(chat).receiveResult(askPlace, Activity.RESULT_OK, shadowOf(place).getResultIntent());
			assertTrue(StandIns.waitFor(() -> received.size() == 4));
			MapMessage sentPlace = (MapMessage) MessageFactory.getMesssage("1001", "1002", "1002", received.get(3));
			assertEquals("光谷广场", sentPlace.getTitle());
			assertEquals(30.5, sentPlace.getCoordinate().latitude, 1e-6);
		} finally {
			xiaoHong.disconnect();
		}
	}
}
