/*
 * Stand-in for the emoji library's grid page (com.rockerhieu.emojicon.EmojiconGridFragment): only
 * its click listener, which EmojiconsFragment calls with the chosen emoji.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
