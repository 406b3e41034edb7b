// Stand-in for the getui push SDK's GTIntentService (com.igexin.sdk), written from this app's callers.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives the Intents PushManager sends and calls the matching callback on its worker thread.
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only client-id and payload Intents reach callbacks in this stub. The pid, online-state,
        // command and notification callbacks are never called here, unlike the getui SDK, which
        // calls them on its own events.
        String action = intent.getStringExtra(PushManager.EXTRA_ACTION);
        if (PushManager.ACTION_CLIENTID.equals(action)) {
            onReceiveClientId(this, intent.getStringExtra(PushManager.EXTRA_CLIENTID));
        } else if (PushManager.ACTION_PAYLOAD.equals(action)) {
            // the stand-in cloud has no app id
            onReceiveMessageData(this, new GTTransmitMessage(null,
                    intent.getStringExtra(PushManager.EXTRA_TASKID),
                    intent.getStringExtra(PushManager.EXTRA_MESSAGEID),
                    intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD),
                    getPackageName(),
                    intent.getStringExtra(PushManager.EXTRA_CLIENTID)));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
