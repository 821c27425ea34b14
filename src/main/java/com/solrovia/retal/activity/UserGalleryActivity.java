/*
 * Shows a signed-in user's images from one folder, from all folders, or from one product, as a
 * list or a grid, lets the user pick up to 10 of them, then downloads and shares them through an
 * app the user chooses. onCreate sends a signed-out user to the splash screen. Otherwise
 * refreshListImages builds listImages and the title, initLayout builds both adapters over
 * listImages and addedList, and initTopScrolling builds the folder strip. The picks live in three
 * places that must change together: selectedImageList, addedList and mTotalSelectedCnt. Sharing
 * goes from a download task to onShare's chooser to ShareIntent, which takes either a Facebook
 * login and upload path or a send intent to the chosen package.
 */
package com.solrovia.retal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solrovia.retal.R;
import com.solrovia.retal.adapter.FoldersAdapter;
import com.solrovia.retal.adapter.UserGalleryGridAdapter;
import com.solrovia.retal.adapter.UserGalleryListAdapter;
import com.solrovia.retal.dialog.HintShareDlg;
import com.solrovia.retal.network.GetCountCartTask;
import com.solrovia.retal.network.GetStackDownloadTask;
import com.solrovia.retal.network.GetWhatsappShareShopTask;
import com.solrovia.retal.network.ShareStackTask;
import com.solrovia.retal.network.putImageTaskWhatsup;
import com.solrovia.retal.utils.GlobalFunc;
import com.solrovia.retal.utils.PrefManager;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.TopNavigationBar;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGalleryActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * URLs of the images last downloaded for sharing. onShare sets it, ShareIntent and
     * shareImageByFaceBook read it, and clearAllSelected empties it.
     */
    ArrayList<String> shareImageUrls = new ArrayList<>();
    /**
     * Request code used for every share intent started for a result; when it comes back,
     * onActivityResult clears the picks.
     */
    static final int SHARE_INTENT_CODE = 5000;

    ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>(); // array with folderIndex + imageIndex pairs
    ArrayList<String> addedList = new ArrayList<>(); //array with isAdded image(-> true/false) for list items
    /**
     * Set by refreshListImages in gallery mode. A value equal to userInfo.images.size() means all
     * folders together.
     */
    int folderIndex = -1;
    /**
     * Minus one means gallery mode; any other value indexes userInfo.products. It is read from the
     * "ProductIndex" extra and reset to minus one when a folder is tapped.
     */
    int productIndex = -1;

    /**
     * Number of picked images. setAddedPictureCount keeps it at 10 or less.
     */
    public int mTotalSelectedCnt = 0;
    /**
     * Image strings picked so far, in the order they were picked. Both share paths pass this list
     * to GetStackDownloadTask.
     */
    ArrayList<String> selectedImageList = new ArrayList<>();
    /**
     * Cart count from the last GetCountCartTask reply; onClickCart uses it to choose between
     * opening the cart and showing a hint.
     */
    int mCartCount = 0;

    //The variable declaration of header parts
    TopNavigationBar topNavigationBar;
    public String title;
    int backClickCount = 1;


    //The variable declaration of list view parts
    ListView lvPhotos;
    public UserGalleryListAdapter userListAdapter;

    //The variable declaration of grid view parts
    GridView gridPhotos;
    public UserGalleryGridAdapter userGridAdapter;

    //The variable declaration of footer parts
    TextView tvAddedPictureCount;
    TextView tvCartCount;
    TextView tvShareAll;
    private AlertDialog alert;


    // Facebook API variables
    private CallbackManager callbackManager;
    /**
     * Its success callback starts the publish-permission request. ShareIntent and
     * shareImageByFaceBook click it from code to make the user log in again.
     */
    LoginButton btnFbLogin;


    LinearLayout btnBottomLayout;

    RecyclerView listFolder;
    FoldersAdapter mFoldersAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The SDK is set up before setContentView because the inflated layout contains a Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_gallery);
        Log.d("User", userInfo.isLogined() + "");
        // A signed-out user only gets the splash screen. None of the views or adapters are built,
        // and the activity finishes.
        if(!userInfo.isLogined()){
            Intent intent = new Intent(UserGalleryActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }else {

            topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
            productIndex = getIntent().getIntExtra("ProductIndex",-1);
            // Must run before initLayout: initLayout sizes addedList from listImages and hides the
            // share bar based on the title set here. topNavigationBar must already be found,
            // because this call sets its title.
            refreshListImages();
            initLayout();

            // Runs after refreshListImages because it reads folderIndex.
            initTopScrolling();
        }
    }


    /**
     * Rebuilds listImages and the title from the intent extras and productIndex. It also empties
     * addedList but does not refill it, so each caller (initLayout, the folder branch of onClick)
     * must add one flag per image afterwards.
     */
    public void refreshListImages() {
        //pull out the selected picture imageIndex and the selected folder imageIndex.
        title = "";
        listImages.clear();
        addedList.clear();
        if (productIndex == -1) { // Image Gallery view
            // The default of images.size() means all folders. With 3 folders and no extra,
            // folderIndex is 3, the else branch flattens every folder, and the title stays empty.
            // With "FolderIndex" 1 and 4 files, the pairs are (1,0) through (1,3), and the title
            // is that folder's title.
            folderIndex = getIntent().getIntExtra("FolderIndex", userInfo.images.size());
            if (folderIndex < userInfo.images.size()) {
                for (int k = 0; k < userInfo.images.get(folderIndex).files.size(); k++) {
                    listImages.add(Pair.create(folderIndex, k)); // array with folderIndex and imageIndex of a specified image
                }
                title = userInfo.images.get(folderIndex).title;
            } else {
                // Pairs are added folder by folder and then file by file, so the list and grid
                // show folders in their stored order.
                for (int i = 0; i < userInfo.images.size(); i++) {
                    for (int k = 0; k < userInfo.images.get(i).files.size(); k++) {
                        listImages.add(Pair.create(i, k)); // array with folderIndex and imageIndex of a specified image
                    }
                }
            }

        } else { //Product View
            // A copy of the product's pairs: the adapters hold listImages, which a later folder tap
            // clears and refills, and the product's own list must not change with it.
            listImages.addAll(userInfo.products.get(productIndex).images);
            title = userInfo.products.get(productIndex).name;
        }
        // Only the shown title's first letter is upper-cased, so "wedding" shows as "Wedding";
        // title keeps the folder's own name for the no-share rule. Titles of one character or
        // empty titles are left as they are.
        if (title.length() > 1)
            topNavigationBar.setTitle(title.substring(0, 1).toUpperCase() + title.substring(1));
        else
            topNavigationBar.setTitle(title);

    }

    /**
     * This function initializes all views & variables in the layout.
     */
    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleFontColor);
        topNavigationBar.setRightImage(R.drawable.ic_grid, photoGrapherInfo.titleFontColor);

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        tvCartCount = (TextView) findViewById(R.id.tv_cart_count);

        // Use Facebook callbackManager to manage the login process
        callbackManager = CallbackManager.Factory.create();
        // Computes a SHA digest of each signing certificate, Base64-encodes it and logs it. If the
        // package or the algorithm cannot be found, initLayout returns here, and none of the views
        // or adapters below are set up.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String szKeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", szKeyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        } catch (NoSuchAlgorithmException e) {
            return;
        }
        btnBottomLayout = (LinearLayout) findViewById(R.id.lv_bottom_share);
        // The bottom share bar is hidden when isShowFolderItem returns false for the current
        // title.
        if (!userInfo.isShowFolderItem(title))
            btnBottomLayout.setVisibility(View.GONE);
        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        // ShareIntent checks the current token for this same "user_photos" permission before it
        // shares on Facebook.
        btnFbLogin.setReadPermissions("user_photos");
        // Only a successful login moves forward: the handler message leads to
        // loginWithRequestPublishPermission. Cancel and error do nothing.
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                //Request publish_actions permission to finish post image process.
                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {


            }
        });

        tvAddedPictureCount = (TextView) findViewById(R.id.tv_pic_count);

        tvAddedPictureCount.setText("0");
        tvAddedPictureCount.setTextColor(photoGrapherInfo.fontNumberShare);

        int spacing = getResources().getDimensionPixelSize(R.dimen.user_gallery_divider_height) ;
        // Scales the divider by ResolutionSet.fPro and rounds to the nearest pixel. With 10 px and
        // a factor of 1.25 this gives 12.5 + 0.5 = 13. With a factor of 1.5 it gives 15.5, which
        // truncates to 15.
        spacing = (int) (spacing * ResolutionSet.fPro + 0.5);
        lvPhotos.setDividerHeight(spacing);

        // One "false" per image, so that addedList index i stays paired with listImages index i.
        for (int i = 0; i < listImages.size(); i++) {
            addedList.add("false");
        }


        //The gallery implement for the user screen
        userListAdapter = new UserGalleryListAdapter(this, listImages, addedList, false);
        lvPhotos.setAdapter(userListAdapter);

        userGridAdapter = new UserGalleryGridAdapter(this, listImages, false);
        userGridAdapter.setOnItemClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A grid tap carries its folder and image pair as the view tag. The view switches
                // to list mode, and 300 ms later the list scrolls to that pair. indexOf finds it
                // because Pair.equals compares both values.
                final Pair<Integer, Integer> info = (Pair<Integer, Integer>) v.getTag();
                onTopRightClick(v);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvPhotos.setSelection(listImages.indexOf(info));
                    }
                }, 300);
            }
        });
        gridPhotos.setAdapter(userGridAdapter);

        // The cart button shows only when showStore is 1. INVISIBLE hides it but keeps its space
        // in the row.
        if(application.getUserInfo().showStore == 1){
            ((LinearLayout)findViewById(R.id.rv_button_cart)).setVisibility(View.VISIBLE);

        } else {

            ((LinearLayout)findViewById(R.id.rv_button_cart)).setVisibility(View.INVISIBLE);
        }

        onTopLeftClick(null);

    }

    /**
     * Builds the horizontal folder strip over userInfo.images. The tv_folder_button case in
     * onClick handles a folder tap, using the position held in the button's tag.
     */
    public void initTopScrolling() {
        listFolder = (RecyclerView) findViewById(R.id.folder_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);

        listFolder.setHasFixedSize(true);
        listFolder.setLayoutManager(layoutManager);
        mFoldersAdapter = new FoldersAdapter(this, userInfo.images);
        listFolder.setAdapter(mFoldersAdapter);
        listFolder.setBackgroundColor(photoGrapherInfo.scrollGalleryBackground);
        // The strip marks the folder shown; "all folders" (index images.size()) and product views
        // mark none. The title stays the one set by refreshListImages.
        mFoldersAdapter.setSelectIndex(productIndex == -1 ? folderIndex : -1);
    }

    /**
     * The event that clicked the top right icon and the function will be executed.
     *
     * @param v
     */
    @Override
    public void onTopRightClick(View v) {
        // Grid mode hides the bottom share bar; list mode shows it again unless the folder is
        // not shared (the rule initLayout applies).
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            // The right icon always shows the mode the next tap switches to: a list icon while the
            // grid is shown, and a grid icon while the list is shown.
            topNavigationBar.setRightImage(R.drawable.ic_list, photoGrapherInfo.titleFontColor);
            btnBottomLayout.setVisibility(View.GONE);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid, photoGrapherInfo.titleFontColor);
            btnBottomLayout.setVisibility(userInfo.isShowFolderItem(title) ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // In list mode, back switches to the grid instead of leaving. Only a back press while the
        // grid is shown leaves the activity.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            onTopRightClick(null);
        } else
            super.onBackPressed();
    }



    /**
     * The event that clicked the image and the function will be executed.
     *
     * @param v
     */
    public void onImageSelected(View v) {
        final Pair<Integer, Integer> info = (Pair<Integer, Integer>) v.getTag();
        //show full screen selected image
        UserSlideShowActivity.photosArray = listImages;
        UserSlideShowActivity.selectedPhoto = info;

        // isHideShare is the inverse of isShowFolderItem for the current title, matching the
        // share-bar rule in initLayout.
        boolean isHideShare = !userInfo.isShowFolderItem(title);
        Intent intent = new Intent(this, UserSlideShowActivity.class).putExtra("IsPhotographer", false).putExtra("isHideShare",isHideShare);
        startActivity(intent);
    }

    /**
     * Get current folder index
     *
     * @return Folder index.
     */
    public int getFolderIndex() {
        return folderIndex;
    }

    public int getProductIndex() {
        return productIndex;
    }

    /**
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Downloads the picked images. It reports how many failed and opens the chooser only if at
        // least one succeeded. For example, 5 picked with 2 failures gives the message with 2 and
        // a chooser for 3 images, while 0 successes gives no chooser.
        if (v.getId() == R.id.lv_bottom_share) {
            new GetStackDownloadTask(this, true, selectedImageList, new GetStackDownloadTask.OnGetStackDownloadListner() {
                @Override
                public void onComplete(ArrayList<String> imageUrls, int failedCount) {
                    if (failedCount > 0)
                        showToast(String.format("%d images is failed to download!", failedCount));
                    if (imageUrls.size() > 0)
                        onShare(imageUrls);
                }
            }).execute();
        } else if (v.getId() == R.id.tv_folder_button) {
            // The folder button's tag holds its position as a string. Integer.parseInt throws if
            // the tag is not a number.
            String pos =(String) v.getTag();
            int position  = Integer.parseInt(pos);
            mFoldersAdapter.setSelectIndex(position);
            mFoldersAdapter.notifyDataSetChanged();

            productIndex = -1;
            // The index is written back into this activity's own intent, because refreshListImages
            // reads the folder from there.
            getIntent().putExtra("FolderIndex", position);
            refreshListImages();
            // refreshListImages has already cleared addedList. This refills it with one flag per
            // image, so it stays the same length as listImages; images picked before stay picked.
            for (int i = 0; i < listImages.size(); i++) {
                addedList.add(String.valueOf(selectedImageList.contains(userInfo.images.get(listImages.get(i).first).files.get(listImages.get(i).second))));
            }
            userListAdapter.notifyDataSetChanged();
            userGridAdapter.notifyDataSetChanged();
            // The share bar follows the no-share rule of the folder now shown, in list mode.
            btnBottomLayout.setVisibility(lvPhotos.getVisibility() == View.VISIBLE && userInfo.isShowFolderItem(title) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks are cleared for any result of the share request, whatever the result code. Every
        // result is then also passed to the Facebook callbackManager, so login results reach the
        // registered callbacks.
        if (requestCode == SHARE_INTENT_CODE)
            clearAllSelected();
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties the downloaded URLs and the picks, and resets every flag to "false" while keeping
     * addedList the same length as listImages. Only the list adapter is notified.
     */
    public void clearAllSelected() {
        shareImageUrls.clear();
        selectedImageList.clear();
        addedList.clear();
        for (int i = 0; i < listImages.size(); i++) {
            addedList.add("false");
        }
        userListAdapter.notifyDataSetChanged();
        mTotalSelectedCnt = 0;
        tvAddedPictureCount.setText(String.format("%d", mTotalSelectedCnt));
    }

    /**
     * Shows a chooser of the apps that can receive the downloaded images.
     */

    public void onShare(ArrayList<String> imageUrls) {
        // Keeps the downloaded URLs for ShareIntent. The chooser lists every activity that accepts
        // several images. Each row calls ShareIntent itself, which is why the dialog's own item
        // listener is empty. alert is kept so that ShareIntent can dismiss it.
        shareImageUrls = imageUrls;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.setType("image/*");

        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(sharingIntent, 0);

        ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(this, activityList.toArray());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Share with ... ");

        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            }
        });
        alert = builder.create();

        alert.show();

    }


    /**
     * Picks the path from the label of the chosen app. The Facebook path needs the label to
     * contain one of the two checked names and a non-empty facebookAppSecret; any other choice
     * sends the files by intent.
     */
    protected void ShareIntent(CharSequence text, final ResolveInfo resolveInfo) {
        alert.dismiss();
        //Make the intent variable to share the images.
        if ((text.toString().contains("Facebook") || text.toString().contains("פייסבוק")) && !photoGrapherInfo.facebookAppSecret.isEmpty()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // With no token, an expired token, or a token without "user_photos", nothing is shared
            // now. The login button is clicked after logout, and its success callback leads to the
            // publish-permission request and then to shareImageByFaceBook.
            if (accessToken == null || accessToken.isExpired() || !accessToken.getPermissions().contains("user_photos")) { //Unauthorized user
                LoginManager.getInstance().logOut();
                btnFbLogin.performClick();
            } else {
                if(!accessToken.getPermissions().contains("publish_actions")) {
                    loginWithRequestPublishPermission();
                }else
                    shareImageByFaceBook();
            }

        } else {
            // Runs for every choice that does not take the Facebook path, whichever of the two
            // branches below follows.
            new putImageTaskWhatsup(this, text.toString(), mTotalSelectedCnt).execute();

            // When addStoreToWhatsapp is "1" (any case), the file names are first sent to
            // GetWhatsappShareShopTask, and the intent is built only in its callback.
            if(application.getUserInfo().addStoreToWhatsapp.equalsIgnoreCase("1")) {
                JSONArray filesNames = new JSONArray();
                for (int i = 0; i < shareImageUrls.size(); i++) {
                    // Each URL must begin with the encoded base; that prefix is cut off, and
                    // "/gallery" is added if it is missing. For example, base + "/img/a.jpg"
                    // becomes "/gallery/img/a.jpg", while base + "/gallery/b.jpg" stays
                    // "/gallery/b.jpg".
                    String fileName = shareImageUrls.get(i).substring(GlobalFunc.encodeUrl(userInfo.base).length());
                    if(!fileName.startsWith("/gallery/"))
                     fileName = "/gallery" + fileName;
                    filesNames.put(fileName);
                }

                JSONObject jsonRequest = new JSONObject();
                // If the put throws, the error is dropped and the request is still sent without
                // "pic_names".
                try {
                    jsonRequest.put("pic_names", filesNames);
                } catch (final Exception e) {

                }
                // The callback gets an id and the chosen package. The intent attaches the local
                // files, and its text ends with basePathPrint followed by that id.
                new GetWhatsappShareShopTask(this, jsonRequest, resolveInfo.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                    @Override
                    public void OnAddShareShopListner(String urlID, String packageName) {
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (int i = 0; i < shareImageUrls.size(); i++) {

                            // GlobalFunc.getDownloadFilePath maps each URL to a local path, which
                            // is attached as a file Uri.
                            String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                            files.add(Uri.fromFile(new File(shareFile)));
                            Log.e("imagepath", shareFile + "   \n" + Uri.fromFile(new File(shareFile)));

                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

                        intent.setPackage(packageName);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        intent.putExtra(Intent.EXTRA_SUBJECT, userInfo.txtShareSubject);
                        intent.putExtra(Intent.EXTRA_TEXT, application.getUserInfo().shareText + " " + photoGrapherInfo.txtToPrintPhone + " " + photoGrapherInfo.basePathPrint + urlID);
                        // Started for a result so that onActivityResult clears the picks when the
                        // chosen app returns.
                        startActivityForResult(intent, SHARE_INTENT_CODE);
                    }
                }).execute();
            } else {
                // Without the store link, the files go straight to the chosen package, and
                // shareText is used as both the subject and the text.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

                intent.setPackage(resolveInfo.activityInfo.packageName);
                intent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();

                for (int i = 0; i < shareImageUrls.size(); i++) {
	                String shareFile = GlobalFunc.getDownloadFilePath(shareImageUrls.get(i));
                    files.add(Uri.fromFile(new File(shareFile)));
                    Log.e("imagepath", shareFile + "   \n" + Uri.fromFile(new File(shareFile)));
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.putExtra(Intent.EXTRA_SUBJECT, application.getUserInfo().shareText);
                intent.putExtra(Intent.EXTRA_TEXT, application.getUserInfo().shareText);
                startActivityForResult(intent, SHARE_INTENT_CODE);
            }
        }
    }


    /**
     * Expects a current token, since it reads it without a null check. Callers reach it only after
     * checking the token or after a login that granted "publish_actions". A reply containing
     * "error", "access token" or "permission" starts a new login; any other reply clears the
     * picks.
     */
    public void shareImageByFaceBook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String token = accessToken.getToken();
        Log.d("facebookPermission:", accessToken.toString());
        new ShareStackTask(this, token, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else
                    clearAllSelected();
            }
        }).execute();
    }

    /**
     * Set information of the selected picture.
     *
     * @param image    the selected picture.
     * @param position the list position of the selected picture.
     */
    public void setAddedPictureCount(String image, int position) {
        // At 10 picks, the next pick only shows the message and changes nothing. Below 10, the
        // count, the row flag, the picked list and the label all change together.
        if (mTotalSelectedCnt == 10) {
            showToast("You could select maximum 10 images!");
        } else {
            mTotalSelectedCnt++;
            setAddedInfo(position, true);
            selectedImageList.add(image);
            tvAddedPictureCount.setText(String.format("%d", mTotalSelectedCnt));
        }
    }
    /**
     * Opens the print shop screen for one image, passing its value and name as extras.
     */
    public void goToShopPrint(String image,String pictureName){
        final Intent intent = new Intent(getActivity(), UserShopPrintActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("pictureName", pictureName);
        startActivity(intent);
    }
    /**
     * Remove the selected information
     *
     * @param image
     */
    public void setRemovePictureCount(String image, int position) {
        // Undoes setAddedPictureCount. ArrayList.remove takes out only the first equal string.
        mTotalSelectedCnt--;
        setAddedInfo(position, false);
        selectedImageList.remove(image);

        tvAddedPictureCount.setText(String.format("%d", mTotalSelectedCnt));
    }

    /**
     * Sets the isAdded flag of the list item at the given position.
     *
     * @param position
     * @param value
     */
    public void setAddedInfo(int position, boolean value) {

        // Flags are stored as the strings "true" and "false". position must be a valid index into
        // addedList, or set throws.
        if (value)
            addedList.set(position, "true");
        else
            addedList.set(position, "false");
        Log.d("isAdded:", addedList.get(position));
    }


    /**
     * Registers the callback and then requests "publish_actions". If the login succeeds without
     * that permission, the handler runs this method again, so the request repeats until it is
     * granted, cancelled or fails.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken.getPermissions().contains("publish_actions")) {
                    shareImageByFaceBook();
                } else {
                    loginWithPublishProc.sendEmptyMessage(0);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {


            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Created while the activity is constructed, so messages run on the main thread. Any message
     * leads to loginWithRequestPublishPermission.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();
        }
    };

    public void onFacebookReview(){
        // Opens the rating screen only when showReviewPopup is 1 and the "showFacebookReview"
        // preference is false.
        boolean isShowPrefValue = PrefManager.readPrefBoolean(this, "showFacebookReview");
        if (photoGrapherInfo.showReviewPopup == 1 && isShowPrefValue == false){
            Intent intent = new Intent(this, RatingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
        }
    }

    /**
     * Finishing the selection hides the rows' product buttons, so the rows are bound again.
     */
    @Override
    public void onMenuFinishSelection(View v) {
        super.onMenuFinishSelection(v);
        userListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cart count is fetched again on every resume, so the count shown and the cart
        // button's choice stay current.
        loadCartCount();

        userListAdapter.notifyDataSetChanged();

        // handleScreenTrackingAnalytics adds the package name itself.
        application.handleScreenTrackingAnalytics("UserGallery");
    }
    /**
     * Chooser rows: one label and one icon for each ResolveInfo from onShare. A tap on the row or
     * on its label calls ShareIntent with the label text and that ResolveInfo.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context,
                                      Object[] items) {
            super(context, R.layout.social_share, items);
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call. The recycled view passed in is not used.
            View rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            ImageView imageShare = (ImageView) rowView.findViewById(R.id.shareImage);

            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            imageShare.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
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
     * Same download-then-share flow as the lv_bottom_share case in onClick.
     */
    public void onClickBottomShare (View v) {
        // With nothing selected, the share hint dialog is shown instead of downloading.
        if (selectedImageList.size() > 0) {
            new GetStackDownloadTask(this, true, selectedImageList, new GetStackDownloadTask.OnGetStackDownloadListner() {
                @Override
                public void onComplete(ArrayList<String> imageUrls, int failedCount) {
                    if (failedCount > 0)
                        showToast(String.format("%d images is failed to download!", failedCount));
                    if (imageUrls.size() > 0)
                        onShare(imageUrls);
                }
            }).execute();
        }
        else {
            new HintShareDlg(this,HintShareDlg.HINT_SHARE_TYPE, new HintShareDlg.OnHintShareListener() {
                @Override
                public void onSucces(int showType) {

                }
            }).show();
        }
    }
    public void onClickCart (View v) {
        // The cart opens only when the last fetched count is above zero; otherwise the add-to-cart
        // hint is shown.
        if (mCartCount > 0) {
            Intent intent = new Intent(getActivity(), UserCartActivity.class);
            startActivity(intent);
        }
        else {
            new HintShareDlg(this,HintShareDlg.HINT_ADD_CART_TYPE, new HintShareDlg.OnHintShareListener() {
                @Override
                public void onSucces(int showType) {

                }
            }).show();


        }
    }
    public void loadCartCount () {
        // Fetches the count in a task. The callback updates both the label and mCartCount, which
        // onClickCart checks.
        new GetCountCartTask(this, true, new GetCountCartTask.OnGetCountCartListner() {
            @Override
            public void onGetCountCart(int count) {
                tvCartCount.setText(String.format("%d", count));
                mCartCount = count;
            }
        }).execute();
    }


}
