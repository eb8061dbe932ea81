/*
 * Holds one person's details, merged from several sources through setters. Most setters ignore
 * null or empty input, so a later blank value never erases an earlier one. The name setters also
 * store a search key from StringUtils.toSearchKey and may fix the avatar colour once. Display and
 * sort names both fall back from name to last name to native name.
 */
package unnamed;

import android.text.TextUtils;

import com.zaldebex.R;

import java.text.MessageFormat;

public final class Contact {
	public String agendaId;
	public String meetsId;
	public String username;
	public String name;
	public String firstName;
	public String lastName;
	public String nativeName;
	
	private String nameKey;
	private String lastNameKey;
	private String nativeNameKey;
	
	public EmailList emails = new EmailList();
	public String facebookId;
	public PhoneNumber phone;
	public String pictureId;
	
	public String status;
	public boolean blocked;
	public boolean visible;
	public int points;
	
	public Address2 location;
	
	/**
	 * Palette of ARGB ints that colorFor picks from by string hash; its length is the modulus.
	 */
	public static final int[] colors = new int[] { -541929, -2798718,
			-12071239, -10501045, -2929602, -10991424, -6401308,
			-7223501, -6585768, -12148764, -1944408, -743113 };
	
	/**
	 * Starts at the same value colorFor returns for empty input; updateColor replaces it only
	 * while it still equals this value.
	 */
	public int color = 0xFFC0B9B0;
	
	public boolean selected = false;
	
	public boolean isMeetsUser;
	
	/**
	 * Picks a palette entry by hash: if s.hashCode() is -25, abs gives 25, and 25 % 12 = 1 selects
	 * colors[1]. A hash of Integer.MIN_VALUE stays negative under Math.abs, so the index is
	 * negative and the lookup throws; the catch logs this and the default is returned.
	 */
	public static int colorFor(String s) {
		int color = 0xFFC0B9B0;
		if (!TextUtils.isEmpty(s)) {
			try {
				int length = colors.length;
				int absHashcode = Math.abs(s.hashCode());
				int colorIndex = absHashcode % length;
				color = colors[colorIndex];
			} catch (Exception e) {
				AppLog.error("Contact", e.getMessage());
			}
		}
		return color;
	}
	
	/**
	 * Only the first name setter that yields a non-default colour decides it; later name changes
	 * keep that colour. An empty name leaves the default, so a later setter can still set it.
	 */
	private void updateColor(String s) {
		if (color == 0xFFC0B9B0)
			color = colorFor(s);
	}
	
	public void setMeetsId(String meetsId) {
		if (!TextUtils.isEmpty(meetsId)) {
			this.meetsId = meetsId;
		}
	}
	
	public boolean hasMeetsId() {
		return !TextUtils.isEmpty(meetsId);
	}
	
	public void setFacebookId(String facebookId) {
		if (!TextUtils.isEmpty(facebookId)) {
			this.facebookId = facebookId;
		}
	}
	
	/**
	 * Unlike most setters, this stores null or empty values too and recomputes nameKey from them.
	 */
	public void setName(String name) {
		this.name = name;
		nameKey = StringUtils.toSearchKey(name);
		updateColor(name);
	}
	
	public void setPhone(PhoneNumber phone) {
		// A PhoneNumber whose number was never set has a null toString, so it is rejected.
		if (phone != null && !TextUtils.isEmpty(phone.toString())) {
			this.phone = phone;
		}
	}
	
	public void setPictureId(String pictureId) {
		if (!TextUtils.isEmpty(pictureId)) {
			this.pictureId = pictureId;
		}
	}
	
	/**
	 * EmailAddress.toString is its normalized address, so address-less emails are skipped;
	 * EmailList then drops duplicates.
	 */
	public void addEmail(EmailAddress email) {
		if (email != null && !TextUtils.isEmpty(email.toString())) {
			emails.addEmail(email);
		}
	}
	
	/**
	 * Returns null when no picture id is set; otherwise MessageFormat puts the id in place of {0}.
	 */
	public String getPictureUrl() {
		String result = null;
		String pictureId = this.pictureId;
		if (!TextUtils.isEmpty(pictureId)) {
			result = MessageFormat
					.format("http://api.plans.example/img/dynamic/users/200/{0}.jpg", pictureId);
		}
		return result;
	}
	
	public String getFacebookPictureUrl() {
		String result = null;
		String facebookId = this.facebookId;
		if (!TextUtils.isEmpty(facebookId)) {
			result = MessageFormat
					.format("http://graph.facebook.com/{0}/picture", facebookId);
		}
		return result;
	}
	
	/**
	 * Falls back in a fixed order and never uses firstName; gives null when all three are empty.
	 */
	public String getDisplayName() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		if (!TextUtils.isEmpty(lastName)) {
			return lastName;
		}
		if (!TextUtils.isEmpty(nativeName)) {
			return nativeName;
		}
		return null;
	}
	
	/**
	 * Uses the keys in the same order as getDisplayName; firstName has no key, so a contact with
	 * only a first name sorts as null.
	 */
	public String getSortName() {
		if (!TextUtils.isEmpty(nameKey)) {
			return nameKey;
		}
		if (!TextUtils.isEmpty(lastNameKey)) {
			return lastNameKey;
		}
		if (!TextUtils.isEmpty(nativeNameKey)) {
			return nativeNameKey;
		}
		return null;
	}
	
	/**
	 * The first matching case wins: a meets user with an id, then any email, then a phone. The
	 * facebook icon is the fallback even when facebookId is empty.
	 */
	public int getIconResource() {
		if (!TextUtils.isEmpty(meetsId) && isMeetsUser) {
			return R.drawable.ic_type_meets;
		}
		else if (emails != null && !emails.emails.isEmpty()) {
			return R.drawable.ic_type_mail;
		}
		else if (phone != null) {
			return R.drawable.ic_type_phone;
		}
		else {
			return R.drawable.ic_type_facebook;
		}
	}
	
	@Override
	public String toString() {
		return "Meets ID: " + this.meetsId + "\n" + "Agenda ID: " + this.agendaId
				+ "\nFacebookID: " + this.facebookId + "\nName: " + this.name + "\nPhone number: " + this.phone
				+ "\nPicture: " + this.pictureId + "\nBlocked: " + this.blocked + "\nlocation: " + this.location;
	}
	
	public void setAgendaId(String agendaId) {
		if (!TextUtils.isEmpty(agendaId)) {
			this.agendaId = agendaId;
		}
	}
	
	/**
	 * Stores only non-empty values and computes no search key, but it can still decide the colour.
	 */
	public void setFirstName(String firstName) {
		if (!TextUtils.isEmpty(firstName)) {
			this.firstName = firstName;
			updateColor(firstName);
		}
	}
	
	public void setUsername(String username) {
		if (!TextUtils.isEmpty(username)) {
			this.username = username;
		}
	}
	
	/**
	 * Like setName, this stores empty values and recomputes the key.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
		lastNameKey = StringUtils.toSearchKey(lastName);
		updateColor(lastName);
	}
	
	public void setNativeName(String nativeName) {
		this.nativeName = nativeName;
		nativeNameKey = StringUtils.toSearchKey(nativeName);
		updateColor(nativeName);
	}
	
	/**
	 * Uses the same test as the mail branch of getIconResource.
	 */
	public boolean hasEmails() {
		return emails != null && !emails.emails.isEmpty();
	}
	
}
