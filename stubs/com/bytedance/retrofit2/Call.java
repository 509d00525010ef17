// Replacement for the host SDK's retrofit2 fork: a request that HttpRetrofit sends when enqueued.
package com.bytedance.retrofit2;

public interface Call<T> {
    void enqueue(e<T> callback);
}
