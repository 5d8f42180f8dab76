// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
package com.hf.stubserver;

/** One area of endpoints; registers its handlers on the server (StubServer lists every area once). */
public interface Api {
    void register(StubServer s);
}
