// Stand-in for the iFlytek speech SDK's ErrorCode (com.iflytek.cloud), written from this app's callers.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
