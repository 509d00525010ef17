// Stand-in for the host SDK's security service interface.
package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface ISecureService extends IService {
    void reportNow(String scene);
}
