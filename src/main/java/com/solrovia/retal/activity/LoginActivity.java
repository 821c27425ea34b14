/*
 * Login screen themed from the photographer info: texts, logo, four background images and welcome
 * alignment. The top bar is configured and then hidden. If a password was saved earlier, onCreate
 * logs in automatically, and the button does the same with the typed password. A successful login
 * saves the password under the "UserPassword" key, which InviteSettingActivity also reads. It then
 * stores the user info, registers the push token, runs ResetStackTask and opens
 * UserGalleryActivity. The browse button reuses the base class's top-left handler.
 */
package com.solrovia.retal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.retal.R;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.GetUserInfoTask;
import com.solrovia.retal.network.RegisterPushTokenTask;
import com.solrovia.retal.network.ResetStackTask;
import com.solrovia.retal.utils.PicassoLoader;
import com.solrovia.retal.utils.PrefManager;
import com.solrovia.retal.view.TopMainNavigationBar;

public class LoginActivity extends BaseActivity {

    TopMainNavigationBar topNavBar;
    ImageView ivBack1;
    ImageView ivBack2;
    ImageView ivBack3;
    ImageView ivBack4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        topNavBar = (TopMainNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(photoGrapherInfo.txtLogin);
        topNavBar.setBackgroundColor(photoGrapherInfo.titleBackColor);
        topNavBar.setLeftImage(R.drawable.menu_button, photoGrapherInfo.titleBackColor);
        topNavBar.setRightImageVisible(false);
        // The bar is hidden right after its title, colour and images are set.
        topNavBar.setVisibility(View.GONE);

        ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
        PicassoLoader.loadImage(this, ivLogo, photoGrapherInfo.logo, R.drawable.ic_logo);

        ivBack1 = (ImageView) findViewById(R.id.iv_back1);
        ivBack2 = (ImageView) findViewById(R.id.iv_back2);
        ivBack3 = (ImageView) findViewById(R.id.iv_back3);
        ivBack4 = (ImageView) findViewById(R.id.iv_back4);

        // The first four entries of loginPictures are read by index, so the list must hold at
        // least four.
        PicassoLoader.loadImage(this, ivBack1, photoGrapherInfo.loginPictures.get(0));
        PicassoLoader.loadImage(this, ivBack2, photoGrapherInfo.loginPictures.get(1));
        PicassoLoader.loadImage(this, ivBack3, photoGrapherInfo.loginPictures.get(2));
        PicassoLoader.loadImage(this, ivBack4, photoGrapherInfo.loginPictures.get(3));

        TextView edtPassword = (TextView) findViewById(R.id.edt_password);
        edtPassword.setHint(photoGrapherInfo.txtPassword);

        setTextOfView(R.id.tv_welcome, photoGrapherInfo.welcome);
        TextView tvWelcome = (TextView) findViewById(R.id.tv_welcome);
        // Alignment defaults to centre. "right" and "left" match in any letter case, and any other
        // value, including null, stays centred.
        int gravity = Gravity.CENTER;
        if("right".equalsIgnoreCase(photoGrapherInfo.welcomeAlign)) {
            gravity = Gravity.RIGHT;
        } else if ("left".equalsIgnoreCase(photoGrapherInfo.welcomeAlign)) {
            gravity = Gravity.LEFT;
        }
        tvWelcome.setGravity(gravity);

        setTextOfView(R.id.btn_login, photoGrapherInfo.txtloginButton);

        Button btnBrowse = (Button) findViewById(R.id.btn_browse);
        btnBrowse.setText(photoGrapherInfo.txtGoMenu);

        String password = PrefManager.readPrefString(getActivity(), "UserPassword");
        // A saved password triggers an automatic login as soon as the screen opens.
        if(TextUtils.isEmpty(password) == false) {
            loginWithPassword(password);
        }
    }

    @Override
    public void onTopLeftClick(View view) {
        super.onTopLeftClick(view);

    }

    public void onLoginClicked(View view)
    {
        final String password = getTextOfView(R.id.edt_password);

        // An empty entry shows txtEmpty and makes no network request.
        if(TextUtils.isEmpty(password) == true) {
            showInformDialog(photoGrapherInfo.txtEmpty);
        }
        else {
            loginWithPassword(password);
        }
    }

    public void onBrowse(View view) {
        // Browse does exactly what the top-left button does.
        onTopLeftClick(view);
    }

    public void loginWithPassword(final String password){

        GetUserInfoTask task = new GetUserInfoTask(this, password, true, new GetUserInfoTask.onGetInfoListener() {

            @Override
            public void onGetInfo(UserInfo retInfo) {
                // A null result does nothing, and an id of 0 means the password was rejected.
                if(retInfo != null){
                    if(retInfo.id == 0){
                        showInformDialog(photoGrapherInfo.txtWrong);
                    }
                    else{
                        // The password is saved only after a successful login, so later launches
                        // of this screen and of InviteSettingActivity can log in again without
                        // asking.
                        PrefManager.savePrefString(getActivity(), "UserPassword", password);
                        application.setUserInfo(retInfo);
                        RegisterPushTokenTask.register(getActivity());
                        new ResetStackTask(getActivity(), false).execute();
                        // The gallery opens only after the user info is stored, the push token is
                        // registered and the stack reset has started.
                        Intent intent=new Intent(getActivity(), UserGalleryActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        task.execute();
    }

    public void onPhotographerClicked(View view) {
        Intent intent = new Intent(this, PhotographerActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
