// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
package com.hf.stubserver;

/** Answers one request; the returned object is sent as JSON. */
public interface Handler {
    Object handle(Req r) throws Exception;
}
