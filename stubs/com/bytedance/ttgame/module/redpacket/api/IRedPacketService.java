// Stand-in for the host SDK's red packet service interface.
package com.bytedance.ttgame.module.redpacket.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IRedPacketService extends IService {
    void relateRedPacket();
}
