/*
 * Handles incoming push messages on the IntentService worker thread. Every extra is logged, and
 * the type extra is turned into an app-specific action. The message is then rebroadcast inside
 * this app's package as an ordered broadcast that carries the original extras. A message with no
 * extras or no type is not rebroadcast.
 */
package com.zaldebex;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AppLog;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The string given to IntentService names its worker thread.
        super("GCMBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            AppLog.info("GcmIntentService", "[");
            // Each key is logged on its own line between the bracket lines, using the value's
            // string form.
            for (String key : extras.keySet()) {
                AppLog.info("GcmIntentService", key + ": " + extras.get(key) + ",");
            }
            AppLog.info("GcmIntentService", "]");
        }
        // A missing bundle is treated the same as a missing type, so nothing is broadcast.
        String type = extras != null ? extras.getString("type") : null;

        if (type != null) {
            Intent pushNotifiactionIntent = new Intent();
            // Type strings are compared exactly and case-sensitively; for example survey_vote
            // becomes com.zaldebex.NEW_VOTE.
            if (type.equals("plans")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_PLAN");
            } else if (type.equals("dplans")) {
                pushNotifiactionIntent.setAction("com.zaldebex.PLAN_DELETION");
            } else if (type.equals("contacts")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_CONTACT");
            } else if (type.equals("comments")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_COMMENT");
            } else if (type.equals("picture")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_PICTURE");
            } else if (type.equals("mplans")) {
                pushNotifiactionIntent.setAction("com.zaldebex.PLAN_EDITION");
            } else if (type.equals("update")) {
                pushNotifiactionIntent.setAction("com.zaldebex.APPLICATION_UPDATE");
            } else if (type.equals("way-send")) {
                pushNotifiactionIntent.setAction("com.zaldebex.WAY_SEND");
            } else if (type.equals("way-req")) {
                pushNotifiactionIntent.setAction("com.zaldebex.WAY_REQUEST");
            } else if (type.equals("assistants")) {
                pushNotifiactionIntent.setAction("com.zaldebex.ASSISTANCE");
            } else if (type.equals("other")) {
                pushNotifiactionIntent.setAction("com.zaldebex.OTHER");
            } else if (type.equals("survey")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_POLL");
            } else if (type.equals("survey_opt")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_OPTION");
            } else if (type.equals("survey_vote")) {
                pushNotifiactionIntent.setAction("com.zaldebex.NEW_VOTE");
            } else if (type.equals("reminder")) {
                pushNotifiactionIntent.setAction("com.zaldebex.REMINDER");
            } else if (type.equals("survey_changes")) {
                pushNotifiactionIntent.setAction("com.zaldebex.POLL_CHANGES");
            } else if (type.equals("assistants_changes")) {
                pushNotifiactionIntent.setAction("com.zaldebex.ASSISTANTS_CHANGES");
            }
            // All original extras, type included, are copied so receivers can read the payload
            // fields.
            pushNotifiactionIntent.putExtras(extras);
            // Setting the package limits delivery to receivers inside this application.
            pushNotifiactionIntent.setPackage(getPackageName());
            // With ordered delivery, receivers run one at a time in priority order, and any of
            // them can stop the broadcast before later ones see it; no permission is required to
            // receive it.
            sendOrderedBroadcast(pushNotifiactionIntent, null);
        }
    }
}
