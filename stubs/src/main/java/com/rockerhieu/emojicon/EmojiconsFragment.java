/*
 * Stand-in for the emoji library's picker (com.rockerhieu.emojicon.EmojiconsFragment): a grid of
 * the emoji faces U+1F600 to U+1F64F with a backspace key and, when asked for, a send key. A
 * chosen emoji goes to the hosting activity as an EmojiconGridFragment.OnEmojiconClickedListener,
 * backspace and send to its matching listeners; input and backspace type into an EditText.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public interface OnEmojiconSendListener {
		void onEmojiconSendClicked();
	}

	private boolean mShowSendButton;
	private Button mSendButton;

	public void setShowSendButton(boolean show) {
		mShowSendButton = show;
		if (mSendButton != null) {
			mSendButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** Shows or hides the picker's view. */
	public void setVisibility(int visibility) {
		if (getView() != null) {
			getView().setVisibility(visibility);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final List<String> faces = new ArrayList<String>();
		for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
			faces.add(new String(Character.toChars(cp)));
		}
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(8);
		grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, faces));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
					((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
							.onEmojiconClicked(new Emojicon(faces.get(position)));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout keys = new LinearLayout(getActivity());
		Button backspace = new Button(getActivity());
		backspace.setText("删除");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		keys.addView(backspace);
		mSendButton = new Button(getActivity());
		mSendButton.setText("发送");
		mSendButton.setVisibility(mShowSendButton ? View.VISIBLE : View.GONE);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconSendListener) {
					((OnEmojiconSendListener) getActivity()).onEmojiconSendClicked();
				}
			}
		});
		keys.addView(mSendButton);
		root.addView(keys);
		return root;
	}

	/** Types the emoji at the cursor, replacing any selection. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	/** Deletes what is before the cursor, as the keyboard's delete key does. */
	public static void backspace(EditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
	}
}
