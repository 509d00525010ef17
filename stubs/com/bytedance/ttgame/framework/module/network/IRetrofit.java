// Replacement for the host SDK's network module: makes a client of an annotated API interface.
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofit {
    <T> T create(Class<T> api);
}
