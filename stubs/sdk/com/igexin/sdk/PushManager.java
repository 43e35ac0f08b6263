// Stand-in for the Getui push SDK (com.igexin.sdk) PushManager: client id and payloads reach the app's receiver as broadcasts.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "com.igexin.sdk";
    /** The app's receiver for the SDK's broadcasts, named so the SDK does not depend on app classes. */
    private static final String RECEIVER = "com.torlavex.receiver.PushDemoReceiver";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the app its client id (made once per install and kept in preferences) as a broadcast
     * with action 10002 and "clientid".
     */
    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        context.sendBroadcast(broadcast(context, 10002).putExtra("clientid", clientId));
    }

    /** Records that push is on. */
    public void turnOnPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("push_on", true).apply();
    }

    /** Hands a pushed payload to the app: a broadcast with action 10001 and the "payload" bytes. */
    public static void deliverPayload(Context context, byte[] payload) {
        context.sendBroadcast(broadcast(context, 10001).putExtra("payload", payload));
    }

    private static Intent broadcast(Context context, int action) {
        return new Intent().setClassName(context.getPackageName(), RECEIVER).putExtra("action", action);
    }
}
