// Stand-in for the getui push SDK's GTCmdMessage (com.igexin.sdk.message); the app uses it as a type only.
package com.igexin.sdk.message;

/**
 * A command result; the stand-in sends none.
 */
public class GTCmdMessage {
}
