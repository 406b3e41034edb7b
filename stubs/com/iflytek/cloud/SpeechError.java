// Stand-in for the iFlytek speech SDK's SpeechError (com.iflytek.cloud), written from this app's callers.
package com.iflytek.cloud;

public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** The description, followed by the error code when showCode is set. */
    public String getPlainDescription(boolean showCode) {
        return showCode ? description + " (" + code + ")" : description;
    }
}
