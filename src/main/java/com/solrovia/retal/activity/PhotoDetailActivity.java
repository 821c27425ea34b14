/*
 * Shows one notification in detail: an optional image, an HTML title and description, a time
 * string and an underlined link. The content comes from the launching intent in one of two ways.
 * When the "From" extra equals "Activity" (case ignored), the fields are read at once from extras
 * such as "image" and "title". Otherwise two network tasks start: one stores the photographer
 * styling and rebuilds the screen, the other fills the fields from the "not"-prefixed extras. init
 * applies colours from photoGrapherInfo and then calls Setdata, so the string fields must hold
 * their values before Setdata runs.
 */
package com.solrovia.retal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.NotificationInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.network.GetNotificationsTask;
import com.solrovia.retal.network.GetPhotographerTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity{

    private ImageView img_photo;
    private TextView txt_time, txt_description, txt_title, txtLink;
    private String strimage = "", strtitle = "", strdescription = "", strtime = "", strLink = "";
    ArrayList<NotificationInfo> notificationList = new ArrayList<>();
    TopNavigationBar topNavBar;
    private boolean isNeedLoadPhotographer = false;

    @SuppressLint("NewApi") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21, and it only takes effect once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added to the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.notification_detail_top));
        }
        if ((getIntent().getStringExtra("From")).equalsIgnoreCase("Activity")){
            this.strimage = this.getIntent().getStringExtra("image");
            this.strtitle = this.getIntent().getStringExtra("title");
            this.strdescription = this.getIntent().getStringExtra("description");
            this.strtime = this.getIntent().getStringExtra("time");
            this.strLink = this.getIntent().getStringExtra("link");
        }else {
            // Both tasks run asynchronously. Until their callbacks fire, the fields keep their
            // initial empty strings, so the Setdata reached through init below shows blank text at
            // first.
            loadPhotographer();
            loadNotifications();
        }


        setContentView(R.layout.activity_photodetail);
        init();
    }

    private void init(){

        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setRightImageVisible(false);
        topNavBar.setLeftVisible(false);

        // Title text and every colour come from the inherited photoGrapherInfo. loadPhotographer
        // calls init again once the server copy arrives, which reapplies them with the new values.
        topNavBar.setTitle(this.photoGrapherInfo.txtNotification);
        topNavBar.setBackgroundColor(this.photoGrapherInfo.titleBackColor);

        LinearLayout layout = (LinearLayout) findViewById(R.id.lv_background);
        layout.setBackgroundColor(this.photoGrapherInfo.generalBackground);

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_time = (TextView)findViewById(R.id.txt_time);
        txt_description = (TextView)findViewById(R.id.txt_description);
        img_photo = (ImageView)findViewById(R.id.img_photo);
        txtLink = (TextView)findViewById(R.id.txt_link);


        txt_title.setTextColor(this.photoGrapherInfo.reviewListTitles);
        txt_time.setTextColor(this.photoGrapherInfo.reviewListTextTime);
        txt_description.setTextColor(this.photoGrapherInfo.reviewListText);
        txtLink.setTextColor(this.photoGrapherInfo.reviewListText);

        Setdata();
    }

    private void Setdata(){

        // Only null hides the image. An empty string still makes the view visible and is passed to
        // the loader as the address.
        if(strimage != null){
            img_photo.setVisibility(View.VISIBLE);
            PicassoLoader.loadImage(this, img_photo, strimage, android.R.color.darker_gray);
        }else {
            img_photo.setVisibility(View.GONE);
        }
        // Title and description are HTML, as in the notifications list.
        txt_description.setText(Html.fromHtml(strdescription));
        txt_title.setText(Html.fromHtml(strtitle));
        txt_time.setText(strtime);
        // A null or empty link hides the row. Any other value is wrapped in <p><u>…</u></p>, so it
        // renders underlined.
        if(strLink == null || strLink.equals("")){
            txtLink.setVisibility(View.GONE);
        }
        else{
            txtLink.setVisibility(View.VISIBLE);
            txtLink.setText(Html.fromHtml(String.format("<p><u>%s</u></p>", strLink)));
        }
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    @Override
    public void onTopRightClick(View v){
        // The right nav button closes this screen.
        finish();
    }
    public void loadNotifications(){

        // The callback fills all five fields from the launching intent's extras, not from the
        // received list, and then redraws through Setdata.
        GetNotificationsTask task = new GetNotificationsTask(this, new GetNotificationsTask.onGetNotificationsListener() {

            @Override
            public void onGetInfo(ArrayList<NotificationInfo> info) {

                Long.parseLong(getIntent().getStringExtra("postkey"));

                strimage = getIntent().getStringExtra("notImage");
                strtitle = getIntent().getStringExtra("notTitle");
                strdescription = getIntent().getStringExtra("notDescription");
                strtime = getIntent().getStringExtra("notTime");
                strLink = getIntent().getStringExtra("notLink");
                Setdata();
            }
        });
        task.execute();
    }
    public void onLink(View v){
         // The current strLink is parsed as-is into an ACTION_VIEW intent. The system picks the
         // app that handles that URI.
         Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
        startActivity(page);
    }

    public void loadPhotographer(){
        GetPhotographerTask task = new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {

            @Override
            public void onGetInfo(PhotographerInfo info) {
                // A null info means the request failed: a toast is shown and the screen keeps its
                // current styling. On success the info is stored on the application object before
                // init rebuilds the views with it.
                if(info == null){
                    showToast("Failed to connect server.");
                }else{
                    application.setPhotographerInfo(info);
                    photoGrapherInfo = info;
                    init();
                }

            }
        });
        task.execute();
    }
}
