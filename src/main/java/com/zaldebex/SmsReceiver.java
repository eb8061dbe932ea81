/*
 * Parses each SMS in an incoming delivery and looks only at messages whose originating address
 * equals "meets", ignoring case. It forwards each such message body as an ordered broadcast with
 * action com.zaldebex.SMS_VALIDATION, limited to this app's package. Failures are logged and
 * swallowed.
 */
package com.zaldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import unnamed.AppLog;

public class SmsReceiver extends BroadcastReceiver
{
	/**
	 * Overwritten on every onReceive call before use.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{		
		try{
			this.context = context;

			Bundle bundle = intent.getExtras();
			if(bundle != null){
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				// Each PDU becomes its own SmsMessage, so a message split across several PDUs
				// sends one broadcast per part.
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

					String body =  smsMessage.getMessageBody().toString();
					String address =  smsMessage.getOriginatingAddress();

					if (address.equalsIgnoreCase("meets")) {
						Intent validationIntent = new Intent("com.zaldebex.SMS_VALIDATION");
						validationIntent.setPackage(this.context.getPackageName());
						validationIntent.putExtra("body", body);
						this.context.sendOrderedBroadcast(validationIntent, null);
					}
				}
			}
		}catch(Exception e){
			AppLog.error("SmsReceiver", e.getMessage());
		} catch (Error e) {
			AppLog.error("SmsReceiver", e.getMessage());
		}	
	}
}
