// Stand-in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud), written from this app's callers.
package com.iflytek.cloud;

/**
 * One dictation result in JSON form.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
