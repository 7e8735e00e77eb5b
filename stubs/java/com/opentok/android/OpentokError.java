/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.OpentokError), written from the app's
 * calls: a message and an error code that carries its number.
 */
package com.opentok.android;

public class OpentokError {

    /**
     * Holds only three of the SDK's many error codes.
     */
    public enum ErrorCode {
        ConnectionFailed(1006),
        SessionNotConnected(1010),
        SubscriberFailed(1600);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }
    }

    private final ErrorCode errorCode;
    private final String message;

    OpentokError(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
