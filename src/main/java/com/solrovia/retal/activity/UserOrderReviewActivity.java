/*
 * Shows the cart read-only and leads the user through checkout: shipping address, then shipping
 * method, then payment, then an order-complete dialog. onCreate builds the views, then GetCartTask
 * fills cartList and the subtotal label. Each dialog's success callback unlocks the next step by
 * hiding a lock image and enabling a button. Choosing a method also loads the delivery charge and
 * total. Both the payment button and place order fetch a payment page URL and show it in
 * PaymentMethodDlg, whose success opens OrderCompleteDlg. mShipAddress and isSuccessShipMethod
 * carry the checkout state between these callbacks and gate onPlaceOrder.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.dialog.AddressDlg;
import com.solrovia.retal.dialog.OrderCompleteDlg;
import com.solrovia.retal.dialog.OrderReviewEditDlg;
import com.solrovia.retal.dialog.PaymentMethodDlg;
import com.solrovia.retal.dialog.ShipMethodDlg;
import com.solrovia.retal.entity.CartItem;
import com.solrovia.retal.entity.ShipAddressInfo;
import com.solrovia.retal.network.GetCartTask;
import com.solrovia.retal.network.GetPaymentIFrameTask;
import com.solrovia.retal.network.GetShipmentPriceTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserOrderReviewActivity extends BaseActivity implements View.OnClickListener {
	
	TopNavigationBar topNavigationBar;

    TextView tvSubTotal, tvTotalPrice, tvDeliveryCharge,
            tvDeliveryChargePrice, tvYouPay, tvYouPayPrice,
            tvShipAddress, tvPaymentMethod, tvShipMethod, tvYourCart;

    Button tvPlaceOrder, btnAddShipAddress, btnAddPaymentMethod, 
    			btnAddShipMethod,btnPlaceOrder;
    
    RelativeLayout paymentLayout;
    
    CartListAdapter cartListAdapter;
    
    /**
     * Lock images drawn over sections not yet available; each is shown or hidden together with
     * enabling its matching button.
     */
    ImageView ivPaymentDisable, ivShippingMethodDisable, ivPlaceOrderDisable;

    // product quantities.
    String [] QUANTITIES=new String []{"1","2","3","4","5"};

    /**
     * Shared with CartListAdapter, which reads it directly; refreshCartList clears and refills
     * this same list instead of replacing it, so the adapter keeps seeing it.
     */
    ArrayList<CartItem> cartList = new ArrayList<CartItem>();
    
    ListView lvCarts;
    
    /**
     * Replaced by the address dialog and again by the shipping method dialog; its id and
     * shipmentPricingID feed the payment page requests.
     */
    ShipAddressInfo mShipAddress;
    
    boolean isSuccessPayment = false;
    /**
     * True only after a shipping method is chosen for the current address; saving a new address
     * resets it, and onPlaceOrder requires it.
     */
    boolean isSuccessShipMethod = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // Picks the left-to-right or right-to-left layout from the photographer settings; the
        // adapter makes the same choice for rows.
        if (application.getPhotographerInfo().isLTR())
    		setContentView(R.layout.activity_order_review);
    	else 
    		setContentView(R.layout.activity_order_review_rtl);
        
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        
        initLayout();
        
        // Runs after initLayout because the cart callback uses cartListAdapter and tvTotalPrice,
        // which initLayout creates.
        refreshCartList();
    }
    
    /**
     * Binds the views and fills their texts from the photographer settings. Payment and shipping
     * method start disabled and prices start at zero until the checkout steps unlock them.
     */
    public void  initLayout() {
    	topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
    	topNavigationBar.setLeftImage(R.drawable.menu_button,
    			photoGrapherInfo.titleFontColor);
        topNavigationBar.setRightImage(R.drawable.back_arrow, 
        		photoGrapherInfo.titleFontColor);
        topNavigationBar.setTitle(photoGrapherInfo.txtShoppingCart);
        tvYourCart = (TextView) findViewById(R.id.tv_your_cart);
        tvYourCart.setText(photoGrapherInfo.txtYourCart);

        lvCarts = (ListView) findViewById(R.id.lv_carts);
        ivPaymentDisable = (ImageView) findViewById(R.id.iv_payment_disable);
        ivShippingMethodDisable = (ImageView) findViewById(R.id.iv_shipping_method_disable);
        btnPlaceOrder = (Button) findViewById(R.id.btn_place_order);
        
        paymentLayout = (RelativeLayout) findViewById(R.id.lv_payments);
        // The payment list layout stays hidden on this screen.
        paymentLayout.setVisibility(View.GONE);
        
        // Listview divider decoration
        int decoration = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the divider by ResolutionSet.fPro and rounds half up; for example 10 px at 1.25
        // gives 12.5 + 0.5 = 13.
        decoration 	   = (int) (decoration * ResolutionSet.fPro + 0.5);
        lvCarts.setDividerHeight(decoration);
        
        cartListAdapter = new CartListAdapter(this);
        lvCarts.setAdapter(cartListAdapter);
        
        tvSubTotal = (TextView) findViewById(R.id.tv_subtotal);
        tvSubTotal.setText(photoGrapherInfo.txtSubTotal);
        
        mShipAddress = new ShipAddressInfo();
        // The lock on payment lifts here only if a freshly built ShipAddressInfo already has a
        // positive id.
        if (mShipAddress.id > 0) {
        	ivPaymentDisable.setVisibility(View.GONE);
        }
        tvShipAddress = (TextView) findViewById(R.id.tv_ship_address);
        tvPaymentMethod = (TextView) findViewById(R.id.tv_payment_method);
        tvShipMethod = (TextView) findViewById(R.id.tv_shipping_method);
        
        btnAddShipAddress = (Button) findViewById(R.id.btn_add_address);
        btnAddPaymentMethod = (Button) findViewById(R.id.btn_add_payment);
        btnAddPaymentMethod.setEnabled(false);
        
        btnAddShipMethod = (Button) findViewById(R.id.btn_shipping_method);
        btnAddShipMethod.setEnabled(false);
        
        tvShipAddress.setText(application.getPhotographerInfo().txtShippingAddress);
        btnAddShipAddress.setText(application.getPhotographerInfo().txtAddShippingAddress);
        
        tvPaymentMethod.setText(application.getPhotographerInfo().txtPaymentMethod);
        btnAddPaymentMethod.setText(application.getPhotographerInfo().txtAddPaymentMethod);
        
        tvShipMethod.setText(application.getPhotographerInfo().txtShippingAndHandling);
        btnAddShipMethod.setText(application.getPhotographerInfo().txtAddShippingMethod);
        
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvDeliveryCharge = (TextView) findViewById(R.id.tv_delivery_charge);
        tvDeliveryCharge.setText(application.getPhotographerInfo().txtDeliveryCharges);
        
        tvDeliveryChargePrice = (TextView) findViewById(R.id.tv_delivery_charge_price);
        // Currency text followed by the amount to two decimals; these zero values stay until
        // loadShipmentPriceAndTotal replaces them.
        tvDeliveryChargePrice.setText(
        		String.format("%s%.2f", application.getUserInfo().txtCurrencyUser, 0.0));
        
        tvYouPay = (TextView) findViewById(R.id.tv_you_pay);
        tvYouPay.setText(application.getPhotographerInfo().txtYouPay);
        
        tvYouPayPrice = (TextView) findViewById(R.id.tv_you_pay_price);
        tvYouPayPrice.setText(String.format("%s%.2f", application.getUserInfo().txtCurrencyUser, 0.0));
        
        // Same view id as btnPlaceOrder, so both fields refer to one button.
        tvPlaceOrder = (Button) findViewById(R.id.btn_place_order);
        tvPlaceOrder.setText(application.getPhotographerInfo().txtPlaceOrder);
        
        ivPlaceOrderDisable = (ImageView) findViewById(R.id.iv_place_order_disable);
        
        onTopLeftClick(null);
    }

    /**
     * Fetches the cart asynchronously. A null result leaves the list and subtotal unchanged;
     * otherwise it swaps in the new items, redraws the rows and recomputes the subtotal label.
     */
    public void refreshCartList() {
    	new GetCartTask(this, true, new GetCartTask.OnGetCartsListner () {
			@Override
			public void OnGetCarts(ArrayList<CartItem> cartListRes) {
				if (cartListRes != null) {
					cartList.clear();
					cartList.addAll(cartListRes);
					cartListAdapter.notifyDataSetChanged();
					
					// Subtotal adds each item's discountPrice when positive, else its price, times
					// its count. For example, items at 20 (discount 15) x2 and 10 (no discount)
					// give 40.
					double total = 0.0;
					for (CartItem cart: cartList) {
						if (cart.discountPrice > 0)
							total += cart.discountPrice * cart.count;
						else
							total += cart.price * cart.count;
					}
					tvTotalPrice.setText(String.format("%s%.2f", application.getUserInfo().txtCurrencyUser, total));
				}
			}
    	}).execute();
    }
    
    
    /**
     * Builds one row per cartList entry. getItem returns null and getItemId returns 0, so rows are
     * known only by position.
     */
    class CartListAdapter extends BaseAdapter {
  		private LayoutInflater inflater = null;
  		Context mContext;
  		
  		public CartListAdapter(Context context) {
  			mContext = context;
  			inflater = (LayoutInflater) mContext.getSystemService(
  					Context.LAYOUT_INFLATER_SERVICE);
  		}

  		@Override
  		public int getCount() {
  			// A null list counts as zero rows.
  			return cartList != null ? cartList.size() : 0;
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
  		public View getView(int position, View view, ViewGroup parent) {
  			if (view == null) {
  				if (application.getPhotographerInfo().isLTR())
  					view = inflater.inflate(R.layout.item_cart, null);
  				else 
  					view = inflater.inflate(R.layout.item_cart_rtl, null);
  				
  				// Runs only on newly inflated rows; recycled rows skip it.
  				ResolutionSet._instance.iterateChild(view);
  			}
  			
  			final CartItem cartItem = cartList.get(position);
  			final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
  			final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
  			tvName.setText(cartItem.name);

  			// load price
  			TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
  			
  			RelativeLayout rvDiscountPrice = (RelativeLayout) view.findViewById(R.id.rv_discount_price);
  			TextView tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
  			tvOldPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.price));
  			
  			LinearLayout lvDiscountMark = (LinearLayout) view.findViewById(R.id.lv_discount_mark);
  			// The discount badge and struck old price show only when the item has discount text
  			// and a positive discountPrice; otherwise the plain price is shown.
  			if (cartItem.discountText == null || cartItem.discountText.isEmpty() || cartItem.discountPrice <= 0) {
  				lvDiscountMark.setVisibility(View.GONE);
  				rvDiscountPrice.setVisibility(View.GONE);
  				tvPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.price));
  			}else {
  				lvDiscountMark.setVisibility(View.VISIBLE);
  				rvDiscountPrice.setVisibility(View.VISIBLE);
  				tvPrice.setText(String.format("%s%.2f", userInfo.txtCurrencyUser, cartItem.discountPrice));
  			}
  			// load discount
  			TextView tvDiscount = (TextView) view.findViewById(R.id.tv_discount_price);
  			tvDiscount.setText(cartItem.discountText);
  				
  			// load image.
  			ImageView ivPicture = (ImageView) view.findViewById(R.id.image);
  			
  			// Shows the first gallery image, or passes an empty path when the gallery is empty.
  			String sImagePath = cartItem.imagesGallery.size() > 0 ? cartItem.imagesGallery.get(0) : "";
  			PicassoLoader.loadImage(UserOrderReviewActivity.this, ivPicture, sImagePath);
  			
  			final Spinner spnQuantity = (Spinner) view.findViewById(R.id.spn_quantity);
  			ArrayAdapter quantityAdapter = new ArrayAdapter(
  	        		   	mContext,R.layout.view_spinner_country,QUANTITIES);
  			quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  			// The quantity is shown but cannot be changed on this screen.
  			spnQuantity.setEnabled(false);
  	        spnQuantity.setAdapter(quantityAdapter);
  	        // Entry i holds quantity i+1, so a count of 3 selects index 2, showing "3"; counts
  	        // outside 1 to 5 leave the spinner on its default entry.
  	        if (cartItem.count < 6 && cartItem.count > 0) 
  	        	spnQuantity.setSelection(cartItem.count-1);
  	         
  			ImageView ivDeleteCart = (ImageView) view.findViewById(R.id.iv_cart_delete);
  			// Items cannot be removed from the cart here.
  			ivDeleteCart.setVisibility(View.GONE);
  			
  			LinearLayout lvPinkBlock = (LinearLayout) view.findViewById(R.id.lv_pink_block);
  			// Tapping the row's block opens the edit dialog for that item.
  			lvPinkBlock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					OrderReviewEditDlg editDlg = new OrderReviewEditDlg(mContext, cartItem);
					editDlg.show();
				}
  	        });
  			return view;
  		}
    }

    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    public void onTopRightClick(View v) {
    	// The right-hand back arrow closes the screen without a result.
    	finish();
    }
    
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
  		super.onActivityResult(requestCode, resultCode, intent); 		
  	}
  	
  	@Override
  	public void onBackPressed() {
  		super.onBackPressed();
  	}
  	
  	@Override
  	public void onResume() {
  		super.onResume();
  		application.handleScreenTrackingAnalytics("UserCheckout");
  	}
  	
  	/**
  	 * Replaces the delivery charge and amount-to-pay labels with the strings the server returns
  	 * for this pricing id.
  	 */
  	public void loadShipmentPriceAndTotal(long shipmentPricingId) {
  		new GetShipmentPriceTask(this, false, shipmentPricingId, 
  				new GetShipmentPriceTask.OnGetShipmentPriceListener() {

			@Override
			public void onResponse(String deliveryPrice, String total) {
				tvDeliveryChargePrice.setText(deliveryPrice);
				tvYouPayPrice.setText(total);
			}
  		}).execute();
  	}
  	
  	/**
  	 * Opens the address dialog. A saved address with a positive id enables the shipping method
  	 * step. It relocks payment and place order and clears isSuccessShipMethod.
  	 */
  	public void onAddShippingAddress(View v) {
  		AddressDlg addressDlg = new AddressDlg(this, new AddressDlg.OnSuccesSaveListner() {

			@Override
			public void onSucces(ShipAddressInfo address) {
				mShipAddress = address;
				Log.d("Ship Address ID",
						String.format("%d", mShipAddress.id));
				// Only an address with a positive id unlocks the shipping method. Payment and place
				// order are locked again, so a method must be picked for this address before paying.
				if (mShipAddress.id > 0) {
					ivShippingMethodDisable.setVisibility(View.GONE);
					btnAddShipMethod.setEnabled(true);
					ivPlaceOrderDisable.setVisibility(View.VISIBLE);
					btnPlaceOrder.setEnabled(false);
					ivPaymentDisable.setVisibility(View.VISIBLE);
					btnAddPaymentMethod.setEnabled(false);
					isSuccessShipMethod = false;
					
					application.handleEventTrackingAnalytics("UserCheckout", 
							"onAddShippingAddress", 
							String.format("ShipAddressID:%d", address.id));
				}
			}
  		});
  		addressDlg.show();
  	}
  	
  	/**
  	 * Requests a payment page URL for the current pricing id and shows it in the payment dialog. A
  	 * failure while filling the JSON is ignored, so the request may go out with fewer fields.
  	 */
  	public void onAddPaymentMethod(View v) {
  		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("uguid", application.getUserInfo().uguid);
			jsonRequest.put("shipmentPricingID", mShipAddress.shipmentPricingID);
		}catch(Exception e) {;}
		
  		new GetPaymentIFrameTask(this, jsonRequest, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {

			@Override
			public void onResponse(String url) {
				showPaymentDlg(url);
			}
		}).execute();
  	}
  	
  	/**
  	 * Shows the payment page; on success it records the payment and opens the order-complete
  	 * dialog.
  	 */
  	public void showPaymentDlg(String url) {
		PaymentMethodDlg paymentDlg= new PaymentMethodDlg(this, url, new PaymentMethodDlg.OnPaymentSuccessListner() {
			@Override
			public void onSucces() {
				isSuccessPayment = true;
				onSuccessOrder();
				
				application.handleEventTrackingAnalytics("UserCheckout", 
						"onAddPaymentMethod", "result: success");
			}
		});
		paymentDlg.show();
  	}
  	
  	
  	/**
  	 * Opens the method dialog for the current address. On success it stores the returned address,
  	 * unlocks payment and place order, and loads the delivery price and total for its pricing id.
  	 */
  	public void onAddShippingMethod(View v) {
  		ShipMethodDlg shipMethodDlg = new ShipMethodDlg(this, 
  				mShipAddress, new ShipMethodDlg.OnShipMethodSuccessListner() {

  					@Override
  					public void onSucces(ShipAddressInfo shipAddress) {
  						mShipAddress = shipAddress;
  						ivPaymentDisable.setVisibility(View.GONE);
  						btnAddPaymentMethod.setEnabled(true);
  						btnPlaceOrder.setEnabled(true);
  						ivPlaceOrderDisable.setVisibility(View.GONE);
  						isSuccessShipMethod = true;
  						// Load price info.
  						loadShipmentPriceAndTotal((int) shipAddress.shipmentPricingID);
  						application.handleEventTrackingAnalytics("UserCheckout", 
  								"onAddShippingMethod", 
  								String.format("ShipAddressID:%d", shipAddress.id));
  					} 					
  		});
  		shipMethodDlg.show();
  	}
  	
  	/**
  	 * Acts only with an address that has a positive id and a chosen shipping method; otherwise the
  	 * tap does nothing. Unlike onAddPaymentMethod, the request also carries the shipping address
  	 * id.
  	 */
  	public void onPlaceOrder(View v) {
  		if (mShipAddress != null && mShipAddress.id > 0 && isSuccessShipMethod) {
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("uguid", application.getUserInfo().uguid);
				jsonRequest.put("shipmentPricingID", mShipAddress.shipmentPricingID);
				jsonRequest.put("shippingAddressID", mShipAddress.id);
			}catch(Exception e) {;}
			
	  		new GetPaymentIFrameTask(this, jsonRequest, true, new GetPaymentIFrameTask.OnGetPaymentIframeListener() {
	
				@Override
				public void onResponse(String url) {
					showPaymentDlg(url);
				}
			}).execute();
  		}
  	}
  	
  	/**
  	 * Confirms the order. Dismissing the dialog through its success path reports RESULT_OK to the
  	 * caller and closes this screen.
  	 */
  	public void onSuccessOrder() {
  		OrderCompleteDlg completeDlg = new OrderCompleteDlg(this, new OrderCompleteDlg.OnOrderCompleteListener() {

			@Override
			public void onSucces() {
				// The result is set before finish so the calling activity receives it.
				setResult(RESULT_OK);
				application.handleEventTrackingAnalytics("UserCheckout", "onSuccessOrder", "Success!");
				finish();
			}
  		});
  		completeDlg.show();
  	}
}
