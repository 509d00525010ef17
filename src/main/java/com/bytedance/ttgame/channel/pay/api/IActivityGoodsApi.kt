/*
 * One GET that asks the server for an activity's goods for a given SDK open id, with both sent as
 * query parameters, and parses the reply into RocketGoods.
 */
package com.bytedance.ttgame.channel.pay.api

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

interface IActivityGoodsApi {
    @GET("gsdk/payment/activity_goods")
    fun queryActivityGoods(
            @Query("activity_id") activityId: String?,
            @Query("sdk_open_id") sdkOpenId: String?
    ): Call<RocketGoods>
}
