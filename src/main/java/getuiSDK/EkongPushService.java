/*
 * Subclasses the push SDK's PushService without adding or overriding any behavior.
 */
package getuiSDK;

import com.igexin.sdk.PushService;

public class EkongPushService extends PushService {
}
