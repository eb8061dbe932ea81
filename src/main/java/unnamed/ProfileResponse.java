/*
 * Plain field holder for a profile, with day, month and year kept as three separate strings.
 */
package unnamed;

/** The wearable owner's profile. */
public final class ProfileResponse {

	public String name;
	/** The picture's URI. */
	public String username;
	public String gender;
	public String day;
	public String month;
	public String year;
}
