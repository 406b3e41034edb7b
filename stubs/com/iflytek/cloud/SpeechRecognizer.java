// Stand-in for the iFlytek speech SDK's SpeechRecognizer (com.iflytek.cloud), written from this app's callers.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cloud dictation. The microphone and the cloud are devices: what the user says is taken from the
 * Java system property "ekong.voice.phrase". Callbacks arrive on the main thread after
 * startListening returns, as dictation JSON results: the phrase, then a last result holding the
 * closing punctuation ("" when ASR_PTT is not "1").
 */
public class SpeechRecognizer {
    private static final String PHRASE_PROPERTY = "ekong.voice.phrase";
    private static final int ERROR_NO_SPEECH = 10001;

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        listener.onInit(ErrorCode.SUCCESS);
        return new SpeechRecognizer();
    }

    /** PARAMS with null clears every parameter; another name with null removes that one. */
    public void setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public int startListening(final RecognizerListener listener) {
        final String phrase = System.getProperty(PHRASE_PROPERTY);
        final String mark = "1".equals(params.get(SpeechConstant.ASR_PTT))
                ? ("en_us".equals(params.get(SpeechConstant.LANGUAGE)) ? "." : "。") : "";
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
                if (phrase == null || phrase.isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
                    return;
                }
                listener.onResult(new RecognizerResult(result(1, false, phrase)), false);
                listener.onResult(new RecognizerResult(result(2, true, mark)), true);
            }
        });
        return ErrorCode.SUCCESS;
    }

    private static String result(int sn, boolean last, String word) {
        return "{\"sn\":" + sn + ",\"ls\":" + last + ",\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0.0,\"w\":"
                + JSONObject.quote(word) + "}]}]}";
    }

    /** Drops a session whose results have not been delivered yet. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        cancel();
        params.clear();
    }
}
