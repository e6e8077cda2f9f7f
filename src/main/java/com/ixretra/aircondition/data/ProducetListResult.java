package com.ixretra.aircondition.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a product list to BaseResult that starts empty. The getter returns the live list, so a
 * caller's additions change this object.
 */
public class ProducetListResult extends BaseResult {

    private List<ProductListInfo> productlist=new ArrayList<>();

    public List<ProductListInfo> getProductlist() {
        return productlist;
    }

    public void setProductlist(List<ProductListInfo> productlist) {
        this.productlist = productlist;
    }

}
