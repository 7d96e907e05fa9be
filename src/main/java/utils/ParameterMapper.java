/*
 * Wraps one name and value into an immutable single-entry map.
 */
package utils;

import java.util.Collections;
import java.util.Map;

public class ParameterMapper {

	public static Map<String, String> toMap(String parameterName, String modeName) {
		return Collections.singletonMap(parameterName, modeName);
	}
}
