/*
 * Shows the photographer's about text, logo, name and section captions, all read from
 * photoGrapherInfo, the shared object inherited from BaseActivity. onCreate fills the about text
 * and its alignment, then initLayout hides sections with no content and sets the remaining labels.
 * The photo and video buttons open PortofolioActivity with a GalleryKind extra that selects which
 * gallery to show.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.view.TopNavigationBar;

public class AboutPhotographerActivity extends BaseActivity implements View.OnClickListener {
    GridView gridLinks;
    TopNavigationBar topNavBar;
    int totalLinksCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_photographer);
        TextView aboutPhotographer = (TextView) findViewById(R.id.aboutText);
        aboutPhotographer.setText(photoGrapherInfo.applicationAbout);
        // Alignment is compared case-insensitively: "right" gives RIGHT, "left" gives LEFT, and
        // anything else, including null, centres the text.
        aboutPhotographer.setGravity("right".equalsIgnoreCase(photoGrapherInfo.welcomeAlign) ? Gravity.RIGHT :
                "left".equalsIgnoreCase(photoGrapherInfo.welcomeAlign) ? Gravity.LEFT : Gravity.CENTER);
        TextView aboutTitle = (TextView) findViewById(R.id.aboutTitle);
        aboutTitle.setText(photoGrapherInfo.txtPhotographerAboutTitle);
        initLayout();
    }

    public void initLayout() {
        // The shared spacer is hidden if either list is empty, so it stays visible only when both
        // photos and videos exist.
        if (photoGrapherInfo.images.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }
        if (photoGrapherInfo.movies.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }

        ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);

        PicassoLoader.loadImage(this, iv_logo, photoGrapherInfo.logo, R.drawable.ic_logo);

        setTextOfView(R.id.tv_user_name, photoGrapherInfo.name);
        setTextOfView(R.id.tv_photo, photoGrapherInfo.txtphoto);
        setTextOfView(R.id.tv_video, photoGrapherInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, photoGrapherInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, photoGrapherInfo.txtphotographerButton);
    }

    /**
     * GalleryKind 0 asks for photos, and onVideo below passes 1 for videos.
     */
    public void onPhoto(View v) {
        startActivity(new Intent(this, PortofolioActivity.class)
            .putExtra("GalleryKind",0));
    }

    public void onVideo(View v) {
        startActivity(new Intent(this, PortofolioActivity.class)
                .putExtra("GalleryKind",1));
    }


    public void onPhotographerClicked(View v) {

    }

    @Override
    public void onClick(View v) {

    }
}
