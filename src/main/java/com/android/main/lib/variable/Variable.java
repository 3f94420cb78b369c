package com.android.main.lib.variable;

/**
 * Values shared across the app: the screen's size and density (set by BaseActivity) and whether
 * this is the first start.
 */
public class Variable {
	public static int WIDTH = 480;
	public static int HEIGHT = 800;
	public static float DESITY = 1.0f;
	public static boolean IS_FIRST_OPEN = true;
}
