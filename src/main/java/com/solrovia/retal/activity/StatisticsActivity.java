/*
 * Shows guest counts per response status for the invitation, plus days left and invitation views
 * from the user info. loadResource fills the labels and zeroes the counters at creation. Each
 * onResume or refresh tap runs GetStatisticsTask, whose callback refills mStatistics and calls
 * init to redraw. Button handlers open the per-status guest lists, the invitation screens, a
 * shared guest-list link and a tutorial video.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.StatisticsInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.GetStatisticsTask;
import com.solrovia.retal.view.TopNavigationBar;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {

	TextView mTvInviteCnt;
	TextView mTvRespondCnt;
	TextView mTvResponded;
	TextView mTvWaitingCnt;
	TextView mTvNoCommingCnt;
	TextView mTvMaybe;
	
	ArrayList<StatisticsInfo> mStatistics = new ArrayList<StatisticsInfo>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		loadResource();
	}
	
	@Override
	public void onTopLeftClick(View v) {
		// Shares the photographer's shareguestslist text as plain text through a chooser, so the
		// user picks the target app.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
	 
		String shareContent;
		shareContent = application.getPhotographerInfo().shareguestslist;
	 
		share.putExtra(Intent.EXTRA_SUBJECT, "Guest List Url");
		share.putExtra(Intent.EXTRA_TEXT, shareContent);
	 
		startActivity(Intent.createChooser(share, "Share Guest List Url"));
	}

	public void loadResource() {
		PhotographerInfo info = application.getPhotographerInfo();
		
		TopNavigationBar topBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
		topBar.setTitle(info.txtWeddingGuests);
		
		mTvInviteCnt = (TextView)findViewById(R.id.tv_invites_count);
		mTvResponded = (TextView)findViewById(R.id.tv_responded);
		mTvMaybe = (TextView)findViewById(R.id.tv_maybe);
		mTvRespondCnt = (TextView)findViewById(R.id.tv_responds_count);
		mTvWaitingCnt = (TextView)findViewById(R.id.tv_waitings_count);
		mTvNoCommingCnt = (TextView)findViewById(R.id.tv_no_commings_count);

		// Counters start at 0 so the screen shows numbers before the first load completes.
		mTvInviteCnt.setText("0");
		mTvResponded.setText("0");
		mTvMaybe.setText("0");
		mTvRespondCnt.setText("0");
		mTvWaitingCnt.setText("0");
		mTvNoCommingCnt.setText("0");
		
		setTextOfView(R.id.tv_days_left, info.txtDaysLeft);
		setTextOfView(R.id.tv_invitation_settings, info.txtInvitationSettings);
		setTextOfView(R.id.tv_to_invites, info.txtToInvite);
		setTextOfView(R.id.tv_responds, info.txtResponded);
		setTextOfView(R.id.tv_waitings, info.txtWaitingResponse);
		setTextOfView(R.id.tv_not_commings, info.txtNotComing);
		// Two strings joined with a newline give a two-line label.
		setTextOfView(R.id.tv_video_tutorial, info.txtVideoWed + "\n" + info.txtTutorialWed);
		setTextOfView(R.id.tv_invitation_views, info.txtInvitation + "\n" + info.txtViews);
	}
	
	
	public void loadStatistics() {
		
		new GetStatisticsTask(this, true, new GetStatisticsTask.OnGetStatisticsListner() {
			@Override
			public void OnGetStatistics(ArrayList<StatisticsInfo> statistics) {
				// The whole list is replaced on each load, so init sees only the statuses from the
				// latest response.
				mStatistics.clear();
				mStatistics.addAll(statistics);
				init();
			}
		}).execute();
	}
	
	public void init() {
		WZApplication application = (WZApplication) getApplication();
		UserInfo userinfo = application.getUserInfo();
		TextView tvDaysLeft = (TextView)findViewById(R.id.txt_days_left);
		// Days left and views come from the application's user info, not from the statistics
		// response, so a refresh here redraws them from that object.
		tvDaysLeft.setText(String.format("%d", userinfo.daysLeft));
		TextView tvInvitationCnt = (TextView)findViewById(R.id.tv_invitation_count);
		tvInvitationCnt.setText(String.format("%d", userinfo.views));
		
		// A status absent from this response shows 0, not an earlier load's count.
		for (TextView counter : new TextView[] {mTvInviteCnt, mTvResponded, mTvMaybe, mTvRespondCnt, mTvWaitingCnt, mTvNoCommingCnt})
			counter.setText("0");
		// status: 0 invited, 1 responded, 2 waiting, 3 not coming
		for (int i = 0; i < mStatistics.size(); i ++) {
			// If a status appears twice, the later entry wins. For example, a response holding
			// only status 1 with count 4, comming 3 and maybe 1 shows 4 responded, 3 coming and 1
			// maybe, with every other counter at 0.
			StatisticsInfo info = mStatistics.get(i);
			if (info.status == 0L) {
				mTvInviteCnt.setText(String.format("%d", info.count));
			}else if (info.status == 1L) {
				mTvRespondCnt.setText(String.format("%d", info.count));
				mTvResponded.setText(String.format("%d", info.comming));
				mTvMaybe.setText(String.format("%d", info.maybe));
			}else if (info.status == 2L) {
				mTvWaitingCnt.setText(String.format("%d", info.count));
			}else if (info.status == 3L) {
				mTvNoCommingCnt.setText(String.format("%d", info.count));
			}
		}
	}
	
	public void onInvitationSettings(View v) {
		Intent intent = new Intent(this, InviteSettingActivity.class);
		startActivity(intent);
	}
	
	public void onRefresh(View v) {
		loadStatistics();
	}
	
	public void onInviteView(View v) {
		Intent intent = new Intent(this, InviteActivity.class);
		startActivity(intent);		
	}
	
	public void onRespondView(View v) {
		Intent intent = new Intent(this, RespondedActivity.class);
		startActivity(intent);
	}
	
	public void onWaitingView(View v) {
		Intent intent = new Intent(this, WaitingActivity.class);
		startActivity(intent);		
	}
	
	public void onNoCommingsView(View v) {
		Intent intent = new Intent(this, NoCommingActivity.class);
		startActivity(intent);	
	}
	
	public void onVideoTutorial(View v) {
		
		PhotographerInfo photoGrapherInfo = application.getPhotographerInfo();
		
		// youtubeto is parsed as a URI and opened with ACTION_VIEW, so whichever app handles that
		// link shows the video.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(photoGrapherInfo.youtubeto));
		startActivity(browserIntent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches again each time the screen comes back, for
		// example after a guest list or settings screen closes.
		loadStatistics();
	}

}
