package input;

import android.text.InputFilter;

public class InputFilterFactory {

	/** Lets only letters, digits and spaces through. */
	private static final InputFilter LETTERS_AND_DIGITS = (source, start, end, dest, dstart, dend) -> {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				kept.append(c);
			}
		}
		return kept.length() == end - start ? null : kept;
	};

	/**
	 * maxLength is the most characters the field takes; hasQuail adds the filter that keeps only letters,
	 * digits and spaces.
	 */
	public static InputFilter[] create(int maxLength, boolean hasQuail) {
		InputFilter length = new InputFilter.LengthFilter(maxLength);
		return hasQuail ? new InputFilter[]{LETTERS_AND_DIGITS, length} : new InputFilter[]{length};
	}
}
