package com.pelvelio.bangmang.widget.swipemenulistView;

/**
 * The menu of a list row that SwipeMenuCreator fills in. No list of the app uses swipe menus.
 */
public class SwipeMenu {
}
