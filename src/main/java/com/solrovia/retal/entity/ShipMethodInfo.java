/*
 * Holds one shipping method's names, ids and pricing figures: fixedPrice, weightPrice, weightFrom,
 * weightTo and price. No field has an initializer, so strings start null and numbers start at
 * zero.
 */
package com.solrovia.retal.entity;

public class ShipMethodInfo {
    /*-------------------------------------------
     *   SHIPPING METHOD information.
     *-------------------------------------------*/
    public String shippingMethodDescription;
    public String shippingMethodName;
    public String sapakID;
    public long id;
    public float fixedPrice;
    public float weightPrice;
    public float weightFrom;
    public float weightTo;
    public long shippingMethodID;
    public long countryID;
    public float price;
}
