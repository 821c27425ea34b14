/*
 * Holds the server addresses used by the request tasks as string constants built from one base
 * address. Some contain placeholders filled with String.format. Others end in a bare parameter
 * such as uguid= or g=, which expects a value appended after it.
 */
package com.solrovia.retal.network;

public class ServerInfo {
    public static final String DATA_TAG = "data";

    /**
     * Concatenated into GET_FACEBOOKIMAGES, GET_PHOTOGRAPHER and GET_PRODUCT_PROPERTIES, so
     * changing it changes all three.
     */
    public static final String GUID = "YOUR_CLIENT_GUID";

    /**
     * These are compile-time constant strings, so classes reading them get inlined copies and must
     * be rebuilt after a change here.
     */
    public static final String SERVER_BASE = "https://events.example";
    public static final String SERVER_API = SERVER_BASE + "/api/";

    public static final String APP_SHARE_URL = "https://play.google.com/store/apps/details?id=com.solrovia.retal";

    /**
     * One address shared by several tasks; the operation is picked by a request value in the
     * posted params, such as reset, RemoveFromStack or shareImages.
     */
    public static final String FACEBOOK_SHARE_API = SERVER_BASE + "/api/api-for-facebook-php/api.php";

    public static final String GET_IMAGES = SERVER_API + "getImages7.php";
    /**
     * Ends with an empty sapakID= parameter, which expects the id appended after it.
     */
    public static final String NOTIFICATIONS = SERVER_API + "notify.php?sapakID=";
    public static final String REGISTER_PUSH_TOKEN = SERVER_API + "addUserNotify.php";
    public static final String COMPLETE_PRODUCT = SERVER_API + "done.php";
    public static final String ADD_REMOVE_PRODUCT = SERVER_API + "galHandlerAlbum.php";
    public static final String PUT_IMAGE = SERVER_API + "share/putImage.php";
    public static final String PUT_IMAGEWHATSUP = SERVER_API + "share/putImageWhatsup.php";

    public static final String GET_WHATSAPP_SHARELINK = SERVER_API + "store/index.php?format=json&method=setDynamoLink";
    public static final String GET_WHATSAPP_SHARELINK_MESS = SERVER_API + "store/index.php?format=json&method=setDynamoLinkMess&reference_client_guid=";
    public static final String GET_FACEBOOKIMAGES = SERVER_API + "facebookDet.php?g=" + GUID;
    public static final String GET_PHOTOGRAPHER = SERVER_API + "photographerApp.php?android=true&g=" + GUID;

    /**
     * Takes a %s for the password, then a %d for sapakID, in that order.
     */
    public static final String LOGIN_USER = SERVER_API + "user.php?android=true&password=%s&sapakID=%d";
    public static final String UPDATE_CURRENT_THEME = SERVER_API + "updateCurrentTheme.php";
    public static final String GET_ALBUMS_STYLE = SERVER_API + "getAlbumStyle.php?g=";

    /**
     * Plain file names, not joined to the base address.
     */
    public static final String PAYMENT_SUCCESS_URL = "success.php";
    public static final String PAYMENT_CANCEL_URL = "payment-cancel.php";

    // store
    public static final String GET_PRODUCT_BY_CATEGORY = SERVER_API + "store/index.php?categoryID=%d&method=getProductsAndroid&format=json";
    public static final String GET_PRODUCT_PROPERTIES = SERVER_API + "store/index.php?format=json&id=%d&method=getProduct&sapakguid=" + GUID;
    public static final String SAVE_ORDER_API = SERVER_API + "store/index.php?format=json&method=saveOrder";
    public static final String GET_PAYMENT_IFRAME = SERVER_API + "store/index.php?method=getPaymentIframe&format=json";

    public static final String GET_PRODUCT_CATEGORY = SERVER_API + "store/index.php?clientguid=%s&method=getProductCategoriesByGuidAndroid&format=json";
    public static final String GET_COUNTRIES = SERVER_API + "store/index.php?format=json&method=getCountriesWithShippingMethodAndroid&uguid=";

    public static final String GET_COUNT_CART = SERVER_API + "store/index.php?method=getCountCart&format=json&uguid=";
    /**
     * Placeholders run %d shipmentPricingID first, then %s uguid.
     */
    public static final String GET_SHIPMENT_PRICE_AND_TOTAL = SERVER_API + "store/index.php?shipmentPricingID=%d&uguid=%s&method=getShipmentPricingAndTotalByUguidAndroid&format=json";
    public static final String UPDATE_CART_NUM_ITEMS = SERVER_API + "store/index.php?format=json&method=updateCartNumItems&id=%d";
    public static final String GET_CARTS_API = SERVER_API + "store/index.php?uguid=%s&method=getCart&format=json";
    public static final String DELETE_PRODUCT_FROM_CART = SERVER_API + "store/index.php?format=json&method=deleteProductFromCart";
    /**
     * SaveProductInCartTask fills the %s with the user's uguid.
     */
    public static final String SAVE_PRODUCT_IN_CART = SERVER_API + "store/index.php?uguid=%s&method=saveProductInCart&format=json";

    public static final String GET_LAST_SHIP_ADDRESS = SERVER_API + "store/index.php?format=json&method=getLastShippingAddress&uguid=";
    public static final String GET_STATES = SERVER_API + "store/index.php?format=json&method=getStates&countryID=%d";
    public static final String SAVE_SHIP_ADDRESS = SERVER_API + "store/index.php?format=json&method=saveShippingAddress";

    /**
     * Takes %d countryID first, then %s uguid.
     */
    public static final String GET_SHIP_METHOD_API = SERVER_API + "store/index.php?countryID=%d&format=json&method=getShipmentPricingByCountryAndroid&uguid=%s";

    // metronic6
    public static final String SERVER_METRONIC6_API = SERVER_BASE + "/metronic6/api/";
    /**
     * The addresses from here on share the metronic6 prefix and pick the server action through the
     * request query parameter.
     */
    public static final String UPDATE_IMAGE = SERVER_METRONIC6_API + "server/api.php?request=UpdateImage";
    public static final String UPDATE_EVENT = SERVER_METRONIC6_API + "server/api.php?request=UpdateEvent";
    public static final String GET_VISITORS_BY_STATUS = SERVER_METRONIC6_API + "server/api.php?request=ListVisitorsByStatus";
    public static final String ADD_GUEST = SERVER_METRONIC6_API + "server/api.php?request=add_visitor";
    /**
     * Takes two %d values: user_id first, then del_id.
     */
    public static final String DELETE_GUEST = SERVER_METRONIC6_API + "server/api.php?request=delete_visitor&user_id=%d&del_id=%d";
    public static final String SAVE_GUEST = SERVER_METRONIC6_API + "server/api.php?request=update_single_visitors";
    public static final String BULK_ADD_GUEST = SERVER_METRONIC6_API + "server/api.php?request=BulkAddVisitors";
    public static final String GET_STATISTICS = SERVER_METRONIC6_API + "server/api.php?request=statistics_visitors&user_id=%d";
    /**
     * SendSMSTask posts type, the comma list of phones and user_id here after its texts are sent.
     */
    public static final String SMS_SEND_BULK = SERVER_METRONIC6_API + "server/api.php?request=sendBulkSMS";

    public static final String PHONE_ANDROID = "android";
}
