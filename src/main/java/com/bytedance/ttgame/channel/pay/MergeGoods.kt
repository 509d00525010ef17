package com.bytedance.ttgame.channel.pay

import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.pay.api.IPayService
import com.bytedance.ttgame.module.pay.api.ProductList
import com.bytedance.ttgame.rocketapi.pay.RocketGoods

const val SUBSCRIPTION_PRODUCT: Int = 3

private var merged1 = false
private var merged2 = false

/**
 * 结合支付接口结果合并商品
 */
fun mergeGoods(rocketGoods: RocketGoods, callback: () -> Unit) {
    // Reset here, so the callback waits for both queries started by this call.
    merged1 = false
    merged2 = false
    // Goods with goodsType 3 go to the subscription query and the rest to the product query. Null
    // or empty ids are dropped.
    val map = rocketGoods.rocketGoods?.goods?.groupBy { it.goodsType == SUBSCRIPTION_PRODUCT } ?: emptyMap()
    val list2 = map[false]?.map { it.productId }?.filter { !it.isNullOrEmpty() }
            ?: emptyList()
    val list5 = map[true]?.map { it.productId }?.filter { !it.isNullOrEmpty() }
            ?: emptyList()
    ModuleManager.getService(IPayService::class.java)!!.let { payService ->
        if (list2.isNotEmpty()) {
            payService.queryProductDetails(list2, object : ICallback<ProductList> {
                override fun onSuccess(result: ProductList?) {
                    merged1 = true
                    rocketGoods.mergeRocketGoods(result)
                    notifyResult(callback)
                }

                // A failure still marks this half as done, and the goods keep their previous
                // prices.
                override fun onFailed(exception: ProductList?) {
                    merged1 = true
                    notifyResult(callback)
                }
            })
        } else {
            // An empty list counts as done at once, so the callback still fires.
            merged1 = true
            notifyResult(callback)
        }
        if (list5.isNotEmpty()) {
            payService.querySubscriptionDetails(list5, object : ICallback<ProductList> {
                override fun onSuccess(result: ProductList?) {
                    merged2 = true
                    rocketGoods.mergeRocketGoods(result)
                    notifyResult(callback)
                }

                override fun onFailed(exception: ProductList?) {
                    merged2 = true
                    notifyResult(callback)
                }
            })
        } else {
            merged2 = true
            notifyResult(callback)
        }
    }
}

/**
 * Each half calls this, so the callback runs when the second half finishes.
 */
private fun notifyResult(callback: () -> Unit) {
    if (merged1 && merged2) {
        callback()
    }
}

private fun RocketGoods.mergeRocketGoods(result: ProductList?): RocketGoods {
    rocketGoods?.goods?.forEach {
        // Matched by productId. Goods with no match are left unchanged.
        val productInfo = result?.productInfoList?.firstOrNull { productInfo -> productInfo.productId == it.productId }
        productInfo?.let { info ->
            it.currencyType = info.currency
            // Converts micros to hundredths, e.g. 1990000 / 10000 = 199.
            it.price = info.priceAmountMicros / 10000
            it.priceDesc = info.price
        }
    }
    return this
}
