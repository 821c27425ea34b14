/*
 * Holds the photographer's app configuration: identity strings, a mode flag, theme colours, lists
 * of links, folders, videos, reviews and albums, the login pictures and every interface text. The
 * no-argument constructor gives usable defaults: empty strings, fixed opaque colours, empty lists
 * and four empty login pictures. The JSON constructor first runs that constructor, then overwrites
 * every field from the server object. Because it throws on the first bad key or colour, the caller
 * gets either a fully filled object or none. Nested arrays are turned back into JSON text one
 * element at a time and mapped with Gson. isLTR, availableLoginButton and availablePhotographer
 * derive layout direction and which entries show.
 */
package com.solrovia.retal.entity;

import android.graphics.Color;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*--------------------------------------------------------------------------
 * 1. solrovia server PhotographerInfo class (photographerApp.php).
 *    Every JSON key is the name of the field it fills.
 *-------------------------------------------------------------------------*/
public class PhotographerInfo {
    /**
     * Stays 0 only on objects built without JSON; the JSON constructor always sets it through
     * getLong.
     */
    public long id = 0;
    public String name = "";
    public String logo = "";
    public String designTopImageURL = "";
    /**
     * Only the exact value "rtl" makes isLTR return false; an empty string or any other text means
     * left-to-right.
     */
    public String direction = "";
    public String address = "";
    public String description = "";
    /**
     * Kept as the text the server sends; it is not parsed into a number here.
     */
    public String avgRating = "";
    public String applicationAbout = "";
    public String welcome = "";
    public String welcomeAlign = "";
    public String usernamePrefix = "";
    public String facebookReviewPageID = "";
    public String facebookAppSecret = "";
    public String basePathPrint = "";
    public String shareText = "";
    public String shareguestslist = "";
    public String smsTitleText = "";
    public String youtubeto = "";

    /**
     * availableLoginButton tests only for 1 and availablePhotographer only for 2, so any other
     * value, like 0, passes both checks.
     */
    public int isbussinessCard = 0;           //0:card and login 1:card only 2:login only
    public int portFolioShare = 0;
    public int showReviewPopup = 0;

    // colours, sent as "#RRGGBB" and kept as ARGB ints
    public int titleBackColor = 0xFF222222;
    /**
     * These initial values apply only to objects made with the no-argument constructor; the JSON
     * constructor overwrites all sixteen colours.
     */
    public int titleFontColor = 0xFFFFFFFF;
    public int panelbarColor = 0xFF222222;
    public int loginColor = 0xFFFFFFFF;
    public int generalBackground = 0xFFFFFFFF;
    public int fontColor = 0xFF333333;
    public int fontNumberShare = 0xFFFFFFFF;
    public int reviewColor = 0xFF222222;
    public int reviewTextColor = 0xFF333333;
    public int reviewListTitles = 0xFF222222;
    public int reviewListText = 0xFF333333;
    public int reviewListTextTime = 0xFF888888;
    public int scrollGalleryBackground = 0xFFFFFFFF;
    /**
     * StripAdapter uses this for the button text and for its 1 px outline stroke.
     */
    public int scrollGalleryFont = 0xFF333333;
    /**
     * StripAdapter fills the selected strip button with this, and every other button with
     * scrollGalleryBtnNotSelect.
     */
    public int scrollGalleryBtnSelect = 0xFF4CAF50;
    public int scrollGalleryBtnNotSelect = 0xFFFFFFFF;

    /**
     * LinkAdapter shows one icon per entry, loaded from LinkInfo.link, with the LinkInfo as the
     * cell's tag.
     */
    public ArrayList<LinkInfo> links = new ArrayList<>();
    /**
     * Despite the field name, each entry is a FolderInfo, not a single image.
     */
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<VideoInfo> movies = new ArrayList<>();
    public ArrayList<ReviewInfo> reviews = new ArrayList<>();
    /**
     * Each FBImageInfo is an album; GalleryGridAdapter and GalleryListAdapter read its images, and
     * the list adapter also reads its category.
     */
    public ArrayList<FBImageInfo> facebookImages = new ArrayList<>();
    /**
     * Albums read by AlbumGalleryGridAdapter and AlbumGalleryListAdapter.
     */
    public ArrayList<AlbumStyleInfo> albumInfos = new ArrayList<>();
    /**
     * Starts with four empty entries, because the login screen reads entries 0 to 3.
     */
    public ArrayList<String> loginPictures = new ArrayList<>();

    // texts
    public String txtAdd = "";
    /**
     * Every text starts empty and is replaced by the key spelled exactly like the field, case
     * included, so txtaddguest and txtAddPaymentMethod are looked up with those exact spellings.
     */
    public String txtaddguest = "";
    public String txtAddPaymentMethod = "";
    public String txtAddress = "";
    public String txtAddReview = "";
    public String txtAddShare = "";
    public String txtAddShippingAddress = "";
    public String txtAddShippingMethod = "";
    public String txtAddToCart = "";
    public String txtAddToCartMess = "";
    public String txtAddToShareMess = "";
    public String txtAlbum = "";
    public String txtAlbumStyle = "";
    public String txtApply = "";
    public String txtBrideParent = "";
    public String txtCerTime = "";
    public String txtCheckout = "";
    public String txtCity = "";
    public String txtClearSelection = "";
    public String txtClosePrview = "";
    public String txtCommingMaybe = "";
    public String txtCommingSure = "";
    public String txtCongratulation = "";
    public String txtContinueShopping = "";
    public String txtCountry = "";
    public String txtCoupleNames = "";
    public String txtCropPreview = "";
    public String txtDateWed = "";
    public String txtDaysLeft = "";
    /**
     * Read from the key "TxtDefaultName" with a capital T, like TxtDefaultPhone below; a key
     * spelled "txtDefaultName" would not match and the parse would throw.
     */
    public String TxtDefaultName = "";
    public String TxtDefaultPhone = "";
    public String txtDeleteGuest = "";
    public String txtDeliveryCharges = "";
    public String txtDontShowAgain = "";
    public String txtEditShippingAddress = "";
    public String txtEditTitle = "";
    public String txtEmail = "";
    public String txtEmpty = "";
    public String txtEnterShippingMethod = "";
    public String txtFacebookReview = "";
    public String txtFinishSelection = "";
    public String txtFirstName = "";
    public String txtFolders = "";
    public String txtGoMenu = "";
    public String txtGoToProductSelection = "";
    public String txtGroomParents = "";
    public String txtImport = "";
    public String txtImportContacts = "";
    public String txtImportGuestList = "";
    public String txtInvitation = "";
    public String txtInvitationSettings = "";
    public String txtInvitationTitle = "";
    public String txtInvite = "";
    public String txtInvited = "";
    public String txtInviteTitleSMS = "";
    public String txtInvText = "";
    public String txtItems = "";
    public String txtJustAddedToCart = "";
    public String txtLastName = "";
    public String txtLogin = "";
    public String txtloginButton = "";
    public String txtLogout = "";
    public String txtMyCart = "";
    public String txtMyCorner = "";
    public String txtMyVideo = "";
    public String txtNotComing = "";
    public String txtNotification = "";
    public String txtNotNow = "";
    public String txtOrderComplete = "";
    public String txtPassword = "";
    public String txtPaymentMethod = "";
    public String txtPhone = "";
    public String txtphoto = "";
    public String txtPhotographer = "";
    public String txtPhotographerAboutTitle = "";
    public String txtphotographerButton = "";
    public String txtPhotographerRating = "";
    public String txtPlaceAddress = "";
    public String txtPlaceName = "";
    public String txtPlaceOrder = "";
    public String txtPleaseFillAllDetails = "";
    public String txtportfolio = "";
    public String txtProceedToCheckout = "";
    public String txtProducts = "";
    public String txtRecTime = "";
    public String txtRemind = "";
    public String txtRemindTitleSMS = "";
    public String txtResponded = "";
    public String txtReviewFirstLine = "";
    public String txtReviewFrom = "";
    public String txtReviews = "";
    public String txtReviewSecondLine = "";
    public String txtSave = "";
    public String txtSaveChanges = "";
    public String txtSelectedProduct = "";
    public String txtSelectPaymentMethod = "";
    public String txtSendAll = "";
    public String txtShareApp = "";
    public String txtShippingAddress = "";
    public String txtShippingAndHandling = "";
    public String txtShoppingCart = "";
    public String txtState = "";
    public String txtSubTotal = "";
    public String txtThanks = "";
    public String txtThanksTitleSMS = "";
    public String txtToInvite = "";
    public String txtToPrintPhone = "";
    public String txtTutorialWed = "";
    public String txtUsers = "";
    public String txtvideo = "";
    public String txtVideoWed = "";
    public String txtVidoeP = "";
    public String txtViews = "";
    /**
     * A separate key from txtWaitingResponse below; WaitingActivity uses txtWaitingResponse for
     * its title, not this one.
     */
    public String txtWaitingForResponse = "";
    /**
     * The title WaitingActivity shows above the guests with status 2.
     */
    public String txtWaitingResponse = "";
    public String txtWeddingGuests = "";
    public String txtWrong = "";
    public String txtYouPay = "";
    public String txtYourCart = "";
    public String txtZipCode = "";

    /**
     * Four placeholders are added so indexes 0 to 3 exist even when no server data was parsed.
     */
    public PhotographerInfo() {
        for (int i = 0; i < 4; i++)
            loginPictures.add("");
    }

    /**
     * Each get* throws if its key is missing, which fails the whole parse.
     */
    public PhotographerInfo(JSONObject json) throws Exception {
        // Runs the defaults first, so the lists exist before the loops below add to them and
        // loginPictures holds its four placeholders until it is cleared.
        this();
        // getLong throws when the key is missing or its value cannot be converted to a long.
        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.logo = json.getString("logo");
        this.designTopImageURL = json.getString("designTopImageURL");
        this.direction = json.getString("direction");
        this.address = json.getString("address");
        this.description = json.getString("description");
        this.avgRating = json.getString("avgRating");
        this.applicationAbout = json.getString("applicationAbout");
        this.welcome = json.getString("welcome");
        this.welcomeAlign = json.getString("welcomeAlign");
        this.usernamePrefix = json.getString("usernamePrefix");
        this.facebookReviewPageID = json.getString("facebookReviewPageID");
        this.facebookAppSecret = json.getString("facebookAppSecret");
        this.basePathPrint = json.getString("basePathPrint");
        this.shareText = json.getString("shareText");
        this.shareguestslist = json.getString("shareguestslist");
        this.smsTitleText = json.getString("smsTitleText");
        this.youtubeto = json.getString("youtubeto");
        // This value decides availableLoginButton and availablePhotographer; getInt throws when it
        // cannot be read as a number.
        this.isbussinessCard = json.getInt("isbussinessCard");
        this.portFolioShare = json.getInt("portFolioShare");
        this.showReviewPopup = json.getInt("showReviewPopup");

        // Color.parseColor throws IllegalArgumentException on text it cannot read, which ends the
        // parse like a missing key. With no alpha given it is opaque: "#222222" becomes
        // 0xFF222222.
        this.titleBackColor = Color.parseColor(json.getString("titleBackColor"));
        this.titleFontColor = Color.parseColor(json.getString("titleFontColor"));
        this.panelbarColor = Color.parseColor(json.getString("panelbarColor"));
        this.loginColor = Color.parseColor(json.getString("loginColor"));
        this.generalBackground = Color.parseColor(json.getString("generalBackground"));
        this.fontColor = Color.parseColor(json.getString("fontColor"));
        this.fontNumberShare = Color.parseColor(json.getString("fontNumberShare"));
        this.reviewColor = Color.parseColor(json.getString("reviewColor"));
        this.reviewTextColor = Color.parseColor(json.getString("reviewTextColor"));
        this.reviewListTitles = Color.parseColor(json.getString("reviewListTitles"));
        this.reviewListText = Color.parseColor(json.getString("reviewListText"));
        this.reviewListTextTime = Color.parseColor(json.getString("reviewListTextTime"));
        this.scrollGalleryBackground = Color.parseColor(json.getString("scrollGalleryBackground"));
        this.scrollGalleryFont = Color.parseColor(json.getString("scrollGalleryFont"));
        this.scrollGalleryBtnSelect = Color.parseColor(json.getString("scrollGalleryBtnSelect"));
        this.scrollGalleryBtnNotSelect = Color.parseColor(json.getString("scrollGalleryBtnNotSelect"));

        // A single Gson instance maps every nested array below. Each element is turned back into
        // JSON text and given to fromJson with the target class, whose fields are matched to keys
        // by name.
        Gson gson = new Gson();
        // getJSONArray throws when the key is missing or is not an array. An empty array leaves
        // the list empty without error.
        JSONArray linksArr = json.getJSONArray("links");
        // getJSONObject(i) throws if an element is not an object, so one malformed element fails
        // the whole constructor.
        for (int i = 0; i < linksArr.length(); i++)
            this.links.add(gson.fromJson(linksArr.getJSONObject(i).toString(), LinkInfo.class));
        JSONArray imagesArr = json.getJSONArray("images");
        for (int i = 0; i < imagesArr.length(); i++)
            this.images.add(gson.fromJson(imagesArr.getJSONObject(i).toString(), FolderInfo.class));
        JSONArray moviesArr = json.getJSONArray("movies");
        for (int i = 0; i < moviesArr.length(); i++)
            this.movies.add(gson.fromJson(moviesArr.getJSONObject(i).toString(), VideoInfo.class));
        JSONArray reviewsArr = json.getJSONArray("reviews");
        for (int i = 0; i < reviewsArr.length(); i++)
            this.reviews.add(gson.fromJson(reviewsArr.getJSONObject(i).toString(), ReviewInfo.class));
        JSONArray facebookImagesArr = json.getJSONArray("facebookImages");
        for (int i = 0; i < facebookImagesArr.length(); i++)
            this.facebookImages.add(gson.fromJson(facebookImagesArr.getJSONObject(i).toString(), FBImageInfo.class));
        JSONArray albumInfosArr = json.getJSONArray("albumInfos");
        for (int i = 0; i < albumInfosArr.length(); i++)
            this.albumInfos.add(gson.fromJson(albumInfosArr.getJSONObject(i).toString(), AlbumStyleInfo.class));

        // The array is read before the list is cleared, so a missing key throws while the
        // placeholders are still in place.
        JSONArray picturesArr = json.getJSONArray("loginPictures");
        // Clearing drops the four placeholders, so the list ends up exactly as long as the server
        // array. For example, a two-element array gives size 2, and a six-element array gives size
        // 6.
        this.loginPictures.clear();
        for (int i = 0; i < picturesArr.length(); i++)
            this.loginPictures.add(picturesArr.getString(i));

        // Texts are read in the same order as they are declared. The first missing key throws, and
        // nothing set so far is kept, since the object is never returned.
        this.txtAdd = json.getString("txtAdd");
        this.txtaddguest = json.getString("txtaddguest");
        this.txtAddPaymentMethod = json.getString("txtAddPaymentMethod");
        this.txtAddress = json.getString("txtAddress");
        this.txtAddReview = json.getString("txtAddReview");
        this.txtAddShare = json.getString("txtAddShare");
        this.txtAddShippingAddress = json.getString("txtAddShippingAddress");
        this.txtAddShippingMethod = json.getString("txtAddShippingMethod");
        this.txtAddToCart = json.getString("txtAddToCart");
        this.txtAddToCartMess = json.getString("txtAddToCartMess");
        this.txtAddToShareMess = json.getString("txtAddToShareMess");
        this.txtAlbum = json.getString("txtAlbum");
        this.txtAlbumStyle = json.getString("txtAlbumStyle");
        this.txtApply = json.getString("txtApply");
        this.txtBrideParent = json.getString("txtBrideParent");
        this.txtCerTime = json.getString("txtCerTime");
        this.txtCheckout = json.getString("txtCheckout");
        this.txtCity = json.getString("txtCity");
        this.txtClearSelection = json.getString("txtClearSelection");
        this.txtClosePrview = json.getString("txtClosePrview");
        this.txtCommingMaybe = json.getString("txtCommingMaybe");
        this.txtCommingSure = json.getString("txtCommingSure");
        this.txtCongratulation = json.getString("txtCongratulation");
        this.txtContinueShopping = json.getString("txtContinueShopping");
        this.txtCountry = json.getString("txtCountry");
        this.txtCoupleNames = json.getString("txtCoupleNames");
        this.txtCropPreview = json.getString("txtCropPreview");
        this.txtDateWed = json.getString("txtDateWed");
        this.txtDaysLeft = json.getString("txtDaysLeft");
        this.TxtDefaultName = json.getString("TxtDefaultName");
        this.TxtDefaultPhone = json.getString("TxtDefaultPhone");
        this.txtDeleteGuest = json.getString("txtDeleteGuest");
        this.txtDeliveryCharges = json.getString("txtDeliveryCharges");
        this.txtDontShowAgain = json.getString("txtDontShowAgain");
        this.txtEditShippingAddress = json.getString("txtEditShippingAddress");
        this.txtEditTitle = json.getString("txtEditTitle");
        this.txtEmail = json.getString("txtEmail");
        this.txtEmpty = json.getString("txtEmpty");
        this.txtEnterShippingMethod = json.getString("txtEnterShippingMethod");
        this.txtFacebookReview = json.getString("txtFacebookReview");
        this.txtFinishSelection = json.getString("txtFinishSelection");
        this.txtFirstName = json.getString("txtFirstName");
        this.txtFolders = json.getString("txtFolders");
        this.txtGoMenu = json.getString("txtGoMenu");
        this.txtGoToProductSelection = json.getString("txtGoToProductSelection");
        this.txtGroomParents = json.getString("txtGroomParents");
        this.txtImport = json.getString("txtImport");
        this.txtImportContacts = json.getString("txtImportContacts");
        this.txtImportGuestList = json.getString("txtImportGuestList");
        this.txtInvitation = json.getString("txtInvitation");
        this.txtInvitationSettings = json.getString("txtInvitationSettings");
        this.txtInvitationTitle = json.getString("txtInvitationTitle");
        this.txtInvite = json.getString("txtInvite");
        this.txtInvited = json.getString("txtInvited");
        this.txtInviteTitleSMS = json.getString("txtInviteTitleSMS");
        this.txtInvText = json.getString("txtInvText");
        this.txtItems = json.getString("txtItems");
        this.txtJustAddedToCart = json.getString("txtJustAddedToCart");
        this.txtLastName = json.getString("txtLastName");
        this.txtLogin = json.getString("txtLogin");
        this.txtloginButton = json.getString("txtloginButton");
        this.txtLogout = json.getString("txtLogout");
        this.txtMyCart = json.getString("txtMyCart");
        this.txtMyCorner = json.getString("txtMyCorner");
        this.txtMyVideo = json.getString("txtMyVideo");
        this.txtNotComing = json.getString("txtNotComing");
        this.txtNotification = json.getString("txtNotification");
        this.txtNotNow = json.getString("txtNotNow");
        this.txtOrderComplete = json.getString("txtOrderComplete");
        this.txtPassword = json.getString("txtPassword");
        this.txtPaymentMethod = json.getString("txtPaymentMethod");
        this.txtPhone = json.getString("txtPhone");
        this.txtphoto = json.getString("txtphoto");
        this.txtPhotographer = json.getString("txtPhotographer");
        this.txtPhotographerAboutTitle = json.getString("txtPhotographerAboutTitle");
        this.txtphotographerButton = json.getString("txtphotographerButton");
        this.txtPhotographerRating = json.getString("txtPhotographerRating");
        this.txtPlaceAddress = json.getString("txtPlaceAddress");
        this.txtPlaceName = json.getString("txtPlaceName");
        this.txtPlaceOrder = json.getString("txtPlaceOrder");
        this.txtPleaseFillAllDetails = json.getString("txtPleaseFillAllDetails");
        this.txtportfolio = json.getString("txtportfolio");
        this.txtProceedToCheckout = json.getString("txtProceedToCheckout");
        this.txtProducts = json.getString("txtProducts");
        this.txtRecTime = json.getString("txtRecTime");
        this.txtRemind = json.getString("txtRemind");
        this.txtRemindTitleSMS = json.getString("txtRemindTitleSMS");
        this.txtResponded = json.getString("txtResponded");
        this.txtReviewFirstLine = json.getString("txtReviewFirstLine");
        this.txtReviewFrom = json.getString("txtReviewFrom");
        this.txtReviews = json.getString("txtReviews");
        this.txtReviewSecondLine = json.getString("txtReviewSecondLine");
        this.txtSave = json.getString("txtSave");
        this.txtSaveChanges = json.getString("txtSaveChanges");
        this.txtSelectedProduct = json.getString("txtSelectedProduct");
        this.txtSelectPaymentMethod = json.getString("txtSelectPaymentMethod");
        this.txtSendAll = json.getString("txtSendAll");
        this.txtShareApp = json.getString("txtShareApp");
        this.txtShippingAddress = json.getString("txtShippingAddress");
        this.txtShippingAndHandling = json.getString("txtShippingAndHandling");
        this.txtShoppingCart = json.getString("txtShoppingCart");
        this.txtState = json.getString("txtState");
        this.txtSubTotal = json.getString("txtSubTotal");
        this.txtThanks = json.getString("txtThanks");
        this.txtThanksTitleSMS = json.getString("txtThanksTitleSMS");
        this.txtToInvite = json.getString("txtToInvite");
        this.txtToPrintPhone = json.getString("txtToPrintPhone");
        this.txtTutorialWed = json.getString("txtTutorialWed");
        this.txtUsers = json.getString("txtUsers");
        this.txtvideo = json.getString("txtvideo");
        this.txtVideoWed = json.getString("txtVideoWed");
        this.txtVidoeP = json.getString("txtVidoeP");
        this.txtViews = json.getString("txtViews");
        this.txtWaitingForResponse = json.getString("txtWaitingForResponse");
        this.txtWaitingResponse = json.getString("txtWaitingResponse");
        this.txtWeddingGuests = json.getString("txtWeddingGuests");
        this.txtWrong = json.getString("txtWrong");
        this.txtYouPay = json.getString("txtYouPay");
        this.txtYourCart = json.getString("txtYourCart");
        this.txtZipCode = json.getString("txtZipCode");
    }

    /**
     * The comparison is exact and case-sensitive, so "RTL" counts as left-to-right. The constant
     * comes first, so a null direction returns true instead of throwing.
     */
    public boolean isLTR() {
        return !"rtl".equals(direction);
    }

    /**
     * The login button and the menu Login/Logout row show unless the app is a business card only.
     */
    public boolean availableLoginButton() {
        // Traced: isbussinessCard 0 gives true, 1 gives false and 2 gives true, so only the
        // card-only mode hides login.
        return isbussinessCard != 1;
    }

    /**
     * The menu row "Photographer" shows unless the app is a login only.
     */
    public boolean availablePhotographer() {
        // Traced: isbussinessCard 0 gives true, 1 gives true and 2 gives false, so only the
        // login-only mode hides the photographer entry.
        return isbussinessCard != 2;
    }
}
