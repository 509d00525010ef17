// Stand-in for the host SDK's goods of an activity, as the server answers them (read by Gson).
package com.bytedance.ttgame.rocketapi.pay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RocketGoods {
    public int code;
    public String message;
    @SerializedName("data")
    private GoodsList rocketGoods;

    public boolean isSuccess() {
        return code == 0;
    }

    public GoodsList getRocketGoods() {
        return rocketGoods;
    }

    public static class GoodsList {
        public List<Goods> goods;
    }

    public static class Goods {
        @SerializedName("product_id")
        public String productId;
        @SerializedName("goods_type")
        public int goodsType;
        public long price;
        @SerializedName("currency_type")
        public String currencyType;
        @SerializedName("price_desc")
        public String priceDesc;
    }
}
