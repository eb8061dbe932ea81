/*
 * Contact group whose search key follows the name through setName and whose image path comes from
 * groupId.
 */
package unnamed;

import android.os.Environment;

import java.util.ArrayList;

public final class Group {
	
	public int groupId;
	public String name;
	public ArrayList<String> contacts;
	public int frequency;
	public boolean selected;
	public String creationDate;
	
	public String searchKey;
	
	public void setName(String name) {
		this.name = name;
		// Assigning name directly skips this step and leaves searchKey out of step with the name.
		this.searchKey = StringUtils.toSearchKey(name);
	}
	
	public String getImagePath() {
		// For groupId 7 this gives the external storage path followed by "/Zaldebex/g7.jpg".
		return Environment.getExternalStorageDirectory() + "/Zaldebex/g" + groupId + ".jpg";
	}

	@Override
	public String toString() {
		return "Group [mGroupId=" + groupId + ", mName=" + name
				+ ", mContacts=" + contacts + ", mFrequency=" + frequency
				+ ", mIsSelected=" + selected + ", creationDate="
				+ creationDate + "]";
	}
	
}
