// Replacement for the host SDK's network module: the IRetrofitService that ModuleManager registers.
package com.bytedance.ttgame.framework.module.network;

public class RetrofitService implements IRetrofitService {
    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        return new HttpRetrofit(baseUrl);
    }
}
