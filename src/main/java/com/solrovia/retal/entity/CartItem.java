/*
 * Cart line item with product, pricing, media and option fields. The copy constructor builds a new
 * item from an existing one.
 */
package com.solrovia.retal.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartItem {
    public String name = "";
    public long id = 0;
    public String properties = "";
    public String productCode = "";
    public double price = 0;
    public String video = "";
    public String discountText = "";
    public double discountPrice = 0.0;
    public ColorItem colors = new ColorItem();
    public String description  = "";
    public ArrayList<String> imagesGallery = new ArrayList<String>();
    public String picture = "";
    public long productID = 0;
    public String barcode;
    public int categoryID;
    public String uguid;
    public int count;
    public String weight;
    public String sku;
    /**
     * Gson reads and writes this field under the JSON key "Options".
     */
    @SerializedName("Options")
    public JSONObject options = new JSONObject();
    public CartItem(){

    }

    /**
     * Copies only the assigned fields from item, so barcode, categoryID, uguid, count, weight and
     * sku keep their defaults. A null item throws NullPointerException.
     */
    public CartItem(CartItem item){
        this.name = item.name;
        this.id = item.id;
        this.properties = item.properties;
        this.productCode = item.productCode;
        this.price = item.price;
        this.video = item.video;
        this.discountText = item.discountText;
        this.discountPrice = item.discountPrice;
        // colors and options are shared by reference, so a change made through either item shows
        // in both.
        this.colors = item.colors;
        this.description  = item.description;
        // The gallery gets its own list, so adding or removing entries here leaves the source
        // item's list unchanged.
        this.imagesGallery = new ArrayList<>();
        for(int i = 0;i<item.imagesGallery.size();i++){
            this.imagesGallery.add(item.imagesGallery.get(i));
        }
        this.picture = item.picture;
        this.productID = item.productID;
        this.options = item.options;
    }

}
