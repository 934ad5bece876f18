/*
 * Picks verification codes out of SMS messages delivered through the SMS Retriever API and passes
 * them to a single static TitleListener. Two message formats are recognised. A code is forwarded
 * only when it is non-empty after trimming and a callback has been set; otherwise the message is
 * ignored.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import cy.axiasoft.android.football.pandahaus.listeners.TitleListener;

public class MySMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance and set through setCallback. While it is null, any code
     * that is found is dropped.
     */
    private static TitleListener callback;

    public static void setCallback(TitleListener callback){
        MySMSBroadcastReceiver.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {
            Bundle extras = intent.getExtras();
            Status status = (Status)extras.get(SmsRetriever.EXTRA_STATUS);

            // Only SUCCESS is handled; any other status code leaves the broadcast ignored.
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    Log.d("SMSRECEIVER", "SMS received");
                    if(message != null && message.indexOf("Please enter this verification code in your pay.example 'me' section:") >= 0) {
                        // Takes everything from index 66 of the whole message, whatever position
                        // the phrase has within it.
                        String smsCode = message.substring(66);
                        if(smsCode != null) {
                            smsCode = smsCode.trim();
                            if(smsCode.length() > 0) {
                                if(callback != null) {
                                    callback.onTitleChanged(smsCode);
                                }
                            }
                        }
                    }else if(message != null && message.indexOf("Your phone validation code is") >= 0 && message.indexOf(".") > message.indexOf("Your phone validation code is")){
                        // 29 is the length of the phrase. For "Your phone validation code is
                        // 123456." this takes " 123456" up to the first period, which trims to
                        // 123456.
                        String smsCode = message.substring(message.indexOf("Your phone validation code is") + 29, message.indexOf("."));
                        if(smsCode != null) {
                            smsCode = smsCode.trim();
                            if(smsCode.length() > 0) {
                                if(callback != null) {
                                    callback.onTitleChanged(smsCode);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
