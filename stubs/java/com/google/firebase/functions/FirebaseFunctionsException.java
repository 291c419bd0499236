// Stand-in for Cloud Functions' FirebaseFunctionsException: why a callable failed.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {

    /**
     * Only four codes exist here; Firebase's own Code enum has many more, such as
     * PERMISSION_DENIED and UNAVAILABLE.
     */
    public enum Code { INVALID_ARGUMENT, NOT_FOUND, INTERNAL, UNAUTHENTICATED }

    private final Code code;
    private final Object details;

    public FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
