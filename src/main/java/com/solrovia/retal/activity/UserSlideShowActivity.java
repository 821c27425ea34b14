/*
 * Shows a swipeable full-screen gallery of the photos listed in the static photosArray, and lets
 * the user rotate, share, tag into products or send to the print shop the photo on the current
 * page. Each pair in photosArray is resolved to a URL through either the photographer's or the
 * user's images, depending on isPhotographer; ImageFragment pages load it with the per-page angle
 * kept in rotateAngles. Sharing downloads the image, lists apps that take several images, and
 * routes the chosen app through ShareIntent, either into a Facebook login-then-publish loop or
 * into a send intent. The product panel edits copies in tempProducts, records each toggle in
 * addRemoveList, and applies them only when confirmed. The launching screen must fill photosArray
 * and selectedPhoto first.
 */
package com.solrovia.retal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solrovia.retal.R;
import com.solrovia.retal.entity.ProductInfo;
import com.solrovia.retal.network.AddRemoveProductTask;
import com.solrovia.retal.network.GetStackDownloadTask;
import com.solrovia.retal.network.GetWhatsappShareShopTask;
import com.solrovia.retal.network.ShareStackTask;
import com.solrovia.retal.network.putImageTaskWhatsup;
import com.solrovia.retal.utils.GlobalFunc;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSlideShowActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

    /**
     * Request code for the send intents; onActivityResult hands every result, this one included,
     * to the Facebook callbackManager.
     */
    static final int SHARE_INTENT_CODE = 5000;

    /**
     * Static so ImageFragment can read it by page position; each pair holds an index into the
     * images list and an index into that entry's files.
     */
    public static ArrayList< Pair<Integer, Integer>>photosArray = new ArrayList<>();
    /**
     * The pair the pager opens on; it is looked up in photosArray with indexOf, which compares
     * pairs by equals.
     */
    public static Pair<Integer, Integer>selectedPhoto;
    /**
     * Chooses whether image URLs come from photoGrapherInfo.images or userInfo.images, for this
     * activity and for its fragments.
     */
    boolean isPhotographer;

    ViewPager viewPager;
    PagerAdapter mAdapter;
    /**
     * Rotation in degrees per page position, kept to 0, 90, 180 or 270; positions never rotated
     * read as 0, the SparseIntArray default.
     */
    SparseIntArray rotateAngles = new SparseIntArray();

    /**
     * Read from the launching intent; when true, showButtons keeps the share button hidden
     * whatever the folder allows.
     */
    public boolean isHideShare = false;
    ImageView btnShare;
    ImageView btnAddProduct;
    TextView titleAddProduct;
    ListView buttonList;
    ButtonsAdapter buttonsAdapter;
    LinearLayout rvAddProduct;
    RelativeLayout rvMainPanel;
    LoginButton btnFbLogin;
    private CallbackManager callbackManager;

    /**
     * The local image URLs waiting to be shared; set when the app chooser opens and read after the
     * user picks an app, by ShareIntent or shareImageByFaceBook.
     */
    ArrayList<String> shareImageUrls = new ArrayList<>();

    ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    /**
     * Pending changes from the product panel, keyed by the product's position in
     * userInfo.products; addRemoveProducts sends them and empties the list.
     */
    ArrayList<Pair<Integer, Boolean>> addRemoveList = new ArrayList<>(); //product index | add - true - remove - false
    /**
     * Copies of userInfo.products made with the ProductInfo copy constructor; the product list
     * draws these and onItemClick edits their images until the user confirms.
     */
    ArrayList<ProductInfo> tempProducts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_slide_show);

        // The SDK is initialised here, ahead of initLayout, which creates the CallbackManager and
        // registers the login callbacks.
        FacebookSdk.sdkInitialize(getApplicationContext());

        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);
        // Without a selected photo there is no page to open on, so the activity closes at once and
        // initLayout never runs.
        if(photosArray == null || selectedPhoto == null)
            finish();
        else {
            isHideShare = getIntent().getBooleanExtra("isHideShare", false);
            initLayout();
        }
    }

    /**
     * The pager is configured and moved to the selected photo before showButtons runs, because
     * showButtons reads the pager's current item and the two buttons it toggles are looked up just
     * before it.
     */
    public void initLayout()
    {
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(mAdapter);
        // The listener is attached after this call, so onPageSelected does not fire for the
        // opening page; the showButtons call below covers it instead.
        viewPager.setCurrentItem(photosArray.indexOf(selectedPhoto));
        viewPager.setOnPageChangeListener(this);

        callbackManager = CallbackManager.Factory.create();


        btnShare = (ImageView)findViewById(R.id.btn_share);
        btnAddProduct = (ImageView)findViewById(R.id.btn_add_product);
        showButtons(viewPager.getCurrentItem());

        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        // The button asks only for user_photos; on success the handler starts a second login that
        // asks for publish_actions.
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Handing off through the handler runs the publish-permission login in a later
                // message rather than inside this login callback.
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onError(FacebookException e) {

            }

            @Override
            public void onCancel() {

            }
        });

        rvMainPanel = (RelativeLayout) findViewById(R.id.rv_main_panel);
        rvAddProduct = (LinearLayout) findViewById(R.id.rv_add_product);
        titleAddProduct = (TextView)findViewById(R.id.tv_add_product_txt);

        btnShare = (ImageView)findViewById(R.id.btn_share);
        buttonList = (ListView)findViewById(R.id.button_list);

        // set list spacing
        int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by ResolutionSet.fPro and rounds to the nearest pixel; for example, 10
        // px with fPro 1.5 gives 15.5, which truncates to 15.
        spacing = (int)(spacing * ResolutionSet.fPro + 0.5);
        buttonList.setDividerHeight(spacing);

        buttonsAdapter = new ButtonsAdapter(this);
        buttonList.setAdapter(buttonsAdapter);
        buttonList.setOnItemClickListener(this);
        ImageView btnAddCart = (ImageView) findViewById(R.id.btn_add_cart);
        // The cart button shows only when showStore is 1; INVISIBLE keeps its place in the layout.
        if(application.getUserInfo().showStore==1)
        {
            btnAddCart.setVisibility(View.VISIBLE);
        }else
        {
            btnAddCart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Steps the current page's angle by 90 degrees with wraparound, so 270 becomes (270 + 90) %
     * 360 = 0.
     */
    public void onRotate90(View view) {
        int currentItem = viewPager.getCurrentItem();
        int angle = rotateAngles.get(currentItem);
        angle = (angle + 90) % 360;
        rotateAngles.put(currentItem, angle);

        // A new adapter makes the pager build its page views again, and each one reads the updated
        // angle; setAdapter also returns to the first page, so the current position is restored
        // right after.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(currentItem);
    }

    /**
     * Keeps the URLs for the later choice and opens a dialog listing every activity that accepts
     * ACTION_SEND_MULTIPLE with an image type; the dialog's own click listener does nothing,
     * because each row of ShareIntentListAdapter calls ShareIntent itself.
     */
    public void shareImage(final ArrayList<String> imageUrls) {
        shareImageUrls = imageUrls;
        Intent sharingIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");

        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities( sharingIntent, 0);

        final ShareIntentListAdapter shareAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(shareAdapter, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item ) {
            }});

        // Stored in the field so ShareIntent can dismiss the dialog once an app is picked.
        alert = builder.create();
        alert.show();
    }

    /**
     * Downloads the current page's image through GetStackDownloadTask; the callback gets the
     * downloaded URLs and a failure count, so a single failed download shows the toast and opens
     * no chooser.
     */
    public void onShare(View view) {
        int current = viewPager.getCurrentItem();
        Pair<Integer, Integer> imageInfo = photosArray.get(current);
        String image = (isPhotographer ? photoGrapherInfo.images : userInfo.images).get(imageInfo.first).files.get(imageInfo.second);

        ArrayList<String> selectedImageList = new ArrayList<>();
        selectedImageList.add(image);

        new GetStackDownloadTask(this, true, selectedImageList, new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(ArrayList<String> imageUrls, int failedCount) {
                if (failedCount > 0)
                    showToast(String.format("%d images is failed to download!", failedCount));

                if (imageUrls.size() > 0)
                    shareImage(imageUrls);
            }
        }).execute();
    }

    /**
     * Shows the file name, which is the text after the last '/', and fills tempProducts with fresh
     * copies so that toggles leave userInfo.products alone until they are confirmed.
     */
    public void onAddProduct(View view) {
        int currentItem = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = photosArray.get(currentItem);
        String image = (isPhotographer ? photoGrapherInfo.images : userInfo.images).get(info.first).files.get(info.second);
        String filename = image.substring(image.lastIndexOf('/') + 1);
        titleAddProduct.setText(filename);

        tempProducts = new ArrayList<>();
        for(int i = 0; i < userInfo.products.size(); i ++)
        {
            tempProducts.add( new ProductInfo(userInfo.products.get(i)));
        }
        buttonsAdapter.notifyDataSetChanged();
        rvMainPanel.setVisibility(View.GONE);
        rvAddProduct.setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as shareImage: stores the URLs and opens the app chooser built from
     * ShareIntentListAdapter.
     */
    public void onShare(final ArrayList<String> imageUrls) {
        shareImageUrls = imageUrls;
        Intent sharingIntent=new Intent(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");

        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities( sharingIntent, 0);

        final ShareIntentListAdapter shareAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(shareAdapter, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int item ) {
            }});

        alert = builder.create();
        alert.show();
    }

    private AlertDialog alert;


    /**
     * Chooses a path by the label of the picked app. Facebook labels go through the login checks,
     * but only when facebookAppSecret is not empty; every other app gets a send intent.
     */
    protected void ShareIntent(CharSequence text, final ResolveInfo resolveInfo)
    {
        alert.dismiss();

        if((text.toString().contains("Facebook") || text.toString().contains("פייסבוק")) &&
                !photoGrapherInfo.facebookAppSecret.isEmpty()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A live token with user_photos either asks for publish_actions or, if it already has
            // it, shares at once; any other token state logs out and clicks the login button to
            // start over.
            if (accessToken != null && !accessToken.isExpired() && accessToken.getPermissions().contains("user_photos")) {
                if (!accessToken.getPermissions().contains("publish_actions"))
                    loginWithRequestPublishPermission();
                else shareImageByFaceBook();
            } else {
                LoginManager.getInstance().logOut();
                btnFbLogin.performClick();
            }
        }
        else
        {
            // Runs for every app outside the Facebook path, before either send branch, with the
            // app's label text.
            new putImageTaskWhatsup(UserSlideShowActivity.this, text.toString()).execute();

            // When the user's addStoreToWhatsapp flag is "1" (case ignored), the server is asked
            // for a shop link before the intent is sent.
            if (application.getUserInfo().addStoreToWhatsapp.equalsIgnoreCase("1")) {


                JSONArray filesNames = new JSONArray();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    // Cuts off as many characters as the encoded base URL has and makes sure the
                    // rest starts with /gallery/; for example, a remainder of /a/b.jpg becomes
                    // /gallery/a/b.jpg.
                    String fileName = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(userInfo.base).length());
                    if (!fileName.startsWith("/gallery/")) fileName = "/gallery" + fileName;
                    filesNames.put(fileName);
                }


                JSONObject jsonRequest = new JSONObject();
                // If put throws, the exception is ignored and the request goes out without
                // pic_names.
                try {
                    jsonRequest.put("pic_names", filesNames);
                } catch (Exception e) {
                }
                // The chosen app's package name goes into the task and comes back in the callback,
                // so the send intent targets that app.
                new GetWhatsappShareShopTask(UserSlideShowActivity.this, jsonRequest, resolveInfo.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner
                        () {
                    @Override
                    public void OnAddShareShopListner(String urlID, String packageName) {
                        // Each URL is mapped to its downloaded local path with getDownloadFilePath
                        // and shared as a file Uri.
                        ArrayList<Uri> files = new ArrayList<Uri>();

                        for (int i = 0; i < shareImageUrls.size(); i++) {
                            String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                            files.add(Uri.fromFile(new File(shareFile)));
                            Log.e("imagepath", shareFile + "   \n" + Uri.fromFile(new File(shareFile)));
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.setPackage(packageName);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);


                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, userInfo.txtShareSubject );
                        // The text joins shareText, txtToPrintPhone and basePathPrint with spaces,
                        // and the returned urlID follows basePathPrint with no space between them.
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, application.getUserInfo().shareText+ " "+photoGrapherInfo.txtToPrintPhone+" "+photoGrapherInfo.basePathPrint+urlID);
                        startActivityForResult(intent, SHARE_INTENT_CODE);

                    }
                }).execute();
            }else 	{
                // export image to share intent.

                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();

                for (int i=0; i<shareImageUrls.size(); i ++)
                {
                    String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));

                    files.add(Uri.fromFile(new File(shareFile)));
                    Log.e("imagepath", shareFile+"   \n"+Uri.fromFile(new File(shareFile)));
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);


                // Without the shop link, both the subject and the text are the photographer's
                // shareText.
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, application.getPhotographerInfo().shareText);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, application.getPhotographerInfo().shareText );

                startActivityForResult(intent, SHARE_INTENT_CODE);
            }
        }
    }


    // Public and static, as the fragment manager requires of a fragment class; it reads the
    // activity's state through getActivity().
    public static class ImageFragment extends Fragment{

        /**
         * The page position, set by PagerAdapter.getItem; it indexes both photosArray and the
         * activity's rotateAngles.
         */
        public int index;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The cast means this fragment can only be hosted by UserSlideShowActivity.
            UserSlideShowActivity activity = (UserSlideShowActivity) getActivity();
            ImageView iv = new ImageView(activity);

            Pair<Integer, Integer> imageInfo = photosArray.get(index);
            int angle = activity.rotateAngles.get(index);

            String url;
            if(activity.isPhotographer)
                url = activity.photoGrapherInfo.images.get(imageInfo.first).files.get(imageInfo.second);
            else
                url = activity.userInfo.images.get(imageInfo.first).files.get(imageInfo.second);

            // The stored rotation is passed to the loader as a float, together with the resolved
            // URL.
            PicassoLoader.loadImage(getActivity(), iv, url, (float) angle);

            return iv;
        }
    }

    /**
     * The buttons follow the page shown (the pager also builds its neighbours, so this is not
     * done per page view).
     */
    void showButtons(int index) {
        Pair<Integer, Integer> imageInfo = photosArray.get(index);
        String url = (isPhotographer ? photoGrapherInfo.images : userInfo.images).get(imageInfo.first).files.get(imageInfo.second);

        // Everything before the last '/', decoded, is the folder whose visibility decides
        // whether sharing is offered; the caller's isHideShare also hides it.
        String folder = url.substring(0, url.lastIndexOf('/'));
        String decodedFolder = Uri.decode(folder);
        boolean isShow = userInfo.isShowImage(decodedFolder);

        if(isShow && !isHideShare)
            btnShare.setVisibility(View.VISIBLE);
        else
            btnShare.setVisibility(View.GONE);

        // The add-product button stays hidden (INVISIBLE) once isDoneGallery returns true.
        if (userInfo.isDoneGallery())
            btnAddProduct.setVisibility(View.INVISIBLE);
        else
            btnAddProduct.setVisibility(View.VISIBLE);
    }

    /**
     * Creates one ImageFragment per entry in photosArray; the count is read from the static list
     * each time the pager asks.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.index = position;
            // A retained fragment keeps its instance across configuration changes, so the index
            // field, which is not stored in arguments, is kept.
            imageFragment.setRetainInstance(true);
            return imageFragment;
        }

        @Override
        public int getCount() {
            return photosArray.size();
        }
    }

    /**
     * Each item is a ResolveInfo from the chooser query; every getView call inflates a new row,
     * with no reuse of convertView.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] objects) {
            super(context, R.layout.social_share, objects);

            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            final ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);
            // The label is the application's label, not the activity's, and it is the text
            // ShareIntent matches against.
            shareName.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.
                    loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.
                    loadIcon(context.getPackageManager()));

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);

                }
            });
            // The row and its name text both call ShareIntent with the same label and ResolveInfo.
            shareName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });

            return rowView;
        }
    }

    /**
     * Any message starts the publish-permission login; it is sent after a successful LoginButton
     * login and again when a publish login still lacks the permission.
     */
    public Handler loginWithPublishProc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            loginWithRequestPublishPermission();
        }
    };

    /**
     * Expects a current token, which the callers reach only after checking it or after a
     * successful login. Any reply containing "error", "access token" or "permission" logs out and
     * restarts the login; any other reply clears the pending URLs.
     */
    public void shareImageByFaceBook()
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final String token = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());

        new ShareStackTask(this, token, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                if(result.contains("error") || result.contains("access token") || result.contains("permission"))
                {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                }else {
                    shareImageUrls.clear();
                }
            }
        }).execute();
    }

    /**
     * Registers a callback on the shared LoginManager and then asks for publish_actions; if a
     * successful login still lacks that permission, the handler calls this method again, so the
     * user is asked until they grant it or cancel.
     */
    public void loginWithRequestPublishPermission()
    {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(accessToken.getPermissions().contains("publish_actions"))
                    shareImageByFaceBook();
                else loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The CallbackManager handles the results of the Facebook logins; the send intents'
        // results also arrive here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /////  add remove product

    class ButtonsAdapter extends BaseAdapter
    {
        private LayoutInflater inflater=null;
        Context mContext;

        public ButtonsAdapter(Context context) {
            mContext = context;
            inflater = ( LayoutInflater )mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The count comes from userInfo.products but rows read tempProducts, so tempProducts
            // must hold one copy per product whenever the list draws; onAddProduct and
            // onPageSelected rebuild it at that size.
            return userInfo.products!=null ? userInfo.products.size(): 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parents) {

            if(v == null) {
                // The LTR or RTL row layout is chosen only when a view is inflated, and only new
                // views go through ResolutionSet, so recycled rows are not processed twice.
                if (photoGrapherInfo.isLTR())
                    v = inflater.inflate(R.layout.item_add_product_ltr, null);
                else v = inflater.inflate(R.layout.item_add_product_rtl, null);
                ResolutionSet._instance.iterateChild(v);
            }

            int currentItem = viewPager.getCurrentItem();
            Pair<Integer, Integer> info = photosArray.get(currentItem);

            ImageView ivSelected = (ImageView)v.findViewById(R.id.iv_selected);
            // The row is marked selected when its product's working images already hold the
            // current page's pair.
            if(isContained(tempProducts.get(position).images, info))
                ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            else ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);

            TextView txtName = (TextView)v.findViewById(R.id.tv_item_text);
            txtName.setText(tempProducts.get(position).name);

            return v;
        }
    }

    /**
     * Compares pairs with equals and scans the whole list without stopping early; an empty list
     * gives false.
     */
    public boolean isContained(ArrayList< Pair<Integer, Integer> > array, Pair<Integer, Integer> info)
    {
        boolean found = false;

        for(int i = 0; i < array.size(); i ++)
        {
            Pair<Integer, Integer> item = array.get(i);
            if(item.equals(info))
                found = true;
        }
        return found;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

        long productId = tempProducts.get(position).id;
        int currentItem = viewPager.getCurrentItem();
        Pair<Integer, Integer> info = photosArray.get(currentItem);

        boolean isAdd;

        // The click toggles: a pair not yet in the product becomes an add, and a pair already
        // there becomes a remove.
        if(!isContained(tempProducts.get(position).images, info))
            isAdd = true;
        else isAdd = false;

        ImageView ivSelected = (ImageView)view.findViewById(R.id.iv_selected);
        if(isAdd) {
            // The limit is checked against the confirmed images in userInfo.products at this
            // position; for example, with limit 3 and 3 confirmed images, the toast shows and
            // nothing changes.
            if (userInfo.isLimited()) {
                int limit = tempProducts.get(position).limit;
                String albumName = tempProducts.get(position).name;

                if (userInfo.products.get(position).images.size() >= limit) {
                    Toast.makeText(this, albumName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            ivSelected.setBackgroundResource(R.drawable.ic_red_selected);
            tempProducts.get(position).images.add(info);
            // For example, adding and then removing at the same position first records (p, true),
            // and the remove then finds and drops it, leaving nothing pending.
            Pair<Integer, Boolean> oppositeChange = Pair.create(position, false);
            // Each product position keeps at most one entry, its pending change. Toggling back
            // drops that entry, since the product is then as it was.
            if(addRemoveList.contains(oppositeChange)){
                addRemoveList.remove(oppositeChange);
                Log.d("add remove list:", "dropped - false");
            } else {
                addRemoveList.add(Pair.create(position, true));
                Log.d("add remove list:", "added - true");
            }
        }
        else {
            ivSelected.setBackgroundResource(R.drawable.ic_red_unselected);
            tempProducts.get(position).images.remove(info);
            // Mirrors the add branch: a pending add at this position is cancelled, and otherwise a
            // remove is recorded.
            Pair<Integer, Boolean> oppositeChange = Pair.create(position, true);
            if(addRemoveList.contains(oppositeChange)){
                addRemoveList.remove(oppositeChange);
                Log.d("add remove list:", "dropped - true");
            } else {
                addRemoveList.add(Pair.create(position, false));
                Log.d("add remove list:", "removed - false");
            }
        }
    }

    public void onConfirmAdding(View view) {

        // addRemoveProducts applies the pending changes to userInfo.products; tempProducts, which
        // already holds them, stays the picker's working copy.
        addRemoveProducts();

        mAdapter.notifyDataSetChanged();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Every pending change is applied to the current page's pair, which holds because
     * onPageSelected clears the list. For each change it starts one AddRemoveProductTask with the
     * file path taken after the encoded base URL and then decoded, and updates the local product
     * list at once without waiting for the task.
     */
    public void addRemoveProducts() {
        for (int i = 0; i < addRemoveList.size(); i ++ ) {

            long albumKey = userInfo.products.get(addRemoveList.get(i).first).id;
            int currentItem = viewPager.getCurrentItem();
            Pair<Integer, Integer> info = photosArray.get(currentItem);
            boolean isAdd = addRemoveList.get(i).second;
            // The path is always read from userInfo.images, even when isPhotographer is set.
            String file = userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(userInfo.base).length());
            file= GlobalFunc.decodeUrl(file);

            new AddRemoveProductTask(this, isAdd, file, albumKey).execute();

            if (isAdd)
                userInfo.products.get(addRemoveList.get(i).first).images.add(info);
            else userInfo.products.get(addRemoveList.get(i).first).images.remove(info);

            // Set on each applied change, so it stays false when nothing was pending.
            isMenuRefresh = true;
        }
        addRemoveList.clear();
    }

    public void onCancelAdding(View view) {
        tempProducts.clear();
        // The pending toggles are dropped too, or a later confirm would send them.
        addRemoveList.clear();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Updates the panel title and the buttons for the newly shown photo.
        Pair<Integer, Integer> info = photosArray.get(position);
        String image = (isPhotographer ? photoGrapherInfo.images : userInfo.images).get(info.first).files.get(info.second);
        String filename = image.substring(image.lastIndexOf('/') + 1);
        titleAddProduct.setText(filename);
        showButtons(position);

        // Rebuilds the working list from userInfo.products on every page change, so unconfirmed
        // toggles on the previous page are dropped, from the list and from the pending changes.
        addRemoveList.clear();
        tempProducts = new ArrayList<>();
        for(int i = 0; i < userInfo.products.size(); i ++)
        {
            tempProducts.add(new ProductInfo(userInfo.products.get(i)));
        }
        buttonsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the full image URL and its file name, the text after the last '/', to
     * UserShopPrintActivity.
     */
    public void onAddCart(View view) {
        Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
        int selectedIndex =viewPager.getCurrentItem();
        Pair<Integer, Integer> info = photosArray.get(selectedIndex);
        String image = (isPhotographer ? photoGrapherInfo.images : userInfo.images).get(info.first).files.get(info.second);
        String filename = image.substring(image.lastIndexOf('/') + 1);

        intent.putExtra("image", image);
        intent.putExtra("pictureName", filename);
        startActivity(intent);
    }
}
