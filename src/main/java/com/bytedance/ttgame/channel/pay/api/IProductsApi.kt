package com.bytedance.ttgame.channel.pay.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.channel.pay.entity.ProductsResponse

interface IProductsApi {
    /**
     * The products that the store sells for this channel; subscriptions are left out unless asked for.
     */
    @GET("gsdk/payment/products")
    fun fetchProducts(
            @Query("with_subscription") withSubscription: Boolean,
            @Query("channel_op") channelOp: String,
            @Query("platform") platform: String
    ): Call<ProductsResponse>
}
