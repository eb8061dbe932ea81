/*
 * Builds short notification texts from string resources and sends them through
 * ApiClient.sendNotification, all with the same icon name and one shared callback. Each notify
 * method that takes a name or sender drops the call when that argument is empty.
 * isNotificationsEnabled reads a default-preferences flag that none of the notify methods here
 * consult.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaldebex.R;

import java.text.MessageFormat;

public final class NotificationHelper2 {

    private static NotificationCallback callback = new DefaultNotificationCallback();

    public static boolean isNotificationsEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean enabled = sharedPreferences.getBoolean("nabu_notifications", false);
        return enabled;
    }

    public static void notifyNewPlan(Context context, int count) {
        String message = context.getString(R.string.new_plan_ticker);
        String text = context.getString(R.string.new_plan_content_text);

        // MessageFormat fills {0} with count using locale number formatting, so in an English
        // locale 1234 appears as "1,234".
        message = MessageFormat.format(message, count);
        text = MessageFormat.format(text, count);

        showNotification(context, message, text);
    }

    public static void notifyEditedPlan(Context context, String planName) {
        boolean cont = !TextUtils.isEmpty(planName);
        if (cont) {
            String title = context.getString(R.string.notification_short_edit_plan);
            // The quotes are added by concatenation, not through MessageFormat, so they show
            // literally around the plan name.
            String quoted = "\'" + planName + "\'";
            showNotification(context, title, quoted);
        }
    }

    public static void notifyCanceledPlan(Context context, String planName) {
        boolean cont = !TextUtils.isEmpty(planName);
        if (cont) {
            String title = context.getString(R.string.notification_short_canceled_plan);
            String text = context.getString(R.string.deleted_plan_content_text);

            String content = MessageFormat.format(text, planName);
            showNotification(context, title, content);
        }
    }

    public static void notifyWithSender(Context context, String who, String what) {
        boolean cont = !TextUtils.isEmpty(who) && !TextUtils.isEmpty(what);
        if (cont) {
            // Only the sender's first word is shown, so "Sam Lee" gives the title "Sam:".
            String title = firstWord(who) + ":";
            showNotification(context, title, what);
        }
    }

    public static void notifyNewPicture(Context context, String who) {
        boolean cont = !TextUtils.isEmpty(who);
        if (cont) {
            String title = context.getString(R.string.notification_short_new_picture);
            String message = context.getString(R.string.new_picture_content_text);

            String content = MessageFormat.format(message, firstWord(who));
            showNotification(context, title, content);
        }
    }

    private static void showNotification(Context context, String title, String message) {
        NotificationMessage notificationMessage = new NotificationMessage("meetslogo", title, message);
        ApiClient client = ApiClient.getInstance(context);
        client.sendNotification(context, notificationMessage, callback);
    }

    /**
     * Cuts at the first space only when it lies past index 0. "Sam Lee" gives "Sam", while a name
     * without spaces, or one that starts with a space, comes back unchanged.
     */
    private static String firstWord(String sender) {
        String firstWord = sender;
        int spaceIndex = firstWord.indexOf(" ");
        if (spaceIndex > 0) {
            firstWord = firstWord.substring(0, spaceIndex);
        }
        return firstWord;
    }
}
