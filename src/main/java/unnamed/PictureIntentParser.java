/*
 * Builds a PlanSummary of category 2 for a picture from broadcast extras. When the author is not
 * yet known and is not the current user, the author is first stored and cached as a contact. Text,
 * path and author come straight from the extras, and the GMT date is converted to local time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class PictureIntentParser
{

    /**
     * planId is copied into visits. A missing or non-numeric sid throws to the caller.
     */
    public static PlanSummary parsePicture(Context context, Intent intent, int planId)
    {
        String currentUserId = PreferenceStore.getUserId(context);
        String pictureDate = intent.getStringExtra("sdate");
        // Parsed before any contact is written, so a bad sid leaves the database untouched.
        int pictureId = Integer.parseInt(intent.getStringExtra("sid"));
        String text = intent.getStringExtra("stext");
        String path = intent.getStringExtra("spath");
        String authorId = intent.getStringExtra("uid");
        String authorName = intent.getStringExtra("uname");
        String authorPicture = intent.getStringExtra("upic");
        Map<String, Contact> contactsByUserId = ContactsManager.getInstance(context).getContactsByUserId();
        Contact contact = contactsByUserId.get(authorId);
        // unknown author: store a minimal contact built from the broadcast
        if(contact == null)
        {
            Contact author = new Contact();
            author.setMeetsId(authorId);
            author.setNativeName(authorName);
            author.setPictureId(authorPicture);
            author.selected = false;
            // The current user is never stored as a contact; the picture is still built.
            if(!authorId.equals(currentUserId))
            {
                AppDatabaseHelper.getInstance(context).getContacts().insert(author, true);
                ContactsManager.getInstance(context).cacheContact(author);
            }
        }
        PlanSummary picture = new PlanSummary();
        picture.owner = authorId;
        picture.id = pictureId;
        picture.visits = planId;
        picture.title = text;
        picture.setLocation(path);
        picture.category = 2;
        try
        {
            String localDate = DateUtils2.gmtToLocal(pictureDate);
            Calendar calendar = Calendar.getInstance();
            // An unparsable or missing date is logged, and the picture is returned with no date
            // set.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localDate);
            calendar.setTime(date);
            picture.date = calendar;
        }
        catch(Exception exception)
        {
            AppLog.error("IntentToPictureConverter", exception.getMessage());
        }
        return picture;
    }
}
