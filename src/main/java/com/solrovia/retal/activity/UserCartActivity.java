/*
 * Shows the user's shopping cart, loaded from the server, as a list with each item's price,
 * discount, image, quantity spinner and delete button, plus a total. onCreate picks a
 * left-to-right or right-to-left layout, initLayout labels the views from the photographer
 * settings and attaches CartListAdapter, and refreshCartList fills cartList, which the adapter
 * reads directly. Quantity changes and deletions go to the server through UpdateCartNumTask and
 * DeleteCartTask, then recompute the total from cartList. Checkout opens UserOrderReviewActivity
 * for a result, and an OK result closes the cart too.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.dialog.OrderReviewEditDlg;
import com.solrovia.retal.entity.CartItem;
import com.solrovia.retal.entity.Product;
import com.solrovia.retal.network.DeleteCartTask;
import com.solrovia.retal.network.GetCartTask;
import com.solrovia.retal.network.UpdateCartNumTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageView;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCartActivity extends BaseActivity implements View.OnClickListener {

	/** internal components */
	TopNavigationBar topNavigationBar;
	ListView lvCarts;

	TextView tvYourCart;
	CartListAdapter cartListAdapter;

	TextView tvCheckout;

	/**
	 * These are the spinner choices, and an entry's index plus one is its quantity, so no count
	 * above 5 can be selected.
	 */
	String[] QUANTITIES = new String[]{"1","2","3","4","5"};

	/** entities */
	ArrayList<CartItem> cartList = new ArrayList<CartItem>();

	TextView tvSubTotal;
	TextView tvItems;
	TextView tvProceedToCheckout;
	TextView tvContinueShopping;

	TextView tvTotalPrice;

	/**
	 * Request code for the order review screen, matched in onActivityResult.
	 */
	final int CHECK_OUT = 44566;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(application.getPhotographerInfo().isLTR()){
			setContentView(R.layout.activity_cart);
		}else{
			setContentView(R.layout.activity_cart_rtl);
		}
		
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
				
		// initLayout must run before refreshCartList, because the load callback uses
		// cartListAdapter and tvTotalPrice.
		initLayout();
		
		refreshCartList();
	}

	public void initLayout() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavigationBar
		.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleFontColor);
		topNavigationBar.setRightImage(R.drawable.back_arrow,
				photoGrapherInfo.titleFontColor);
		topNavigationBar.setTitle(photoGrapherInfo.txtShoppingCart);

		tvYourCart = (TextView) findViewById(R.id.tv_your_cart);
		tvYourCart.setText(photoGrapherInfo.txtYourCart);

		lvCarts = (ListView) findViewById(R.id.lv_carts);
		
		tvCheckout = (TextView) findViewById(R.id.tv_checkout);
		
		int margin = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
		// Scales the dimension by ResolutionSet.fPro and rounds to the nearest pixel: 10 px at a
		// factor of 1.25 gives 12.5 + 0.5 = 13.0, cast to 13.
		margin = (int) (margin * ResolutionSet.fPro + 0.5);
		lvCarts.setDividerHeight(margin);
		
		cartListAdapter = new CartListAdapter(this);
		lvCarts.setAdapter(cartListAdapter);
				
		tvSubTotal = (TextView) findViewById(R.id.tv_subtotal);
		tvSubTotal.setText(photoGrapherInfo.txtSubTotal);
		
		tvItems  = (TextView) findViewById(R.id.tv_items);
		tvItems.setText(photoGrapherInfo.txtItems);
		
		tvProceedToCheckout = (TextView) findViewById(R.id.tv_proceed_checkout);
		tvProceedToCheckout.setText(photoGrapherInfo.txtProceedToCheckout);
		
		tvContinueShopping = (TextView) findViewById(R.id.tv_continue_shopping);
		tvContinueShopping.setText(photoGrapherInfo.txtContinueShopping);
		
		tvCheckout.setText(photoGrapherInfo.txtCheckout);
		
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		
		// Calls the top-left handler with a null view once setup is done, as a tap on that button
		// would.
		onTopLeftClick(null);
	}

	public void refreshCartList() {
		new GetCartTask(UserCartActivity.this, true, new GetCartTask.OnGetCartsListner() {
			@Override
			public void OnGetCarts(ArrayList<CartItem> list) {
				// A null list leaves the shown cart and total as they were. Otherwise the list is
				// refilled in place, so the adapter, which reads cartList, sees the new items.
				if(list != null) {
					cartList.clear();
					cartList.addAll(list);
					cartListAdapter.notifyDataSetChanged();
					
					refreshTotalPrice();
				}
			}
		}).execute();
	}

	public void refreshTotalPrice() {
		
		// Each item adds discountPrice times count when discountPrice is positive, else price
		// times count. An item at 20.00 discounted to 15.00 with count 2 and an item at 10.00 with
		// no discount and count 3 give 30 + 30, shown as the currency prefix followed by 60.00.
		double totalPrice = 0;
		for(CartItem cart : cartList){
			if(cart.discountPrice > 0){
				totalPrice += cart.discountPrice * cart.count;
			}else{
				totalPrice += cart.price * cart.count;
			}
		}
		tvTotalPrice.setText(String.format("%s%.2f", application.getUserInfo().txtCurrencyUser, totalPrice));
	}

	
	class CartListAdapter extends BaseAdapter {

		Context mContext;

		private LayoutInflater inflater = null;

		public CartListAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return (cartList != null) ? cartList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			// Only a freshly inflated row is inflated for the current direction and scaled by
			// ResolutionSet; a recycled row was scaled when it was first created and is only
			// rebound below.
			if(v == null){
				if(application.getPhotographerInfo().isLTR()){
					v = inflater.inflate(R.layout.item_cart, null);
				}else{
					v = inflater.inflate(R.layout.item_cart_rtl, null);
				}
				
				ResolutionSet._instance.iterateChild(v);
			}
			
			final CartItem cartItem = cartList.get(position);
			
			@SuppressWarnings("unused")
			ViewPager pager = (ViewPager) v.findViewById(R.id.pager);	
			
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			tvName.setText(cartItem.name);

			TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
			
			RelativeLayout rvDiscountPrice = (RelativeLayout)v.findViewById(R.id.rv_discount_price);
			TextView tvOldPrice = (TextView)v.findViewById(R.id.tv_old_price);
			tvOldPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.price));
			
			LinearLayout lvDiscountMark = (LinearLayout) v.findViewById(R.id.lv_discount_mark);
			// The discount badge and old-price block show only when the item has a non-empty
			// discount text and a positive discount price. In that case tvPrice shows the discount
			// price and tvOldPrice the regular price.
			if(cartItem.discountText == null || cartItem.discountText.isEmpty() || cartItem.discountPrice <= 0){
				lvDiscountMark.setVisibility(View.GONE);
				rvDiscountPrice.setVisibility(View.GONE);
				tvPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.price));
			}else{
				lvDiscountMark.setVisibility(View.VISIBLE);
				rvDiscountPrice.setVisibility(View.VISIBLE);
				tvPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.discountPrice));
			}
			
			TextView tvDiscount = (TextView) v.findViewById(R.id.tv_discount_price);
			tvDiscount.setText(cartItem.discountText);
			
			ImageView ivPicture = (ImageView) v.findViewById(R.id.image);
			// Uses the first gallery image; with no images an empty string is passed instead.
			String picUrl = (cartItem.imagesGallery.size() > 0) ?  cartItem.imagesGallery.get(0) : "";
			PicassoLoader.loadImage(UserCartActivity.this, ivPicture, picUrl);

			Spinner spnQuantity = (Spinner) v.findViewById(R.id.spn_quantity);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.view_spinner_country, QUANTITIES);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnQuantity.setAdapter(adapter);
			// Counts 1 to 5 preselect the matching entry, so a count of 3 selects index 2; other
			// counts keep the spinner's default selection.
			if(cartItem.count < 6 && cartItem.count > 0)	spnQuantity.setSelection(cartItem.count - 1);
			spnQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPosition, long id) {
					try{
						int quantity = cartItem.count;
						// Only a selection that differs from the stored count changes anything.
						// The selection callback the spinner fires when it is first shown
						// therefore sends nothing for counts of 1–5, nor, on its first entry,
						// for other counts, which that entry only stands in for.
						if(quantity != Integer.parseInt(QUANTITIES[selectedPosition])
								&& (selectedPosition > 0 || (quantity > 0 && quantity < 6))){
							// The local count changes before the server call, so the total
							// recomputed in the update callback already uses it; a count of 2
							// switched to index 3 becomes 4.
							cartItem.count = Integer.parseInt(QUANTITIES[selectedPosition]);
							updateCartQuantity(cartItem.id, cartItem.count);
							
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
				}
			});
			
			ImageView ivDeleteCart = (ImageView) v.findViewById(R.id.iv_cart_delete);
			ivDeleteCart.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// The row vanishes only if DeleteCartTask reports success.
					deleteProductFromCart(cartItem);	//cartItem to delete
				}
			});
			
			LinearLayout lvPinkBlock = (LinearLayout) v.findViewById(R.id.lv_pink_block);
			lvPinkBlock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens OrderReviewEditDlg on the item bound to this row.
					new OrderReviewEditDlg(mContext, cartItem).show();
				}
			});
			return v;
		}
	}

	/**
	 * Pages a product's gallery, one inflated image page per URL in imageGallery. isViewFromObject
	 * and destroyItem cast the page to RelativeLayout, so item_shop_pager_image must have a
	 * RelativeLayout root.
	 */
	class ProductImagePagerAdapter extends PagerAdapter {
		Context mContext;
		LayoutInflater mLayoutInflater;
		Product mProduct;

		public ProductImagePagerAdapter(Context context, Product product) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mProduct = product;
		}

		@Override
		public int getCount() {
			return (mProduct != null && mProduct.imageGallery != null) ? mProduct.imageGallery.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.item_shop_pager_image, container, false);
			AspectImageView imageView = (AspectImageView) itemView.findViewById(R.id.image);
			// set the product images of the index position
			PicassoLoader.loadImage(mContext, imageView, mProduct.imageGallery.get(position));
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((RelativeLayout) object);
		}
	}
	
	/*
	 * onClick Actions
	 */

	@Override
	public void onTopRightClick(View v) {
		// The top-right button, which initLayout gives the back arrow, closes the cart.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case CHECK_OUT:
		{
			// Any result other than OK leaves the cart open without reloading it.
			if(resultCode == RESULT_OK){
				finish();
			}
		}
		break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reports a screen view named UserCart each time the cart comes to the foreground.
		application.handleScreenTrackingAnalytics("UserCart");
	}
	
	public void onCheckout(View view){
				
		Intent intent = new Intent(getActivity(), UserOrderReviewActivity.class);		
		startActivityForResult(intent, CHECK_OUT);
	}
	
	public void onContinueShopping(View view){
	
		finish();
	}
	
	public void updateCartQuantity(long cartItemId, int quantity){
		JSONObject content = new JSONObject();
		try {
			content.put("count", quantity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		// The item id is narrowed to int for the task. The callback recomputes the total whether
		// or not success is true, using the count already written into the item.
		new UpdateCartNumTask(UserCartActivity.this, (int) cartItemId, quantity, true, new UpdateCartNumTask.OnUpdateCartListener() {
			@Override
			public void onResponse(boolean success) {
				refreshTotalPrice();
			}
		}).execute();
		
		// Logged as soon as the request starts, before the server answers, with a label such as
		// cartID:12 quantity:3.
		application.handleEventTrackingAnalytics("UserCart", "updateCartQuantity",
									 String.format("cartID:%d quantity:%d", cartItemId, quantity));
	}
	
	public void deleteProductFromCart(final CartItem cartItem){
				
		// The request body carries the cart item's id and the user's uguid.
		JSONObject content = new JSONObject();
		try {
			content.put("id", cartItem.id);
			content.put("uguid", application.getUserInfo().uguid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		new DeleteCartTask(UserCartActivity.this, content, true, new DeleteCartTask.OnDeleteCartListner() {

			@Override
			public void onDeleteCart(boolean success) {
				if(success){
					// Removes the same CartItem object the row was bound to, then redraws the list
					// and the total.
					cartList.remove(cartItem);
					cartListAdapter.notifyDataSetChanged();
					
					refreshTotalPrice();
				}
			}
		}).execute();

		// Logged when the request is sent, whatever its outcome.
		application.handleEventTrackingAnalytics("UserCart", "deleteProductFromCart",
									 String.format("cartID:%d", cartItem.id));
	}
}
