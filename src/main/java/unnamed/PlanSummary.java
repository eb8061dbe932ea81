/*
 * Plain holder for one plan's summary fields; setLocation ignores null or empty input, so an
 * earlier location is kept.
 */
package unnamed;

import java.util.Calendar;

public final class PlanSummary {

    public int id;
    public int category;
    public String title;
    public Calendar date;
    public int visits;
    public String owner;
    public String location;

    public final void setLocation(String location) {
        if (location != null && !location.equals("")) {
            this.location = location;
        }
    }

}
