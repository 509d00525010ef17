/*
 * Fills store prices into RocketGoods entries by querying IPayService for products and for
 * subscriptions separately, then invokes the callback once both queries have finished. Two
 * file-level flags, reset at the start of each call, record which half is done. notifyResult runs
 * the callback only when both flags are set, whether each half succeeded, failed or had no ids.
 */
package com.bytedance.ttgame.channel.pay

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

const val SUBSCRIPTION_PRODUCT: Int = 3

private var productsMerged = false
private var subscriptionsMerged = false

/**
 * 结合支付接口结果合并商品
 */
fun mergeGoods(rocketGoods: RocketGoods, callback: () -> Unit) {
    productsMerged = false
    subscriptionsMerged = false
    // Splits goods by whether goodsType equals SUBSCRIPTION_PRODUCT (3): the true key holds
    // subscriptions and the false key holds everything else. Null or empty product ids are dropped
    // in the next steps.
    val map = rocketGoods.rocketGoods?.goods?.groupBy { it.goodsType == SUBSCRIPTION_PRODUCT } ?: emptyMap()
    val productIds = map[false]?.map { it.productId }?.filter { !it.isNullOrEmpty() }
            ?: emptyList()
    val subscriptionIds = map[true]?.map { it.productId }?.filter { !it.isNullOrEmpty() }
            ?: emptyList()
    ModuleManager.getService(IPayService::class.java)!!.let { payService ->
        if (productIds.isNotEmpty()) {
            payService.queryProductDetails(productIds, object : ICallback<ProductList> {
                override fun onSuccess(result: ProductList?) {
                    productsMerged = true
                    rocketGoods.mergeRocketGoods(result)
                    notifyResult(callback)
                }

                // A failed query still marks this half done so the callback is not held back, and
                // those goods keep their current fields.
                override fun onFailed(result: ProductList?) {
                    productsMerged = true
                    notifyResult(callback)
                }
            })
        } else {
            // With no ids, this half counts as done at once. If there are no goods at all, the
            // callback therefore runs before mergeGoods returns.
            productsMerged = true
            notifyResult(callback)
        }
        if (subscriptionIds.isNotEmpty()) {
            payService.querySubscriptionDetails(subscriptionIds, object : ICallback<ProductList> {
                override fun onSuccess(result: ProductList?) {
                    subscriptionsMerged = true
                    rocketGoods.mergeRocketGoods(result)
                    notifyResult(callback)
                }

                override fun onFailed(result: ProductList?) {
                    subscriptionsMerged = true
                    notifyResult(callback)
                }
            })
        } else {
            subscriptionsMerged = true
            notifyResult(callback)
        }
    }
}

private fun notifyResult(callback: () -> Unit) {
    if (productsMerged && subscriptionsMerged) {
        callback()
    }
}

private fun RocketGoods.mergeRocketGoods(result: ProductList?): RocketGoods {
    rocketGoods?.goods?.forEach {
        val productInfo = result?.productInfoList?.firstOrNull { productInfo -> productInfo.productId == it.productId }
        productInfo?.let { info ->
            it.currencyType = info.currency
            // Divides micros by 10000, giving hundredths of the currency unit: for example,
            // 4990000 becomes 499.
            it.price = info.priceAmountMicros / 10000
            it.priceDesc = info.price
        }
    }
    return this
}
