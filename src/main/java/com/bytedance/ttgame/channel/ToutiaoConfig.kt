/*
 * Holds the account and pay sections of a channel configuration, read by Gson from the JSON keys
 * "account" and "pay".
 */
package com.bytedance.ttgame.channel

import com.bytedance.ttgame.module.pay.api.PayConfig
import com.bytedance.ttgame.sdk.module.account.AccountConfig
import com.google.gson.annotations.SerializedName

data class ToutiaoConfig(
        @SerializedName("account")
        val account: AccountConfig,
        @SerializedName("pay")
        val pay: PayConfig
)
