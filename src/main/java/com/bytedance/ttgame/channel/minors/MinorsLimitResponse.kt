/*
 * Gson-bound reply of the minors endpoints; isSuccess needs both code 0 and the exact message
 * "success".
 */
package com.bytedance.ttgame.channel.minors

import com.google.gson.annotations.SerializedName

data class MinorsLimitResponse(
        @SerializedName("code")
        val code: Int,
        @SerializedName("message")
        val message: String,
        @SerializedName("data")
        val data: String
) {
    fun isSuccess(): Boolean = (code == 0) && (message == "success")
}
