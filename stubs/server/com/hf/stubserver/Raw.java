// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
package com.hf.stubserver;

/** A reply that is not JSON (an article page, a picture). */
public class Raw {
    public final String type;
    public final byte[] body;

    public Raw(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }
}
