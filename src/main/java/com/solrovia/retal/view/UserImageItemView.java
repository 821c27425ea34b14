/*
 * Renders one gallery image cell with a thumbnail, its decoded file name, per-product toggle
 * buttons, a share toggle and a cart button, all driven by the UserInfo and PhotographerInfo
 * objects held by WZApplication. initWithContext builds the fixed parts and the product buttons
 * once, and setInfo must then bind an image index pair before any click handler runs, since every
 * handler reads info. Product toggles change UserInfo's product image lists in place and notify
 * the hosting UserGalleryActivity, which the code obtains by casting its Context. Sharing
 * downloads the image, lists apps that accept image sends, and then either uploads with a token
 * kept in SharedPreferences after a WebView login, or sends an ACTION_SEND intent to the chosen
 * app.
 */
package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.ShareImageInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.AddRemoveProductTask;
import com.solrovia.retal.network.DownloadTask;
import com.solrovia.retal.network.putImageTask;
import com.solrovia.retal.network.putImageTaskWhatsup;
import com.solrovia.retal.utils.GlobalFunc;
import com.solrovia.retal.utils.PicassoLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the share toggle, the share row, the cart and every product button,
 * telling them apart by view id and, for product buttons, by their Integer tag.
 */
@SuppressLint("JavascriptInterface")
public class UserImageItemView extends RelativeLayout implements View.OnClickListener{
    AspectImageView image;
    /**
     * first indexes the image group and second the file within it; the same pair is stored in
     * product image lists, so pair equality decides whether a product button shows as selected.
     */
    Pair<Integer, Integer> info;
    TextView tvName;
    ImageView btnShare, btnCart;
    LinearLayout layoutButtons;
    ArrayList<PhotoActionButton> btnActions;
    
    boolean isPhotographer;
    /**
     * Share-toggle state and the list position that setAddedInfo supplies; onClickShare flips
     * isAdded and passes position back to the activity.
     */
    boolean isAdded = false;
    int position = 0;
    UserInfo  userInfo;
    PhotographerInfo photographerInfo;
    private ProgressBar progressBar;
    private ProgressDialog progress;
	private WebView web_fblogin;
	private Dialog dialog;
	private ProgressDialog pd;
	/**
	 * Used both as the page the login dialog loads and as the host that isLoginOrigin compares
	 * alert origins against.
	 */
	private static final String LOGIN_URL = "https://www.photo-albums.example/api/share/login.php";
    public UserImageItemView(Context context) {
        super(context);
        initWithContext(context);
    }

    public UserImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public UserImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    @SuppressLint("NewApi") public UserImageItemView(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initWithContext(context);
    }

    public void initWithContext(Context context){
    	// These are the application's shared objects rather than copies, so refreshButtons' edits
    	// to product lists are visible to every other cell and to the activity.
    	photographerInfo = ((WZApplication)context.getApplicationContext()).getPhotographerInfo();
        userInfo = ((WZApplication)context.getApplicationContext()).getUserInfo();
        pd=new ProgressDialog(context);
        pd.setMessage("Please wait Loading...");
        
    	// mediaPrefs is static, so each new cell reassigns it and all cells read and write the
    	// same token in one preferences file.
    	mediaPrefs = getContext().getSharedPreferences("SolroVia", Context.MODE_PRIVATE);
        
        LayoutInflater.from(context).inflate(R.layout.item_user_image, this);
        image =  (AspectImageView) findViewById(R.id.image);
        
        tvName =  (TextView) findViewById(R.id.tv_name);
        this.btnShare=(ImageView)findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
       
        // Hides the share toggle when the gallery's folder title is not enabled, though setInfo
        // later sets it to VISIBLE or GONE per image, replacing this.
        String title=((UserGalleryActivity)getContext()).title;
        if(!userInfo.isShowFolderItem(title)){
        	btnShare.setVisibility(View.INVISIBLE);
        }
        btnCart = (ImageView)findViewById(R.id.btn_cart);
        btnCart.setOnClickListener(this);
        
        // The cart stays in the layout as INVISIBLE rather than GONE, so the row keeps its spacing
        // when the store is off.
        if(userInfo.showStore == 1) {
        	btnCart.setVisibility(View.VISIBLE);
        }else {
        	btnCart.setVisibility(View.INVISIBLE);
        }
        
        layoutButtons = (LinearLayout)findViewById(R.id.layout_buttons);
        
        findViewById(R.id.layout_share).setOnClickListener(this);
        setClickable(true);

        // product buttons are laid out in groups of up to three per row
        btnActions = new ArrayList<PhotoActionButton>();
        // i advances only in the inner loop, so products fill rows of three; for 7 products nCount
        // is 3, 3, then 1.
        for (int i = 0; i < userInfo.products.size();) {
            int nCount = Math.min(3, userInfo.products.size()-i);
            // Picks the group layout by adding to the first group's id, which requires the one-,
            // two- and three-button layouts to have consecutive resource ids; likewise btn_action1
            // + j needs consecutive button ids.
            int layoutId = R.layout.cell_processcing_buttons_group1 + nCount - 1;
            View viewButtons = LayoutInflater.from(context).inflate(layoutId, null);
            layoutButtons.addView(viewButtons);
            
            for (int j = 0; j < nCount; j++, i++) {
                int btnId = R.id.btn_action1 + j;
                PhotoActionButton button = (PhotoActionButton)viewButtons.findViewById(btnId);
                // The tag is the product's index in userInfo.products and in btnActions, and
                // onClick's default branch hands it to refreshButtons.
                button.setTag(Integer.valueOf(i));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(1, photographerInfo.scrollGalleryFont);
                drawable.setColor(photographerInfo.scrollGalleryBtnNotSelect);
                drawable.setCornerRadius(100);
                button.setBackground(drawable);
                button.setProductName(userInfo.products.get(i).name);
                button.setTextColor(photographerInfo.scrollGalleryFont);
                button.setOnClickListener(this);
                btnActions.add(button);
            }
        }
    }

    /**
     * Binds the cell to one image: loads the thumbnail, shows the decoded name, and restores share
     * visibility and each product button's selected colour and count from the current product
     * lists.
     */
    public void setInfo(Pair<Integer, Integer> info, boolean isPhotographer) {
        this.info = info;
        this.isPhotographer = isPhotographer;
        
        String url = isPhotographer?
                photographerInfo.images.get(info.first).files.get(info.second):
                userInfo.images.get(info.first).files.get(info.second);
        // Takes the last path segment as the display name, e.g. ".../Wedding/a%20b.jpg" gives
        // "a%20b.jpg", which is decoded below to "a b.jpg".
        String fileName = url.substring(url.lastIndexOf('/')+1);
		try {
			// On a decoding failure the still-encoded name is shown instead.
			fileName = URLDecoder.decode(fileName, "UTF-8");
	        
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        PicassoLoader.loadImage(getContext(), image, url, android.R.color.darker_gray);
        tvName.setText(fileName);
        image.setTag(info);
        int position = info.first;
        // The folder part of the URL, e.g. ".../My%20Album", is decoded to ".../My Album" before
        // isShowImage is asked whether this folder allows sharing.
        String imagePath = url.substring(0,url.lastIndexOf('/'));
        String decodePath = Uri.decode(imagePath);
        boolean isShow = userInfo.isShowImage(decodePath);
        if(isShow)
        {
            btnShare.setVisibility(View.VISIBLE);	
        }
        else{
            btnShare.setVisibility(View.GONE);
        }
        
        // Product buttons appear only in the client view while the gallery is not finished; the
        // head label below is shown in the client view and hidden in the photographer view.
        layoutButtons.setVisibility((!isPhotographer && !userInfo.isDoneGallery())?VISIBLE:GONE);
        
        findViewById(R.id.tv_head).setVisibility(isPhotographer?GONE:VISIBLE);
        if(!isPhotographer){
        	for (int i = 0; i < btnActions.size(); i++) {
        		PhotoActionButton button = btnActions.get(i);
                // Selection depends on whether this exact index pair is in the product's list, so
                // each recycled cell recomputes it for the image it now shows.
                button.setSelected(userInfo.products.get(i).images.contains(info)); 
                GradientDrawable drawable = new GradientDrawable();
                drawable.setStroke(1, photographerInfo.scrollGalleryFont);
                drawable.setColor(photographerInfo.scrollGalleryBtnNotSelect);
                drawable.setCornerRadius(100);
                if(userInfo.products.get(i).images.contains(info)){
                	drawable.setColor(photographerInfo.scrollGalleryBtnSelect);
                    button.setVisibleCount(true);
                } else {
                	drawable.setColor(photographerInfo.scrollGalleryBtnNotSelect);
                    button.setVisibleCount(false);
                }
                button.setBackground(drawable);
                // The count is the product's total number of chosen images across the whole
                // gallery, not just for this image.
                button.setProductCount(userInfo.products.get(i).images.size());
                
            }	
        }
    }
    
    /**
     * Restores the share toggle's icon and state for a recycled cell and keeps the position passed
     * to the activity's add and remove calls.
     */
    public void setAddedInfo(boolean added,int pos){
    	this.isAdded = added;
    	if(!isAdded){
    		btnShare.setBackgroundResource(R.drawable.ic_share_not_active);	
    	}else{
    		btnShare.setBackgroundResource(R.drawable.ic_share_pressed);
    	}
    	this.position = pos;
    }
      
    private static SharedPreferences mediaPrefs=null;
    /**
     * Holds the remote URL of the last completed download; the upload task receives it as is,
     * while the send-intent branch turns it into a local download path.
     */
    private String sharefile="";
    public void shareImage(String file,String remoteURL){
    	Log.e("remoteURL", ""+remoteURL);
		
    	 Intent sharingIntent = new Intent(Intent.ACTION_SEND);
         
         sharingIntent.setType("image/*");
         List<ResolveInfo> activityList = getContext().getPackageManager().queryIntentActivities(sharingIntent, 0);

         ShareIntentListAdapter objShareIntentListAdapter=new ShareIntentListAdapter(getContext(), activityList.toArray());

         AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

         builder.setTitle("Share with ... ");
         
         builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {

             @Override
             public void onClick(DialogInterface dialog, int item) {

             }
         });
         
         alert = builder.create();
         alert.show();
    }
    
    
    /**
     * Each row shows one ResolveInfo's app label and icon, and a click on either the row or its
     * label routes that app to ShareIntent.
     */
    public class ShareIntentListAdapter extends ArrayAdapter
    {
        private final Context context;
        Object[] items;
        
        public ShareIntentListAdapter(Context context,Object[] items)
        {
        	super(context, R.layout.social_share, items);
            this.context = context;
            this.items=items;
        }
 
        @Override
        public View getView(final int position,View view, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            
            TextView shareName = (TextView)rowView.findViewById(R.id.shareName);
            ImageView imageShare=(ImageView)rowView.findViewById(R.id.shareImage);
           
            // The label shown here is also what ShareIntent inspects to choose between the upload
            // and the send-intent branch.
            shareName.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());   
            imageShare.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            
            
            rowView.setOnClickListener(new OnClickListener() {
           	 @Override
   			 public void onClick(View v) {
           		 
           		 ShareIntent(shareName.getText(),(ResolveInfo)items[position]);
           		
           	 }	
           });
            
            shareName.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                	ShareIntent(shareName.getText(),(ResolveInfo)items[position]);
                }
            });

            return rowView;
        }

    }
    
    /**
     * Kept in a field so ShareIntent and the login alert handler can close the share list after a
     * choice.
     */
    AlertDialog alert;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_share:
            onClickShare();
            break;
        case R.id.layout_share: {
        	// Reads the image from the user's list, downloads it, and opens the share list only
        	// when the download succeeds; a cancel or failure does nothing.
        	final String url = userInfo.images.get(info.first).files.get(info.second); 
        	String formatString = url.lastIndexOf(".")+1 +"";
        	 new DownloadTask(getContext(), url, new DownloadTask.onDownloadListener() {
				
				@Override
				public void onCancel(String remoteURL) {
				}
				
				@Override
				public void onComplete(String remoteURL, boolean success) {
					if(success) {
						// Saved before shareImage so the later ShareIntent call can use the
						// downloaded file.
						sharefile = remoteURL;
						shareImage(GlobalFunc.getDownloadFilePath(remoteURL),url);
					}
				}
			}).execute();
          
        }
            break;
        case R.id.btn_cart:
            onClickCart();
            break;
        default: {
            // Only product buttons reach this branch, and their tag is the Integer product index
            // set in initWithContext.
            int position = (Integer)v.getTag();
            refreshButtons(position);
        }
            break;
        }
    }

    
    
    /**
     * Toggles this image in one product: adds when absent, removes when present, starts
     * AddRemoveProductTask, then updates the local list, the activity's menu flag and adapter, and
     * this button's colour and count.
     */
    public void refreshButtons(int position) {
        long key = userInfo.products.get(position).id;
        boolean addAction = !userInfo.products.get(position).images.contains(info);
        // The limit applies only to adding; e.g. with a limit of 5 and 5 images already chosen the
        // toast shows and nothing changes, while removal is always allowed.
        if (addAction && userInfo.isLimited()) {
            int limit = userInfo.products.get(position).limit;
            String name = userInfo.products.get(position).name;
            if (userInfo.products.get(position).images.size() >= limit) {
                Toast.makeText(getContext(), name+" is limited to "+limit+" photos", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String fileName = userInfo.images.get(info.first).files.get(info.second);
        String encodedBase = GlobalFunc.encodeUrl(userInfo.base);
        // Strips the encoded base prefix to get a path relative to the gallery, e.g. base
        // ".../x%20y" and file ".../x%20y/a%20b.jpg" give "/a%20b.jpg", decoded to "/a b.jpg";
        // this requires the file URL to begin with the encoded base.
        String relativePath = fileName.substring(encodedBase.length());
        fileName = GlobalFunc.decodeUrl(relativePath);
    	
        new AddRemoveProductTask(getContext(), addAction, fileName, key).execute();
        if (addAction) {
            // The local list changes as soon as the task is started, without waiting for its
            // result.
            userInfo.products.get(position).images.add(info);
        } else {
            userInfo.products.get(position).images.remove(info);
        }
        ((UserGalleryActivity) getContext()).isMenuRefresh = true;

        ((UserGalleryActivity) getContext()).userListAdapter.notifyDataSetChanged();
        
        // btnActions shares indexes with userInfo.products, so the product index picks the
        // matching button.
        PhotoActionButton button = btnActions.get(position);
        button.setSelected(addAction);
        
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, photographerInfo.scrollGalleryFont);
        
        if(addAction){
            drawable.setColor(photographerInfo.scrollGalleryBtnSelect);
            button.setVisibleCount(true);
        } else {
        	drawable.setColor(photographerInfo.scrollGalleryBtnNotSelect);
            button.setVisibleCount(false);
        }
        button.setBackground(drawable);
        button.setProductCount(userInfo.products.get(position).images.size());
        
    }
    
    //============show facebook login//===========
	private void showLoginDialog() {
		// Opens a dialog whose WebView loads the login page; the page reports its result through a
		// JavaScript alert that MyWebChromeClient parses into the stored token.
		dialog=new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fbwebview);
		progressBar=(ProgressBar)dialog.findViewById(R.id.progressBar);
		web_fblogin=(WebView) dialog.findViewById(R.id.web_fblogin);
		web_fblogin.getSettings().setJavaScriptEnabled(true);
		web_fblogin.getSettings().setLoadWithOverviewMode(true);
		web_fblogin.getSettings().setUseWideViewPort(true);
		web_fblogin.setWebViewClient(new MyWebViewClient());

		web_fblogin.setWebChromeClient(new MyWebChromeClient());
		web_fblogin.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
		
		
		web_fblogin.loadUrl("Javascript:window.location.reload( true )");
		// History, cache and all cookies are cleared before loading so the login page opens
		// without a previous session.
		web_fblogin.clearHistory();
		web_fblogin.clearCache(true);
		CookieManager.getInstance().removeAllCookie();
		
		web_fblogin.loadUrl(LOGIN_URL);
		dialog.show();
	}
	
	
	
	 /**
	  * Labels containing "Facebook", for a logged-in user, go to the upload branch, which needs a
	  * stored token and opens the login dialog when the token is empty; every other choice sends
	  * the local file straight to the chosen app.
	  */
	 protected void ShareIntent(CharSequence name, ResolveInfo resolveInfo) {

			 if(name.toString().contains("Facebook") && userInfo.isLogined()){
				 alert.dismiss();	
				 if(mediaPrefs.getString("token", "").length()==0){
					 showLoginDialog();
				 }else{
					 progress = new ProgressDialog(getContext());
			    		progress.setTitle("Loading");
			    		progress.setMessage("Wait while loading...");
			    		progress.show();
			    		// "0" is passed when no album key is saved yet; a successful upload stores
			    		// the returned key so later uploads reuse that album.
			    		String albumID ="0";
			    		
			    		if(!userInfo.getfacebookAlbumKey().equalsIgnoreCase(""))
			    		    albumID =userInfo.getfacebookAlbumKey();
			    		
			    		new putImageTask(getContext(), mediaPrefs.getString("token", ""), sharefile,albumID,new putImageTask.onGetInfoListener2() {
			    			@Override
			    			public void onGetInfo(ShareImageInfo shareInfo) {
			    				progress.dismiss();
			    				if(shareInfo == null){
			    					Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
			    				}
			    				else{
			    				// A failure result shows the message and reopens the login dialog
			    				// so a fresh token can be obtained; a null result means the task
			    				// itself failed.
			    				if(shareInfo.result.equalsIgnoreCase("failure")){
			    				    Toast.makeText(getContext(), "Fail "+shareInfo.message, Toast.LENGTH_SHORT).show();
			    				    showLoginDialog();
			    				 }
			    				if(shareInfo.result.equalsIgnoreCase("success")){
			    				    Toast.makeText(getContext(), "Success - Image uploaded to facebook " , Toast.LENGTH_SHORT).show();
			    				    userInfo.setfacebookAlbumKey(shareInfo.facebookAlbumKey);
			    				}
			    				
			    				}
			    			}
			    		}).execute();
				 }
			 }else {
				 alert.dismiss();
				 if(userInfo.isLogined()){
					 // For a logged-in user the chosen app's label is reported through
					 // putImageTaskWhatsup before the intent is sent.
					 new putImageTaskWhatsup(getContext(),name.toString()).execute();
				 }
				 	
			        // Converts the downloaded file's remote URL into its local path so it can be
			        // attached as a file Uri.
			        sharefile = GlobalFunc.getDownloadFilePath(sharefile);
			        Log.e("imagepath", sharefile+"   \n"+Uri.fromFile(new File(sharefile)));
					 Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					 // setPackage limits the send to the app picked in the list instead of showing
					 // the system chooser again.
					 intent.setPackage(resolveInfo.activityInfo.packageName); 
					 intent.setType("image/*");
					 intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharefile)));
					 intent.putExtra(Intent.EXTRA_SUBJECT, userInfo.shareText);
					 intent.putExtra(Intent.EXTRA_TEXT, userInfo.shareText);
					 getContext().startActivity(intent);
			 }
		}

	/**
	 * Registered on the login WebView under the name "Android".
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
		    mContext = c;
		}

		public void closeMyActivity() {
		}
	}

	private class MyWebViewClient extends WebViewClient {
		
		@SuppressLint("NewApi")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Pages on this one host are left to the WebView's default handling; every other URL
			// is loaded into the same WebView, so navigation stays inside the dialog.
			if ("demo.mysamplecode.com".equals(Uri.parse(url).getHost())) {
		          return false;
		    }
		    view.loadUrl(url);
		    return true;
		}
		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("on finish");
		}
	}
	
    private class MyWebChromeClient extends WebChromeClient {
    	 @Override
         public boolean onJsAlert(WebView view, String url, String message,
                 JsResult result) {
    		 Log.e("ShareLogin", url);
    		 
    		 // Alerts from any page other than an https page on the login host are confirmed and
    		 // ignored, so only the login page can set the token.
    		 if (!isLoginOrigin(url)) {
    			 result.confirm();
    			 return true;
    		 }
    		 
    		 try {
   				JSONObject job = new JSONObject(message);
   				
   				// The alert message must be JSON with a "result" field and, on success, an
   				// "accessToken" that is saved as the token.
   				if(job.getString("result").equalsIgnoreCase("success")){
   					Toast.makeText(getContext(), "login successfully.", Toast.LENGTH_SHORT).show();
   					storeStateOfString(mediaPrefs, "token", job.getString("accessToken"));
   				}
   				else
   					Toast.makeText(getContext(), "please try again letter.", Toast.LENGTH_SHORT).show();
   				
   				// Reached after a parsed message, success or not; a message that is not valid JSON
   				// leaves the dialog open.
   				progressBar.setVisibility(GONE);
   			 	dialog.dismiss();
   			 	alert.dismiss();
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}
    		 
            // Confirming the JsResult lets the page continue instead of waiting on the alert.
            result.confirm();
            return true;
        }

    	 /**
    	  * Matches on scheme and host only, ignoring path and port; a null URL never matches.
    	  */
    	 private boolean isLoginOrigin(String url) {
    		 if (url == null) {
    			 return false;
    		 }
    		 Uri pageUri = Uri.parse(url);
    		 Uri loginUri = Uri.parse(LOGIN_URL);
    		 return "https".equalsIgnoreCase(pageUri.getScheme())
    				 && loginUri.getHost() != null
    				 && loginUri.getHost().equalsIgnoreCase(pageUri.getHost());
    	 }
	}
	
	
	
	  /**
	   * Formats the given epoch milliseconds with the pattern in the default locale and time zone,
	   * so the same value can give different text on devices set to other zones.
	   */
	  public static String getDate(long milliSeconds, String dateFormat){
		  
		  SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		  
		  Calendar calendar = Calendar.getInstance();
		  calendar.setTimeInMillis(milliSeconds);
		  return formatter.format(calendar.getTime());
		 } 
    // click callbacks
    public void onClickShare() {
    	String imagePath = userInfo.images.get(info.first).files.get(info.second);
    	// Marks the image only while the activity's count is below 10, yet setAddedPictureCount is
    	// called either way; at 10 or more the icon and isAdded stay unselected.
    	if(!isAdded){
    		if (((UserGalleryActivity)getContext()).mTotalSelectedCnt < 10){
    			
    			 btnShare.setBackgroundResource(R.drawable.ic_share_pressed);
                 isAdded = true;
                
    		}
    		( (UserGalleryActivity) getContext()).setAddedPictureCount(imagePath,this.position);
    	}else{
    		btnShare.setBackgroundResource(R.drawable.ic_share_not_active);
    		((UserGalleryActivity)getContext()).setRemovePictureCount(imagePath,this.position);
    		isAdded = false;
    	}
    }
    

    public void onClickCart() {
    	String path = userInfo.images.get(info.first).files.get(info.second);
    	// Takes the last path segment as the file name without the URL decoding setInfo applies to
    	// its label.
    	String filename = path.substring(path.lastIndexOf('/')+1);
        ((UserGalleryActivity) getContext()).goToShopPrint(path, filename);
    }
    
    /**
     * commit writes synchronously on the calling thread; its boolean result is not checked.
     */
    public void storeStateOfString(SharedPreferences mediaPrefs,String prefsKeys, String prefsValue)      
    {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putString(prefsKeys, prefsValue);
        prefEditor.commit();
    }
    
    /**
     * Same as storeStateOfString but stores a long under the key.
     */
    public void storeStateOfLong(SharedPreferences mediaPrefs,String prefsKeys, long prefsValue)      
    {
        SharedPreferences.Editor prefEditor = mediaPrefs.edit();
        prefEditor.putLong(prefsKeys, prefsValue);
        prefEditor.commit();
    }
    
}
