/*
 * Form for adding a guest. loadResources labels the title, the input hints and the save button
 * from the shared PhotographerInfo. onSaveGuest reads both fields at tap time and hands them to
 * AddGuestTask. The screen closes only when the task's listener reports the guest was added.
 */
package com.solrovia.retal.activity;

import android.os.Bundle;
import android.view.View;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.network.AddGuestTask;
import com.solrovia.retal.view.EditableText;
import com.solrovia.retal.view.TopNavigationBar;

public class AddGuestActivity extends BaseActivity {
    EditableText mEdtName, mEdtPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);
        loadResources();
        init();
    }
    public void loadResources() {
        PhotographerInfo info = application.getPhotographerInfo();
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topBar.setTitle(info.txtaddguest);

        mEdtName = (EditableText) findViewById(R.id.tv_name);
        mEdtPhone = (EditableText) findViewById(R.id.tv_phone);
        mEdtName.setHintText(info.TxtDefaultName);
        mEdtPhone.setHintText(info.TxtDefaultPhone);

        setTextOfView(R.id.tv_save, info.txtSave);
    }

    public void init() {
    }

    @Override
    public void onTopLeftClick(View v) {
        // The top-left button closes the form without saving anything.
        finish();
    }

    public void onSaveGuest(View v) {
        final String name  = mEdtName.getText();
        final String phone  = mEdtPhone.getText();

        // finish() runs inside onAddGuest, so the form stays open until the task calls back.
        AddGuestTask task = new AddGuestTask(this, name, phone, true, new AddGuestTask.OnAddGuestListner() {
            @Override
            public void onAddGuest() {
                finish();
            }
        });
        task.execute();
    }
}
