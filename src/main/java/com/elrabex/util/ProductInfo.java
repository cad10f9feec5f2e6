package com.elrabex.util;

/**
 * One in-app product as parsed by AppsFlyerReporter.parsePayProductInfos. The price is in major
 * currency units, so 1990000 micros is held as 1.99.
 */
public class ProductInfo {
    public String productId;
    public String price_currency_code;
    public float price_amount;
    public String title;

    public ProductInfo(String productId, String price_currency_code, float price_amount, String title) {
        this.productId = productId;
        this.price_currency_code = price_currency_code;
        this.price_amount = price_amount;
        this.title = title;
    }
}
