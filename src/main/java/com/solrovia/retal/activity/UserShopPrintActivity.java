/*
 * Shows a photo passed in by the intent beside a shop of products grouped into categories, and
 * adds a product carrying that photo to the cart. Categories load into a horizontal strip, and
 * choosing one loads its products into a list whose rows hold an image pager, a price and, on
 * demand, option spinners built from fetched properties. The spinners write the chosen values as a
 * JSON object into the tag of the row's properties layout, which the row's add button then reads.
 * Products with a cropping field go through ImageCroppingActivity first, and a successful save
 * closes this screen and opens the cart.
 */
package com.solrovia.retal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.solrovia.retal.R;
import com.solrovia.retal.adapter.CategoryAdapter;
import com.solrovia.retal.adapter.ColorAdapter;
import com.solrovia.retal.adapter.OptionAdapter;
import com.solrovia.retal.entity.CategoryInfo;
import com.solrovia.retal.entity.ColorItem;
import com.solrovia.retal.entity.OptionInfo;
import com.solrovia.retal.entity.OptionValueInfo;
import com.solrovia.retal.entity.Product;
import com.solrovia.retal.network.GetProductCategroiesTask;
import com.solrovia.retal.network.GetProductsTask;
import com.solrovia.retal.network.GetPropertiesTask;
import com.solrovia.retal.network.GetPropertiesTask.OnGetPropertieslistener;
import com.solrovia.retal.network.SaveProductInCartTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageView;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShopPrintActivity extends BaseActivity implements OnClickListener {
	TopNavigationBar topNavigationBar;
	RecyclerView listCategories;
	RelativeLayout btnBottomLayout;
	ListView lvProducts;
	CategoryAdapter mCategoryAdapter;
	ShopPrintListAdapter shopPrintListAdapter;
	/**
	 * Filled only by the categories response; positions in this list are the indexes passed to
	 * refreshProductList.
	 */
	ArrayList<CategoryInfo> categoryList = new ArrayList<>();
	/**
	 * Shared by the list adapter and the products response; every change here is followed by
	 * notifyDataSetChanged so the ListView never reads a stale count.
	 */
	ArrayList<Product> productList = new ArrayList<>();
	String title = "";
	/**
	 * Set when a category is chosen, and used as an identity token so a late products response for
	 * another category is dropped.
	 */
	CategoryInfo mCurrentCategory;
	String selectedPhoto;
	TextView tvPictureName;
	String mPictureName = "";
	AspectImageView ivSelected;
	/**
	 * Options of the row whose add button was tapped last, kept across the round trip to the
	 * cropping screen and written into saved state so onActivityResult still has them.
	 */
	private JSONObject mCurrentOptionRequestFromProduct;
	/**
	 * Request code that onActivityResult matches to recognise the cropping result.
	 */
	private static final int REQUEST_CROPPING_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_print);
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		selectedPhoto = getIntent().getStringExtra("image");
		mPictureName = getIntent().getStringExtra("pictureName");
		// A recreated screen gets back the products and options that a cropping result refers to.
		if (savedInstanceState != null) {
			// The restored list lasts only until the categories reload in initTopScrolling selects
			// the first category and its products replace it.
			Collections.addAll(productList, new Gson().fromJson(savedInstanceState.getString("productList"), Product[].class));
			try {
				if (savedInstanceState.getString("optionRequest") != null)
					mCurrentOptionRequestFromProduct = new JSONObject(savedInstanceState.getString("optionRequest"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		initLayout();
		initTopScrolling();
	}

	public void initLayout() {
		topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNavigationBar.setLeftImage(R.drawable.menu_button,
				photoGrapherInfo.titleFontColor);
		topNavigationBar.setRightImage(R.drawable.back_arrow,
				photoGrapherInfo.titleFontColor);
		lvProducts = (ListView) findViewById(R.id.lv_products);
		btnBottomLayout = (RelativeLayout) findViewById(R.id.lv_bottom_share);
		int spacing = getResources().getDimensionPixelSize(R.dimen.user_shop_print_divider_height);
		// Scales the divider by ResolutionSet.fPro and rounds to the nearest pixel; for example 10
		// px at a factor of 1.5 gives 15 + 0.5, which truncates to 15.
		spacing = (int) (spacing*ResolutionSet.fPro + .5);
		lvProducts.setDividerHeight(spacing);
		shopPrintListAdapter = new ShopPrintListAdapter(this);
		
		lvProducts.setAdapter(shopPrintListAdapter);

		ivSelected = (AspectImageView) findViewById(R.id.iv_selected_image);
		PicassoLoader.loadImage(this, ivSelected, selectedPhoto);
		tvPictureName = (TextView) findViewById(R.id.tv_picture_name);
		tvPictureName.setText(mPictureName);
		onTopLeftClick(null);

	}

	/**
	 * Throws if index is outside categoryList, so callers pass only positions taken from the
	 * loaded categories. The title changes at once, while the rows change only when the response
	 * arrives.
	 */
	public void refreshProductList(int index) {
		CategoryInfo currentCategory = categoryList.get(index);
		if (currentCategory != null) {
			title = currentCategory.name;
			mCurrentCategory = currentCategory;
			topNavigationBar.setTitle(title);

			new GetProductsTask(this, currentCategory.id, true, new GetProductsTask.OnGetProductsListner() {

				@Override
				public void onResponse(ArrayList<Product> products) {
					// The list is cleared only when the response arrives. If categories are
					// switched quickly, only the response for the category chosen last is shown.
					if (currentCategory != mCurrentCategory)
						return;
					productList.clear();
					for(int i = 0; i < products.size(); i++){
						productList.add(products.get(i));
					}
					shopPrintListAdapter.notifyDataSetChanged();
				}
			}).execute();
		}
	}

	public void initTopScrolling() {
		listCategories = (RecyclerView) findViewById(R.id.folder_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
				false);
		listCategories.setHasFixedSize(true);
		listCategories.setLayoutManager(layoutManager);
		listCategories.setBackgroundColor(photoGrapherInfo.scrollGalleryBackground);
		mCategoryAdapter = new CategoryAdapter(this, categoryList);
		listCategories.setAdapter(mCategoryAdapter);
		listCategories.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = listCategories.getChildLayoutPosition(v);
				refreshProductList(position);
				shopPrintListAdapter.notifyDataSetChanged();
			}
		});

		// Categories load once per creation; an empty response leaves the strip empty and the
		// product list as it is, and otherwise the first category is loaded automatically.
		new GetProductCategroiesTask(this, true,
				new GetProductCategroiesTask.OnGetProductCategoriesListner() {
					@Override
					public void onResponse(ArrayList<CategoryInfo> categories) {
						categoryList.clear();
						for(int i = 0; i < categories.size(); i++){
							categoryList.add(categories.get(i));
						}
						mCategoryAdapter.notifyDataSetChanged();
						if (categories.size() > 0) {
							refreshProductList(0);
						}
					}
				}).execute();
	}

	@Override
	public void onTopRightClick(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_bottom_share: {

		}
			break;
		case R.id.tv_folder_button: {
			// The folder button's tag must be a String holding a decimal index, or the cast or
			// parseInt throws. The selected index is passed to the category adapter so the strip
			// highlights the chosen entry.
			String pos = (String) v.getTag();
			int position = Integer.parseInt(pos);
			refreshProductList(position);
			mCategoryAdapter.setSelectIndex(position);
			mCategoryAdapter.notifyDataSetChanged();
			shopPrintListAdapter.notifyDataSetChanged();
		}
			break;
		default:
			break;
		}
	}
	/**
	 * Gives the impression of an endless image carousel by repeating the gallery LOOPS_COUNT
	 * times; the row starts the pager in the middle so both prev and next have room to move.
	 */
	class ProductImagePagerAdapter extends PagerAdapter{
		static final int LOOPS_COUNT = 20;
		
	    Context mContext;
	    LayoutInflater mLayoutInflater;
	    Product mProduct;

	    public ProductImagePagerAdapter(Context context, Product product) {
	        mContext = context;
	        mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
	        mProduct = product;
	    }

	    @Override
	    public int getCount() {
	    	// For example, three images give 60 pages; an empty gallery gives 0, and the pager
	    	// then creates no pages.
	    	return mProduct == null || mProduct.imageGallery == null?0:mProduct.imageGallery.size() * LOOPS_COUNT;
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // The item layout's root must be a RelativeLayout, since this cast and the one in
	        // destroyItem would otherwise throw.
	        return view == ((RelativeLayout) object);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        View itemView = mLayoutInflater.inflate(R.layout.item_shop_pager_image, container, false);
	        AspectImageView imageView = (AspectImageView) itemView.findViewById(R.id.image);
	        if(getCount() != 0){
	        	// Maps a virtual page to a real image; with three images, page 30 shows image 0
	        	// and page 29 shows image 2, so stepping back from the start wraps to the last
	        	// image.
	        	position = position % mProduct.imageGallery.size();
	        }
            PicassoLoader.loadImage(mContext, imageView, mProduct.imageGallery.get(position));
	        container.addView(itemView);

	        return itemView;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        container.removeView((RelativeLayout) object);
	    }

	}

	/**
	 * Builds one row per entry of productList. Each row keeps its selected options in the tag of
	 * its own properties layout, so they live only as long as that row view.
	 */
	class ShopPrintListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		Context mContext;
		public ShopPrintListAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return productList != null ? productList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			// A new row is inflated on every call rather than reusing convertView, so a row
			// rebuilt while scrolling starts with no options chosen and the properties panel in
			// its default state.
			if(application.getPhotographerInfo().isLTR())
				v = inflater.inflate(R.layout.item_shop_print_image, null);
			else
				v = inflater.inflate(R.layout.item_shop_print_image_rtl, null);
			
			ResolutionSet._instance.iterateChild(v);
			final Product product = productList.get(position);
			final ViewPager pager = (ViewPager)v.findViewById(R.id.pager);
			ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(mContext, product);
			
			pager.setAdapter(adapter);
			// Starting at half the count puts the pager on image 0 with room to page both ways;
			// with three images it starts at page 30.
			pager.setCurrentItem(pager.getAdapter().getCount() / 2, false); 
			TextView tvName = (TextView)v.findViewById(R.id.tv_name);
			tvName.setText(product.name);
			final TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
			// A price of exactly 0 hides the price text instead of showing a zero amount.
			if (product.price != 0.0f) {
				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText(String.format("%s%.2f",
						application.getUserInfo().txtCurrencyUser, product.price));
			}else{
				tvPrice.setVisibility(View.GONE);
			}
			final LinearLayout lvProperties = (LinearLayout)v.findViewById(R.id.lv_properties);
			final TextView ivSelect = (TextView)v.findViewById(R.id.iv_select);
			ivSelect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (product == null)
						return;
					String picture = selectedPhoto;
					// The discount wins whenever it is above zero; for example, price 12 and
					// discountPrice 9 add the product at 9. The price may already have been
					// changed by an option's fixed price.
					double price = product.discountPrice > 0.0f? product.discountPrice:product.price;
					// Null until a spinner in this row reports a selection, and in that case the
					// product is saved with no options.
					JSONObject jsonOptionRequest = (JSONObject) lvProperties.getTag();
					mCurrentOptionRequestFromProduct = jsonOptionRequest;
					// A non-empty croppingFieldProperty sends the user to crop first; a null value
					// also takes this branch, because it is not equal to the empty string.
					// Cropping needs at least one gallery image.
					if (!"".equals(product.croppingFieldProperty)) {
						if (product.imageGallery != null && !product.imageGallery.isEmpty()) {
							Intent intent = new Intent(mContext, ImageCroppingActivity.class);
							intent.putExtra("image", picture);
							intent.putExtra("croppingProperty" , product.croppingProperty);
							intent.putExtra("productId", product.id);
							// The row position comes back in the result and is used to find the
							// product in productList again, so the list must still hold the same
							// products when the result arrives.
							intent.putExtra("positionProduct",position);
							startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
						} else {
							Toast.makeText(mContext, "Image Gallery Not Found", Toast.LENGTH_SHORT).show();
						}
					} else {
							saveProductInCart(product.id, 1, price, picture,jsonOptionRequest);
					}				
				}
			});
			ivSelect.setText(application.getPhotographerInfo().txtAddToCart);
			LinearLayout lvDiscountMark = (LinearLayout)v.findViewById(R.id.lv_discount_mark);
			if (product.discountText == null || product.discountText.length() == 0) {
				lvDiscountMark.setVisibility(View.GONE);
			}else{
				lvDiscountMark.setVisibility(View.VISIBLE);
			}
			TextView tvDiscount = (TextView) v.findViewById(R.id.tv_discount_price);
			tvDiscount.setText(product.discountText);
			
			final Button btnPrev = (Button) v.findViewById(R.id.btn_prev);
			btnPrev.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			});
			final Button btnNext = (Button) v.findViewById(R.id.btn_next);
			btnNext.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			});
			
			// With no gallery the buttons keep the visibility set by the layout; a single image
			// hides them because paging would only show the same picture.
			if(product.imageGallery!=null){
				if(product.imageGallery.size()<=1){
					btnNext.setVisibility(View.GONE);
					btnPrev.setVisibility(View.GONE);
				}else{
					btnNext.setVisibility(View.VISIBLE);
					btnPrev.setVisibility(View.VISIBLE);
				}
			}
			
			final ImageView ivMore = (ImageView)v.findViewById(R.id.iv_more);
			// A product with properties shows its spinners area and add button straight away when
			// it has no options, or only the cropping option. Otherwise it shows the "more" icon,
			// which must fetch the properties before the add button appears.
			if(product.haveProperty == 1){
				if(product.numberOfOptions() == 0 || (product.numberOfOptions() == 1 && !"".equals(product.croppingFieldProperty))){
					lvProperties.setVisibility(View.VISIBLE);
					ivMore.setVisibility(View.GONE);
					ivSelect.setVisibility(View.VISIBLE);
				}else{
					lvProperties.setVisibility(View.GONE);
					ivSelect.setVisibility(View.GONE);
					ivMore.setVisibility(View.VISIBLE);
				}
			}else{
				lvProperties.setVisibility(View.GONE);
				ivSelect.setVisibility(View.VISIBLE);
				ivMore.setVisibility(View.GONE);
			}
			final LinearLayout lvGradient = (LinearLayout)v.findViewById(R.id.lv_gradient);
			ivMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new GetPropertiesTask(mContext, product.id, true, new OnGetPropertieslistener() {
						
						@Override
						public void onResponse(ArrayList<OptionInfo> options, ColorItem color, double price) {
							// Nothing changes when the response has neither options nor colors, so
							// the row keeps its "more" icon and no add button. The shown price
							// becomes the price loaded with the options.
							if(options.size() > 0 || color.values.size() > 0){
								product.isShowProperties = true;
								lvProperties.setVisibility(View.VISIBLE);
								ivMore.setVisibility(View.GONE);
								ivSelect.setVisibility(View.VISIBLE);
								loadOptions(lvProperties, options, color, product, price);
								lvGradient.setVisibility(View.GONE);
								tvPrice.setText(String.format("%s%.2f",
										application.getUserInfo().txtCurrencyUser, price));
							}
						}
					}
					).execute();
				}
			});
			LinearLayout lvHead = (LinearLayout)v.findViewById(R.id.tv_head);
			// The row header offers the same properties fetch as the "more" icon, but only for
			// products with properties.
			if(product.haveProperty == 1){
				lvHead.setClickable(true);
				lvHead.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new GetPropertiesTask(mContext, product.id, true, new OnGetPropertieslistener() {
							
							@Override
							public void onResponse(ArrayList<OptionInfo> options, ColorItem color, double price) {
								if(options.size() > 0 || color.values.size() > 0){
									product.isShowProperties = true;
									lvProperties.setVisibility(View.VISIBLE);
									ivMore.setVisibility(View.GONE);
									ivSelect.setVisibility(View.VISIBLE);
									loadOptions(lvProperties, options, color, product, price);
									lvGradient.setVisibility(View.GONE);
									tvPrice.setText(String.format("%s%.2f",
											application.getUserInfo().txtCurrencyUser, price));
								}
							}
						}
						).execute();
					}
				});
			}else{
				lvHead.setClickable(false);
			}
			return v;
		}
		
		/**
		 * Adds two children per option, a label and then a spinner, in the order of options, and
		 * finally a label and spinner for colors when there are any. The hidden-option logic below
		 * finds views by this order, so the sequence of addView calls must stay as it is. The
		 * previous tag is kept and only pruned, not cleared.
		 */
		public void loadOptions(final LinearLayout lvProperties, final ArrayList<OptionInfo> options, final ColorItem colors, final Product product, final double price){
			lvProperties.removeAllViews();
			for(final OptionInfo option : options){
				TextView tvName = new TextView(mContext);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels and are not scaled the way the text size is.
				layoutParams.setMargins(15, 10, 15, 10);
				tvName.setLayoutParams(layoutParams);
				// The dimension is in design pixels, scaled by fPro like the rest of the row.
				tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.shop_print_item_text_size) * ResolutionSet.fPro);
				if(!application.getPhotographerInfo().isLTR())
					tvName.setGravity(Gravity.RIGHT);
				tvName.setText(option.name);
				lvProperties.addView(tvName);
				Spinner spinner = new Spinner(mContext, Spinner.MODE_DROPDOWN);
				if(!application.getPhotographerInfo().isLTR())
					spinner.setBackgroundResource(R.drawable.spinner_background_rtl);
				
				LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				_layoutParams.setMargins(2, 2, 2, 2);
				spinner.setLayoutParams(_layoutParams);
				if(!application.getPhotographerInfo().isLTR())
					spinner.setAdapter( new OptionAdapter(mContext, R.layout.item_option_spinner_rtl, option));
				else
					spinner.setAdapter( new OptionAdapter(mContext, R.layout.item_option_spinner, option));
			    
			    spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						try{
							JSONObject json = (JSONObject)lvProperties.getTag();
							if(json == null){
								json = new JSONObject();
							}
							// Writes the value title under the option name, replacing any earlier
							// choice for the same option.
							json.put(option.name, option.values.get(position).title);
							// For example, with a loaded price of 20, value A fixed at 25 and
							// value B with no fixed price: choosing A sets the price to 25, and
							// choosing B afterwards finds 25 among this option's fixed prices and
							// restores 20.
							if(option.values.get(position).fixedPrice!=0){
								product.price = option.values.get(position).fixedPrice;
							}else{
								// A value without one undoes a fixed price that this option set,
								// back to the price loaded with the options.
								for (OptionValueInfo value : option.values)
									if (value.fixedPrice != 0 && value.fixedPrice == product.price)
										product.price = price;
							}
							// Marks this option as the cropping option if any of its values
							// carries a cropping property; the chosen position is then stored on
							// the product and sent to the cropping screen.
							boolean isCroppingOption = false;
							if (option.values != null && !option.values.isEmpty()) {
								for (OptionValueInfo optionValueInfo : option.values) {
									if (optionValueInfo != null && optionValueInfo.croppingProperty != null && !"".equals(optionValueInfo.croppingProperty)) {
										isCroppingOption = true;
										break;
									}
								}
							}
							if (isCroppingOption) {
								product.croppingProperty  = position;
							}
							
							// Each option occupies two children (label, spinner); dependent options are shown
							// only when their "name -> value" key matches the current selection.
							if(option.hidden.equalsIgnoreCase("false")){
								// Option i has its label at child 2i and its spinner at 2i+1, so k
								// = 2i+1 points at the spinner and k-1 at the label; the third
								// option uses children 4 and 5.
								int k= 1;
								for(OptionInfo option : options){
									if(!option.hidden.equalsIgnoreCase("false")){
										lvProperties.getChildAt(k-1).setVisibility(View.GONE);
										lvProperties.getChildAt(k).setVisibility(View.GONE);												
									}
									k+=2;
								}
								k = 1;
								// For example, choosing "Large" in option "Size" shows only the
								// options whose hidden value is "Size -> Large".
								String hiddenKey = option.name + " -> " + option.values.get(position).title;

								for(OptionInfo option : options){
									if(option.hidden.equalsIgnoreCase(hiddenKey)){
										lvProperties.getChildAt(k-1).setVisibility(View.VISIBLE);
										lvProperties.getChildAt(k).setVisibility(View.VISIBLE);												
									}
									if(!option.hidden.equalsIgnoreCase("false")){
										// Keys of all dependent options are dropped, including the
										// ones just shown, so a dependent value is in the tag only
										// after its own spinner reports a selection again.
										json.remove(option.name);
									}
									k+=2;
								}
							}
							// Only keys that match a current option name, ignoring case, survive,
							// besides the "color" key written by the color spinner.
							Iterator<?> keys = json.keys();
							while( keys.hasNext() ){
							    String key = (String)keys.next();
							    // "color" must match exactly, while option names match ignoring
							    // case. This also drops keys left in the tag by an earlier
							    // loadOptions call on the same layout.
							    boolean shouldRemove = !key.equals("color");
								for(OptionInfo option : options){
									if(option.name.equalsIgnoreCase(key))
										shouldRemove = false;
								}
								if(shouldRemove)
									keys.remove();
							}
							lvProperties.setTag(json);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
			    // Dependent options start hidden; their label views stay visible until a selection
			    // in a top-level option runs the hiding loop above.
			    if(!option.hidden.equalsIgnoreCase("false"))
			    	spinner.setVisibility(View.GONE);
			    else
			    	spinner.setVisibility(View.VISIBLE);
				lvProperties.addView(spinner);
			}
			// Colors are added after all options, so the option indexes used in the hiding loop
			// are not affected.
			if(colors.values.size() > 0){
				TextView tvName = new TextView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(15, 10, 15, 10);
				tvName.setLayoutParams(layoutParams);
				if(!application.getPhotographerInfo().isLTR())
					tvName.setGravity(Gravity.RIGHT);
				tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.shop_print_item_text_size) * ResolutionSet.fPro);
				tvName.setText("color");
				lvProperties.addView(tvName);
				Spinner spinner = new Spinner(mContext, Spinner.MODE_DROPDOWN);
				LinearLayout.LayoutParams _layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The larger bottom margin separates the last spinner from the row content below
				// it.
				_layoutParams.setMargins(2, 2, 2, 20);
				spinner.setLayoutParams(_layoutParams);
				if(!application.getPhotographerInfo().isLTR())
					spinner.setAdapter( new ColorAdapter(mContext, R.layout.item_option_spinner_rtl, colors));
				else
					spinner.setAdapter( new ColorAdapter(mContext, R.layout.item_option_spinner, colors));
				if(!application.getPhotographerInfo().isLTR())
					spinner.setBackgroundResource(R.drawable.spinner_background_rtl);
				
			    spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						try{
							JSONObject json = (JSONObject)lvProperties.getTag();
							if(json == null){
								json = new JSONObject();
							}
							// Stored under the fixed key "color", which the pruning in the option
							// listener keeps.
							json.put("color", colors.values.get(position).value);
							lvProperties.setTag(json);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
				lvProperties.addView(spinner);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CROPPING_IMAGE:
			if (resultCode == RESULT_OK) {
				// Missing extras default to 0, so a result without a rectangle still saves, with a
				// zero crop.
				int imageWidth =  data.getIntExtra("width", 0);
				int imageHeight =  data.getIntExtra("height", 0);
				int fromX =  data.getIntExtra("fromX", 0);
				int fromY =  data.getIntExtra("fromY", 0);
				int position = data.getIntExtra("positionProduct", 0);
				// Throws if the position is past the end of productList, for example if the list
				// changed while the cropping screen was open.
				Product product = productList.get(position);
				String picture = selectedPhoto;
				double price = product.discountPrice > 0.0f? product.discountPrice:product.price;
				// The rectangle is sent as x, y, width and height next to the options chosen
				// before cropping.
				JSONObject jsonCroppingData = new JSONObject();
				try {
					jsonCroppingData.put("x", fromX);
					jsonCroppingData.put("y", fromY);
					jsonCroppingData.put("width", imageWidth);
					jsonCroppingData.put("height", imageHeight);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				saveProductInCart(product.id, 1, price, picture, jsonCroppingData,mCurrentOptionRequestFromProduct);
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with onCreate, which reads these two keys back when the activity is recreated,
		// for example while the cropping screen is on top.
		outState.putString("productList", new Gson().toJson(productList));
		if (mCurrentOptionRequestFromProduct != null)
			outState.putString("optionRequest", mCurrentOptionRequestFromProduct.toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		application.handleScreenTrackingAnalytics( "UserProduct");
	}

	/**
	 * Overload for products without cropping, which passes null so no croppingData key is written.
	 */
	public void saveProductInCart(final long productId, int count,final double totalPrice,
			String picture, JSONObject jsonsOptions) {

		saveProductInCart(productId, count, totalPrice, picture, null, jsonsOptions);
	}
	public void saveProductInCart(final long productId, int count,final double totalPrice,
			String picture, JSONObject jsonsCroppingData, JSONObject jsonsOptions) {
		// The request body for the cart task. In org.json, putting a null value removes the key,
		// so null options or picture are left out instead of being sent as null.
		JSONObject json = new JSONObject();
		try {
			json.put("uguid", application.getUserInfo().uguid);
			// Locale.US keeps the digits plain ASCII whatever the device locale is; id 42 becomes
			// "42".
			json.put("productID", String.format(Locale.US, "%d", productId));
			json.put("count", count);
			json.put("totalPrice", totalPrice);
			// variant is sent as the string "{}", not as a nested object.
			json.put("variant", "{}");
			if(jsonsCroppingData != null)
				json.put("croppingData", jsonsCroppingData);
			json.put("options", jsonsOptions);
			json.put("picture", picture);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SaveProductInCartTask(this, json, true,
				new SaveProductInCartTask.OnSaveProductInCartListner() {
					@Override
					public void OnSaveProductInCart(boolean result) {
						// An unsaved product leaves the user on this screen.
						if (!result)
							return;
						Toast.makeText(UserShopPrintActivity.this, application.getPhotographerInfo().txtJustAddedToCart, Toast.LENGTH_SHORT).show();		
						application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f" , productId,totalPrice));
						// The screen is finished before the cart is opened, so going back from the
						// cart does not return here.
						finish();
						Intent intent = new Intent(getActivity(), UserCartActivity.class);
						startActivity(intent);
					}
				}).execute();

	}

}
