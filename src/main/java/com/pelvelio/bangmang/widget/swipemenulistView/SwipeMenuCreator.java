/*
 * Single-method callback that is handed a SwipeMenu in create.
 */
package com.pelvelio.bangmang.widget.swipemenulistView;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
