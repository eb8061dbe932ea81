/*
 * On every connectivity broadcast, sets the application's networkAvailable flag to the result of
 * AppUtils.isNetworkAvailable for the receiving context.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaldebex.application.MeetsApplication;

import unnamed.AppUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isNetworkAvailable(context)) {
            ((MeetsApplication) context.getApplicationContext()).networkAvailable = true;
        } else {
            ((MeetsApplication) context.getApplicationContext()).networkAvailable = false;
        }
    }
}
