package org.cocos2dx.lib;

import com.ralverex.bigfish.R;

/**
 * Stand-in for the engine's string ids that the wallpaper messages use.
 */
public final class a0_2 {
	public static final int a = R.string.wallpaper_not_saved_title;
	public static final int c = R.string.wallpaper_saved_title;
	public static final int e = R.string.wallpaper_saved_text;
	public static final int f = R.string.wallpaper_not_saved_text;
}
