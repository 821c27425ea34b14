/*
 * Holds one store product as public fields filled in by callers, plus a helper that counts the
 * option values stored in its properties JSON. The no-arg constructor puts every field in an empty
 * or zero state, so no string starts null. The copy constructor copies another product field by
 * field and gives the copy its own image list. numberOfOptions is the only method that reads
 * properties, and it expects that string to be a JSON object holding an "options" array.
 */
package com.solrovia.retal.entity;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*-----------------------------------
 * 1. solrovia server Product class.
 *-----------------------------------*/
public class Product {
    /**
     * Log tag built from the class name, used when parsing properties fails.
     */
    private static final String TAG = Product.class.getSimpleName();

    public String name;
    public long id;
    public String croppingFieldProperty;
    /**
     * JSON text read by numberOfOptions; the empty default does not parse, so a new product
     * reports zero options.
     */
    public String properties;
    public String productCode;
    public double price;
    public String video;
    public String discountText;
    public double discountPrice;
    public String colors;
    public String description;
    public ArrayList<String> imageGallery = new ArrayList<>();
    public long categoryID;
    public String sku;
    public String barcode;
    public float weight;
    public int numberOfImages;
    public boolean available;
    public boolean isService;
    public String categoryName;
    public String categoryImageURL;
    public String categoryDescription;
    public boolean isShowProperties;

    public int haveProperty;
    public int croppingProperty;
    public String croppingData;

    //constructor
    public Product() {
        name                = "";
        id                  = 0;
        croppingFieldProperty = "";
        properties          = "";
        productCode         = "";
        price               = 0.0;
        video               = "";
        discountText        = "";
        discountPrice       = 0.00;
        colors              = "";
        description         = "";
        imageGallery        = new ArrayList<>();
        categoryID          = 0;
        sku                 = "";
        barcode             = "";
        weight              = 0.0F;
        numberOfImages      = 0;
        available           = false;
        isService           = false;
        categoryName        = "";
        categoryImageURL    = "";
        categoryDescription = "";
        isShowProperties    = false;
        haveProperty        = 0;
        croppingProperty    = 0;
        croppingData        = "";
    }

    public Product(Product product) {
        this.name           = product.name;
        this.id             = product.id;
        this.croppingFieldProperty = product.croppingFieldProperty;
        this.properties     = product.properties;
        this.productCode    = product.productCode;
        this.price          = product.price;
        this.video          = product.video;
        this.discountText   = product.discountText;
        this.discountPrice  = product.discountPrice;
        this.colors         = product.colors;
        this.description    = product.description;

        // A new list is built so that adding or removing images on the copy leaves the source's
        // list unchanged; the string elements themselves are shared.
        this.imageGallery   = new ArrayList<>();
        for (int i = 0; i < product.imageGallery.size(); i++)
            this.imageGallery.add(product.imageGallery.get(i));

        this.categoryID         = product.categoryID;
        this.sku                = product.sku;
        this.barcode            = product.barcode;
        this.weight             = product.weight;
        this.numberOfImages     = product.numberOfImages;
        this.available          = product.available;
        this.isService          = product.isService;
        this.categoryName       = product.categoryName;
        this.categoryImageURL   = product.categoryImageURL;
        this.categoryDescription= product.categoryDescription;
        this.isShowProperties   = product.isShowProperties;

        this.haveProperty       = product.haveProperty;
        this.croppingProperty   = product.croppingProperty;
        this.croppingData       = product.croppingData;

    }

    /**
     * get number of product options.
     * @return int
     */
    public int numberOfOptions() {
        // Options are gathered in a local list first, so the count below covers whatever was
        // parsed before any failure.
        ArrayList<OptionInfo> options = new ArrayList<>();
        try {
            // Parsing "" or an object without an "options" array throws JSONException, which is
            // caught below.
            JSONObject propJson = new JSONObject(properties);
            JSONArray optionsJson = propJson.getJSONArray("options");
            for (int i = 0; i < optionsJson.length(); i++) {
                JSONObject optionJson = optionsJson.getJSONObject(i);
                // Each option object is turned into an OptionInfo by passing its JSON text through
                // Gson.
                options.add(new Gson().fromJson(optionJson.toString(), OptionInfo.class));
            }
        } catch (JSONException e) {
            // On failure the error is printed and logged, and counting goes on with the options
            // already collected, so a bad properties string yields 0 rather than an exception.
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        int returnValue = 0;
        // Adds up the size of each option's values list and skips options without one; for
        // example, two options with 2 and 3 values and one with none give 5.
        for (OptionInfo optionInfo : options) {
            if (optionInfo.values != null)
                returnValue += optionInfo.values.size();
        }

        return returnValue;
    }
}
