/*
 * Single method that receives the entered text unchecked; it may be empty.
 */
package unnamed;

/** Takes the text typed in an OptionItem dialog. */
public interface ItemParams {

	void addOption(String text);
}
