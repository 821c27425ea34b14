/*
 * Lets the user edit an invite, reminder or thank-you SMS and send it to a list of numbers. init
 * reads the type, numbers and URLs from the launching intent, fills the title and text from the
 * photographer and user settings for that type, and caps the text at 100 characters. onSendSms
 * passes the edited text with the type, numbers and URLs to SendSMSTask, and closes with a
 * downward slide when the task reports done. Both the back button and the back key close with the
 * same slide.
 */
package com.solrovia.retal.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.SendSMSTask;

import java.util.ArrayList;

public class ThanksActivity extends BaseActivity {

	TextView	mTvTitle;
	EditText	mEdtText;

	ArrayList<String> mPhones = new ArrayList<String>();
	ArrayList<String> mUrls = new ArrayList<String>();
	
	int mType = 1;	// 1 - invite, 2 - remind, 3 - thanks 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thanks);

		init();
	}

	public void init() {

		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mEdtText = (EditText)findViewById(R.id.edt_text);

		// The launching intent must hold the type, urls and phones extras; a type other than 1, 2
		// or 3 leaves the layout's own title and text.
		mType = getIntent().getExtras().getInt("type");
		
		PhotographerInfo info = application.getPhotographerInfo();
		UserInfo userinfo = application.getUserInfo();
		if(mType == 1) {
			mTvTitle.setText(info.txtInviteTitleSMS);			// invite title
			mEdtText.setText(userinfo.smsInvite);			//invite text
		} else if (mType == 3) {
			mTvTitle.setText(info.txtThanksTitleSMS);			// thank you title
			mEdtText.setText(userinfo.smsThanks);			//thank you text
		} else if (mType == 2) {
			mTvTitle.setText(info.txtRemindTitleSMS);
			mEdtText.setText(userinfo.smsRemind);	//reminder text
		}
		
		setTextOfView(R.id.tv_send_text, info.smsTitleText);	//send sms button title

		// keeps the message text within LIMIT characters
		mEdtText.addTextChangedListener(new TextWatcher() {  
	        String message;  
	        int LIMIT = 100;  
	  
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before, int count) {  

	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
	            // Keeps the text as it was before the edit, cut to LIMIT, for afterTextChanged to
	            // restore.
	            message = mEdtText.getText().toString();  
	            message = message.substring(0, Math.min(LIMIT, message.length()));  
	        }  
	  
	        @Override  
	        public void afterTextChanged(Editable s) {  
	            // An edit that goes past 100, such as pasting 30 characters into 80, puts back the
	            // saved 80. The setText call fires the watcher again, but the restored text is
	            // within the limit, so that call changes nothing.
	            if(s.length() > LIMIT) {  
	                mEdtText.setText(message);  
	            }  
	        }  
	    });  

		mUrls.addAll(getIntent().getExtras().getStringArrayList("urls"));
		mPhones.addAll(getIntent().getExtras().getStringArrayList("phones"));
	}

	public void onSendSms(View v) {
		String message = mEdtText.getText().toString();

		new SendSMSTask(this, mType, mPhones, mUrls, message, true, new SendSMSTask.OnSendSmsListner() {
			@Override
			public void onDone() {
				finish();
				overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
			}
		}).execute();
	}

	/*
	 * onClick Actions
	 */
	public void onClickBack(View v) {
		finish();
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}
}
