/*
 * Plain holder of an id, a value and the label text for it.
 */
package unnamed;

public final class Label {
	
	public int id;
	public String value;
	public String label;
	
}
