/*
 * Plain holder for a user profile: identity, type, text fields, photo reference and tags.
 */
package unnamed;

import java.util.ArrayList;

public final class Profile {
	
	public String id;
	public int type;
	public String name;
	public String photo;
	public String bio;
	public String email;
	
	public ArrayList<String> tags;
	
}
