/*
 * Stand-in for the emoji library's model (com.rockerhieu.emojicon.emoji.Emojicon): one emoji,
 * as the text it stands for.
 */
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
