// Replacement for the host SDK's service registry, with the host's services (stand-ins of stubs/)
// registered. A host or a test may register its own implementation under the same type.
package com.bytedance.ttgame.framework.module.spi

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.network.RetrofitService
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.PayServiceStandIn
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService
import com.bytedance.ttgame.module.redpacket.api.RedPacketServiceStandIn
import com.bytedance.ttgame.module.secure.api.ISecureService
import com.bytedance.ttgame.module.secure.api.SecureServiceStandIn
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService
import com.bytedance.ttgame.sdk.module.account.api.TTAccountServiceStandIn
import g.toutiao.ro

object ModuleManager {
    private val services = HashMap<Class<*>, Any>()
    private val subModules = HashMap<String, e>()

    init {
        reset()
    }

    /** Registers a fresh set of the host's services. */
    fun reset() {
        services.clear()
        register(IRetrofitService::class.java, RetrofitService())
        register(ITTAccountService::class.java, TTAccountServiceStandIn())
        register(IPayService::class.java, PayServiceStandIn())
        register(ISecureService::class.java, SecureServiceStandIn())
        register(IRedPacketService::class.java, RedPacketServiceStandIn())
        register(ro::class.java, ro())
        subModules[c.K] = AppRevcStandIn()
    }

    fun <T> register(clazz: Class<T>, service: T) {
        services[clazz] = service as Any
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?

    fun getSubModuleByName(name: String): e? = subModules[name]
}

/** Stand-in for the app-revc submodule: counts its starts. */
class AppRevcStandIn : e {
    var starts = 0

    override fun c() {
        starts++
    }
}
