/*
 * Routes by the integer MoveTo extra, which defaults to 2. A value of 1 closes at once with no
 * transition, 2 opens SplashActivity, 3 opens LoginActivity, and any other value does nothing.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrovia.retal.utils.MyLog;

public class UnderActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(new View(UnderActivity.this));
		
		int moveTo = getIntent().getIntExtra("MoveTo",2);
		MyLog.d("MOVE TO : %d", moveTo);
		
		switch(moveTo){
		case 1:
			finish();
			overridePendingTransition(0, 0);
			break;
		case 2:
			// Cases 2 and 3 start the next screen without finishing this one.
			startActivity(new Intent(UnderActivity.this, SplashActivity.class));
			break;
		case 3:
			startActivity(new Intent(UnderActivity.this, LoginActivity.class));
			break;
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
