/*
 * Shared two-decimal number format; 3.5 formats as "3.50".
 */
package unnamed;

import java.text.DecimalFormat;

public final class PriceFormat {

	public static final DecimalFormat FORMAT = new DecimalFormat("0.00");
}
