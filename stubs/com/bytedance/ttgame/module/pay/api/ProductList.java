// Stand-in for the host SDK's store query result.
package com.bytedance.ttgame.module.pay.api;

import java.util.List;

public class ProductList {
    private final int code;
    private final String message;
    private final List<ProductInfo> productInfoList;

    public ProductList(int code, String message, List<ProductInfo> productInfoList) {
        this.code = code;
        this.message = message;
        this.productInfoList = productInfoList;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
