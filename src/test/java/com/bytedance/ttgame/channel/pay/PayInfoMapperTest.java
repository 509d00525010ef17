/*
 * Feeds PayInfoMapper.transfrom Base64-encoded order JSON along with a gem_1 pay request and
 * checks the I18nPayInfo it builds. The sign, timestamp and merchant id come from the outer
 * object, and the order id, price and product id from the biz_content string nested inside it.
 * Input that is not Base64 of a JSON object gives null, while a broken biz_content still leaves
 * the outer fields filled.
 */
package com.bytedance.ttgame.channel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PayInfoMapperTest {
    private final RocketPayInfo payInfo = new RocketPayInfo("gem_1", 29, "role", "server");

    private static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void goodOrderGivesAllFieldsWithTruncatedPrice() {
        // biz_content is JSON text held in a string, and goods_detail is a string inside that,
        // hence the double escaping.
        String biz = "{\"order_id\":\"O1\",\"amount_value\":0.29,\"goods_detail\":\"{\\\"product_id\\\":\\\"gem_1\\\"}\"}";
        String order = "{\"sign\":\"s1\",\"timestamp\":1700,\"merchant_id\":\"m1\",\"biz_content\":" + org.json.JSONObject.quote(biz) + "}";

        I18nPayInfo info = PayInfoMapper.transfrom(encode(order), payInfo);

        assertEquals("s1", info.getSign());
        assertEquals(1700, info.getTimestamp());
        assertEquals("m1", info.getMerchantId());
        assertEquals("O1", info.getOrderId());
        // 28 follows from 0.29 times 100, which in double arithmetic is 28.999999999999996, being
        // cut to an int instead of rounded.
        assertEquals(28, info.getPrice());
        assertEquals("gem_1", info.getProductId());
    }

    @Test
    public void textThatIsNotBase64JsonGivesNull() {
        assertNull(PayInfoMapper.transfrom(null, payInfo));
        assertNull(PayInfoMapper.transfrom("%%%not base64%%%", payInfo));
        // Valid Base64 whose JSON is an array rather than an object also gives null.
        assertNull(PayInfoMapper.transfrom(encode("[1,2]"), payInfo));
    }

    @Test
    public void badBizContentStillGivesTheOuterFields() {
        I18nPayInfo info = PayInfoMapper.transfrom(encode("{\"sign\":\"s2\",\"timestamp\":5,\"merchant_id\":\"m2\",\"biz_content\":\"{broken\"}"), payInfo);

        assertEquals("s2", info.getSign());
        assertEquals(5, info.getTimestamp());
        assertEquals("m2", info.getMerchantId());
        // Because biz_content cannot be parsed, the order id and product stay null and the price
        // stays 0.
        assertNull(info.getOrderId());
        assertEquals(0, info.getPrice());
        assertNull(info.getProductId());
    }
}
