/*
 * Stand-in for the emoji library's edit field (com.rockerhieu.emojicon.EmojiconEditText): a plain
 * EditText, into which EmojiconsFragment.input and backspace type.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
