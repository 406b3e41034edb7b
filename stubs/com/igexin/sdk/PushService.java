// Stand-in for the getui push SDK's PushService (com.igexin.sdk), written from this app's callers.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's connection service. In the stand-in the connection is PushManager itself, so this
 * service only has to exist for the app's subclass and manifest entry.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
