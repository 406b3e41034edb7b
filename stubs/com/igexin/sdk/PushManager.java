// Stand-in for the getui push SDK's PushManager (com.igexin.sdk), written from this app's callers.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the registered intent service and this device's client id, and hands both the client id
 * and pushed payloads to that service as Intents, which GTIntentService turns into callbacks.
 */
public class PushManager {
    static final String EXTRA_ACTION = "action";
    static final String ACTION_CLIENTID = "clientid";
    static final String ACTION_PAYLOAD = "payload";
    static final String EXTRA_CLIENTID = "clientid";
    static final String EXTRA_TASKID = "taskid";
    static final String EXTRA_MESSAGEID = "messageid";
    static final String EXTRA_PAYLOAD = "payload";

    private static final PushManager instance = new PushManager();

    private volatile Class<? extends GTIntentService> intentService;
    private volatile String clientId;
    // messageid -> taskid of payloads delivered and not yet acknowledged
    private final Map<String, String> delivered = Collections.synchronizedMap(new HashMap<String, String>());

    public static PushManager getInstance() {
        return instance;
    }

    /** Connects this device: it gets a client id, handed to the intent service once one is registered. */
    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        handClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
        handClientId(context);
    }

    private void handClientId(Context context) {
        if (clientId != null && intentService != null) {
            context.startService(new Intent(context, intentService)
                    .putExtra(EXTRA_ACTION, ACTION_CLIENTID)
                    .putExtra(EXTRA_CLIENTID, clientId));
        }
    }

    /** Acknowledges a delivered message; true only for a delivered, not yet acknowledged one. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && taskid.equals(delivered.remove(messageid));
    }

    /**
     * The stand-in's delivery entry point (the push cloud's side): sends a transmission payload to
     * the registered intent service. Nothing is delivered before initialize and registration.
     */
    public static void deliver(Context context, byte[] payload) {
        PushManager m = instance;
        if (m.clientId == null || m.intentService == null) {
            return;
        }
        String taskid = UUID.randomUUID().toString();
        String messageid = UUID.randomUUID().toString();
        m.delivered.put(messageid, taskid);
        context.startService(new Intent(context, m.intentService)
                .putExtra(EXTRA_ACTION, ACTION_PAYLOAD)
                .putExtra(EXTRA_TASKID, taskid)
                .putExtra(EXTRA_MESSAGEID, messageid)
                .putExtra(EXTRA_PAYLOAD, payload)
                .putExtra(EXTRA_CLIENTID, m.clientId));
    }
}
