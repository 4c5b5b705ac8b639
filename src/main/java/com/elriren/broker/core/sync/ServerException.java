package com.elriren.broker.core.sync;

/**
 * A request that failed: an error reply of the server, or -1 when no reply could be read.
 */
public class ServerException extends Exception {

    public static final int ERROR_UNKNOWN = -1;

    public final ServerError serverError;

    public ServerException(int errorCode, String message) {
        super(message);
        serverError = new ServerError(errorCode, message);
    }

    public boolean isInError() {
        return serverError != null;
    }

    public static class ServerError {
        public final int errorCode;
        public final String message;

        public ServerError(int errorCode, String message) {
            this.errorCode = errorCode;
            this.message = message;
        }
    }
}
