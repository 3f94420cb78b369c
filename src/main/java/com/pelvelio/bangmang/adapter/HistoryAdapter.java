/*
 * Lists recent chat contacts. getView binds each RecentContact into a recycled row. A tap opens
 * SendMessageActivity for that friend, and a long press asks for confirmation before deleting the
 * conversation from the list and from both DAOs. Rows come from recentContacts, a copy of the
 * constructor list, while originalContacts keeps the caller's list; both lists go to
 * ChatHistoryFilter. getSections builds the two maps that getPositionForSection and
 * getSectionForPosition read, so it must run before them.
 */
package com.pelvelio.bangmang.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.MessageDAO;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.model.RecentContact;
import com.pelvelio.bangmang.ui.chat.SendMessageActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.widget.MyAlertDialog;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<RecentContact> implements SectionIndexer {
	public int res;
	public LayoutInflater layoutInflater;
	public ImageLoader imageLoader;
	public Context context;
	/**
	 * Copy that rows are drawn and counted from; getCount and getView read only this list, not the
	 * one handed to super.
	 */
	private List<RecentContact> recentContacts = new ArrayList<RecentContact>();

	/**
	 * Same list object the caller passed in, kept so the filter can work from the full set.
	 */
	private List<RecentContact> originalContacts = null;

	/**
	 * Created lazily by getFilter and reused on later calls.
	 */
	private Filter filter = null;

	public HistoryAdapter(final Context context, final int resource, final List<RecentContact> objects) {
		super(context, resource, objects);
		this.res = resource;
		this.context = context;
		this.originalContacts = objects;
		this.recentContacts.addAll(objects);
		layoutInflater = LayoutInflater.from(context);
		// One shared Volley loader serves every row's avatar request.
		imageLoader = VolleyRequestUtil.getInstance(context).getImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RecentContact contact = recentContacts.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing nickname shows the placeholder text instead.
		viewHolder.name.setText(TextUtils.isEmpty(contact.getFriendNickName())?"未知":contact.getFriendNickName());
		viewHolder.avatar.setDefaultImageResId(R.drawable.default_other);
		viewHolder.avatar.setErrorImageResId(R.drawable.default_other);
		if(contact.getFriendHeadPic() != null && !contact.getFriendHeadPic().isEmpty()){
			viewHolder.avatar.setImageUrl(contact.getFriendHeadPic(), imageLoader, 300);
		}else{
			// Passing a null URL drops any request the recycled view still had, so a stale avatar
			// cannot land after the local image is set.
			viewHolder.avatar.setImageUrl(null, imageLoader, 300);
			viewHolder.avatar.setImageResource(R.drawable.default_other);
		}
		
		viewHolder.message.setText(contact.getLastMessage());

		// The badge is hidden at 0 and shown otherwise; above 99 it stays visible with empty text,
		// e.g. 5 shows "5" and 150 shows a blank badge.
		viewHolder.unreadCount.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		viewHolder.unreadCount.setText(contact.getUnreadCount() > 99 ? "" : contact.getUnreadCount() + "");
		viewHolder.time.setText(DateFormatUtil.getRefrshTime(contact.getTimestamp()));

		// A new listener is set on every bind so it closes over this row's contact and position,
		// not whatever a recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				FriendInfo userInfo = new FriendInfo();
				userInfo.setNickName(contact.getFriendNickName());
				userInfo.setHeadPic(contact.getFriendHeadPic());
				// The friend id serves as both chat id and friend id.
				userInfo.setChatId(contact.getFriendId());
				userInfo.setFriendId(contact.getFriendId());
				// The context must be a BaseActivity, since the start call below casts it.
				bundle.putSerializable("friendInfo", userInfo);
				((BaseActivity)context).startActivity(SendMessageActivity.class , bundle);
			}
			
		});
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				final MyAlertDialog dialog = new MyAlertDialog(context,R.style.MyDialog);
				dialog.setTitle("确定删除聊天记录？");
				dialog.getMessageTextView().setVisibility(View.GONE);
				dialog.setPositiveText("确定");
				dialog.setNegativeText("取消");
				dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
					@Override
					public void setOnOKButton() {
						// Removes by the position captured when this row was bound, and only from
						// recentContacts; originalContacts is untouched.
						RecentContact obj = recentContacts.remove(position);
						RecentContactDao recentContactDao = (RecentContactDao) BangMangApplication.getInstance_2().dababases
								.get(CustomConst.DAO_RECENTCONTACT);
						// The two DAOs take the ids in opposite order: user then friend here,
						// friend then user below.
						recentContactDao.removeRecentContact(obj.getUserId(), obj.getFriendId());
						MessageDAO messageDao = (MessageDAO) BangMangApplication.getInstance_2().dababases
								.get(CustomConst.DAO_MESSAGE);
						messageDao.clearMessage(obj.getFriendId(), obj.getUserId());
						// Redraws the list once the row and its stored messages are gone.
						notifyDataSetChanged();
						dialog.dismiss();
					}
					@Override
					public void setOnCancelButton() {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return recentContacts.size();
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		NetworkImageView avatar;
		TextView name;
		EmojiconTextView message;
		TextView time;
		TextView unreadCount;
		TextView unreadMsgView;

		public ViewHolder(View view) {
			avatar = (NetworkImageView) view.findViewById(R.id.avatar);
			name = (TextView) view.findViewById(R.id.name);
			message = (EmojiconTextView) view.findViewById(R.id.message);
			time = (TextView) view.findViewById(R.id.time);
			unreadCount = (TextView) view.findViewById(R.id.unread_msg_number);
		}
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Both lists are shared with the filter by reference.
			filter = new ChatHistoryFilter(this, originalContacts, recentContacts);
		}
		return filter;
	}

	public void filter(CharSequence constraint) {
		getFilter().filter(constraint);
	}

	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;

	@Override
	public Object[] getSections() {
		// The maps are rebuilt on each call, and section 0 always maps to position 0.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		int count = getCount();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String letter = recentContacts.get(i).getFriendNickName();
			if (!TextUtils.isEmpty(letter)) {
				// The key is the code of the first character, e.g. "Ann" gives 65.
				int section = letter.charAt(0);
				// Duplicates are checked on the whole nickname, so "Ann" at index 0 and "Amy" at
				// index 3 both add entries, and key 65 ends up mapped to position 4.
				if (!list.contains(letter)) {
					list.add(letter);
					positionOfSection.put(section, i + 1);
				}
				// Positions are shifted by one, e.g. index 2 is stored as position 3; contacts
				// with empty names get no entry.
				sectionOfPosition.put(i + 1, section);
			}
			
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public int getPositionForSection(int section) {
		// A key missing from the map yields 0; both lookups throw if getSections has not run yet,
		// because the maps are still null.
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

}
