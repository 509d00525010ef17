// Replacement for the host SDK's retrofit2 fork: the callback of Call.enqueue, called on the main looper.
package com.bytedance.retrofit2;

public interface e<T> {
    void a(Call<T> call, Throwable t);

    void a(Call<T> call, y<T> response);
}
