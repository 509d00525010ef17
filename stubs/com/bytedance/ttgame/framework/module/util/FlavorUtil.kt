// Stand-in for the host SDK's build flavour: this channel is the international one.
package com.bytedance.ttgame.framework.module.util

fun isI18nFlavor(): Boolean = true
