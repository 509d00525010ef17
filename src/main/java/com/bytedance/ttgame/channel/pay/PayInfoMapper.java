/*
 * Decodes a Base64 order string into JSON and maps it onto an I18nPayInfo, taking the good type
 * from the RocketPayInfo. A null input, or a string that fails decoding or JSON parsing, yields
 * null. Otherwise sign, timestamp and merchant id come from the top level, and order id, price and
 * product id come from the nested biz_content JSON; a parse failure there still returns the partly
 * filled info.
 */
package com.bytedance.ttgame.channel.pay;

import android.util.Base64;

import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PayInfoMapper {

    private static final String TAG = "{PayService}";

    public static I18nPayInfo transfrom(String productOrder, RocketPayInfo rocketPayInfo) {

        if (productOrder == null) {
            return null;
        }

        JSONObject jsonObject = null;
        String payOrder;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the first
            // catch logs; the bytes become text in the platform default charset.
            payOrder = new String(Base64.decode(productOrder, Base64.DEFAULT));
            jsonObject = new JSONObject(payOrder);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Timber.tag(TAG).w("base64 decode string has error, error:" + e.getMessage());
        } catch (JSONException e) {
            Timber.tag(TAG).w("convet string to jsonObject has error, error:" + e.getMessage());
        } catch (Exception e) {
            Timber.tag(TAG).w("transform I18nPayInfo, error:" + e.getMessage());
        }

        if (jsonObject == null) {
            return null;
        }

        I18nPayInfo info = new I18nPayInfo();
        // Missing keys become defaults from the opt getters: an empty string for text fields and 0
        // for the timestamp.
        info.setSign(jsonObject.optString("sign"))
                .setTimestamp(jsonObject.optLong("timestamp"))
                .setMerchantId(jsonObject.optString("merchant_id"))
                .setGoodType(rocketPayInfo.getGoodType());

        String bizContentStr = jsonObject.optString("biz_content");
        info.setBizContent(bizContentStr);

        try {
            JSONObject jsonBizContent = new JSONObject(bizContentStr);
            info.setOrderId(jsonBizContent.optString("order_id"));
            // Stores the amount in hundredths, so 12.5 becomes 1250; the int cast drops any
            // further fraction, and a missing amount (NaN) becomes 0.
            info.setPrice((int)(jsonBizContent.optDouble("amount_value")*100));
            String goodsDetail = jsonBizContent.optString("goods_detail");
            // goods_detail holds its own JSON string; if it is absent, parsing "" throws, leaving
            // the product id unset while order id and price stay set.
            String productId = new JSONObject(goodsDetail).optString("product_id");
            info.setProductId(productId);
        } catch (JSONException e) {
            Timber.tag(TAG).w("parse bizContentJson, error:" + e.getMessage());
        }

        return info;
    }
}
