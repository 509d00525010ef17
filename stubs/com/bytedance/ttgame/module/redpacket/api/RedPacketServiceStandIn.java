// Stand-in for the host SDK's red packet service (not rebuilt): counts the relate calls.
package com.bytedance.ttgame.module.redpacket.api;

public class RedPacketServiceStandIn implements IRedPacketService {
    public int related;

    @Override
    public void relateRedPacket() {
        related++;
    }
}
