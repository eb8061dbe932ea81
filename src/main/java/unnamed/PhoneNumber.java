/*
 * Phone number holder. setNumber ignores empty input, so toString stays null until a real number
 * is set, and until then Contact.setPhone rejects it.
 */
package unnamed;

import android.text.TextUtils;

public final class PhoneNumber {
	
	public PhoneNumber() {
		
	}
	
	public PhoneNumber(String number) {
		setNumber(number);
	}
	
	@Override
	public String toString() {
		return number;
	}
	
	public int type;
	
	public String labelName;
	public int labelType;
	
	public String normalized;
	public String number;

	public void setNumber(String number) {
		if (!TextUtils.isEmpty(number)) {
			this.number = number;
		}
	}
	
}
