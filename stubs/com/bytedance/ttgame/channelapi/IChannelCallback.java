// Stand-in for the host SDK's channel callback: a code and a result.
package com.bytedance.ttgame.channelapi;

public interface IChannelCallback<T> {
    void onResult(int code, T result);
}
