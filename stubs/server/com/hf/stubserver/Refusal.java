// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
package com.hf.stubserver;

/** Thrown by a handler to answer {success:false, code, message} (code "201": no valid session, the app logs out). */
public class Refusal extends RuntimeException {
    public final String code;

    public Refusal(String code, String message) {
        super(message);
        this.code = code;
    }
}
