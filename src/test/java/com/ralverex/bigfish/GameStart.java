/*
 * Replays a script of bridge calls inside one Robolectric test, once the Cocos2dxActivity has been
 * set up. The file named by the "calls" system property supplies the script, one call per line.
 * The first word of a line names a static method and the remaining words become its arguments,
 * through convert. Each matching method is invoked, the main looper is idled, and the line is
 * printed with its result.
 */
package com.ralverex.bigfish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			List<String> words = new ArrayList<>();
			// A word is either a double-quoted run, kept without its quotes, or a run of
			// non-spaces. For example, OpenEmail "a b" "" gives [OpenEmail, a b, ""], since an
			// empty quoted group is non-null.
			Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
			while (matcher.find()) {
				words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			// A blank line yields no words, so remove(0) throws IndexOutOfBoundsException and ends
			// the run.
			String name = words.remove(0);
			if (name.equals("billing.Store.setPaying")) {
				throw new IllegalArgumentException("Only a test's own call makes the store pay");
			}
			int dot = name.lastIndexOf('.');
			// Without a dot, lastIndexOf gives -1 and substring(0) is the whole name, so the
			// method is looked up on BigFishNativeBridge.
			Class<?> type = dot < 0 ? BigFishNativeBridge.class : Class.forName(name.substring(0, dot));
			for (Method method : type.getMethods()) {
				// Overloads are matched only by name and argument count, so every method that fits
				// is invoked in turn. If no method fits, the line does nothing and prints nothing.
				if (method.getName().equals(name.substring(dot + 1)) && method.getParameterCount() == words.size()) {
					Object[] args = new Object[words.size()];
					for (int i = 0; i < args.length; i++) {
						args[i] = convert(method.getParameterTypes()[i], words.get(i));
					}
					System.out.println("> " + line);
					// The null target restricts the script to static methods.
					Object result = method.invoke(null, args);
					shadowOf(Looper.getMainLooper()).idle();
					System.out.println(method.getReturnType() == void.class ? "" : "= " + result);
				}
			}
		}
	}

	/**
	 * Only int, boolean, byte[] and Map are converted. For byte[], the word is a file path whose
	 * contents are read. For Map, the word holds comma-separated pairs such as a=1,b=2, and a pair
	 * without "=" throws. Any other type gets the raw word.
	 */
	private static Object convert(Class<?> type, String word) throws Exception {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == byte[].class) {
			return Files.readAllBytes(Paths.get(word));
		} else if (type == Map.class) {
			Map<String, String> map = new HashMap<>();
			for (String pair : word.split(",")) {
				map.put(pair.split("=")[0], pair.split("=")[1]);
			}
			return map;
		}
		return word;
	}
}
