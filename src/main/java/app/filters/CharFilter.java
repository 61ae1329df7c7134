package app.filters;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Input filter for names and codes that are stored in separated settings strings. Letters, digits
 * and the extra characters given as allowed are kept; every character in forbidden (the
 * separators of the stored form, such as ':', '#' or '|') and every other character is dropped.
 */
public class CharFilter implements InputFilter {

	public final String allowed;
	public final String forbidden;

	public CharFilter(String allowed, String forbidden) {
		this.allowed = allowed == null ? "" : allowed;
		this.forbidden = forbidden == null ? "" : forbidden;
	}

	public boolean accepts(char c) {
		if (forbidden.indexOf(c) >= 0) return false;
		return Character.isLetterOrDigit(c) || allowed.indexOf(c) >= 0;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		boolean changed = false;
		SpannableStringBuilder kept = new SpannableStringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (accepts(c)) kept.append(c);
			else changed = true;
		}
		// null keeps the typed text as it is
		return changed ? kept : null;
	}
}
