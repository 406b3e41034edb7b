// Stand-in for the getui push SDK's GTNotificationMessage (com.igexin.sdk.message); the app uses it as a type only.
package com.igexin.sdk.message;

/**
 * A notification message; the stand-in sends none.
 */
public class GTNotificationMessage {
}
