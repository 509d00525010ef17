// Replacement for the host SDK's component lookup: it reads ModuleManager's registry.
package com.bytedance.ttgame.rocketapi;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public class Rocket {
    private static final Rocket INSTANCE = new Rocket();

    public static Rocket getInstance() {
        return INSTANCE;
    }

    public <T> T getComponent(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }
}
