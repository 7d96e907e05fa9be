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

/**
 * Starts the program (mvn -q test -Dtest=GameStart -Dcalls=FILE) and plays the native game's part: each line
 * of FILE, "Method arg..." or "package.Class.method arg...", calls that static method of BigFishNativeBridge
 * or of the named class. Arguments are words or "quoted text"; a byte[] is read from a file path, a Map is made
 * from k=v,k=v pairs and a whole number given as an Object is an int.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			List<String> words = new ArrayList<>();
			Matcher matcher = WORD.matcher(line);
			while (matcher.find()) {
				words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			if (words.isEmpty() || words.get(0).startsWith("#")) {
				continue;
			}
			String name = words.remove(0);
			int dot = name.lastIndexOf('.');
			Class<?> type = dot < 0 ? BigFishNativeBridge.class : Class.forName(name.substring(0, dot));
			Method method = find(type, name.substring(dot + 1), words.size());
			Object[] args = new Object[words.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = convert(method.getParameterTypes()[i], words.get(i));
			}
			System.out.println("> " + line);
			Object result = method.invoke(null, args);
			shadowOf(Looper.getMainLooper()).idle();
			if (method.getReturnType() != void.class) {
				System.out.println("= " + result);
			}
		}
	}

	private static Method find(Class<?> type, String name, int count) throws NoSuchMethodException {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == count) {
				return method;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + count + " arguments");
	}

	private static Object convert(Class<?> type, String word) throws Exception {
		if (type == int.class || (type == Object.class && word.matches("-?\\d+"))) {
			return Integer.parseInt(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		} else if (type == byte[].class) {
			return Files.readAllBytes(Paths.get(word));
		} else if (type == Map.class) {
			Map<String, String> map = new HashMap<>();
			for (String pair : word.split(",")) {
				map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			return map;
		}
		return word;
	}
}
