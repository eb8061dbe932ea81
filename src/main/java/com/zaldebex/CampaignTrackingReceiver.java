/*
 * Pulls two hashes from the decoded install referrer onto the application, then always forwards
 * the same intent to the Google Analytics receiver, whether or not parsing worked.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldebex.application.MeetsApplication;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppLog;

/**
 * Reads the plan and invitation hashes from the install referrer, keeps them
 * on the application and then hands the intent to the Analytics receiver.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String referrer = "";
    try {
      // With no extras or no referrer this throws, and the catch logs the still-empty referrer
      // along with the message.
      referrer = URLDecoder.decode(intent.getExtras().getString("referrer"), "UTF-8");

      // matches() needs the whole string to fit, so the referrer must begin with planHash; for
      // example planHash=ab12&invitationHash=&src=x gives group 1 as ab12 and group 2 as empty.
      Pattern p = Pattern.compile("planHash=(\\w*)&invitationHash=(\\w*)&?.*");
      Matcher matcher = p.matcher(referrer);
      if (matcher.matches()) {
        String planHash = matcher.group(1);
        String invitationHash = matcher.group(2);
        MeetsApplication meetsApplication = (MeetsApplication) context.getApplicationContext();
        // An empty group leaves any value already held on the application unchanged.
        if (!TextUtils.isEmpty(planHash)) {
          meetsApplication.planHash = planHash;
        }
        if (!TextUtils.isEmpty(invitationHash)) {
          meetsApplication.invitationHash = invitationHash;
        }
      }
    } catch (Exception e) {
      AppLog.error("CampaignTrackingReceiver", referrer);
      AppLog.error("CampaignTrackingReceiver", e.getMessage());
    }

    com.google.android.gms.analytics.CampaignTrackingReceiver campaignTrackingReceiver = new com.google.android.gms.analytics.CampaignTrackingReceiver();

    campaignTrackingReceiver.onReceive(context, intent);
  }
}
