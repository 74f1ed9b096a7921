package com.soltador.billing;

/**
 * Outcome of a billing call: a response code, 0 meaning success, and a message.
 */
public class IabResult {

    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Any non-zero response, negative ones included, counts as a failure.
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // e.g. message "OK" with response 0 gives "IabResult: OK (response 0)".
        return "IabResult: " + message + " (response " + response + ")";
    }
}
