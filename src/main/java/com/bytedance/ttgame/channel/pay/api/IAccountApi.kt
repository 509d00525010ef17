/*
 * Declares two form-encoded POSTs to the SDK server's account endpoints, one for login
 * verification and one for logout. Each returns a Call of LoginResponse that sends nothing until
 * the caller executes or enqueues it.
 */
package com.bytedance.ttgame.channel.pay.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Field
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.channel.account.pojo.LoginResponse

interface IAccountApi {
    /**
     * Verifies a channel user. The activation code goes only with a request that the server asked
     * one for.
     */
    @FormUrlEncoded
    @POST("gsdk/account/login")
    fun verifyLogin(
            @Field("channel_id") channelId: String?,
            @Field("user_type") userType: Int,
            @Field("user_id") userId: Long,
            @Field("data") data: String?,
            @Field("quote") quote: Boolean,
            @Field("is_channel_auto") isChannelAuto: Boolean,
            @Field("activation_code") activationCode: String?
    ): Call<LoginResponse>

    /**
     * Logout sends only the SDK open id and the channel id, and its reply is parsed into the same
     * LoginResponse type as login.
     */
    @FormUrlEncoded
    @POST("gsdk/account/logout")
    fun logout(
            @Field("sdk_open_id") sdkOpenId: String?,
            @Field("channel_id") channelId: String?
    ): Call<LoginResponse>
}
