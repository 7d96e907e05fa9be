/*
 * Thin wrapper over Android's Log. An instance fixes one tag for warnings, while debug and error
 * take the tag on every call. getLogger makes a new instance each time.
 */
package logging;

import android.util.Log;

public class AppLogger {

	private final String tag;

	private AppLogger(String tag) {
		this.tag = tag;
	}

	public static AppLogger getLogger(String tag) {
		return new AppLogger(tag);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}
