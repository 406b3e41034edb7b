// Stand-in for the iFlytek speech SDK's RecognizerDialog (com.iflytek.cloud.ui), written from this app's callers.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

/**
 * The SDK's listening dialog. This app creates it but never shows it.
 */
public class RecognizerDialog extends Dialog {
    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        listener.onInit(ErrorCode.SUCCESS);
    }
}
