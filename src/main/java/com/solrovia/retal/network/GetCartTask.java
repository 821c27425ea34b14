/*
 * Loads the signed-in user's cart and builds one CartItem for each entry of the "det" array.
 * Fields read outside inner try blocks are required. Each optional field has its own try, so a
 * missing optional value leaves that field at the CartItem default and parsing continues. The
 * listener always receives the list, which is empty when the response is null.
 */
package com.solrovia.retal.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.retal.entity.CartItem;
import com.solrovia.retal.entity.ColorItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCartTask extends RequestTask
{
    OnGetCartsListner listener = null;

    public GetCartTask( Context context, boolean isShowing, OnGetCartsListner listener )
    {
        super( context, null, isShowing );

        this.mContext = context;
        strUrl = String.format( "http://api.server.example/api/store/index.php?uguid=%s&method=getCart&format=json", application.getUserInfo().uguid );
        this.listener = listener;
    }

    @Override
    void sendResult( boolean bSuccess, JSONObject response )
    {
        // Items are appended as each one finishes. Those added before a required-field failure are
        // still delivered; if item 3 of 5 lacks "picture", the listener gets items 1 and 2.
        ArrayList<CartItem> cartItems = new ArrayList<CartItem>();

        if( response != null )
        {
            // A missing required field stops parsing of the remaining items
            try
            {
                JSONArray jArrDet = response.getJSONArray( "det" );

                for( int n = 0; n < jArrDet.length(); n++ )
                {
                    JSONObject jObjCartItem = jArrDet.getJSONObject( n );
                    CartItem cartItem = new CartItem();

                    // name, id, video, discountText, description, picture and productID are
                    // required. A missing one throws straight to the outer catch.
                    cartItem.name = jObjCartItem.getString( "name" );
                    cartItem.id = jObjCartItem.getLong( "id" );

                    // count, categoryID, totalPrice, discountPrice, colors, imageGallery and
                    // options are optional. Each is caught on its own.
                    try
                    {
                        cartItem.count = jObjCartItem.getInt( "count" );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        cartItem.categoryID = jObjCartItem.getInt( "categoryID" );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // The item's price is taken from the "totalPrice" key, not from a "price"
                        // key.
                        cartItem.price = jObjCartItem.getDouble( "totalPrice" );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    cartItem.video = jObjCartItem.getString( "video" );
                    cartItem.discountText = jObjCartItem.getString( "discountText" );

                    try
                    {
                        cartItem.discountPrice = jObjCartItem.getDouble( "discountPrice" );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // "colors" must be a JSON object. Gson maps all of it onto a single
                        // ColorItem.
                        cartItem.colors = new Gson().fromJson( jObjCartItem.getJSONObject( "colors" ).toString(), ColorItem.class );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    cartItem.description = jObjCartItem.getString( "description" );

                    try
                    {
                        JSONArray jArrImageGallery = jObjCartItem.getJSONArray( "imageGallery" );

                        // If a gallery entry fails partway through, the URLs added before it stay
                        // in imagesGallery.
                        for( int m = 0; m < jArrImageGallery.length(); m++ )
                        {
                            cartItem.imagesGallery.add( jArrImageGallery.getString( m ) );
                        }
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    cartItem.picture = jObjCartItem.getString( "picture" );
                    cartItem.productID = jObjCartItem.getLong( "productID" );

                    try
                    {
                        // The raw JSONObject is kept as it is, without mapping it to a type.
                        cartItem.options = jObjCartItem.getJSONObject( "options" );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }

                    cartItems.add( cartItem );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        if( listener != null )
            listener.OnGetCarts( cartItems );
    }

    public interface OnGetCartsListner
    {
        void OnGetCarts( ArrayList<CartItem> listCartItem );
    }
}
