// Replacement for the host SDK's retrofit2 fork: an HTTP response with its parsed body.
package com.bytedance.retrofit2;

public class y<T> {
    private final int code;
    private final T body;

    public y(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean e() {
        return code >= 200 && code < 300;
    }

    /** The body parsed from JSON, or null. */
    public T f() {
        return body;
    }
}
