/*
 * Turns a broadcast carrying a chat message into a system notification that opens the chat screen
 * with the sender. The intent's "user" bundle holds a serialized AbstractMessage. Its sender
 * fields fill a FriendInfo, which travels in the intent of a back stack built by TaskStackBuilder.
 * The notification is posted under the sender's nickname as tag with id 0, so a newer message from
 * the same nickname replaces the earlier notification.
 */
package com.pelvelio.bangmang.service.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.Message.AbstractMessage;
import com.pelvelio.bangmang.ui.chat.SendMessageActivity;

public class OfflineMsgReceiver extends BroadcastReceiver{
	private NotificationManager manager;
	private Notification notification;
	private TaskStackBuilder builder;

	
	public OfflineMsgReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The intent must carry a "user" bundle extra whose "user" entry is an AbstractMessage;
		// without them the lines below dereference null.
		Bundle bundle = intent.getBundleExtra("user");
		AbstractMessage ct = (AbstractMessage) bundle.getSerializable("user");
		builder = TaskStackBuilder.create(context);
		// Adds the chat screen's declared parent activities under it, so Back from a
		// notification-opened chat goes to them instead of leaving the app.
		builder.addParentStack(SendMessageActivity.class);
		
		Intent resultIntent = new Intent(context, SendMessageActivity.class);
		FriendInfo friendInfo = new FriendInfo();
		friendInfo.setNickName(ct.getFromNickname());
		// The sender id serves as both chat id and friend id.
		friendInfo.setChatId(ct.getFromId());
		friendInfo.setFriendId(ct.getFromId());
		resultIntent.putExtra("friendInfo", friendInfo);
		builder.addNextIntent(resultIntent);
		// Each sender's intent has a request code of its own, so FLAG_UPDATE_CURRENT gives the newest
		// extras to that sender's PendingIntent only, never to another sender's.
		PendingIntent resultPendintent = builder.getPendingIntent(ct.getFromId().hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.default_person_icon)
		.setContentTitle(ct.getFromNickname())
		.setContentText(ct.getMessageDescription())
		.setContentIntent(resultPendintent)
		.setDefaults(Notification.DEFAULT_ALL)
		.build();
		manager.notify(ct.getFromNickname(), 0, notification);
		
	}

}
