// Stand-in for the iFlytek speech SDK's InitListener (com.iflytek.cloud), written from this app's callers.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
