/*
 * Uploads a user's newer chat messages as one JSON file. It reads the messages from a saved start
 * id out of the message store, writes them to a file named after the chat id, and hands that file
 * to an upload helper. The start id lives in private shared preferences keyed by chat id and moves
 * forward only when the upload reports it finished, so a failed write or upload leaves it
 * unchanged and the same messages go again on the next call.
 */
package com.pelvelio.bangmang.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.main.lib.util.UploadFileManager;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.http.UrlManager;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Keeps the user's chat history on the backend for the web login: the messages stored since the
 * last upload go up as one JSON file (status "chathistory/[user]"), and the next upload starts
 * after the last message that went up.
 */
public class ChatHistoryManager {

	/**
	 * Preferences file name; each key in it is a chat id, and its value is the message id the next
	 * upload starts from.
	 */
	private static final String PREFS = "chat_history";
	private static ChatHistoryManager instance;

	public static synchronized ChatHistoryManager getInstance() {
		if (instance == null) {
			instance = new ChatHistoryManager();
		}
		return instance;
	}

	public void uploadChatHistory() {
		BangMangApplication app = BangMangApplication.getInstance_2();
		final String chatId = app.getChatId();
		if (TextUtils.isEmpty(chatId)) {
			return;
		}
		final SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		MessageDAO messageDAO = (MessageDAO) app.dababases.get(CustomConst.DAO_MESSAGE);
		// Starts at the saved id, or at 0 when this chat id has none saved yet.
		List<AbstractMessage> messages = messageDAO.queryMessageFromId(prefs.getLong(chatId, 0), chatId);
		if (messages.isEmpty()) {
			return;
		}
		// Worked example: if the last message returned has id 41, the next upload starts at 42.
		// Taking the last element as the highest id assumes the query returns messages in
		// ascending id order.
		final long nextId = messages.get(messages.size() - 1).getId() + 1;
		String path = Utility.getPath() + "chathistory_" + chatId + ".json";
		// Try-with-resources closes the file even when building the JSON throws, and the early
		// return skips the upload, so the saved start id stays where it was.
		try (FileOutputStream out = new FileOutputStream(path)) {
			JSONArray array = new JSONArray();
			for (AbstractMessage msg : messages) {
				array.put(new JSONObject().put("fromId", msg.getFromId()).put("toId", msg.getToId())
						.put("timestamp", msg.getTimestamp()).put("body", msg.getBody()));
			}
			out.write(array.toString().getBytes("UTF-8"));
		} catch (IOException | JSONException e) {
			Log.e("ChatHistoryManager", "Failed to write the chat history: " + e.getMessage());
			return;
		}
		UploadFileManager upload = new UploadFileManager(UrlManager.HEAD_URL + UrlManager.Task.Upload_PicOrVideo);
		upload.setParams(PostParameter.UploadChatHistory(chatId));
		upload.setOnProgressListener(new UploadFileManager.OnProgressListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onFinished(String response) {
				// Runs in the upload callback after success; nextId was computed before the upload
				// began, so messages stored in the meantime are picked up next time.
				prefs.edit().putLong(chatId, nextId).apply();
			}

			@Override
			public void onFailure(String error) {
				Log.e("ChatHistoryManager", "Failed to upload the chat history: " + error);
			}
		});
		upload.startUploadFile("status", path);
	}
}
