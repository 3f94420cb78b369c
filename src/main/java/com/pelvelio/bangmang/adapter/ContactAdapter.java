/*
 * Shows a contact list whose first two rows are fixed: a new-friend row with an unread badge and
 * an add-friend row. Friends with network avatars and letter headers follow. Rows come from
 * friendList, a copy of the given list, while the given list itself is kept as the source that
 * FriendFilter searches; each filter result replaces friendList's contents. getSections builds the
 * index maps that getPositionForSection and getSectionForPosition read, so it must run before
 * either of them.
 */
package com.pelvelio.bangmang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.FriendInfo;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<FriendInfo> implements SectionIndexer{
	public Context context;
	public LayoutInflater layoutInflater;
	public int res;
	public ImageLoader imageLoader;
	/**
	 * Display rows; getCount, getItem and getView all read this list, not the one handed to the
	 * superclass.
	 */
	private List<FriendInfo> friendList = new ArrayList<>();
	//原始的好友列表
	private List<FriendInfo> originalFriendList = null;
	/**
	 * Created on the first getFilter call and reused after that.
	 */
	FriendFilter filter = null;
	
	/**
	 * Both maps are rebuilt on each getSections call and are null until the first one.
	 */
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	
	/**
	 * The list is copied into friendList, but originalFriendList refers to the caller's list, so
	 * later changes there feed the next filter pass.
	 */
	public ContactAdapter(Context context, int resource, List<FriendInfo> userList) {
		super(context, resource, userList);
		res = resource;
		this.context = context;
		this.friendList.addAll(userList);
		originalFriendList = userList;
        layoutInflater = LayoutInflater.from(context);
        imageLoader=VolleyRequestUtil.getInstance(context).getImageLoader();
    }
	@Override
	public FriendInfo getItem(int position) {
		return friendList==null?null:friendList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		NetworkImageView avatar;//服务器头像
		ImageView avatar2;
		TextView name;
		TextView tvHeader;
		TextView unread_msg_number;
		TextView unreadMsgView;
		public ViewHolder(View view) {
			avatar = (NetworkImageView) view.findViewById(R.id.avatar);
			avatar2=(ImageView) view.findViewById(R.id.avatar2);
			name = (TextView) view.findViewById(R.id.name);
			tvHeader = (TextView) view.findViewById(R.id.header);
			unread_msg_number=(TextView)view.findViewById(R.id.unread_msg_number);
		}
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	FriendInfo friendInfo=friendList.get(position);
        ViewHolder holder=null;
        // Views are recycled, so the code below sets every visibility it depends on instead of
        // assuming defaults.
        if(convertView==null){
            convertView=layoutInflater.inflate(res, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
    	// 获取首字母
        String header = friendInfo.getNameHeader();   
        // Row 2, the first friend row, always gets its header. Later rows show one only when their
        // header differs from the row above, so headers A, A, B at rows 2 to 4 display "A",
        // nothing, "B". Rows 0 and 1 never show a header.
        if((position > 1 && header != null && !header.equals(friendList.get(position - 1).getNameHeader())) || position==2){   
            if (TextUtils.isEmpty(header)) {   
                holder.tvHeader.setVisibility(View.GONE);   
            } else {   
                holder.tvHeader.setVisibility(View.VISIBLE);   
                holder.tvHeader.setText(header);   
            }   
        } else {
            holder.tvHeader.setVisibility(View.GONE);   
        }
        // Hidden up front so a recycled row does not keep an old badge; only row 0 can turn it
        // back on.
        holder.unread_msg_number.setVisibility(View.GONE);
        switch (position) {
		case 0:
    		holder.avatar.setVisibility(View.INVISIBLE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.avatar2.setBackgroundResource(R.drawable.new_friend);
        	holder.name.setText(friendInfo.getNameForShow());
        	//获取当前的新朋友个数
        	String numStr=NotifySharePreference.Get_NewFriendNum(context);
        	// The badge shows only for a stored count that is neither empty nor "0".
        	if(TextUtils.isEmpty(numStr))
        		 holder.unread_msg_number.setVisibility(View.GONE);
        	else if(numStr.equals("0"))
        		 holder.unread_msg_number.setVisibility(View.GONE);
        	else{
        		 holder.unread_msg_number.setVisibility(View.VISIBLE);
        		 holder.unread_msg_number.setText(numStr);
        	}
			break;
		case 1:
    		holder.avatar.setVisibility(View.INVISIBLE);
            holder.avatar2.setVisibility(View.VISIBLE);
            holder.avatar2.setBackgroundResource(R.drawable.addfriend);
        	holder.name.setText(friendInfo.getNameForShow());
			break;
		default:
        	holder.name.setText(friendInfo.getNameForShow());
            holder.avatar2.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
    		holder.avatar.setDefaultImageResId(R.drawable.default_other);
    		holder.avatar.setErrorImageResId(R.drawable.default_other);
    		// Without an avatar address, the request is cleared with a null URL and the default
    		// image is set directly.
    		if(!TextUtils.isEmpty(friendInfo.getHeadPic()))
    			holder.avatar.setImageUrl(friendInfo.getHeadPic(), imageLoader,300);
    		else {
    			holder.avatar.setImageUrl(null, imageLoader,300);
    			holder.avatar.setImageResource(R.drawable.default_other);
    		}
    		break;
		}
        return convertView;
    }
    
	@Override   
    public int getCount() {   
        return friendList.size();
    }   
	
	@Override   
	public Filter getFilter() {   
	    if (filter == null)   
	        filter = new FriendFilter(this, originalFriendList, friendList);   
	    return filter;   
	}   
	
	public void filter(CharSequence constraint) {   
	    getFilter().filter(constraint);   
	}
	
	@Override
	public Object[] getSections() {
		// Key 0 maps to 0 in both maps before the scan.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		
		int nCount = getCount();
		List<String> listSection = new ArrayList<String>();
		
		for (int i = 0; i < nCount; i++) {
			String letter = getItem(i).getNameHeader();
			if(TextUtils.isEmpty(letter))
				continue;
			// Sections are keyed by the character code of the header's first letter, and positions
			// are stored shifted by one. For example, a first "B" header at index 5 puts 66 to 6
			// in positionOfSection and 6 to 66 in sectionOfPosition; empty headers are skipped.
			int section = letter.charAt(0);
			if (listSection.contains(letter) == false) {
				listSection.add(letter);
				positionOfSection.put(section, i+1);
			}
			sectionOfPosition.put(i+1, section);
		}
		// Section names keep the order in which each header first appears, with duplicates
		// dropped.
		return listSection.toArray(new String[listSection.size()]);
	}
	@Override
	public int getPositionForSection(int sectionIndex) {
		// A key missing from the map returns 0, the SparseIntArray default.
		return positionOfSection.get(sectionIndex);
	}
	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}
}
