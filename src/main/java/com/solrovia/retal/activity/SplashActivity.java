/*
 * Starts the app by putting empty photographer and user info on the application, registering for
 * push, initialising the Facebook SDK and then fetching the photographer info. On success it
 * stores the info and slides the logo. When the slide ends, it picks the next screen from
 * isbussinessCard and a saved password. On failure it shows a toast and leaves through
 * moveToActivity(1).
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.GetPhotographerTask;
import com.solrovia.retal.network.RegisterPushTokenTask;
import com.solrovia.retal.utils.PrefManager;
import com.solrovia.retal.utils.ResolutionSet;

/**
 * splash screen activity
 */
public class SplashActivity extends BaseActivity  {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Empty objects mean reads made before the fetch completes find an instance rather than
		// null.
		application.setPhotographerInfo(new PhotographerInfo());
		application.setUserInfo(new UserInfo());
		doGCMRegister();
		FacebookSdk.sdkInitialize(getApplicationContext());
		loadPhotographer();
	}

	public void loadPhotographer() {
		new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
			@Override
			public void onGetInfo(PhotographerInfo info) {
				
				if (info == null) {
					showToast("Failed to connect server.");
					moveToActivity(1);
					finish();
				} else {
                    application.setPhotographerInfo(info);
                    startAnimation();
					// Runs only after the fetched info is stored, so token registration sees the
					// real photographer info.
					RegisterPushTokenTask.register(getActivity());
				}
			}
		}).execute();
	}
	
	/**
	 * start animation
	 */
	public void startAnimation() {
		//translate image view
		LinearLayout layoutLogo = (LinearLayout) findViewById(R.id.layout_logo);
		int marginY = getResources().getDimensionPixelSize(R.dimen.logo_margin);
		marginY = (int) (ResolutionSet.fYpro * marginY + 0.5);
		// The distance is the scaled margin, rounded to the nearest pixel, minus the logo's
		// height. For example, margin 100 px with fYpro 1.5 gives (int)(150 + 0.5) = 150, and
		// height 80 leaves 150 - 80 = 70 px down.
		marginY = marginY - layoutLogo.getHeight();
		
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, marginY);
		anim.setDuration(500);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setFillAfter(true);  //if you want the animation to persist
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				//check photographer, user info
				moveToMain();
			}
			
		});
		
		layoutLogo.startAnimation(anim);
	}
	
	/**
	 * isbussinessCard 1 opens MainActivity and 2 opens LoginActivity. For 0, MainActivity opens
	 * only when no "UserPassword" is saved, and LoginActivity otherwise. Any other value starts
	 * nothing, but the splash still finishes.
	 */
	public void moveToMain() {
		PhotographerInfo info = application.getPhotographerInfo();
		if(info.isbussinessCard == 1){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		else if (info.isbussinessCard == 0){
            String authPass = PrefManager.readPrefString(getActivity(), "UserPassword");
            if (TextUtils.isEmpty(authPass)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
		}
		else if (info.isbussinessCard == 2){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
		}
		finish();
		// Zero for both resources turns off the exit animation of the splash.
		overridePendingTransition(0, 0);
	}
}
