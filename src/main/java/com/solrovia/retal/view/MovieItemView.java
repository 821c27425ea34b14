/*
 * Shows one movie thumbnail and title in a list cell. initWithContext inflates item_movie and
 * caches the photographer and user objects from the application. setInfo then picks the source by
 * flag: photographer movies come from the VideoInfo list, using thumb and title, and client movies
 * from the user's MovieInfo list, using images and name, both by index. The same info object is
 * tagged on the thumbnail and the share icon so other handlers can read it back.
 */
package com.solrovia.retal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.MovieInfo;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.entity.VideoInfo;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.ResolutionSet;

public class MovieItemView extends RelativeLayout implements View.OnClickListener {
	ImageView ivThumb;
	TextView tvName;
	ImageView ivShareVideo;
	PhotographerInfo photographerInfo;
	UserInfo userInfo;
	boolean isPhotographer;
	int movieIndex;

	public MovieItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MovieItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MovieItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWithContext(context);
	}

	@SuppressLint("NewApi")
	public MovieItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initWithContext(context);
	}

	// ===========================
	// Methods
	// ===========================
	public void initWithContext(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_movie, this);
		ivThumb = (ImageView) findViewById(R.id.iv_thumb);
		tvName = (TextView) findViewById(R.id.tv_name);
		ivShareVideo = (ImageView) findViewById(R.id.iv_share_video);

		// Being clickable with itself as listener makes the cell consume taps; onClick takes no
		// action.
		setClickable(true);
		setOnClickListener(this);

		photographerInfo = ((WZApplication) context.getApplicationContext()).getPhotographerInfo();
		userInfo = ((WZApplication) context.getApplicationContext()).getUserInfo();
		ResolutionSet._instance.iterateChild(this);
	}

	/**
	 * movieIndex must be within the chosen list, otherwise get throws IndexOutOfBoundsException.
	 */
	public void setInfo(int movieIndex, boolean isPhotographer) {
		this.isPhotographer = isPhotographer;
		this.movieIndex = movieIndex;
		if (isPhotographer) {
			VideoInfo info = photographerInfo.movies.get(movieIndex);
			PicassoLoader.loadImage(getContext(), ivThumb, info.thumb, android.R.color.transparent);
			ivThumb.setTag(info);
			ivShareVideo.setTag(info);
			tvName.setText(info.title);
		} else {
			MovieInfo info = userInfo.movies.get(movieIndex);
			PicassoLoader.loadImage(getContext(), ivThumb, info.images, android.R.color.transparent);
			ivThumb.setTag(info);
			ivShareVideo.setTag(info);
			tvName.setText(info.name);
		}
	}

	@Override
	public void onClick(View clickedView) {
	}
}
