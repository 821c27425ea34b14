/*
 * Plays a video either in a VideoView from a URL or in a WebView as an embedded YouTube or Vimeo
 * iframe, chosen from the intent extras. A user video always plays directly. Otherwise the "type"
 * and "id" extras pick the player and video. onPause stops playback and pauses the web view, and
 * onResume restarts both. onDestroy stops the player, closes the loading dialog and swaps the web
 * page for an empty iframe.
 */
package com.solrovia.retal.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrovia.retal.R;
import com.solrovia.retal.dialog.LoadingDialog;

public class VideoPlayerActivity extends BaseActivity {
	VideoView videoView;	
	WebView webview;
	boolean isUserVideo = false;
	LoadingDialog loadingDlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		String type = "direct";
		String videoId = "";
		isUserVideo = getIntent().getBooleanExtra("is_user_video", false);
		String url = getIntent().getStringExtra("VideoURL");
		// Only non-user videos read the type and id extras; a user video keeps type "direct".
		if (isUserVideo == false){
			url = getIntent().getStringExtra("VideoURL");
			type = getIntent().getStringExtra("type");
			videoId = getIntent().getStringExtra("id");
		}
		videoView = (VideoView)findViewById(R.id.video_view);
		webview = (WebView)findViewById(R.id.web_view);
		
		// A type other than the three handled leaves both views as the layout sets them and plays
		// nothing.
		if(type.equals("direct")){
			videoView.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			playVideoByUrl(url);
		} else if(type.equals("youtube")){
			videoView.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			playVideoYoutube(videoId);
		} else if(type.equals("vimeo")){
			videoView.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			playVideoVimeo(videoId);
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
		if (loadingDlg != null)
			loadingDlg.dismiss();
		endWebView();
	}
	
	public void playVideoByUrl(String url){
		// Kept in a field so onDestroy and the player callbacks can close it.
		loadingDlg = new LoadingDialog(this);
		loadingDlg.show();
		
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(url));
	    videoView.start();
	    // The loading dialog closes once the player reports the video prepared or failed.
	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    	
			@Override
			public void onPrepared(MediaPlayer mp) {
				loadingDlg.dismiss();
			}
		});
	    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				loadingDlg.dismiss();
				return false;
			}
		});
	}
	
	public void playVideoYoutube(String videoId){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		String html = getYoutubeHtml(videoId);
		// Loads the generated HTML with an empty base URL.
		webview.loadDataWithBaseURL("", html, "text/html","UTF-8", "");
	}
	
	public String getYoutubeHtml(String videoId) {
		// The embed URL adds fs=0 to the video id.
		String html = "<iframe class=\"youtube-player\" " +
				"style=\"background-color:rgb(0, 0, 0);" +
				"border: 0; " +
				"width: 100%; " +
				"height:95%; " +
				"padding:0px; " +
				"margin:0px\" " +
				"id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/" +
				videoId + "?fs=0\" frameborder=\"0\">\n"+
				"</iframe>\n";
		return html;
	}
	
	public void playVideoVimeo(String videoId){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		String html = getVimeoHtml(videoId);
		webview.loadDataWithBaseURL("", html, "text/html","UTF-8", "");
	}
	
	public String getVimeoHtml(String videoId) {
		String html = "<iframe width=\"100%\" height=\"95%\" frameborder=\"0\" "+
				"src=\"http://player.vimeo.com/video/" +
				videoId + "?portrait=0\""+
				" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>";
		return html;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void endWebView(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		String html = "<iframe></iframe>";
		webview.loadDataWithBaseURL("", html, "text/html","UTF-8", "");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// stopPlayback releases the player instead of pausing it; onResume opens it again.
		videoView.stopPlayback();
		webview.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reopens the source released in onPause and plays it; a web video resumes its page.
		videoView.resume();
		videoView.start();
		webview.onResume();
	}
}
