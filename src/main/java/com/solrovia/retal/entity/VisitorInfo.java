/*
 * Holds one visitor read from a JSON object: id, name, phone, the comming and maybe counts, a
 * postfix and an invited flag.
 */
package com.solrovia.retal.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*-----------------------------------
 * 1. solrovia server VisitorInfo class.
 *-----------------------------------*/
public class VisitorInfo {

    public long id;
    public String name;
    public String phone;
    public long comming;
    public long maybe;
    public String postfix;
    public boolean invited;

    public VisitorInfo(){}

    /**
     * The keys "Name" and "Phone" are capitalized, unlike the others. If a key is missing or has
     * the wrong type, the error is logged and fields not yet read keep their Java defaults;
     * invited is set to false only after every read succeeds.
     */
    public VisitorInfo( JSONObject json ){
        try {
            this.id         = json.getLong("id");
            this.name       = json.getString("Name");
            this.phone      = json.getString("Phone");
            this.comming    = json.getLong("comming");
            this.maybe      = json.getLong("maybe");
            this.postfix    = json.getString("postfix");
            this.invited    = false;
        } catch (JSONException e) {
            Log.d("Visitor Info", e.getMessage());
        }
    }
}
