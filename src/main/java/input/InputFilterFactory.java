/*
 * Builds the input filters for a text field: a length cap, optionally preceded by a character
 * filter.
 */
package input;

import android.text.InputFilter;

public class InputFilterFactory {

	private static final InputFilter LETTERS_DIGITS_AND_SPACES = (source, start, end, dest, dstart, dend) -> {
		String kept = source.subSequence(start, end).toString().replaceAll("[^\\p{L}\\p{N} ]", "");
		// Returning null keeps the typed text unchanged. Otherwise only letters, digits and spaces
		// remain, so pasting "ab!1" inserts "ab1".
		return kept.length() == end - start ? null : kept;
	};

	/** hasQuail adds the filter that lets only letters, digits and spaces through. */
	public static InputFilter[] create(int maxLength, boolean hasQuail) {
		InputFilter length = new InputFilter.LengthFilter(maxLength);
		// The character filter comes first, so the cap counts only the characters it kept.
		return hasQuail ? new InputFilter[]{LETTERS_DIGITS_AND_SPACES, length} : new InputFilter[]{length};
	}
}
