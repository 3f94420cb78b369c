/*
 * Filters a list of recent contacts for an ArrayAdapter. performFiltering builds a new result list
 * from the original list, and publishResults clears the shown list, refills it from that result
 * and notifies the adapter. The original list is only read. When search text is given, a contact
 * matches if its lowercased nickname or its friend id contains the lowercased text.
 */
package com.pelvelio.bangmang.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.pelvelio.bangmang.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class ChatHistoryFilter extends Filter {

    private List<RecentContact> originalValues = null;
    private List<RecentContact> showValues = null;
    ArrayAdapter<RecentContact> adapter = null;
    final Object mLock = new Object();

    public ChatHistoryFilter(ArrayAdapter<RecentContact> adapter, List<RecentContact> originalValues, List<RecentContact> showValues) {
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
            // A null or empty source yields an empty list rather than null, so publishResults can
            // add it without a check.
            results.values = new ArrayList<RecentContact>();//将要显示的集合为空
            results.count = 0;
        } else {//原来的集合不为null
            if (prefix == null || prefix.length() == 0) {//不需要过滤，即全显示。
                synchronized (mLock) {
                    // A copy, so publishResults, which clears the shown list, works on a list
                    // separate from the source.
                    ArrayList<RecentContact> list = new ArrayList<RecentContact>(originalValues);
                    results.values = list; //整个集合全部需要显示出来
                    results.count = list.size();
                }
            } else {//有过滤的条件
                String prefixString = prefix.toString().toLowerCase();
                final List<RecentContact> values = originalValues;
                // Don't modify the original object; done!
                ArrayList<RecentContact> newValues = new ArrayList<RecentContact>();
                
                for (RecentContact value : values) {
                    String name = value.getFriendNickName()!=null?value.getFriendNickName().toLowerCase():"";
                    // The id is not lowercased: a search for "Li" becomes "li" and matches
                    // nickname "Alice", but letters in an id match only in their stored case.
                    String phoneNum = value.getFriendId()!=null?value.getFriendId():"";
                    if(name.indexOf(prefixString)!=-1 || phoneNum.indexOf(prefixString)!=-1)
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
	 * @param constraint
	 *            The sequence that was used to filter the list.
	 * @param results
	 *            The Filter results that have been published.
	 */
    @SuppressWarnings("unchecked")
     @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
    	//当前是在UI线程中
    	showValues.clear();
    	showValues.addAll((List<RecentContact>) results.values);
        // An empty result invalidates the adapter instead of just refreshing it.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
