package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.ImageInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.ShareImageInfo;
import com.solrovia.retal.entity.UserInfo;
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

@SuppressLint("JavascriptInterface")
public class ImageItemView extends RelativeLayout implements View.OnClickListener {

	AspectImageView image;
	/**
	 * One button per entry of userInfo.products, in product order, so index i here matches
	 * products.get(i) in setInfo.
	 */
	ArrayList<Button> btnActions;
	TextView tvName, tvTitle;
	LinearLayout layoutButtons;
	PhotographerInfo photographerInfo;
	ImageInfo info;
	UserInfo userInfo;

	private ProgressBar progressBar;
	private Dialog dialog;
	private WebView web_fblogin;
	private ProgressDialog progress;
	private ProgressDialog pd;
	/**
	 * Static, so every instance shares one reference. Each init points it at the same "SolroVia"
	 * preferences file, where the login token is kept.
	 */
	private static SharedPreferences mediaPrefs = null;
	private AlertDialog alert;
	/**
	 * Set by the download callback to the value the task reports; the non-Facebook branch of
	 * ShareIntent rewrites it to the local path from getDownloadFilePath.
	 */
	private String sharefile = "";

	public ImageItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initWithContext(context);
	}

	boolean isPhotographer;
	

	

	// ===========================
	// Methods
	// ===========================
	public void initWithContext(Context context) {
		    pd = new ProgressDialog(context);
		    pd.setMessage("Please wait Loading...");
		mediaPrefs = getContext().getSharedPreferences("SolroVia", Context.MODE_PRIVATE);
		LayoutInflater.from(context).inflate(R.layout.item_image, this);
		image = (AspectImageView) findViewById(R.id.image);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
		
	
		 tvName.setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_share).setOnClickListener(this);

		setClickable(true);
		photographerInfo = ((WZApplication) context.getApplicationContext()).getPhotographerInfo();
		userInfo = ((WZApplication) context.getApplicationContext()).getUserInfo();
		tvName.setTextColor(photographerInfo.scrollGalleryFont);
		btnActions = new ArrayList<Button>();
		// Groups product buttons in rows of at most three, and i advances only in the inner loop.
		// With 5 products, the first pass has count=3 and inflates layout_buttons_1+2; the second
		// has count=min(3,2)=2 and inflates layout_buttons_1+1. The offsets require the layout
		// ids, and btn_action_1.., to be consecutive resource ids.
		for (int i = 0; i < userInfo.products.size();) {
			int count = Math.min(3, userInfo.products.size() - i);
			int layoutId = R.layout.layout_buttons_1 + count - 1;
			View buttonsGroup = LayoutInflater.from(context).inflate(layoutId, null);
			layoutButtons.addView(buttonsGroup);

			for (int j = 0; j < count; j++) {
				Button btn = (Button) buttonsGroup.findViewById(R.id.btn_action_1 + j);
				// The tag is the product index; i is post-incremented here, so the next line reads
				// products.get(i - 1) for this same product.
				btn.setTag(i++);
				btn.setText(userInfo.products.get(i - 1).name);

				btn.setOnClickListener(this);
				btnActions.add(btn);
			}
		}

		tvTitle.setText(photographerInfo.txtAddShare);
		tvTitle.setTextColor(photographerInfo.scrollGalleryFont);
		// Share button background is built from share_plus_button with the gallery font color.
		Drawable btnShareBack = GlobalFunc.getDrawableWithColor(context, R.drawable.share_plus_button, photographerInfo.scrollGalleryFont);
		if (photographerInfo != null) {
			tvTitle.setBackground(btnShareBack);
		}
		tvTitle.setOnClickListener(this);

	}

	public void setInfo(ImageInfo info, String category, boolean isPhotographer) {
		this.info = info;
		this.isPhotographer = isPhotographer;
		// Takes the text after the last '/' and URL-decodes it as UTF-8, e.g. ".../My%20Pic.jpg"
		// gives "My Pic.jpg"; a URL with no '/' gives index -1+1=0, so the whole URL is used.
		String orgName = info.url.substring(info.url.lastIndexOf('/') + 1);

		try {
			orgName = URLDecoder.decode(orgName, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		PicassoLoader.loadImage(getContext(), image, info.url, android.R.color.darker_gray);
		// The ImageInfo is tagged on the image view so click handlers can recover it.
		image.setTag(info);

		// Product buttons are hidden for photographer portfolios and once the user's gallery is
		// done.
		layoutButtons.setVisibility(isPhotographer || userInfo.isDoneGallery() ? GONE : VISIBLE);
		// The header always shows for client galleries, and for photographer galleries only when
		// portFolioShare is non-zero.
		findViewById(R.id.tv_head).setVisibility(!isPhotographer || photographerInfo.portFolioShare != 0 ? VISIBLE : GONE);

		if (!isPhotographer) {
			for (int i = 0; i < btnActions.size(); i++) {
				Button btn = btnActions.get(i);
				// Marks whether this image is already in each product's image list, relying on
				// ImageInfo equality; index i pairs with product i because btnActions was built in
				// product order.
				btn.setSelected(userInfo.products.get(i).images.contains(info));
			}
		}
	}

	public void shareImage(final String file, final String remoteURL) {
		
		Log.e("remoteURL", "" + remoteURL);
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");

		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> launchables = pm.queryIntentActivities(sharingIntent, 0);

		final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(getContext(), launchables.toArray());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setTitle("Share with ... ");
		// Row clicks are handled by the adapter's own listeners
		builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
			}
		});

		alert = builder.create();
		alert.show();

	}

	public void onClick(View view) {
		switch (view.getId()) {
		// Both the share layout and the title start the same download of info.url, so setInfo must
		// have run before a tap.
		case R.id.layout_share:
		case R.id.tv_title:

			final String remoteURL = info.url;
			remoteURL.lastIndexOf(".");
			 final DownloadTask task = new DownloadTask(getContext(),
			 remoteURL, new DownloadTask.onDownloadListener() {
			
			 @Override
			 public void onComplete(String url, boolean downloaded) {
				 // sharefile is updated and the chooser opens only when the task reports a download.
				 if (downloaded) {
					 sharefile = url;
					 // The chooser opens only after the download completes, so the file exists
					 // when an app is picked.
					 shareImage(GlobalFunc.getDownloadFilePath(url),remoteURL);
				 }
			 }
			
			 @Override
			 public void onCancel(String url) {
			
			 }
			 });
			 task.execute();
			

			break;
		}
	}

	/**
	 * Builds a new dialog and WebView on each call and clears cookies, cache and history before
	 * loading the login page, so no earlier web session is reused. The result comes back through
	 * MyWebChromeClient.onJsAlert.
	 */
	private void showLoginDialog() {
		dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fbwebview);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		web_fblogin = (WebView) dialog.findViewById(R.id.web_fblogin);
		web_fblogin.getSettings().setJavaScriptEnabled(true);
		web_fblogin.getSettings().setLoadWithOverviewMode(true);
		web_fblogin.getSettings().setUseWideViewPort(true);
		web_fblogin.setWebViewClient(new MyWebViewClient());
		web_fblogin.setWebChromeClient(new MyWebChromeClient());
		web_fblogin.addJavascriptInterface(new JavaScriptInterface(getContext()), "Android");
		web_fblogin.loadUrl("Javascript:window.location.reload( true )");
		web_fblogin.clearHistory();
		web_fblogin.clearCache(true);
		CookieManager.getInstance().removeAllCookie();

		web_fblogin.loadUrl("https://www.photoshare.example/api/share/login.php");
		dialog.show();
	}

	/**
	 * Chooses the upload path by substring match on the row's app label plus the login state;
	 * every other case, including Facebook for a logged-out user, falls to the generic send
	 * intent.
	 */
	protected void ShareIntent(CharSequence title, final ResolveInfo resolveInfo) {

		if (title.toString().contains("Facebook") && userInfo.isLogined()) {
			alert.dismiss();
			// Without a stored token only the login dialog opens; after logging in, the user has
			// to pick the app again to upload.
			if (mediaPrefs.getString("token", "").length() == 0) {
				showLoginDialog();
			}

			else {
				progress = new ProgressDialog(getContext());
				progress.setTitle("Loading");
				progress.setMessage("Wait while loading...");
				progress.show();

				// "0" is sent when no album key is stored yet
				String albumID = "0";
				if (!userInfo.getfacebookAlbumKey().equalsIgnoreCase("")) {
					albumID = userInfo.getfacebookAlbumKey();
				}

				// The callback runs later and dismisses the progress dialog before reporting; a
				// null info means no usable response.
				new putImageTask(getContext(),  mediaPrefs.getString("token", ""), sharefile, albumID,
						new putImageTask.onGetInfoListener2() {

							@Override
							public void onGetInfo(ShareImageInfo info) {

								progress.dismiss();

								if (info == null) {
									Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
								} else {
									// A failure shows the server message and reopens login. A
									// success stores the returned album key, so later uploads send
									// it instead of "0".
									if (info.result.equalsIgnoreCase("failure")) {
										Toast.makeText(getContext(), "Fail " + info.message, Toast.LENGTH_SHORT).show();
										showLoginDialog();
									}
									if (info.result.equalsIgnoreCase("success")) {
										Toast.makeText(getContext(), "Success - Image uploaded to facebook ", Toast.LENGTH_SHORT).show();
										userInfo.setfacebookAlbumKey(info.facebookAlbumKey);
									}
								}
							}
						}).execute();

			}

		} else {
			if (userInfo.isLogined()) {
				
				// Started with the app label for logged-in users; its result is not awaited before
				// the intent is sent.
				new putImageTaskWhatsup(getContext(), title.toString()).execute();
			}
			sharefile = GlobalFunc.getDownloadFilePath(sharefile);
			Log.e("imagepath", sharefile + "   \n" + Uri.fromFile (new File(sharefile)));
			Intent intent = new Intent(Intent.ACTION_SEND);
			// setPackage sends the intent straight to the chosen app, skipping the system chooser.
			intent.setPackage(resolveInfo.activityInfo.packageName);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharefile)));
			intent.putExtra(Intent.EXTRA_SUBJECT, photographerInfo.shareText);
			intent.putExtra(Intent.EXTRA_TEXT, photographerInfo.shareText);

			getContext().startActivity(intent);
			
		}

	}

	/**
	 * Formats epoch milliseconds with the given pattern in the default time zone and locale, e.g.
	 * 0 with "yyyy" gives "1970" in UTC or zones east of it.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void closeMyActivity() {
		}
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Keeps navigation inside this WebView: for the one matched host it returns false so the
		 * WebView loads it itself, and any other URL is loaded explicitly and reported as handled.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean result = false;
			if ("demo.mysamplecode.com".equals(Uri.parse(url).getHost())) {
				result = false;
			} else {
				view.loadUrl(url);
				result = true;
			}
			return result;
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
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.e("Alex", url);

			JSONObject job;
			try {
				job = new JSONObject(message);

				if (job.getString("result").equalsIgnoreCase("success")) {
					Toast.makeText(getContext(), "login successfully." , Toast.LENGTH_SHORT).show();
					storeStateOfString(mediaPrefs, "token", job.getString("accessToken"));

				} else {
					Toast.makeText(getContext(), "please try again letter.", Toast.LENGTH_SHORT).show();
				}
				progressBar.setVisibility(View.GONE);
				dialog.dismiss();
				alert.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			result.confirm();
			return true;
		}
	}

	/**
	 * commit writes synchronously, so the saved token is in the preferences ShareIntent later
	 * reads.
	 */
	public void storeStateOfString(SharedPreferences mediaPrefs, String prefsKeys, String prefsValue) {

		SharedPreferences.Editor prefEditor = mediaPrefs.edit();
		prefEditor.putString(prefsKeys, prefsValue);
		prefEditor.commit();
	}

	public void storeStateOfLong(SharedPreferences mediaPrefs, String prefsKeys, long prefsValue) {
		SharedPreferences.Editor prefEditor = mediaPrefs.edit();
		prefEditor.putLong(prefsKeys, prefsValue);
		prefEditor.commit();
	}

	/**
	 * items holds the ResolveInfo objects from shareImage, and each row shows the app's label and
	 * icon.
	 */
	public class ShareIntentListAdapter extends ArrayAdapter {

		Object[] items;
		private final Context context;

		public ShareIntentListAdapter(Context context, Object[] itemsIn) {
			super(context, R.layout.social_share, itemsIn);
			this.context = context;
			this.items = itemsIn;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position without reusing convertView; the label set
			// here is the text ShareIntent matches against.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.social_share, null, true);
			final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
			ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

			shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

			// The row and its name both get the same handler, so a tap on either reaches
			// ShareIntent with this position's ResolveInfo.
			rowView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {

					ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
				}
			});

			shareName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					ShareIntent(shareName.getText(), (ResolveInfo) items[position]);

				}
			});

			return rowView;
		}

	}
	
}
