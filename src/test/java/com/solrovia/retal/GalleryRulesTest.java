/*
 * Robolectric tests drive the gallery, slideshow, print shop and crop screens through their click
 * handlers, and check the limits and visibility rules those screens keep. Each test starts from
 * AppFlow.login() and moves to each newly started screen with AppFlow.next. Results are read from
 * view state, toasts, the user's product lists and the album text returned by serverAlbum. The
 * product-limit test records the server album first and restores it in finally, and the slideshow
 * test checks the album is unchanged. The crop helper reaches the crop screen through the print
 * shop for the crop-frame test.
 */
package com.solrovia.retal;

import static com.solrovia.retal.GalleryJobsTest.count;
import static com.solrovia.retal.GalleryJobsTest.menu;
import static com.solrovia.retal.GalleryJobsTest.row;
import static com.solrovia.retal.GalleryJobsTest.serverAlbum;
import static com.solrovia.retal.GalleryJobsTest.shopRow;
import static com.solrovia.retal.GalleryJobsTest.strip;
import static com.solrovia.retal.GalleryJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.picasso.Picasso;
import com.solrovia.retal.activity.ImageCroppingActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.UserShopPrintActivity;
import com.solrovia.retal.activity.UserSlideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the gallery jobs rest on: the share limit, the product limit, the no-share folders, the crop frame. */
@RunWith(RobolectricTestRunner.class)
public class GalleryRulesTest {

    @Test
    public void atMostTenPhotosArePicked() {
        UserGalleryActivity g = AppFlow.login();
        // Eleven taps on eleven different rows: the first ten are picked, the eleventh is refused,
        // so the count stops at 10 and the limit toast appears.
        for (int i = 0; i < 11; i++)
            row(g, i).findViewById(R.id.btn_share).performClick();
        assertEquals("10", count(g, R.id.tv_pic_count));
        assertTrue(toast("You could select maximum 10 images!"));
        // The eleventh stays unpicked; unpicking one makes room.
        row(g, 10).findViewById(R.id.btn_share).performClick();
        assertEquals("10", count(g, R.id.tv_pic_count));
        row(g, 0).findViewById(R.id.btn_share).performClick();
        assertEquals("9", count(g, R.id.tv_pic_count));
        // After unpicking row 0 the count is 9, so the earlier refused row now fits: 9 + 1 = 10.
        row(g, 10).findViewById(R.id.btn_share).performClick();
        assertEquals("10", count(g, R.id.tv_pic_count));
    }

    @Test
    public void productLimitHoldsOnlyWhenTheGalleryIsLimited() {
        UserGalleryActivity g = AppFlow.login();
        String before = serverAlbum(1);
        // picked is how many photos Parents already holds, so 4 - picked taps reach the limit; for
        // example, with picked 1, rows 0 to 2 are added and rows[3] is the refused one. This needs
        // picked between 0 and 4 to stay inside rows.
        int picked = g.userInfo.products.get(1).images.size();
        int[] rows = {0, 1, 2, 3, 4};
        try {
            // Limited (doneGallery 2): the Parents album takes photos up to its limit of 4.
            g.userInfo.doneGallery = 2;
            for (int i = 0; i < 4 - picked; i++)
                row(g, rows[i]).findViewWithTag(1).performClick();
            assertEquals(4, g.userInfo.products.get(1).images.size());
            row(g, rows[4 - picked]).findViewWithTag(1).performClick();
            assertTrue(toast("Parents album is limited to 4 photos"));
            assertEquals(4, g.userInfo.products.get(1).images.size());

            // The slideshow's product picker keeps the same limit.
            row(g, rows[4 - picked]).findViewById(R.id.image).performClick();
            UserSlideShowActivity s = AppFlow.next(UserSlideShowActivity.class);
            s.onAddProduct(null);
            ListView products = s.findViewById(R.id.button_list);
            shadowOf(products).populateItems();
            // Position 1 of the product list is Parents, the same index as products.get(1).
            products.performItemClick(products.getChildAt(1), 1, 1);
            s.onConfirmAdding(null);
            assertTrue(toast("Parents album is limited to 4 photos"));
            assertEquals(4, g.userInfo.products.get(1).images.size());

            // Not limited (doneGallery 0): the limit is not checked.
            g.userInfo.doneGallery = 0;
            row(g, rows[4 - picked]).findViewWithTag(1).performClick();
            assertEquals(5, g.userInfo.products.get(1).images.size());
            // Waits for the fifth photo to reach the server album, counting the pieces the album
            // text splits into on "jpg".
            assertTrue(Await.until(() -> serverAlbum(1).split("jpg").length - 1 == 5));
        } finally {
            // Turning the limit off first keeps the removing taps below from being refused.
            g.userInfo.doneGallery = 0;
            // Tapping the same 4 - picked + 1 rows again toggles off every photo this test added,
            // including the one added without the limit.
            for (int i = 0; i <= 4 - picked; i++)
                row(g, rows[i]).findViewWithTag(1).performClick();
            Await.until(() -> serverAlbum(1).equals(before));
        }
        // The wait in finally does not fail the test by itself, so this assertion checks that the
        // restore reached the server.
        assertEquals(before, serverAlbum(1));
    }

    @Test
    public void noShareFoldersHideSharing() {
        UserGalleryActivity g = AppFlow.login();
        // In the slideshow of all folders, sharing follows the page shown: Party's last photo, then Private's first.
        row(g, 9).findViewById(R.id.image).performClick();
        UserSlideShowActivity all = AppFlow.next(UserSlideShowActivity.class);
        assertEquals(View.VISIBLE, all.findViewById(R.id.btn_share).getVisibility());
        ((ViewPager) all.findViewById(R.id.viewPager)).setCurrentItem(10);
        assertEquals(View.GONE, all.findViewById(R.id.btn_share).getVisibility());

        // Party allows sharing: the share bar and the rows' pick buttons show.
        menu(g).onFolderItemClicked(1);
        UserGalleryActivity party = AppFlow.next(UserGalleryActivity.class);
        assertEquals(View.VISIBLE, party.findViewById(R.id.lv_bottom_share).getVisibility());
        assertEquals(View.VISIBLE, row(party, 0).findViewById(R.id.btn_share).getVisibility());

        // Private does not, in the list, after a grid round trip, and in the slideshow.
        menu(party).onFolderItemClicked(2);
        UserGalleryActivity hidden = AppFlow.next(UserGalleryActivity.class);
        assertEquals(View.GONE, hidden.findViewById(R.id.lv_bottom_share).getVisibility());
        assertEquals(View.GONE, row(hidden, 0).findViewById(R.id.btn_share).getVisibility());
        // Two taps switch to the grid and back, and the share bar must stay hidden after the
        // second layout.
        hidden.onTopRightClick(null);
        hidden.onTopRightClick(null);
        assertEquals(View.GONE, hidden.findViewById(R.id.lv_bottom_share).getVisibility());
        row(hidden, 0).findViewById(R.id.image).performClick();
        UserSlideShowActivity s = AppFlow.next(UserSlideShowActivity.class);
        assertEquals(View.GONE, s.findViewById(R.id.btn_share).getVisibility());

        // A no-share folder named in lower case is matched as named, though its title shows capitalised.
        g.userInfo.images.get(1).title = "party";
        g.userInfo.jsonfolderShareDisallow.get(1).dir = "party";
        g.userInfo.jsonfolderShareDisallow.get(1).IsShare = "No";
        menu(hidden).onFolderItemClicked(1);
        UserGalleryActivity lower = AppFlow.next(UserGalleryActivity.class);
        assertEquals("Party", GalleryJobsTest.title(lower));
        assertEquals(View.GONE, lower.findViewById(R.id.lv_bottom_share).getVisibility());
        row(lower, 0).findViewById(R.id.image).performClick();
        // The slideshow is not built here, only its launch intent is read; the extra defaults to
        // false, so true means the gallery passed the flag.
        assertTrue(AppFlow.started(UserSlideShowActivity.class).getBooleanExtra("isHideShare", false));
    }

    /** The crop screen for product 11 and one of the photos, as the print shop opens it. */
    static ImageCroppingActivity crop(UserGalleryActivity g) {
        row(g, 0).findViewById(R.id.btn_cart).performClick();
        UserShopPrintActivity shop = AppFlow.next(UserShopPrintActivity.class);
        // Product 11 is the print row whose select button opens the crop screen for the photo
        // chosen in the gallery.
        shopRow(shop, 11).findViewById(R.id.iv_select).performClick();
        ImageCroppingActivity crop = AppFlow.next(ImageCroppingActivity.class);
        // The bitmap appears only after the photo loads, so callers get a screen that is ready to
        // crop.
        assertTrue(Await.until(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap() != null));
        return crop;
    }

    @Test
    public void cropFrameFollowsTheChosenRatio() {
        UserGalleryActivity g = AppFlow.login();
        // 4x6 on the 64x48 photo: a 32x48 frame from x 16.
        ImageCroppingActivity crop = crop(g);
        Spinner ratios = crop.findViewById(R.id.spinnerCropping);
        // The spinner first settles on position 1; position 0 is the 4x6 ratio that the frame
        // numbers below assume.
        assertTrue(Await.until(() -> ratios.getSelectedItemPosition() == 1));
        ratios.setSelection(0);
        // The condition never holds, so this is a fixed pause of 300 that lets the frame follow
        // the new ratio before the result is taken.
        Await.until(() -> false, 300);
        crop.findViewById(R.id.buttonAddToCart).performClick();
        assertTrue(Await.until(crop::isFinishing));
        Intent result = shadowOf(crop).getResultIntent();
        // The 4x6 frame fills the 48 height, so its width is 48 * 4 / 6 = 32, centred at x (64 -
        // 32) / 2 = 16 and y 0.
        assertEquals(32, result.getIntExtra("width", 0));
        assertEquals(48, result.getIntExtra("height", 0));
        assertEquals(16, result.getIntExtra("fromX", -1));
        assertEquals(0, result.getIntExtra("fromY", -1));

        // Back without cropping: cancelled.
        ImageCroppingActivity back = crop(g);
        back.findViewById(R.id.buttonNavigation).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        // A product without a cropping option: the screen closes by itself, cancelled.
        ImageCroppingActivity none = Robolectric.buildActivity(ImageCroppingActivity.class, new Intent(g, ImageCroppingActivity.class)
                .putExtra("image", GalleryJobsTest.url(g, 0, 0)).putExtra("productId", 12L)).setup().get();
        assertTrue(Await.until(none::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
    }

    @Test
    public void picksStayPickedAcrossAFolderSwitch() {
        UserGalleryActivity g = AppFlow.login();
        // Rows 0 and 6 are picked, a count of 2, before the folder changes.
        row(g, 0).findViewById(R.id.btn_share).performClick();
        row(g, 6).findViewById(R.id.btn_share).performClick();
        // Wedding from the strip: its first photo shows picked, and a tap unpicks it.
        strip(g, 0).performClick();
        row(g, 0).findViewById(R.id.btn_share).performClick();
        // 2 picks minus the 1 undone gives 1, which shows both picks survived the switch and that
        // Wedding's first row was shown as picked.
        assertEquals("1", count(g, R.id.tv_pic_count));
    }

    @Test
    public void slideShowProductPicksApplyToThePhotoShown() {
        UserGalleryActivity g = AppFlow.login();
        String before = serverAlbum(1);
        row(g, 0).findViewById(R.id.image).performClick();
        UserSlideShowActivity s = AppFlow.next(UserSlideShowActivity.class);
        // The sizes are taken before any pick, so each later check compares against them.
        int wedding = g.userInfo.products.get(0).images.size(), parents = g.userInfo.products.get(1).images.size();
        // A product tapped twice is as it was.
        s.onAddProduct(null);
        ListView products = s.findViewById(R.id.button_list);
        shadowOf(products).populateItems();
        products.performItemClick(products.getChildAt(0), 0, 0);
        // The second tap on the same entry unpicks it, so confirming changes nothing.
        products.performItemClick(products.getChildAt(0), 0, 0);
        s.onConfirmAdding(null);
        assertEquals(wedding, g.userInfo.products.get(0).images.size());
        // A pick left on one page is not applied to the next.
        s.onAddProduct(null);
        shadowOf(products).populateItems();
        products.performItemClick(products.getChildAt(1), 1, 1);
        ((ViewPager) s.findViewById(R.id.viewPager)).setCurrentItem(1);
        s.onConfirmAdding(null);
        assertEquals(parents, g.userInfo.products.get(1).images.size());
        // A fixed pause of 500 gives any upload time to reach the server before the album is
        // compared.
        Await.until(() -> false, 500);
        assertEquals(before, serverAlbum(1));

        // Opened on the photographer's photos, the slideshow acts on the photo it shows.
        UserSlideShowActivity.photosArray = new ArrayList<>(Arrays.asList(Pair.create(0, 0), Pair.create(0, 1)));
        UserSlideShowActivity.selectedPhoto = Pair.create(0, 1);
        UserSlideShowActivity p = Robolectric.buildActivity(UserSlideShowActivity.class,
                new Intent(g, UserSlideShowActivity.class).putExtra("IsPhotographer", true)).setup().get();
        p.onAddCart(null);
        // selectedPhoto (0, 1) names folder 0, file 1 of the photographer's images, and that file
        // is the one sent to the print shop.
        assertEquals(g.photoGrapherInfo.images.get(0).files.get(1), AppFlow.started(UserShopPrintActivity.class).getStringExtra("image"));
    }

    @Test
    public void cropPhotoArrivesAfterACollection() {
        UserGalleryActivity g = AppFlow.login();
        String photo = GalleryJobsTest.url(g, 1, 3);
        // Clearing Picasso's cache for this photo makes the crop screen load it again.
        Picasso.with(g).invalidate(photo);
        ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, new Intent(g, ImageCroppingActivity.class)
                .putExtra("image", photo).putExtra("productId", 11L)).setup().get();
        // A collection runs while the photo is loading, and the bitmap must still arrive
        // afterwards.
        System.gc();
        assertTrue(Await.until(() -> ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap() != null));
    }
}
