/*
 * Concatenates the parts with no separator; null elements are appended as "null".
 */
package unnamed;

public final class Joiner {

	/** The parts one after another. */
	public static String join(Object[] parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
