/*
 * Single callback that receives the URL of the picked picture.
 */
package unnamed;

/** Told which picture of a grid was picked. */
public interface ItemClickCallback {

	void onItemClick(String url);
}
