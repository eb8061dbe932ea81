/*
 * On a boot broadcast, starts the update service only when a user token is stored, logging whether
 * the start worked and catching and logging any exception instead of letting it propagate.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldebex.services.UpdateService;

import unnamed.AppContextHolder;
import unnamed.AppLog;
import unnamed.PreferenceStore;

public class BootUpReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        AppContextHolder appContextHolder = AppContextHolder.getInstance(this.context);
        // The token is read through the holder's context, and a null or empty token skips the
        // service start entirely.
        String userToken = PreferenceStore.getToken(appContextHolder.context);

        if (!TextUtils.isEmpty(userToken)) {
            try {
                Intent updateService = new Intent(appContextHolder.context, UpdateService.class);
                // startService returns null when no matching service can be found, and that case
                // is logged as a warning.
                if (appContextHolder.context.startService(updateService) == null) {
                    AppLog.warn("UpdateServiceManager", "Error trying to execute update service");
                } else {
                    AppLog.info("UpdateServiceManager", "Update service successfully executed");
                }
            } catch (Exception e) {
                AppLog.error("UpdateServiceManager", e.getLocalizedMessage());
            }
        }

    }
}
