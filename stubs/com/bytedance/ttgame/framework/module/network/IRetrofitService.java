// Replacement for the host SDK's network module: hands out HTTP clients for a base URL.
package com.bytedance.ttgame.framework.module.network;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IRetrofitService extends IService {
    IRetrofit createNewRetrofit(String baseUrl);
}
