package unnamed;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Builds a PlanSummary from the extras of a picture broadcast and stores an unknown author as a
 * contact.
 */
public final class PictureIntentParser
{

    /**
     * i is the plan id and is copied into visits. A missing or non-numeric sid throws to the
     * caller.
     */
    public static PlanSummary parsePicture(Context context, Intent intent, int i)
    {
        String s = PreferenceStore.getUserId(context);
        String s1 = intent.getStringExtra("sdate");
        String s2 = intent.getStringExtra("sid");
        int j = Integer.parseInt(s2);
        String s3 = intent.getStringExtra("stext");
        String s4 = intent.getStringExtra("spath");
        String s5 = intent.getStringExtra("uid");
        String s6 = intent.getStringExtra("uname");
        String s7 = intent.getStringExtra("upic");
        String s8 = s5;
        Map map = ContactsManager.getInstance(context).getContactsByUserId();
        String s9 = s8;
        Contact contact = (Contact)map.get(s9);
        // unknown author: store a minimal contact built from the broadcast
        if(contact == null)
        {
            Contact contact1 = new Contact();
            String s11 = s8;
            contact1.setMeetsId(s11);
            String s13 = s6;
            contact1.setNativeName(s13);
            String s15 = s7;
            contact1.setPictureId(s15);
            contact1.selected = false;
            // The current user is not stored as a contact. A missing uid throws here.
            boolean flag = s8.equals(s);
            boolean flag1 = !flag;
            if(flag1)
            {
                AppDatabaseHelper appdatabasehelper = AppDatabaseHelper.getInstance(context);
                appdatabasehelper.getContacts().insert(contact1, true);
                ContactsManager.getInstance(context).cacheContact(contact1);
            }
        }
        // Uses the same field mapping as text comments, with category 2 and the picture path
        // passed to setLocation.
        PlanSummary planview = new PlanSummary();
        String s17 = s8;
        planview.owner = s17;
        planview.id = j;
        planview.visits = i;
        String s19 = s3;
        planview.title = s19;
        String s21 = s4;
        planview.setLocation(s21);
        planview.category = 2;
        // A missing or unparseable date is only logged, and the summary is still returned.
        try
        {
            String s23 = s1;
            String s24 = DateUtils2.gmtToLocal(s23);
            Calendar calendar = Calendar.getInstance();
            String s26 = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat simpledateformat = new SimpleDateFormat(s26);
            String s29 = s24;
            Date date = simpledateformat.parse(s29);
            calendar.setTime(date);
            Calendar calendar1 = calendar;
            planview.date = calendar1;
        }
        catch(Exception exception)
        {
            String s31 = exception.getMessage();
            AppLog.error("IntentToPictureConverter", s31);
        }
        return planview;
    }
}
