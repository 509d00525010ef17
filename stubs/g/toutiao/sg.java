// Replacement for the host SDK's service lookup: it reads ModuleManager's registry.
package g.toutiao;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public class sg {
    public static <T> T getService(Class<T> clazz) {
        return ModuleManager.INSTANCE.getService(clazz);
    }
}
