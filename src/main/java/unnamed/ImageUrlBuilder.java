/*
 * Builds the remote JPEG URL for a plan image, or an empty string when the image name is empty or
 * the plan is null.
 */
package unnamed;

import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.Calendar;

public final class ImageUrlBuilder {
	
	public static String build(Plan plan, String imageName, String dataType) {
		String imageUrl = "";
		if(!TextUtils.isEmpty(imageName) && plan != null) {
			// An id of -1 means the plan has no id of its own, so originalId is used in the path
			// instead.
			int planId = plan.id != -1 ? plan.id : plan.originalId;
			Calendar planCalendar = plan.createdTime;			
				
			if (plan.priority == 0) {
				// The #,number pattern writes the id without grouping separators, so 12345 becomes
				// "12345" and not "12,345".
				imageUrl = MessageFormat.format("http://api.planner.example/img/dynamic/albums/{0,number,#}/{1}/{2}.jpg", planId, dataType, imageName);
			}
			else {					
				// Calendar.MONTH counts from 0, hence the +1; the 00 patterns pad the month and
				// day, so March 5 becomes "03/05".
				int planYear = planCalendar.get(Calendar.YEAR);
				int planMonth = planCalendar.get(Calendar.MONTH) + 1;
				int planDay = planCalendar.get(Calendar.DAY_OF_MONTH);						
				
				imageUrl = MessageFormat.format( "http://api.planner.example/img/dynamic/plans/{0,number,##}/{1,number,00}/{2,number,00}/{3,number,##}/{4}/{5}.jpg", planYear, planMonth, planDay, plan.priority, dataType, imageName);
			}
		}
		return imageUrl;
	}
	
	
}
