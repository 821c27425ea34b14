/*
 * Shows a review prompt filled from photoGrapherInfo and stores the state of its checkbox in
 * preferences. Layout taps reach onClose and onClickFacebook. The Facebook button opens the page
 * in the Facebook app when it can, and otherwise in a browser. Back and close both end with the
 * same fade transition.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.PrefManager;

/**
 * Prompts for a Facebook review. All visible texts and the logo come from photoGrapherInfo, with
 * R.drawable.ic_logo as the logo's placeholder.
 */
public class RatingActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		
		PicassoLoader.loadImage(this, (ImageView)findViewById(R.id.iv_logo), photoGrapherInfo.logo ,R.drawable.ic_logo);
		((TextView)findViewById(R.id.tv_name)).setText(photoGrapherInfo.name);
		((TextView)findViewById(R.id.tv_satisfaction)).setText(photoGrapherInfo.txtReviewFirstLine);
		((TextView)findViewById(R.id.tv_write_review)).setText(photoGrapherInfo.txtReviewSecondLine);
		((TextView)findViewById(R.id.tv_facebook_review)).setText(photoGrapherInfo.txtFacebookReview);
		((TextView)findViewById(R.id.tv_sorry_not_now)).setText(photoGrapherInfo.txtNotNow);
		((TextView)findViewById(R.id.tv_dont_show_message)).setText(photoGrapherInfo.txtDontShowAgain);
		
		CheckBox checkbox = (CheckBox)findViewById(R.id.chk_dont_show);
		// Each toggle writes the box's current state under "showFacebookReview", so the stored
		// value is true exactly when the box is checked.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			 
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
	            if (isChecked) {
	            	PrefManager.savePrefBoolean(RatingActivity.this, "showFacebookReview", isChecked);
	            } else {
	            	PrefManager.savePrefBoolean(RatingActivity.this, "showFacebookReview", isChecked);
	            }
 
	        }
	    });
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set right after the activity finishes so the fade replaces the default exit animation.
		overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
	}
	
	public void onClose(View v) {
		finish();
		overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
	}
	
	public void onClickFacebook(View v) {
		// Reads the page ID from the application's current photographer info. The same ID goes
		// into both the app link and the web link.
		String  pageid = application.getPhotographerInfo().facebookReviewPageID;
		try {
			// throws if the Facebook app is not installed
			getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0); 
	        // Runs only if the package lookup above did not throw.
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://page/%s", pageid))));
	    }
	    catch (Exception e) {
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/%s", pageid))));
	    }
	}
}
