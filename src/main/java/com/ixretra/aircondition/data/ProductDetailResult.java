package com.ixretra.aircondition.data;

/**
 * Adds to BaseResult one ProductInfo, which stays null until the setter is called.
 */
public class ProductDetailResult extends BaseResult{
    private ProductInfo productinfo;

    public ProductInfo getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(ProductInfo productinfo) {
        this.productinfo = productinfo;
    }
}
