/*
 * Stand-in for the emoji library's text view (com.rockerhieu.emojicon.EmojiconTextView): it shows
 * the text it is given, emoji included, as the platform draws them.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
