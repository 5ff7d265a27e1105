/*
 * Two final subclasses carry the outcome: SuccessPlayIntegrity holds a PlayIntegrityStatement, and
 * Failure holds the exception, a numeric code and a message. The base class declares no members,
 * so a receiver tells the outcomes apart by their type.
 */
package com.norriria.AppIntegrity;

/** The outcome of a device-integrity request: a verdict, or a failure with its code. */
public abstract class ResponseType {

    public static final class SuccessPlayIntegrity extends ResponseType {
        private final PlayIntegrityStatement value;

        public SuccessPlayIntegrity(PlayIntegrityStatement value) {
            this.value = value;
        }

        public PlayIntegrityStatement getValue() {
            return value;
        }
    }

    /**
     * AttestationCallPlayIntegrity builds this with code -1 and an empty message, so getMessage
     * can be empty while getError carries the text.
     */
    public static final class Failure extends ResponseType {
        private final Exception error;
        private final int errorCode;
        private final String message;

        public Failure(Exception error, int errorCode, String message) {
            this.error = error;
            this.errorCode = errorCode;
            this.message = message;
        }

        public Exception getError() {
            return error;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
