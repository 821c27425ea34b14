/*
 * Home screen for a photographer profile: a logo, a name, photo and video entries, and a grid of
 * link buttons, all drawn from the inherited photoGrapherInfo. Each grid cell is an image button
 * whose tag holds its LinkInfo. Tapping a cell reaches onClick, which turns the link's type string
 * into an intent for a browser, mail, dialer, map or messaging app, or opens the about screen. The
 * photo and video entries open PortofolioActivity with GalleryKind 0 or 1. The left nav button
 * shares a profile URL, and onResume switches the my-corner button between its logged-in and login
 * forms.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.LinkInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;
import com.solrovia.retal.view.AspectImageButton;
import com.solrovia.retal.view.TopNavigationBar;

import java.net.URLEncoder;

public class PhotographerActivity extends BaseActivity implements View.OnClickListener {

    int totalLinksCount;
    GridView gridLinks;
    TopNavigationBar topNavBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer);

        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        topNavBar.setTitle("");

        // The count is captured once here and used as the adapter's item count. getView still
        // checks each position against the current list size.
        totalLinksCount = photoGrapherInfo.links.size();
        initLayout();
    }

    public void initLayout(){
        gridLinks = (GridView) findViewById(R.id.grid_links);
        int vSpace = getResources().getDimensionPixelSize(R.dimen.link_grid_vertical_spacing);
        int hSpace = getResources().getDimensionPixelSize(R.dimen.link_grid_horizontal_spacing);
        // The dimension is scaled by ResolutionSet.fPro, and adding 0.5 before the cast rounds
        // half up. For example, 10 px × 1.5 = 15.0 gives 15, and 7 px × 1.5 = 10.5 + 0.5 gives 11.
        vSpace = (int) (vSpace * ResolutionSet.fPro + 0.5);
        hSpace = (int) (hSpace * ResolutionSet.fPro + 0.5);
        gridLinks.setVerticalSpacing(vSpace);
        gridLinks.setHorizontalSpacing(hSpace);
        gridLinks.setAdapter(new LinkAdapter());

        // view_space is hidden when either list is empty, so it stays visible only when there are
        // both photos and movies.
        if (photoGrapherInfo.images.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }

        if (photoGrapherInfo.movies.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }

        PicassoLoader.loadImage(this, ((ImageView) findViewById(R.id.iv_logo)),
                photoGrapherInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, photoGrapherInfo.name);
        setTextOfView(R.id.tv_photo, photoGrapherInfo.txtphoto);
        setTextOfView(R.id.tv_video, photoGrapherInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, photoGrapherInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, photoGrapherInfo.txtphotographerButton);
    }

    public void onPhoto(View v){
        // GalleryKind 0 opens the photo grid. PortofolioActivity treats any other value, such as
        // the 1 below, as videos.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View v){
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    public void onPhotographerClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        LinkInfo linkInfo = (LinkInfo) v.getTag();
        // A null tag does nothing. Cells past the end of the links list get a null tag.
        if (linkInfo != null) {
            Intent intent = new Intent();
            // "browser" links open directly. Every other type except "about" goes through a
            // chooser at the end.
            if(linkInfo.type.equals("browser")) {
                Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.content));
                startActivity(page);
            }else {
                if (linkInfo.type.equals("mail")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The type message/rfc822 limits the chooser to mail apps. EXTRA_EMAIL expects
                    // an array, so the single address is wrapped in a one-element String[].
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{linkInfo.content});
                } else if (linkInfo.type.equals("facebook")) {
                    if (linkInfo.content.equalsIgnoreCase("")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                    } else {
                        try {
                            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + linkInfo.content));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                        }
                    }
                } else if (linkInfo.type.equals("phone")) {
                    // ACTION_DIAL only fills in the dialer with the number and does not place the
                    // call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkInfo.content));
                } else if (linkInfo.type.equals("youtube")) {
                    String url = linkInfo.content;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // setPackage limits this view intent to the one package named in the code.
                    intent.setPackage("com.google.android.youtube");
                } else if (linkInfo.type.equals("address")) {
                    // URLEncoder form-encodes the text, so "12 Main St" becomes
                    // geo:0,0?q=12+Main+St.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + URLEncoder.encode(linkInfo.content)));
                } else if (linkInfo.type.equals("whatsapp")) {
                    Uri uri = Uri.parse("smsto:" + linkInfo.content);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setPackage("com.whatsapp");
                } else if (linkInfo.type.equals("instagram")) {
                    // The last path segment of the content URL is taken as the user name: a URL
                    // ending in "/name" gives username=name.
                    String userName = Uri.parse(linkInfo.content).getLastPathSegment();
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("instagram://user?username=" + userName));
                } else if (linkInfo.type.equals("sms")) {
                    Uri uri = Uri.parse("smsto:" + linkInfo.content);
                    intent = new Intent(Intent.ACTION_SENDTO, uri);
                }
                // "about" is checked on its own. It starts AboutPhotographerActivity, and the
                // intent built above goes unused.
                if (linkInfo.type.equals("about")) {
                    Intent intent1 = new Intent(this, AboutPhotographerActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(Intent.createChooser(intent, "Open Social..."));
                }
            }
        }
    }

    @Override
    public void onTopLeftClick(View v) {
        // The share is plain text: a fixed URL with usernamePrefix appended, offered through a
        // chooser.
        String url = "http://photoshare.example/" + photoGrapherInfo.usernamePrefix;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);

        startActivity(Intent.createChooser(share, "Share Application with ..."));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This check runs on every resume, so a login done on another screen shows when the user
        // returns here. The right nav image likewise appears only for a logged-in user.
        if (application.getUserInfo().isLogined()) {
            ((ImageView) findViewById(R.id.iv_my_corner)).setImageResource(R.drawable.my_corner_button);
            setTextOfView(R.id.tv_my_corner, photoGrapherInfo.txtMyCorner);
        } else {
            ((ImageView) findViewById(R.id.iv_my_corner)).setImageResource(R.drawable.account_button);
            setTextOfView(R.id.tv_my_corner, photoGrapherInfo.txtloginButton);
        }
        topNavBar.setRightImageVisible(userInfo.isLogined());

    }

    class LinkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return totalLinksCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageButton ib = (ImageButton) convertView;

            if (ib == null) {
                // A new button is built only when there is no view to recycle. Padding, scale type
                // and background are set once here because recycled buttons keep them.
                ib = new AspectImageButton(getActivity());
                ib.setPadding(0, 0, 0, 0);
                ib.setScaleType(ImageView.ScaleType.FIT_XY);
                ib.setBackgroundResource(R.drawable.link_button);
            }

            // A position at or past the current list size gets an empty URL and a null tag, which
            // makes a tap on that cell a no-op.
            String url = position < photoGrapherInfo.links.size() ?
                    photoGrapherInfo.links.get(position).link : "";
            ib.setTag(position < photoGrapherInfo.links.size() ? photoGrapherInfo.links.get(position) : null);
            PicassoLoader.loadImage(getActivity(), ib, url);

            // The activity itself is the listener. Its onClick reads the LinkInfo back from the
            // tag set above.
            ib.setOnClickListener(PhotographerActivity.this);

            return ib;
        }
    }
}
