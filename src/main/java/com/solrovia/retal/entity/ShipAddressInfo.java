/*
 * Holds one shipping address with its client, country, state and shipping-method ids, plus a
 * weight and a price. Every field starts empty or zero except phone, which has no initializer and
 * so starts null.
 */
package com.solrovia.retal.entity;

public class ShipAddressInfo {
    /*-------------------------------------------
     *   Shipping address information.
     *-------------------------------------------*/
    public long id = 0;
    public long clientID = 0;
    public long countryID = 0;
    public long shippingMethodID = 0;
    public long shipmentPricingID = 0;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String phone;
    public String city = "";
    public String postalCode = "";
    public String address1 = "";
    public String address2 = "";
    public float weight = 0.0F;
    public float price = 0.0F;
    public long stateID = 0;
}
