/*
 * Condenses a ProfileResponse into display fields for name, username, gender and birthday.
 */
package unnamed;

import android.text.TextUtils;

public final class ProfileSummary {
	public String name;
	public String username;
	public String gender;
	public String birthday;
	
	public ProfileSummary(ProfileResponse response) {
		name = response.name;
		username = response.username;
		
		boolean cont = !TextUtils.isEmpty(response.gender);
		if (cont) {
			// Any non-empty gender other than "male" becomes "F"; an empty one leaves gender null.
			boolean male = response.gender.equals("male");
			gender = male ? "M" : "F";
		}
		
		// The birthday is set only when day, month and year are all present; a one-character day
		// or month gets a leading zero, so 5, 3 and 1990 give "05/03/1990".
		cont = !TextUtils.isEmpty(response.day) &&
				!TextUtils.isEmpty(response.month) &&
				!TextUtils.isEmpty(response.year);
		if (cont) {
			String day = response.day.length() == 2 ? response.day : "0" + response.day;
			String month = response.month.length() == 2 ? response.month : "0" + response.month;
			
			birthday = day + "/" + month + "/" + response.year;
		}
	}
	
	@Override
	public final String toString() {
		return name + " - " + username + " - " + gender + " - " + birthday;
	}
}
