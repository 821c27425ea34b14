/*
 * Builds the app's side menu as an ordered list of integer row codes and draws each code as a row
 * with its own click handler. setMenuItems rebuilds the list from the shared UserInfo and
 * PhotographerInfo on every resume and whenever a folder or product group is toggled. onAttach
 * reads the selected folder and product from the host when it is a UserGalleryActivity, and those
 * selections expand their groups. Most row clicks call showContent on the host and then start the
 * target activity unless the host already is that screen. The sub-row index arithmetic in getView
 * depends on the order setMenuItems uses: folder group first, its folder rows, then the product
 * group and its product rows.
 */
package com.solrovia.retal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solrovia.retal.R;
import com.solrovia.retal.WZApplication;
import com.solrovia.retal.activity.AlbumStyleActivity;
import com.solrovia.retal.activity.BaseActivity;
import com.solrovia.retal.activity.MainActivity;
import com.solrovia.retal.activity.NotificationsActivity;
import com.solrovia.retal.activity.PortofolioActivity;
import com.solrovia.retal.activity.RatingActivity;
import com.solrovia.retal.activity.StatisticsActivity;
import com.solrovia.retal.activity.UserCartActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.UserVideosActivity;
import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.utils.ResolutionSet;

import java.util.ArrayList;

public class MenuListFragment extends Fragment {

    /**
     * Row codes stored in menuItems, and each one picks a branch in MenuAdapter.getView.
     */
    static final int TYPE_FOLDER_GROUP	        	    = 0;
    static final int TYPE_FOLDER_ITEM		            = 1;
    static final int TYPE_PRODUCT_GROUP        	        = 2;
    static final int TYPE_PRODUCT_ITEM       	        = 3;
    static final int TYPE_MY_VIDEO				        = 4;
    static final int TYPE_PHOTOGRAPHER					= 5;
    static final int TYPE_ALBUM_STYLE					= 6;
    static final int TYPE_NOTIFICATIONS					= 7;
    static final int TYPE_STATISTICS					= 8;
    static final int TYPE_PHOTOGRAPHER_RATE				= 9;
    static final int TYPE_SHARE_APP						= 10;
    static final int TYPE_MY_CART						= 11;
    static final int TYPE_FINISH_SELECTION				= 12;
    static final int TYPE_LOGOUT						= 13;

    UserInfo userInfo;
    PhotographerInfo photographerInfo;

    /**
     * Position in this list equals the ListView position, and getView maps positions back to
     * folder and product indexes.
     */
    ArrayList<Integer> menuItems = new ArrayList<>();

    TextView mName;
    ImageView mPhoto;

    BaseActivity mActivity;

    /**
     * Replaced in onCreateView, and setMenuItems always notifies whichever instance is current.
     */
    MenuAdapter mMenuAdapter = new MenuAdapter();

    boolean isFolderExpanded = false;
    boolean isProductsExpanded = false;

    /**
     * A value of -1 means nothing is selected. Otherwise the value is compared with a row's index
     * to draw the selection marker and to skip reopening the screen already shown.
     */
    int folderIndex = -1;
    int productIndex = -1;
    /**
     * Number of folder rows, including the extra whole-album row, and used again in getView to
     * offset product indexes.
     */
    int foldersCount = 0;

    ListView lvMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragement_menu, null);
        lvMenu = (ListView) v.findViewById(R.id.lv_menus);
        mMenuAdapter = new MenuAdapter();
        lvMenu.setAdapter(mMenuAdapter);

        photographerInfo = ((WZApplication)getActivity().getApplication()).getPhotographerInfo();
        userInfo = ((WZApplication) getActivity().getApplication()).getUserInfo();

        mPhoto = (ImageView) v.findViewById(R.id.iv_photo);
        mName = (TextView) v.findViewById(R.id.tv_name);

        // An empty logo URL skips loading, so the layout's own image stays in place.
        if (!photographerInfo.logo.isEmpty())
            Picasso.with(getActivity()).load(photographerInfo.logo).placeholder(R.drawable.ic_logo).into(mPhoto);
        mName.setText(photographerInfo.name);

        ResolutionSet._instance.iterateChild(v);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must extend BaseActivity, otherwise this cast throws.
        mActivity = (BaseActivity)activity;

        if (mActivity instanceof UserGalleryActivity) {
            folderIndex = ((UserGalleryActivity) mActivity).getFolderIndex();
            productIndex = ((UserGalleryActivity) mActivity).getProductIndex();
        }
        else
        {
            folderIndex = -1;
            productIndex = -1;
        }

        // A valid index expands its group; for example, a gallery opened with folder 2 shows the
        // folder group open with row index 2 marked.
        isFolderExpanded = folderIndex > -1;
        isProductsExpanded = productIndex > -1;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume picks up changes made to userInfo while other screens were on
        // top, and userInfo is already set because onCreateView runs before onResume.
        setMenuItems();

    }

    public void setMenuItems() {

        menuItems.clear();
        if (userInfo.isLogined()) {

            menuItems.add(TYPE_FOLDER_GROUP);

            // With several folders an extra entry for the whole album is appended.
            foldersCount = userInfo.images.size();
            // For example, 3 folders give 4 rows, and the fourth has index 3, which equals
            // images.size(). A single folder stays at one row, and getView titles that row as the
            // album.
            if (foldersCount > 1)
                foldersCount += 1;

            if (isFolderExpanded)
                for (int i = 0; i < foldersCount; i++) {
                    menuItems.add(TYPE_FOLDER_ITEM);
                }
            // The product group and its rows appear only while the user's gallery selection is not
            // done.
            if (!userInfo.isDoneGallery()) {
                menuItems.add(TYPE_PRODUCT_GROUP);

                if (isProductsExpanded)
                    for (int i = 0; i < userInfo.products.size(); i++)
                        menuItems.add(TYPE_PRODUCT_ITEM);
            }
            if (!userInfo.movies.isEmpty())
                menuItems.add(TYPE_MY_VIDEO);
        }

        // Rows after the personal section depend on photographer and user flags and not on the
        // expanded state.
        if (photographerInfo.availablePhotographer())
            menuItems.add(TYPE_PHOTOGRAPHER);

        if (userInfo.isLogined() && userInfo.showTheme == 1)
            menuItems.add(TYPE_ALBUM_STYLE);

        menuItems.add(TYPE_NOTIFICATIONS);

        menuItems.add(TYPE_PHOTOGRAPHER_RATE);

        if (userInfo.allowInvitation == 1)
            menuItems.add(TYPE_STATISTICS);

        if (userInfo.showStore == 1)
            menuItems.add(TYPE_MY_CART);

        if (userInfo.isLogined() && !userInfo.isDoneGallery())
            menuItems.add(TYPE_FINISH_SELECTION);

        if (photographerInfo.availableLoginButton())
            menuItems.add(TYPE_LOGOUT);


        // Without this notification the ListView would keep drawing the old row count.
        mMenuAdapter.notifyDataSetChanged();

    }

    public void onFolderGroupClicked()
    {
        // Toggles the group, then forces it shut when there are no folders, so an empty group
        // never opens.
        isFolderExpanded = !isFolderExpanded;

        if (userInfo.images.isEmpty())
            isFolderExpanded = false;

        setMenuItems();
    }

    public void onFolderItemClicked(int index)
    {
        mActivity.showContent();
        // Choosing the folder already shown only closes the menu.
        if (index != folderIndex)
            startActivity(new Intent(getActivity(), UserGalleryActivity.class).putExtra("FolderIndex", index));
    }

    public void onProductGroupClicked()
    {
        isProductsExpanded = !isProductsExpanded;

        // Same rule as the folder group: with no products the group stays collapsed.
        if (userInfo.products.isEmpty())
            isProductsExpanded = false;

        setMenuItems();
    }

    public void onProductItemClicked(int index)
    {
        mActivity.showContent();
        // The product index travels to UserGalleryActivity as the ProductIndex extra.
        if (index != productIndex)
            startActivity(new Intent(getActivity(), UserGalleryActivity.class).putExtra("ProductIndex", index));
    }

    public void onMyVideoClicked()
    {
        mActivity.showContent();

        // On the videos screen itself the row only closes the menu.
        if (!(mActivity instanceof UserVideosActivity))
            startActivity(new Intent(mActivity, UserVideosActivity.class));
    }

    public void onPhotographerClicked()
    {
        mActivity.showContent();
        // When the host is already MainActivity the click only closes the menu.
        if (mActivity instanceof MainActivity) {
        } else {
            startActivity(new Intent(mActivity, MainActivity.class));
        }

    }

    public void onPhotographerRateClicked()
    {
        mActivity.showContent();
        // The same pattern repeats below: close the menu, then open the screen only if the host is
        // not already that activity.
        if (mActivity instanceof RatingActivity)
        {

        }
        else
            startActivity(new Intent(mActivity, RatingActivity.class));
    }

    public void onNotifications()
    {
        mActivity.showContent();
        if (mActivity instanceof NotificationsActivity)
        {

        }
        else
            startActivity(new Intent(mActivity, NotificationsActivity.class));
    }

    public void onStatisticsClicked()
    {
        mActivity.showContent();
        if (mActivity instanceof StatisticsActivity)
        {

        }
        else
            startActivity(new Intent(mActivity, StatisticsActivity.class));

    }

    public void onAlbumStyleClicked()
    {
        mActivity.showContent();
        if (mActivity instanceof AlbumStyleActivity)
        {

        }
        else
            startActivity(new Intent(mActivity, AlbumStyleActivity.class));

    }

    public void onAddCartClicked()
    {
        mActivity.showContent();
        if (mActivity instanceof UserCartActivity)
        {

        }
        else
            startActivity(new Intent(mActivity, UserCartActivity.class));

    }

    class MenuAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return menuItems.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, because rows of
            // different types use different layouts.
            int type = menuItems.get(position);
            View view;
            if (type == TYPE_LOGOUT) {
                // The same row code shows a logout or a login button depending on the login state.
                if (userInfo.isLogined()) {
                    view = generateView(R.layout.item_menu_logout_ltr);
                    setTextOfView(view, R.id.btn_logout, photographerInfo.txtLogout);
                } else {
                    view = generateView(R.layout.item_menu_login_ltr);
                    setTextOfView(view, R.id.btn_login, photographerInfo.txtLogin);
                }
            } else if (type == TYPE_FINISH_SELECTION) {
                // Inflated directly instead of through generateView, so this row uses one layout
                // for both text directions.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_menu_finish_selection, null);
                setTextOfView(view, R.id.btn_finish_selection, photographerInfo.txtFinishSelection);
            } else if (type == TYPE_FOLDER_GROUP) {

                view = generateView(R.layout.item_menu_group_ltr);

                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
                ivIcon.setImageResource(R.drawable.ic_folder);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);
                tvTitle.setText(photographerInfo.txtFolders);

                View ivArrowDown = view.findViewById(R.id.iv_arrow_down);
                // The arrow's enabled state tracks whether the folder group is expanded.
                ivArrowDown.setEnabled(isFolderExpanded);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFolderGroupClicked();
                    }
                });

            } else if (type == TYPE_FOLDER_ITEM) {

                // Folder rows sit right after the folder group at position 0, so position 1 maps
                // to folder index 0.
                final int index = position - 1;

                view = generateView(R.layout.item_menu_sub_ltr);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);

                String title = "";
                // The extra row, whose index equals images.size(), and the lone row when there is
                // only one folder both take the album title. For example, with 3 folders index 3
                // shows txtAlbum.
                if (index == userInfo.images.size() || foldersCount == 1)
                    title = photographerInfo.txtAlbum;
                else
                    title = userInfo.images.get(index).title;

                tvTitle.setText(title);

                view.findViewById(R.id.view_select).setVisibility(folderIndex == index?View.VISIBLE:View.INVISIBLE);

                TextView tvCount = (TextView) view.findViewById(R.id.tv_menu_count);
                // Folder rows show no counter.
                tvCount.setVisibility(View.GONE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFolderItemClicked(index);
                    }
                });

            } else if (type == TYPE_PRODUCT_GROUP) {

                view = generateView(R.layout.item_menu_group_ltr);

                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
                ivIcon.setImageResource(R.drawable.ic_product);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);
                tvTitle.setText(photographerInfo.txtProducts);

                View ivArrowDown = view.findViewById(R.id.iv_arrow_down);
                ivArrowDown.setEnabled(isProductsExpanded);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProductGroupClicked();
                    }
                });


            } else if (type == TYPE_PRODUCT_ITEM) {
                // Subtracts the folder group, the expanded folder rows and the product group. For
                // example, with 3 folders (4 rows) expanded, position 6 gives 6 - 2 - 4 = 0, and
                // with folders collapsed the first product at position 2 gives 0.
                final int index = position - 2 - (isFolderExpanded?foldersCount:0);

                view = generateView(R.layout.item_menu_sub_ltr);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);
                tvTitle.setText(userInfo.products.get(index).name);

                view.findViewById(R.id.view_select).setVisibility(productIndex == index?View.VISIBLE:View.INVISIBLE);

                ArrayList<Pair<Integer, Integer>> images = userInfo.products.get(index).images;
                TextView tvCount = (TextView) view.findViewById(R.id.tv_menu_count);
                // Shows chosen images against the product's limit, such as "2 / 10", and counts a
                // null image list as 0.
                tvCount.setText(String.format("%d / %d", images != null?images.size():0, userInfo.products.get(index).limit));

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProductItemClicked(index);
                    }
                });
            } else {

                // All other row types share the group layout with its expand arrow hidden.
                view = generateView(R.layout.item_menu_group_ltr);

                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_menu_title);
                view.findViewById(R.id.iv_arrow_down).setVisibility(View.GONE);

                switch (type) {
                    case TYPE_MY_VIDEO:
                        ivIcon.setImageResource(R.drawable.ic_menu_video);
                        tvTitle.setText(photographerInfo.txtMyVideo);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMyVideoClicked();
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER:
                        ivIcon.setImageResource(R.drawable.ic_logo);
                        tvTitle.setText(photographerInfo.txtPhotographer);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerClicked();
                            }
                        });
                        break;
                    case TYPE_ALBUM_STYLE:
                        ivIcon.setImageResource(R.drawable.ic_album_style);
                        tvTitle.setText(photographerInfo.txtAlbumStyle);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAlbumStyleClicked();
                            }
                        });
                        break;
                    case TYPE_NOTIFICATIONS:
                        ivIcon.setImageResource(R.drawable.ic_notification);
                        tvTitle.setText(photographerInfo.txtNotification);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onNotifications();
                            }
                        });
                        break;
                    case TYPE_STATISTICS:
                        tvTitle.setText(photographerInfo.txtWeddingGuests);
                        ivIcon.setImageResource(R.drawable.ic_product);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onStatisticsClicked();
                            }
                        });
                        break;
                    case TYPE_PHOTOGRAPHER_RATE:
                        ivIcon.setImageResource(R.drawable.ic_rating);
                        tvTitle.setText(photographerInfo.txtPhotographerRating);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onPhotographerRateClicked();
                            }
                        });
                        break;
                    case TYPE_SHARE_APP:
                        ivIcon.setImageResource(R.drawable.ic_share_app);
                        tvTitle.setText(photographerInfo.txtShareApp);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        break;
                    case TYPE_MY_CART:
                        tvTitle.setText(photographerInfo.txtMyCart);
                        ivIcon.setImageResource(R.drawable.ic_cart);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAddCartClicked();
                            }
                        });
                        break;
                }
            }

            // Even and odd positions alternate between the two background drawables.
            view.setBackgroundResource(position%2 == 0? R.drawable.menu_item_1:R.drawable.menu_item_2);
            // Resolution scaling is applied to every row, because each row here is newly inflated.
            ResolutionSet._instance.iterateChild(view);

            return view;
        }
    }

    void setTextOfView(View view, int resId, String text)
    {
        // Returns without setting text when the id is missing or is not a TextView.
        View tv = view.findViewById(resId);
        if (tv != null && tv instanceof TextView) {
            ((TextView) tv).setText(text);
        }

    }

    // The RTL variant of each layout is expected at the next resource id.
    View generateView(int resId)
    {
        // Both variants must contain the view ids that getView looks up, otherwise findViewById
        // returns null and the following calls fail.
        return LayoutInflater.from(getActivity()).inflate(photographerInfo.isLTR()?resId:(resId + 1), null);
    }

}
