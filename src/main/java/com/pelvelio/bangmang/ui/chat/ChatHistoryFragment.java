/*
 * Shows the current user's recent chat contacts in a list with a search bar as its header, and
 * keeps that list in step with the recent-contact store. The adapter is built once over the shared
 * recentContacts list, and refreshListData refills that list in place, notifies the adapter and
 * then reapplies the search text. Refreshes come from three places: the first view build, a
 * delayed post in onResume, and store change callbacks. Those callbacks are received only between
 * onResume and onPause.
 */
package com.pelvelio.bangmang.ui.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.base.BaseLibFragment;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.adapter.HistoryAdapter;
import com.pelvelio.bangmang.config.CustomConst;
import com.pelvelio.bangmang.dao.RecentContactDao;
import com.pelvelio.bangmang.model.RecentContact;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.MBaseUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ChatHistoryFragment extends BaseLibFragment implements RecentContactDao.ContactChangeListener {

    /**
     * Filters over recentContacts; the search watcher and refreshListData both send the query text
     * to it so visible rows match the search.
     */
    private HistoryAdapter adapter;
    private EditText query;
    private ImageButton clearSearch;
    private ListView listView;
    /**
     * Looked up from the application's DAO map in onCreate, so it must exist before onCreateView
     * or onResume use it.
     */
    private RecentContactDao recentContactDao;
    public RelativeLayout errorItem;
    public TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentContactDao = (RecentContactDao) BangMangApplication.getInstance_2().dababases.get(CustomConst.DAO_RECENTCONTACT);
    }

    /**
     * The adapter holds this exact list, so it is cleared and refilled rather than replaced;
     * assigning a new list would leave the adapter showing stale rows.
     */
    public List<RecentContact> recentContacts = new ArrayList<RecentContact>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("chat", "ChatHistoryFragment1");
        // The inflated view is cached and reused across view recreation, so initView and
        // setListener run only once per fragment instance.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.fragment_conversation_history, container, false);
            initView();
            setListener();
            Log.i("chat", "ChatHistoryFragment2");
        }
        // A reused view may still be attached to the container it got last time, and a view can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        View headerView = mInflater.inflate(R.layout.search_bar_with_padding, null);
        query = (EditText) headerView.findViewById(R.id.query);
        query.setHint(R.string.search_id_nickname);
        clearSearch = (ImageButton) headerView.findViewById(R.id.search_clear);
        errorItem = (RelativeLayout) mContentView.findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
        listView = (ListView) mContentView.findViewById(R.id.list);
        // The search bar is added as a list header before setAdapter is called, so it scrolls with
        // the rows.
        listView.addHeaderView(headerView);

        adapter = new HistoryAdapter(mContext, R.layout.row_chat_history, recentContacts);
        listView.setAdapter(adapter);
        refreshListData();
    }

    private void setListener() {
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false hides the keyboard on any touch without consuming the event, so
                // scrolling and item clicks still work.
                MBaseUtil.hideSoftInput(v);
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                query.getText().clear();
            }
        });
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters; the clear button is visible only while the text is
                // non-empty and stays INVISIBLE, keeping its space, when empty.
                if (ChatHistoryFragment.this.adapter != null) {
                    ChatHistoryFragment.this.adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });


    }

    public void refreshListData() {
        recentContacts.clear();
        String userId = BangMangApplication.getInstance_2().getChatId();
        // Page 1 with a page size of Integer.MAX_VALUE fetches every recent contact for the chat
        // id in one call.
        List<RecentContact> megsList = recentContactDao.findAllRecentContacts(userId, 1, Integer.MAX_VALUE);
        recentContacts.addAll(megsList);
        adapter.notifyDataSetChanged();
        // Reapplying the current query means a refresh while the user is searching keeps showing
        // only matching rows.
        adapter.filter(query.getText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so change callbacks reach the fragment only
        // while it is resumed.
        recentContactDao.addContactChangeListener(this);
        try {
            // The Handler is created on the main thread in onResume, so the reload 500 ms later
            // also runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListData();
                }
            }, 500);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        recentContactDao.removeContactChangeListener(this);
    }

    @Override
    public void onContactHistoryDataChanged(int type) {
        // The callback may arrive off the main thread, so the reload is posted to the UI thread;
        // the change type is ignored and every change triggers a full reload.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshListData();
            }
        });
    }
}
