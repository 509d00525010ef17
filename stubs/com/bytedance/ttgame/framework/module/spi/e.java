// Stand-in for the host SDK's submodule interface; c() starts the submodule.
package com.bytedance.ttgame.framework.module.spi;

public interface e {
    void c();
}
