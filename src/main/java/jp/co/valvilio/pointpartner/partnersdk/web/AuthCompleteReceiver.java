/*
 * Accepts each delivered broadcast and ignores it; registering or unregistering this receiver
 * changes no state of the SDK.
 */
package jp.co.valvilio.pointpartner.partnersdk.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the local "rakuten.intent.action.AUTHENTICATION_COMPLETE" broadcast that the SMS
 * check sends when it ends. The terms screen takes the outcome from the SMS activity's result, so
 * the broadcast itself needs no handling here.
 */
public final class AuthCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
