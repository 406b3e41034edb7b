// Stand-in for the GestureLockView library's OnGestureLockListener (com.wangnan.library.listener), written from this app's callers.
package com.wangnan.library.listener;

/**
 * Patterns are the touched dot indices (0..8, row by row) as digits, in touch order.
 */
public interface OnGestureLockListener {
    void onStarted();

    void onProgress(String progress);

    void onComplete(String result);
}
