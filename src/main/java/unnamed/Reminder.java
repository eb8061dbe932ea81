/*
 * Reminder data whose toString shows title, minutes and unit in brackets, e.g. "[Call,15,min]".
 */
package unnamed;

public final class Reminder {

	public String title;
	public String note;
	
	public long time;
	public int minutes;
	public String unit;
	public String channel;
	
	@Override
	public String toString() {
		return "[" + title + "," + minutes + "," + unit + "]";
	}
	
}
