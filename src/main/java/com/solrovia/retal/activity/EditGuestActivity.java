/*
 * Edits one guest record whose id, name, phone, sure and maybe counts and status index arrive as
 * extras on the launching intent. init copies those values into the editable fields and sets every
 * label from the localized texts in the application's photographer info. onSaveChanges reads the
 * fields back and runs a save task, and onDeleteGuest runs a delete task for the same id; each
 * closes the screen only from its task's listener. onSelectStatus shows a four-item dialog whose
 * chosen index replaces mStatus, and the next save sends that value.
 */
package com.solrovia.retal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.network.DeleteGuestTask;
import com.solrovia.retal.network.SaveGuestTask;
import com.solrovia.retal.view.EditableText;
import com.solrovia.retal.view.TopNavigationBar;

public class EditGuestActivity extends BaseActivity {

    /**
     * Stays 0 until init reads the "id" extra, and the delete task uses it as it stands.
     */
    long id = 0;
    String name;
    String phone;
    long comming = 0;
    long maybe = 0;
    /**
     * Status index: 0 to invite, 1 responded, 2 waiting for response, 3 not coming, in the same
     * order as the dialog items in onSelectStatus.
     */
    int mStatus = 0;

    TextView txtComming;
    TextView txtMaybe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quest);
        init();
    }

    public void init() {
        // getExtras() must be non-null. A missing long key reads as 0 and a missing string key
        // reads as null.
        id = getIntent().getExtras().getLong("id");
        name = getIntent().getExtras().getString("name");
        phone = getIntent().getExtras().getString("phone");
        comming = getIntent().getExtras().getLong("comming");
        maybe = getIntent().getExtras().getLong("maybe");
        // The status travels as a long extra and is narrowed to int here.
        mStatus = (int) getIntent().getExtras().getLong("status");
        mEdtName = (EditableText) findViewById(R.id.tv_name);
        mEdtName.setText(name);
        mEdtPhone = (EditableText) findViewById(R.id.tv_phone);
        mEdtPhone.setText(phone);
        mEdtComming = (EditableText) findViewById(R.id.tv_comming);
        // The long counts are shown as plain digits, so 3 becomes "3".
        mEdtComming.setText(String.format("%d", comming));
        mEdtMaybe = (EditableText) findViewById(R.id.tv_maybe);
        mEdtMaybe.setText(String.format("%d", maybe));
        txtComming = (TextView) findViewById(R.id.tv_comming_for_sure);
        txtMaybe = (TextView) findViewById(R.id.tv_comming_not_for_sure);

        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        final PhotographerInfo info = application.getPhotographerInfo();
        topBar.setTitle(info.txtEditTitle);
        txtComming.setText(info.txtCommingSure);
        txtMaybe.setText(info.txtCommingMaybe);

        setTextOfView(R.id.tv_delete_guest, info.txtDeleteGuest);

        // A status outside 0 to 3 leaves the tv_status text as the layout defines it.
        if (mStatus == 0)
            setTextOfView(R.id.tv_status, info.txtToInvite);
        else if (mStatus == 1)
            setTextOfView(R.id.tv_status, info.txtResponded);
        else if (mStatus == 2)
            setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
        else if (mStatus == 3)
            setTextOfView(R.id.tv_status, info.txtNotComing);

        setTextOfView(R.id.tv_save, info.txtSaveChanges);
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSaveChanges(View v) {
        name = mEdtName.getText();
        phone = mEdtPhone.getText();
        // The editor text must parse as an integer; a blank or too long entry asks for all details
        // and starts no save. The int is then widened into the long field.
        try {
            comming = Integer.valueOf(mEdtComming.getText());
            maybe = Integer.valueOf(mEdtMaybe.getText());
        } catch (NumberFormatException e) {
            showToast(application.getPhotographerInfo().txtPleaseFillAllDetails);
            return;
        }

        // The arguments must follow the task's order, which takes maybe before comming and places
        // the status ahead of the id.
        SaveGuestTask saveGuestTask = new SaveGuestTask(this, mStatus, id, name, phone, maybe, comming, true,
                new SaveGuestTask.OnSaveGuestListner() {

                    @Override
                    public void OnSaveGuest() {
                        finish();
                    }
                });
        saveGuestTask.execute();
    }

    /**
     * The delete task uses only the id. The edited fields are ignored.
     */
    public void onDeleteGuest(View v) {
        DeleteGuestTask deleteGuestTask = new DeleteGuestTask(this, id, true,
                new DeleteGuestTask.OnDeleteGuestListner() {

                    @Override
                    public void OnDeleteGuest() {
                        finish();
                    }
                });
        deleteGuestTask.execute();
    }

    /**
     * These are assigned in init, and onSaveChanges reads them, so init must run before any save.
     */
    EditableText mEdtName;
    EditableText mEdtPhone;
    EditableText mEdtComming;
    EditableText mEdtMaybe;

    public void onSelectStatus(View v) {
        final PhotographerInfo info = application.getPhotographerInfo();
        // The list order matches the status numbering, so the dialog's clicked position can be
        // stored directly as the status.
        CharSequence[] items = {info.txtToInvite, info.txtResponded, info.txtWaitingForResponse,
                info.txtNotComing};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The change stays local until onSaveChanges sends mStatus.
                mStatus = which;
                if (mStatus == 0)
                    setTextOfView(R.id.tv_status, info.txtToInvite);
                else if (mStatus == 1)
                    setTextOfView(R.id.tv_status, info.txtResponded);
                else if (mStatus == 2)
                    setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
                else if (mStatus == 3)
                    setTextOfView(R.id.tv_status, info.txtNotComing);
            }
        });
        builder.show();
    }
}
