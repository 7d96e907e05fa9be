package crashes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash-report service, which can't be had here: keeps and prints each report it receives,
 * in order, as "title | text | scene".
 */
public final class CrashReports {

	public static final List<String> RECEIVED = new ArrayList<>();

	public static void send(String title, String text, String sceneName) {
		String report = title + " | " + text + " | " + sceneName;
		RECEIVED.add(report);
		System.out.println("crash reports <- " + report);
	}
}
