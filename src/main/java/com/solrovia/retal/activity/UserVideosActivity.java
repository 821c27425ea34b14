/*
 * Shows the user's videos from userInfo.movies in a grid. Each cell is a MovieItemView given its
 * position. The share and play handlers read the MovieInfo stored in the tapped view's tag.
 * Sharing sends the video path as plain text through a custom chooser, and playing opens
 * VideoPlayerActivity flagged as a user video.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.MovieInfo;
import com.solrovia.retal.view.MovieItemView;
import com.solrovia.retal.view.TopNavigationBar;

import java.io.UnsupportedEncodingException;

public class UserVideosActivity extends BaseActivity {
		
	GridView gridVideos;
	TopNavigationBar topNavBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_videos);
		initLayout();
	}
	
	public void initLayout(){
		gridVideos = (GridView)findViewById(R.id.grid_videos);
		topNavBar  = (TopNavigationBar)findViewById(R.id.top_nav_bar);
		topNavBar.setTitle(photoGrapherInfo.txtMyVideo);
		gridVideos.setAdapter(new MovieAdapter());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onShareVideo(View view) throws UnsupportedEncodingException {
		MovieInfo info = (MovieInfo)view.getTag();
		// Handed with the intent to generateCustomChooserIntent, which builds the chooser that is
		// started.
		String[] packageBlackList = {"com.facebook.katana"};
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// Only spaces are escaped; for example "my clip.mp4" becomes "my%20clip.mp4".
		shareIntent.putExtra(Intent.EXTRA_TEXT, info.path.replace(" ", "%20"));
		startActivity(generateCustomChooserIntent(shareIntent, packageBlackList));
	}
	
	public void onPlayVideo(View view){
		MovieInfo info = (MovieInfo)view.getTag();
		// With is_user_video set, the player ignores type and id and plays the path directly.
		startActivity(new Intent(this, VideoPlayerActivity.class).
				putExtra("VideoURL", info.path).putExtra("is_user_video", true));
	}
	
	/**
	 * The grid size follows userInfo.movies, and each position serves as both item and id.
	 */
	class MovieAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return userInfo.movies.size();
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
			// Reuses a recycled cell when given one, then points it at this position.
			MovieItemView itemView = (MovieItemView) convertView;
			if(itemView == null)
				itemView = new MovieItemView(getActivity());
			itemView.setInfo(position, false);
			return itemView;
		}
	}
}
