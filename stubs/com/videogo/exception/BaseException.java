// Stand-in for the EZVIZ Open SDK's com.videogo.exception.BaseException: a failed cloud call.
package com.videogo.exception;

public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
