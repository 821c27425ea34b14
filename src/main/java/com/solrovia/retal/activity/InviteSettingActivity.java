/*
 * Edits the invitation details for the logged-in user's event. loadResources sets hints, the title
 * and today's date. onCreate then re-logs in with the stored password, and on success init fills
 * the fields from the user info. The date is kept in mYear, mMonth and mDay, which loadResources,
 * init and the date picker all write and updateDisplay renders as dd/MM/yyyy. Tapping the couple
 * image picks a gallery image, crops it to a 480x480 file, shows it, uploads it as base64, and
 * deletes the file when the upload finishes. onSave sends every field through UpdateEventTask and
 * closes the screen when the task reports done.
 */
package com.solrovia.retal.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.retal.R;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.GetUserInfoTask;
import com.solrovia.retal.network.RegisterPushTokenTask;
import com.solrovia.retal.network.UpdateEventTask;
import com.solrovia.retal.network.UploadImageTask;
import com.solrovia.retal.utils.GlobalFunc;
import com.solrovia.retal.utils.PrefManager;
import com.solrovia.retal.view.DRMCircleImageView;
import com.solrovia.retal.view.EditableText;
import com.solrovia.retal.view.TopNavigationBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InviteSettingActivity extends BaseActivity {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a crop result.
     */
    static final int RESULT_LOAD_IMG = 1;
    static final int RESULT_CROP_IMG = 2;

    EditableText edtCoupleName;
    EditableText edtDate;
    EditableText edtPlace;
    EditableText edtAddress;
    EditableText edtCerTime;
    EditableText edtRecTime;
    EditableText edtBrideParent;
    EditableText edtGroomParent;
    EditText edtMainText;

    DRMCircleImageView mIvCoupleImage;
    String imgDecodableString = "";
    private Uri mFileUri;
    /**
     * Set by cropImage and read by uploadCoupleImage once the crop returns, so the crop result
     * depends on cropImage having run first in this instance.
     */
    private Uri mFileCropUri;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    int mYear;
    /**
     * Zero-based month, as Calendar uses, so January is 0. updateDisplay adds 1 when showing it.
     */
    int mMonth;
    int mDay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_setting);

        loadResources();
        // Must come after loadResources, because init, reached on successful login, writes to the
        // fields assigned there.
        loadUserInfo();
    }

    public void loadUserInfo() {
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");
        // Without a stored password, no request is made and the form keeps its hints and today's
        // date.
        if(TextUtils.isEmpty(password) == false) {
            loginWithPassword(password);
        }
    }

    public void loginWithPassword(String password){

        GetUserInfoTask task = new GetUserInfoTask(this, password, true, new GetUserInfoTask.onGetInfoListener() {

            @Override
            public void onGetInfo(UserInfo retInfo) {
                if(retInfo != null){
                    // An id of 0 is treated as a failed login and only shows the wrong-password
                    // message.
                    if(retInfo.id == 0){
                        showInformDialog(photoGrapherInfo.txtWrong);
                    }
                    else{
                        // The user info is stored before init runs, because init reads it back
                        // from application.
                        application.setUserInfo(retInfo);

                        RegisterPushTokenTask.register(getActivity());
                        init();
                    }
                }
            }
        });
        task.execute();
    }
    public void loadResources()
    {
        PhotographerInfo photoGrapherInfo = application.getPhotographerInfo();
        TopNavigationBar topBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topBar.setTitle(photoGrapherInfo.txtInvitationTitle);

        mIvCoupleImage = (DRMCircleImageView)findViewById(R.id.iv_couple_image);
        mIvCoupleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery result returns to onActivityResult under RESULT_LOAD_IMG and
                // continues into cropping.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
            }
        });

        edtDate = (EditableText)findViewById(R.id.tv_date);
        // Text input is disabled, so the date changes only through the picker and updateDisplay.
        edtDate.setEnableText(false);
        edtDate.setHintText(photoGrapherInfo.txtDateWed);

        edtCoupleName = (EditableText)findViewById(R.id.tv_couple_name);
        edtCoupleName.setHintText(photoGrapherInfo.txtCoupleNames);

        edtMainText = (EditText)findViewById(R.id.edt_main_text);
        edtMainText.setHint(photoGrapherInfo.txtInvText);

        edtPlace = (EditableText)findViewById(R.id.tv_place_name);
        edtPlace.setHintText(photoGrapherInfo.txtPlaceName);

        edtAddress = (EditableText)findViewById(R.id.tv_place_address);
        edtAddress.setHintText(photoGrapherInfo.txtPlaceAddress);

        edtCerTime = (EditableText)findViewById(R.id.tv_cer_time);
        edtCerTime.setHintText(photoGrapherInfo.txtCerTime);

        edtRecTime = (EditableText)findViewById(R.id.tv_reciepe_time);
        edtRecTime.setHintText(photoGrapherInfo.txtRecTime);

        edtBrideParent = (EditableText)findViewById(R.id.tv_brides_parent);
        edtBrideParent.setHintText(photoGrapherInfo.txtBrideParent);

        edtGroomParent = (EditableText)findViewById(R.id.tv_grooms_parent);
        edtGroomParent.setHintText(photoGrapherInfo.txtGroomParents);

        // Seeds the date with today so the field and picker have a value before any user info
        // loads.
        final Calendar cal = Calendar.getInstance();

        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDisplay();

    }

    public void init()
    {
        UserInfo userInfo = application.getUserInfo();

        Picasso.with(this)
                .load(userInfo.invUserPicUrl)
                .into(mIvCoupleImage);
        // This raw value is overwritten by updateDisplay at the end of init, so the field ends up
        // showing the reformatted parsed date.
        edtDate.setText(userInfo.dateWed);
        edtCoupleName.setText(userInfo.invCoupleName);
        edtMainText.setText(userInfo.invText);
        edtPlace.setText(userInfo.invPlace);
        edtAddress.setText(userInfo.invAddress);
        edtCerTime.setText(userInfo.invCerTime);
        edtRecTime.setText(userInfo.invRecTime);
        edtBrideParent.setText(userInfo.invBrideParent);
        edtGroomParent.setText(userInfo.invGroomParent);

        final Calendar cal = Calendar.getInstance();

        // An empty stored date keeps today's calendar values.
        if(userInfo.dateWed.equals("") == false) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                cal.setTime(simpleDateFormat.parse(userInfo.dateWed));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
    }

    /**
     * Stores the picked day, month and year and re-renders the date field. monthOfYear arrives
     * zero-based, matching mMonth.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {

                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    updateDisplay();
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only the date dialog id builds a dialog; any other id yields null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    public void onDatePicker(View view) {
        // showDialog calls onCreateDialog only the first time and reuses that dialog afterwards.
        // Its initial date is whatever mYear, mMonth and mDay held at that moment.
        showDialog(DATE_DIALOG_ID);
    }

    @Override
    public void onTopLeftClick(View view){
        finish();
    }

    /**
     * The date is sent as the displayed dd/MM/yyyy text. The main text comes from a plain
     * EditText, so it needs toString.
     */
    public void onSave(View view)
    {
        String coupleName = edtCoupleName.getText();
        String dateWed = edtDate.getText();
        String mainText = edtMainText.getText().toString();
        String place = edtPlace.getText();
        String address = edtAddress.getText();
        String cerTime = edtCerTime.getText();
        String recTime = edtRecTime.getText();
        String brideParent = edtBrideParent.getText();
        String groomParent = edtGroomParent.getText();


         UpdateEventTask.OnUpdateEventListner eventListner = new  UpdateEventTask.OnUpdateEventListner() {
                    @Override
                    public void onDone(){
                        // The screen closes only when the update task reports done.
                        finish();
                    }};

        UpdateEventTask task = new UpdateEventTask(this, coupleName, dateWed, mainText, place, address,
                cerTime, recTime, brideParent, groomParent, true, eventListner);

        task.execute();
    }

    public void onPreview(View view)
    {
        UserInfo userinfo = application.getUserInfo();
        // Opens the invitation link with whatever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(userinfo.invLink));
        startActivity(intent);
    }

    public void updateDisplay() {

        // %02d pads the day and month to two digits. Month is shown as mMonth + 1, so day 5 with
        // month index 2 renders as "05/03/" followed by the year.
        edtDate.setText(
                String.format(Locale.US, "%02d/%02d/%d",
                        mDay, mMonth + 1, mYear));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // When an Image is picked
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data){
                cropImage(data.getData());
            }
            else if (requestCode == RESULT_CROP_IMG && resultCode == RESULT_OK){
                uploadCoupleImage();
            }
            else {
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Another way to start a gallery pick. It returns under the same RESULT_LOAD_IMG code, so
     * results follow the same crop path.
     */
    public void doTakeGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setType("vnd.android.cursor.dir/image");
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_LOAD_IMG);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Your device doesn't support gallery images!");
        }
    }

    private void cropImage(Uri picUri) {

        // A null URI does nothing at all.
        if(picUri != null) {
            try {
                File outputFile = GlobalFunc.getOutputMediaFile(this);

                if(outputFile == null) {
                    showToast("Cannot create image file from camera.");
                } else {
                    // Requests a square (1:1) crop, scaled to 480x480. The result is written to
                    // the output file rather than returned as bitmap data.
                    final Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(picUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("outputX", 480);
                    intent.putExtra("outputY", 480);
                    intent.putExtra("setWallpaper", false);
                    intent.putExtra("return-data", false);

                    // Kept in a field because the crop activity writes here, and uploadCoupleImage
                    // reads the file after RESULT_CROP_IMG arrives.
                    mFileCropUri = Uri.fromFile(outputFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileCropUri);
                    InviteSettingActivity.this.startActivityForResult(intent, RESULT_CROP_IMG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Your device doesn't support cropping images!");
            }
        }
    }

    public void uploadCoupleImage()
    {
        final File tempFile = new File(mFileCropUri.getPath());
        // Shows the cropped file right away, before the upload completes.
        Picasso.with(this)
                .load(tempFile)
                .into(mIvCoupleImage);
        // The whole cropped image is encoded as a base64 string for the upload request.
        String base64 = GlobalFunc.get64StringFromImage(tempFile);

        UploadImageTask task = new UploadImageTask(this, base64, true, new UploadImageTask.OnUploadImageListner() {
            @Override
            public void onDone() {
                // The temp file is deleted only when the upload reports done.
                tempFile.delete();
            }
        });
        task.execute();
    }
}
