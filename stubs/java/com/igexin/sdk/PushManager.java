// Stand-in for the Getui push SDK (not served by a registry): only the members this app calls.
// It connects to no push server: the client id is generated here and the state is kept locally.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_push_standin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager instance = new PushManager();

    private Class<? extends Service> userServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Creates this install's client id on first use and remembers the app's push service class.
     */
    public <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        this.userServiceClass = userServiceClass;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            String clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
    }

    /**
     * The client id, or null before initialize.
     */
    public String getClientid(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null);
    }

    /**
     * Records the receipt of a message. False without a client id, task id or message id, or
     * with an action id outside 90001..90999.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (getClientid(context) == null || taskid == null || messageid == null
                || actionid < 90001 || actionid > 90999) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt("feedback_" + taskid + "_" + messageid, actionid).apply();
        return true;
    }
}
