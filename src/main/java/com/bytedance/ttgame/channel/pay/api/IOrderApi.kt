/*
 * Declares the form-encoded POST that asks the SDK server to create an order; its fields match the
 * getters of OrderParams, and the reply arrives as OrderResponse.
 */
package com.bytedance.ttgame.channel.pay.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Field
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.ttgame.channel.pay.entity.OrderResponse

/**
 * amount is an int while actually_price is a nullable Long, so the store's price can be absent
 * without changing the amount sent.
 */
interface IOrderApi {
    /**
     * The actual price (in hundredths) and currency are the store's, and are left out when unknown.
     */
    @FormUrlEncoded
    @POST("gsdk/payment/order")
    fun createOrder(
            @Field("channel_op") channelOp: String?,
            @Field("product_id") productId: String?,
            @Field("sdk_open_id") sdkOpenId: String?,
            @Field("amount") amount: Int,
            @Field("actually_price") actuallyPrice: Long?,
            @Field("actually_currency") actuallyCurrency: String?,
            @Field("role_id") roleId: String?,
            @Field("server_id") serverId: String?
    ): Call<OrderResponse>
}
