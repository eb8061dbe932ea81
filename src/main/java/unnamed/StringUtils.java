/*
 * Every folding method goes through fold, which strips accents, lower-cases and trims.
 */
package unnamed;

import java.text.Normalizer;
import java.util.Locale;

/** Text helpers; search keys, filters and section letters share one accent-free lower-case form. */
public final class StringUtils {

	/** Accent-free lower-case text; "#" when nothing is left, so callers can take its first letter. */
	public static String normalize(String text) {
		String folded = fold(text);
		// Example: "Élan " becomes "elan", while null, "" or "  " become "#".
		return folded.length() == 0 ? "#" : folded;
	}

	public static String toSearchKey(String text) {
		return fold(text);
	}

	public static String prepareFilter(String text) {
		return fold(text);
	}

	public static String normalizeQuery(String text) {
		return fold(text);
	}

	private static String fold(String text) {
		// Locale.ENGLISH keeps lower-casing the same on every device, avoiding rules such as the
		// Turkish dotless i.
		return stripAccents(text).toLowerCase(Locale.ENGLISH).trim();
	}

	private static String stripAccents(String text) {
		// NFD splits a letter from its accent, and \p{M} then removes the accent marks; null
		// becomes "".
		return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** The digits of a number. */
	public static String normalizeNumber(String number) {
		// "+1 (201) 555" becomes "1201555", with the plus sign dropped as well.
		return number.replaceAll("\\D", "");
	}

	/** Typed phone input without spaces, dashes or brackets; a leading '+' stays. */
	public static String clean(String input) {
		// "+1 (201) 555-0251" becomes "+12015550251"; every '+' is kept, wherever it stands.
		return input.replaceAll("[^0-9+]", "");
	}

	/** Text with the accents that an SMS alphabet lacks taken off. */
	public static String toSmsText(String text) {
		return stripAccents(text);
	}
}
