/*
 * Describes one product in a user's gallery: its name, id, path, a limit and a list of images.
 * Each image is a (folder index, file index) pair into the user's photo folders. The JSON
 * constructor resolves each image path to such a pair through a map keyed by the hash of the
 * encoded image URL, and keeps only images found there.
 */
package com.solrovia.retal.entity;

import android.util.Pair;
import android.util.SparseArray;

import com.solrovia.retal.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*-------------------------------------
 * 1. local product information.
 *-------------------------------------*/
public class ProductInfo{

    public String name;
    public long id;
    public String path;
    public int limit;
    /**
     * Each pair gives a folder position and a file position within it, as stored in the photo map
     * passed to the JSON constructor.
     */
    public ArrayList<Pair<Integer,Integer>> images;

    public ProductInfo(ProductInfo productInfo)
    {
        this.name   =   productInfo.name;
        this.id     =   productInfo.id;
        this.path   =   productInfo.path;
        this.limit  =   productInfo.limit;

        this.images =   new ArrayList<>();
        for(int i = 0; i < productInfo.images.size(); i++){
            // New Pair objects are created, so the copy's list is separate from the source's.
            this.images.add(Pair.create(productInfo.images.get(i).first, productInfo.images.get(i).second));
        }
    }

    public ProductInfo()
    {
        name  = "";
        id    = 0;
        path  = "";
        images= new ArrayList<>();
    }

    public ProductInfo(JSONObject json, String base, SparseArray<Pair<Integer, Integer>> photoMap ) {
        // Runs the no-arg constructor first, so fields not reached before a parse error keep their
        // empty defaults.
        this();
        try {
            name  = json.getString("name");
            id    = json.getLong("id");
            path  = json.getString("path");
            limit = json.getInt("limit");

            JSONObject imgObj   = json.getJSONObject("images");
            JSONArray arr       = imgObj.names();
            for( int i = 0; i < arr.length(); i++){
                String dir      = arr.getString(i);
                JSONArray child = imgObj.getJSONArray(dir);

                for( int k = 0; k < child.length(); k++ ){
                    String img  = child.getString(k);
                    // Strips at most one leading "//" or "/", so "//a.jpg" and "/a.jpg" both
                    // become "a.jpg" before being joined with the folder name.
                    if(img.startsWith("//"))
                        img  = img.substring(2);
                    else if(img.startsWith("/"))
                        img  = img.substring(1);

                    String filePathUrl = GlobalFunc.encodeUrl(base + dir + "/" + img);
                    // The lookup succeeds only when the hash of this exact encoded string was
                    // stored by the caller; images not found are skipped silently.
                    if(photoMap.get(filePathUrl.hashCode()) != null)
                        images.add(photoMap.get(filePathUrl.hashCode()));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

}
