// Stand-in for the host SDK's submodule names.
package com.bytedance.ttgame.framework.module.spi;

public class c {
    public static final String K = "app_revc";
}
