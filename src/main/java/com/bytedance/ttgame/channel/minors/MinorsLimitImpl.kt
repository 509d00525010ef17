/*
 * Sends and reads the minors limit for the current user through IMinorsApi, building a new
 * Retrofit instance against ChannelConstants.GSDK_SERVER_URL on every call. Both functions take
 * the sdk open id from GameSdkConfig.getUniqueId(), enqueue the request and report to an optional
 * IMinorsCallback. The overload receiving a Throwable reports code -1 with its localized message.
 * A response counts as success only when response.f() passes isSuccess(); otherwise its code and
 * message are forwarded, with -1 and "unknown message" when either is absent. The file compiles to
 * a Java class named MinorsLimitImpl.
 */
@file:JvmName("MinorsLimitImpl")

package com.bytedance.ttgame.channel.minors

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.e
import com.bytedance.retrofit2.y
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig

fun setMinorLimit(country: String, serverId: String, content: String, callback: IMinorsCallback?) {
    // The !! throws NullPointerException if ModuleManager has no IRetrofitService registered.
    val iRetrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
    val apiProvider = iRetrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
    val minorsApi = apiProvider.create(IMinorsApi::class.java)
    minorsApi.setMinorsLimit(country, GameSdkConfig.getUniqueId(), serverId, content).enqueue(object : e<MinorsLimitResponse> {
        override fun a(call: Call<MinorsLimitResponse>?, throwable: Throwable?) {
            callback?.onFailed(-1, throwable?.localizedMessage)
        }

        override fun a(call: Call<MinorsLimitResponse>?, response: y<MinorsLimitResponse>?) {
            if (response?.f()?.isSuccess() == true) {
                // Setting reports success with null, while getMinorLimit passes the data string
                // on.
                callback?.onSuccess(null)
            } else {
                callback?.onFailed(
                        response?.f()?.code ?: -1,
                        response?.f()?.message ?: "unknown message"
                )
            }
        }
    })
}

fun getMinorLimit(country: String, serverId: String, callback: IMinorsCallback?) {
    ModuleManager.getService(IRetrofitService::class.java)!!.let {
        val minorsApi = it.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IMinorsApi::class.java)
        val openId = GameSdkConfig.getUniqueId()
        minorsApi.getMinorsLimit(country, openId, serverId).enqueue(object : e<MinorsLimitResponse> {
            override fun a(call: Call<MinorsLimitResponse>?, throwable: Throwable?) {
                callback?.onFailed(-1, throwable?.localizedMessage)
            }

            override fun a(call: Call<MinorsLimitResponse>?, response: y<MinorsLimitResponse>?) {
                if (response?.f()?.isSuccess() == true) {
                    callback?.onSuccess(response?.f()?.data)
                } else {
                    callback?.onFailed(
                            response?.f()?.code ?: -1,
                            response?.f()?.message ?: "unknown message"
                    )
                }
            }
        })
    }
}
