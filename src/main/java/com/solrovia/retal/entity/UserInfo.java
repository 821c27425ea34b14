/*
 * Builds a user's account from a server JSON object: account and invitation texts, photo folders,
 * movies, products and store-sharing settings. The JSON constructor must keep its order. It parses
 * folders first, then the share-disallow list, then builds a private photo map from each photo's
 * URL hash to its (folder, file) position. Only after that does it parse products, which resolve
 * their images through that map. The folder and image visibility checks read the share-disallow
 * list, and the doneGallery code drives isLimited and isDoneGallery.
 */
package com.solrovia.retal.entity;

import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.solrovia.retal.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*--------------------------------------------------------------------------
 * 1. solrovia server UserInfo class.
 *-------------------------------------------------------------------------*/
public class UserInfo {
    /**
     * Keys are the hashCode of a photo's encoded URL; values are the folder's index in images and
     * the file's index in that folder. A later photo with the same hash replaces the earlier
     * entry.
     */
    private SparseArray<Pair<Integer, Integer>> photoMap = new SparseArray<>();
    public ArrayList<FolderShareInfo> jsonfolderShareDisallow = new ArrayList<>();
    public long id = 0;
    public String facebookAlbumKey = "";
    public String name = "";
    public String uguid = "";
    public String paymentURL = "";
    /**
     * Gallery root read from JSON with "/" appended, so folder names can be joined directly after
     * it.
     */
    public String base = "";
    /**
     * Root for movie paths and thumbnails; it falls back to a fixed default when the JSON has no
     * usable "baseVid".
     */
    private String baseVID = "";
    /**
     * Only 2 makes isLimited true; 1, or any value other than 0 and 2, makes isDoneGallery true.
     */
    public int doneGallery = 0;                //0:Nothing 1:Yes 2:Limited
    public int allowInvitation = 0;
    public long views = 0;
    public long daysLeft = 0;
    public String dateWed;
    public int showTheme = 0;
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<ProductInfo> products = new ArrayList<>();
    public String invLink;
    public String invBrideParent;
    public String invGroomParent;
    public String invCoupleName;
    public String invPlace;
    public String invText;
    public String invAddress;
    public String invCerTime;
    public String invRecTime;
    public String invUserPicUrl;
    public String smsInvite;
    public String smsThanks;
    public String smsRemind;


    //store
    public int showStore = 1;
    public String shareName = "";
    public String shareText = "";
    public String shareLink = "";
    public String addStoreToWhatsapp = "";
    public String sapakStoreID = "";
    public String txtCurrencyUser = "";
    public String txtShareSubject = "";

    public UserInfo() {

    }

    /**
     * Required keys are read with getString, getInt and getLong, which throw JSONException when a
     * key is missing or has the wrong type, so such input aborts construction. Only "baseVid" and
     * the contents of "images" are tolerated when missing or malformed.
     */
    public UserInfo(JSONObject json) throws Exception {
        this();
        this.id = json.getInt("id");
        this.name = json.getString("name");
        this.uguid = json.getString("uguid");
        this.paymentURL = json.getString("paymentURL");
        this.base = json.getString("base") + "/";
        this.doneGallery = json.getInt("doneGallery");
        this.facebookAlbumKey = json.getString("facebookAlbumKey");
        this.allowInvitation = json.getInt("allowInvitation");
        this.showTheme = json.getInt("showTheme");
        try {
            // A missing key makes getString throw, which selects the default below; a present
            // value gets "/" appended, as base does.
            this.baseVID = json.getString("baseVid") + "/";
        } catch (Exception e) {
            this.baseVID = "http://wedding-media.example/blackandwhite/0500000000_sample_wedding/";
        }
        this.invLink = json.getString("invLink");
        this.invCoupleName = json.getString("invCoupleNames");
        this.invText = json.getString("invText");
        this.invPlace = json.getString("invPlace");
        this.invAddress = json.getString("invAddress");
        this.invCerTime = json.getString("invCerTime");
        this.invRecTime = json.getString("invRecTime");
        this.invBrideParent = json.getString("invBrideParent");
        this.invGroomParent = json.getString("invGroomParent");
        this.invUserPicUrl = json.getString("invUserPicUrl");
        this.smsInvite = json.getString("smsInvite");
        this.smsRemind = json.getString("smsRemind");
        this.smsThanks = json.getString("smsThanks");

        this.views = json.getLong("views");
        this.daysLeft = json.getLong("daysLeft");
        this.dateWed = json.getString("datewed");

        // Any error while reading folders stops this loop and keeps the folders added so far, so
        // the rest of the account still loads.
        try {
            JSONObject imgObj = json.getJSONObject("images");
            JSONArray arr = imgObj.names();
            for (int i = 0; i < arr.length(); i++) {
                FolderInfo folder = new FolderInfo();
                String dir = arr.getString(i);
                // Each key of the "images" object becomes one folder titled by that key, whose
                // files are full encoded URLs in the array's order.
                folder.title = dir;
                JSONArray child = imgObj.getJSONArray(dir);

                for (int k = 0; k < child.length(); k++) {
                    String img = child.getString(k);
                    // Same stripping as in ProductInfo: at most one leading "//" or "/" is
                    // removed.
                    if (img.startsWith("//"))
                        img = img.substring(2);
                    else if (img.startsWith("/"))
                        img = img.substring(1);

                    String filePathUrl = GlobalFunc.encodeUrl(base + dir + "/" + img);
                    // Collapses a doubled "/gallery/gallery/" segment in the encoded URL to a
                    // single one before the URL is stored.
                    filePathUrl = filePathUrl.replace("/gallery/gallery/", "/gallery/");

                    folder.files.add(filePathUrl);
                }

                this.images.add(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be filled before isShowFolderItem or isShowImage is called, since both read this
        // list.
        JSONArray jsonfolderShareDisallowOBJ = json.getJSONArray("jsonfolderShareDisallow");
        for (int i = 0; i < jsonfolderShareDisallowOBJ.length(); i++) {
            JSONObject object = jsonfolderShareDisallowOBJ.getJSONObject(i);
            // Each entry becomes a FolderShareInfo through Gson; its dir and IsShare fields are
            // what the visibility checks compare.
            FolderShareInfo folderShareInfo = new Gson().fromJson(object.toString(), FolderShareInfo.class);
            this.jsonfolderShareDisallow.add(folderShareInfo);
        }
        ArrayList<FolderInfo> shownFolders = new ArrayList<>();
        for (FolderInfo folderInfo : this.images) {
            if (isShowFolderItem(folderInfo.title)) {
                shownFolders.add(folderInfo);
            }
        }
        // Runs after all folders are built, so the indices are final, and before products are
        // parsed, since they need the full map. For example, the third file of the first folder is
        // stored as (0, 2).
        for (int i = 0; i < this.images.size(); i++)
            for (int k = 0; k < this.images.get(i).files.size(); k++) {
                String filePathUrl = this.images.get(i).files.get(k);
                photoMap.put(filePathUrl.hashCode(), Pair.create(i, k));
            }

        JSONArray movsObj = json.getJSONArray("movies");
        for (int i = 0; i < movsObj.length(); i++) {
            JSONObject movieObj = movsObj.getJSONObject(i);
            MovieInfo movie = new Gson().fromJson(movieObj.toString(), MovieInfo.class);
            // Movie path and thumbnail become full URLs by prefixing baseVID and then encoding.
            movie.path = GlobalFunc.encodeUrl(this.baseVID + movie.path);
            movie.images = GlobalFunc.encodeUrl(this.baseVID + movie.images);
            this.movies.add(movie);
        }
        JSONArray productsArr = json.getJSONArray("products");
        for (int i = 0; i < productsArr.length(); i++)
            this.products.add(new ProductInfo(productsArr.getJSONObject(i), this.base, photoMap));

        // Store settings are required keys too; a missing one throws after everything above has
        // already been filled.
        this.showStore = json.getInt("showStore");
        this.shareName = json.getString("shareName");
        this.shareText = json.getString("shareText");
        this.shareLink = json.getString("shareLink");
        this.addStoreToWhatsapp = json.getString("addStoreToWhatsapp");
        this.sapakStoreID = json.getString("sapakStoreID");
        this.txtCurrencyUser = json.getString("txtCurrencyUser");
        this.txtShareSubject = json.getString("txtShareSubject");
    }

    /***
     * check is showing folder item
     * @param foldername
     * @return false if the folder is marked as not shared
     */
    public boolean isShowFolderItem(String foldername) {
        // Only an exact match between dir and foldername counts. A folder marked "No" is hidden;
        // any other IsShare value, no matching entry or an empty list leaves it shown.
        for (int j = 0; j < this.jsonfolderShareDisallow.size(); j++) {
            FolderShareInfo folderShareInfo = this.jsonfolderShareDisallow.get(j);
            if (folderShareInfo.dir.equals(foldername)) {
                if (folderShareInfo.IsShare.equals("No"))
                    return false;
            }
        }
        return true;
    }

    /***
     * check is showing image.
     * @param foldername
     * @return false if the path lies in a folder marked as not shared
     */
    public boolean isShowImage(String foldername) {
        // Unlike isShowFolderItem, a path matches when it contains an entry's dir anywhere, so dir
        // "party" also hides a path such as "a/party2/b.jpg".
        for (int j = 0; j < this.jsonfolderShareDisallow.size(); j++) {
            FolderShareInfo folderShareInfo = this.jsonfolderShareDisallow.get(j);
            if (foldername.contains(folderShareInfo.dir)) {
                if (folderShareInfo.IsShare.equals("No"))
                    return false;
            }
        }
        return true;
    }

    public boolean isLogined() {
        // An id of zero, which is the default before parsing, or a negative id counts as not
        // logged in.
        return this.id > 0;
    }

    public boolean isLimited() {
        // Returns true only for doneGallery 2.
        if (doneGallery == 0)
            return false;
        else if (doneGallery == 1)
            return false;
        else if (doneGallery == 2)
            return true;
        return false;
    }

    public boolean isDoneGallery() {
        // True for 1, and also for any code other than 0 and 2 through the final return.
        if (doneGallery == 0)
            return false;
        else if (doneGallery == 1)
            return true;
        else if (doneGallery == 2)
            return false;
        return true;
    }

    public void setDoneGallery(boolean isDoneGallery) {
        // Writes only 1 or 0, so calling it also clears a limited (2) state.
        doneGallery = isDoneGallery ? 1 : 0;
    }

    public String getfacebookAlbumKey() {
        return facebookAlbumKey;
    }

    public void setfacebookAlbumKey(String albumKey) {
        facebookAlbumKey = albumKey;
    }
}
