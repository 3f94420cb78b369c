/*
 * Filters the contact rows of the ArrayAdapter it is given, as ContactAdapter does.
 * performFiltering runs off the UI thread and builds a fresh result list from the original list.
 * publishResults runs on the UI thread, clears the shown list, refills it from that result and
 * notifies the adapter. The first two rows are carried into every filtered result unchanged. A
 * friend is kept when its phone, its friend id or its lowercased nickname contains the lowercased
 * search text.
 */
package com.pelvelio.bangmang.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.pelvelio.bangmang.model.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendFilter extends Filter {
	
	private List<FriendInfo> originalValues = null;
  	private List<FriendInfo> showValues = null;
  
  ArrayAdapter<FriendInfo> adapter = null;
  
  final Object mLock = new Object();
  
  public FriendFilter(ArrayAdapter<FriendInfo> adapter,List<FriendInfo> originalValues,List<FriendInfo> showValues){
	  this.adapter = adapter;
	  this.originalValues = originalValues;
	  this.showValues = showValues;
  }
  
  @Override
  protected FilterResults performFiltering(CharSequence prefix) {
	  //以下非UI线程中
      // Initiate our results object
      FilterResults results = new FilterResults();
      //如果原来的集合中没数据
      if (originalValues == null || originalValues.size() == 0) {
          // No source rows gives an empty list rather than null, which publishResults relies on
          // when it adds all values.
          results.values = new ArrayList<FriendInfo>();//将要显示的集合为空
          results.count = 0;
      } else {//原来的集合不为null
          if (prefix == null || prefix.length() == 0) {//不需要过滤，即全显示。
              synchronized (mLock) {
                  ArrayList<FriendInfo> list = new ArrayList<FriendInfo>(originalValues);
                  results.values = list; //整个集合全部需要显示出来
                  results.count = list.size();
              }
          } else {//有过滤的条件
              String prefixString = prefix.toString().toLowerCase();
              final List<FriendInfo> values = originalValues;
              final int count = values.size();
              // Don't modify the original object; done!
              ArrayList<FriendInfo> newValues = new ArrayList<FriendInfo>();
                for (int i = 0; i < count; i++) {
	                final FriendInfo value = values.get(i);
	                // 增加前两行数据（新朋友和添加好友）
	                if(i<2){
	                	newValues.add(value);
	                	continue;
	                }
	                // 过滤联系人手机/ID/昵称
	                String name = value.getUserPhone()!=null?value.getUserPhone():"";
	                String phoneNum = value.getFriendId()!=null?value.getFriendId():"";
	                String nickName = value.getNickName()!=null?value.getNickName().toLowerCase():"";
	                if(name.indexOf(prefixString)!=-1 || phoneNum.indexOf(prefixString)!=-1 || nickName.indexOf(prefixString)!=-1)
	                	newValues.add(value);
                  
                }
              results.values = newValues;//过滤后的集合
              results.count = newValues.size();
          }
      }
      return results;//过滤结果
  }

  
  /**
   * Notify the Filter that the data has been filtered.
   *
   * @param constraint The sequence that was used to filter the list.
   * @param results The Filter results that have been published.
   */
   @SuppressWarnings("unchecked")
   @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
      //当前是在UI线程中
      showValues.clear();
      showValues.addAll((List<FriendInfo>) results.values);
      // Because the fixed rows are always kept, the count is zero and this branch invalidates only
      // for a null or empty source.
      if (results.count > 0) {
          adapter.notifyDataSetChanged();
      } else {
          adapter.notifyDataSetInvalidated();
      }
  }
  
}
