/*
 * Main screen that themes itself from the inherited photoGrapherInfo, fills a horizontal bar of
 * links from its links list, and opens the image gallery fragment in content_frame at start. A tap
 * on a link reaches onClick through the tapped view's LinkInfo tag. The link's type string picks
 * the action: some types swap the fragment in content_frame, one opens an in-app screen, and the
 * rest build an external intent. The three gallery swaps share one pattern: pop the back stack
 * down to one entry, then replace and push the new fragment. The remaining public methods start
 * other activities or share intents from the values passed in.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.retal.R;
import com.solrovia.retal.adapter.LinkAdapter;
import com.solrovia.retal.entity.LinkInfo;
import com.solrovia.retal.entity.VideoInfo;
import com.solrovia.retal.fragment.FBImageGalleryFragment;
import com.solrovia.retal.fragment.ReviewsFragment;
import com.solrovia.retal.fragment.VideoGalleryFragment;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.view.TopMainNavigationBar;

import java.net.URLEncoder;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    TopMainNavigationBar topNavBar;
    GridView gridLinks;
    RecyclerView listLinks;
    int  totalLinksCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below and before onFBImage commits into
        // content_frame.
        setContentView(R.layout.activity_main);

        // Top View
        topNavBar = (TopMainNavigationBar)findViewById(R.id.top_nav_bar);
        topNavBar.setTitle("");
        totalLinksCount = photoGrapherInfo.links.size();
        initLayout();
        // Runs after initLayout, so content_frame exists when the first fragment is committed. The
        // back stack is empty at this point, so no pops happen and the gallery becomes its single
        // entry.
        onFBImage();
    }
    public void initLayout() {

        listLinks = (RecyclerView)this.findViewById(R.id.gallery_link);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listLinks.setHasFixedSize(true);
        listLinks.setLayoutManager(linearLayoutManager);
        // onClick expects the tapped link view's tag to be a LinkInfo; the adapter is handed this
        // activity along with the link list.
        listLinks.setAdapter(new LinkAdapter(this, photoGrapherInfo.links));
        listLinks.setBackgroundColor(photoGrapherInfo.panelbarColor);

        PicassoLoader.loadImage(this, (ImageView)this.findViewById(R.id.iv_logo), photoGrapherInfo.logo, R.drawable.ic_logo);
        PicassoLoader.loadImage(this, (ImageView)this.findViewById(R.id.iv_design_top), photoGrapherInfo.designTopImageURL, R.drawable.background);
        LinearLayout lvBackground = (LinearLayout)findViewById(R.id.lv_general);
        lvBackground.setBackgroundColor(photoGrapherInfo.generalBackground);
        // top bar buttons;
        topNavBar.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleFontColor);
        topNavBar.setRightText(photoGrapherInfo.txtloginButton);
        // The login button on the right of the top bar is shown only when availableLoginButton()
        // is true.
        if (!photoGrapherInfo.availableLoginButton()) {
            topNavBar.setRightImageVisible(false);
        } else {
            topNavBar.setRightImageVisible(true);
        }
        topNavBar.setTitle("");
    }
    public void onPhoto(View v) {
        // PortofolioActivity gets GalleryKind 0 here and 1 from onVideo.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }
    public void onVideo(View v) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind",1));
    }

    public void onPhotographerClicked(View v) {
    }
    @Override
    public void onClick(View v) {
        // A null tag is ignored; a tag of any other class makes the cast throw ClassCastException.
        LinkInfo linkInfo = (LinkInfo)v.getTag();
        if (linkInfo != null) {
            // Placeholder that the matching branch below replaces. It stays an empty intent for a
            // type no branch matches, including "about".
            Intent intent = new Intent();
            if (linkInfo.type.equals("browser")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.content));
                startActivity(i);
            } else if (linkInfo.type.equals("images")) {
                onFBImage();
            } else if (linkInfo.type.equals("videos")) {
                onVideoGallery();
            } else if (linkInfo.type.equals("information")) {
                onReviewGallery();
            } else {
                if (linkInfo.type.equals("mail")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL,new String[] {linkInfo.content});
                } else if (linkInfo.type.equals("facebook")) {
                    // An empty content opens faceLink directly. Otherwise content is used as the
                    // page path of an app link.
                    if (linkInfo.content.equalsIgnoreCase("")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                    } else {
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is not
                            // installed, so the catch falls back to the faceLink web address.
                            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + linkInfo.content));
                        } catch (Exception e) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkInfo.faceLink));
                        }
                    }
                } else if (linkInfo.type.equals("phone")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + linkInfo.content));
                } else if (linkInfo.type.equals("youtube")) {
                    String text = linkInfo.content;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                    // setPackage limits the view intent to the YouTube app instead of any handler
                    // of the URL.
                    intent.setPackage("com.google.android.youtube");
                } else if (linkInfo.type.equals("address")) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q="+ URLEncoder.encode(linkInfo.content)));
                } else if (linkInfo.type.equals("whatsapp")) {
                    Uri uri =Uri.parse("smsto:"+linkInfo.content);
                    intent =new Intent(Intent.ACTION_SENDTO,uri);
                    // The smsto URI is bound to the WhatsApp package; the sms branch below builds
                    // the same URI without a package.
                    intent.setPackage("com.whatsapp");
                } else if (linkInfo.type.equals("share")) {
                    String shareText = "http://gallery-app.example/" + photoGrapherInfo.usernamePrefix;
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    // Share starts its own chooser here, which is why the final step skips type
                    // "share".
                    startActivity(Intent.createChooser(intent, "Share Application with ..."));
                } else if (linkInfo.type.equals("instagram")) {
                    // Only the last path segment of content is kept, so a profile URL ending in
                    // "/name" gives the username "name".
                    String username = Uri.parse(linkInfo.content).getLastPathSegment();
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=" + username));

                } else if (linkInfo.type.equals("sms")) {
                    Uri uri =Uri.parse("smsto:"+linkInfo.content);
                    intent =new Intent(Intent.ACTION_SENDTO,uri);

                }
                // "about" opens a screen in the app, and "share" has started its own chooser
                // above. Every other type here ends in the chooser titled "Open Social...".
                if (linkInfo.type.equals("about")) {
                    Intent i = new Intent(this, AboutPhotographerActivity.class);
                    this.startActivity(i);
                } else if (!linkInfo.type.equals("share")) {
                    startActivity(Intent.createChooser(intent, "Open Social..."));
                }
            }
        }
    }
    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    @Override
    public void onTopRightClick(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (application.getUserInfo().isLogined()) {
        }
    }

    /**
     * With isNext false only enter and exit animations are set and the fragment gets no tag. With
     * isNext true, pop animations are added as well and title also becomes the fragment tag. In
     * both cases title names the back stack entry. A null f commits nothing and is returned
     * unchanged.
     */
    public Fragment launchFragment(Fragment f, String title, boolean isNext){
        if(f!=null) {

            if(!isNext) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.move_in_left, R.anim.move_out_right);
                ft.replace(R.id.content_frame, f).addToBackStack(title).commit();
            }
            else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                ft.replace(R.id.content_frame, f,title).addToBackStack(title).commit();
            }
        }
        return f;
    }
    public void onFBImage() {
        Fragment f = new FBImageGalleryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // popBackStackImmediate runs synchronously, so the count drops on each pass until one
        // entry is left. With three entries, two are popped, and the commit below brings the count
        // back to two.
        while(getSupportFragmentManager().getBackStackEntryCount()>1)
            getSupportFragmentManager().popBackStackImmediate();
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        // The tag and the back stack name are the same string.
        ft.replace(R.id.content_frame, f, "FacebookImageGallery").addToBackStack("FacebookImageGallery").commit();
    }

    public void onVideoGallery() {
        Fragment f = new VideoGalleryFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        while (getSupportFragmentManager().getBackStackEntryCount() > 1)
            getSupportFragmentManager().popBackStackImmediate();
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, f, "VideoGallery").addToBackStack("VideoGallery").commit();
    }

    public void onReviewGallery() {
        Fragment f = new ReviewsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Same trimming as in the other gallery methods.
        while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        ft.setCustomAnimations(R.anim.move_in_fade, R.anim.move_out_fade);
        ft.replace(R.id.content_frame, f, "ReviewsGallery").addToBackStack("ReviewsGallery").commit();
    }

    public void onPhotographerGallery(int galleryID) {
        // galleryID is passed on unchanged as FolderIndex.
        startActivity(new Intent(this, PhotographerGalleryActivity.class).putExtra("FolderIndex", galleryID));
    }
    public void onVideoPlay(VideoInfo videoInfo){

        // Only path, type and id of the VideoInfo are passed; the player reads them by these keys.
        startActivity(new Intent(this,VideoPlayerActivity.class)
                .putExtra("VideoURL",videoInfo.path)
                .putExtra("type",videoInfo.type)
                .putExtra("id",videoInfo.id)
        );
    }
    public void onAddReview(){
        // The page id is read from application.getPhotographerInfo() rather than the inherited
        // photoGrapherInfo field.
        String facebookPageID  = application.getPhotographerInfo().facebookReviewPageID;
        try{
            // Throws when the Facebook app is missing; the catch then opens the same page id as a
            // web address.
            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://page/%s",facebookPageID))) );
        }catch (Exception e){
            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/%s",facebookPageID))) );
        }

    }
    public void onShareVideo(String title,String url){

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // The title becomes the subject and the url the body text of a plain-text share.
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, url);

        startActivity(Intent.createChooser(share, "Share Video!"));
    }
}
