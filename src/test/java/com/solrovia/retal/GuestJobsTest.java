/*
 * Drives the app's guest screens under Robolectric, starting from login and the side menu, and
 * checks each screen against the server's guest API, which the helpers also call directly over
 * HTTP. Tests seed guests on the server through guest(), which records their ids in the shared
 * static list made, and deleteMadeGuests removes them after each test. A screen is reached by
 * clicking, then open() builds the activity from the intent the app just started, and settle()
 * waits until no LoadingDialog shows, so assertions read finished loads. Status numbers 0 to 3
 * pair with the To invite, Responded, Waiting and Not coming screens.
 */
package com.solrovia.retal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.retal.activity.AddGuestActivity;
import com.solrovia.retal.activity.EditGuestActivity;
import com.solrovia.retal.activity.ImportContactsActivity;
import com.solrovia.retal.activity.InviteActivity;
import com.solrovia.retal.activity.InviteSettingActivity;
import com.solrovia.retal.activity.NoCommingActivity;
import com.solrovia.retal.activity.RespondedActivity;
import com.solrovia.retal.activity.StatisticsActivity;
import com.solrovia.retal.activity.ThanksActivity;
import com.solrovia.retal.activity.UserGalleryActivity;
import com.solrovia.retal.activity.WaitingActivity;
import com.solrovia.retal.dialog.LoadingDialog;
import com.solrovia.retal.entity.StatisticsInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.view.EditableText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The wedding-guest jobs, each from the screen the user starts it on, reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    /**
     * Deletes every guest id the test recorded through delete_visitor, then clears the list so the
     * next test starts with none; made is static, and GuestRulesTest's cleanup runs this same
     * method. If a delete call throws, the loop stops there and the list is not cleared.
     */
    @After
    public void deleteMadeGuests() throws Exception {
        for (long id : made)
            api("delete_visitor", "del_id", id);
        made.clear();
    }

    @Test
    public void dashboardCounts() throws Exception {
        StatisticsActivity s = dashboard().get();
        assertEquals("Wedding guests", title(s));
        int[] ids = {R.id.tv_invites_count, R.id.tv_responds_count, R.id.tv_waitings_count, R.id.tv_no_commings_count,
                R.id.tv_responded, R.id.tv_maybe};
        // The seeded client may already have guests on the server, so the counts are read before
        // seeding and only the differences are compared.
        int[] before = numbers(s, ids);
        guest("Guest to invite", phone(), 0, 0, 0);
        guest("Guest coming", phone(), 1, 3, 2);
        guest("Guest also coming", phone(), 1, 1, 0);
        guest("Guest waiting", phone(), 2, 0, 0);
        guest("Guest not coming", phone(), 3, 0, 0);
        s.findViewById(R.id.btn_refresh).performClick();
        settle();
        int[] after = numbers(s, ids);
        for (int i = 0; i < ids.length; i++)
            after[i] -= before[i];
        // Worked from the five guests seeded above: one to invite, two responded (statuses 1 and
        // 1), one waiting and one not coming give {1, 2, 1, 1}; the responded guests' comming
        // counts 3 + 1 give 4, and their maybe counts 2 + 0 give 2.
        assertArrayEquals(new int[] {1, 2, 1, 1, 4, 2}, after);
        // A later response without the waiting status (all have answered) shows 0 waiting.
        java.lang.reflect.Field loaded = StatisticsActivity.class.getDeclaredField("mStatistics");
        loaded.setAccessible(true);
        ((List<?>) loaded.get(s)).removeIf(i -> ((StatisticsInfo) i).status == 2);
        s.init();
        assertEquals("0", text(s, R.id.tv_waitings_count));
        UserInfo u = user();
        // Days from today to the wedding date, parsed day-first; a past date shows 0, hence
        // Math.max. A date ten days ahead, for example, shows "10".
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(u.dateWed, DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        assertEquals(String.valueOf(Math.max(0, days)), text(s, R.id.txt_days_left));
        assertEquals(String.valueOf(u.views), text(s, R.id.tv_invitation_count));
    }

    @Test
    public void shareGuestListUrl() {
        StatisticsActivity s = dashboard().get();
        // The top-left button wraps an ACTION_SEND with the guest-list text in a chooser, so the
        // chooser is read first and the send intent taken from its EXTRA_INTENT.
        s.findViewById(R.id.btn_top_left).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Our guest list: http://events.example/guests/7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videoTutorial() {
        StatisticsActivity s = dashboard().get();
        s.findViewById(R.id.layout_video_tutorial).performClick();
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=guests-tutorial", view.getDataString());
    }

    @Test
    public void eventSettings() throws Exception {
        StatisticsActivity s = dashboard().get();
        InviteSettingActivity set = settings(s);
        assertEquals(user().invPlace, field(set, R.id.tv_place_name).getText());
        assertEquals(user().invText, text(set, R.id.edt_main_text));

        // Two years ahead keeps the picked date in the future whenever the test runs.
        int year = LocalDate.now().getYear() + 2;
        set.findViewById(R.id.view_date_picker).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March and the field must read "25/03/"
        // plus the year.
        picker.updateDate(year, 2, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("25/03/" + year, field(set, R.id.tv_date).getText());

        // A fresh phone string makes the couple's names unique to this run, so a value saved by an
        // earlier run cannot satisfy the check.
        String names = "Dana & Alex " + phone();
        field(set, R.id.tv_couple_name).setText(names);
        field(set, R.id.tv_place_name).setText("Lake House");
        set.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("Event saved", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        // The date goes out and comes back day-first, and the picker reopens on it.
        InviteSettingActivity again = settings(s);
        assertEquals(names, field(again, R.id.tv_couple_name).getText());
        assertEquals("Lake House", field(again, R.id.tv_place_name).getText());
        assertEquals("25/03/" + year, user().dateWed);
        assertEquals("25/03/" + year, field(again, R.id.tv_date).getText());
        again.findViewById(R.id.view_date_picker).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(25, picker.getDatePicker().getDayOfMonth());
        // Again zero-based: 2 is the March picked above, so the picker reopens on the saved date.
        assertEquals(2, picker.getDatePicker().getMonth());
    }

    @Test
    public void couplePicture() throws Exception {
        StatisticsActivity s = dashboard().get();
        InviteSettingActivity set = settings(s);
        ShadowActivity shadow = shadowOf(set);
        set.findViewById(R.id.iv_couple_image).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));

        // No gallery answers (the pick comes back cancelled), then no crop app is there.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        // With activity checking on, Robolectric fails to start an intent that no activity
        // resolves, so the crop request has nowhere to go and the screen reports that it cannot
        // crop.
        shadowOf(AppFlow.app()).checkActivities(true);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("Your device doesn't support cropping images!", ShadowToast.getTextOfLatestToast());

        // A crop app answers with its 480 x 480 output in the file the screen named.
        shadowOf(AppFlow.app()).checkActivities(false);
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(480, crop.getIntExtra("outputX", 0));
        // The screen names the crop output file through EXTRA_OUTPUT; the test writes the bytes a
        // crop app would leave there.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The phone string makes the picture's bytes unique, so the later byte comparison cannot
        // match an earlier run's picture.
        byte[] image = ("\u0089PNG couple " + phone()).getBytes(UTF_8);
        Files.write(out.toPath(), image);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // After the upload the screen removes its temporary crop file.
        assertFalse(out.exists());

        settings(s);
        // Downloads the picture URL now held in the user info and compares it byte for byte with
        // what was written, checking the upload end to end.
        assertArrayEquals(image, bytes(user().invUserPicUrl));
    }

    @Test
    public void previewInvitation() {
        InviteSettingActivity set = settings(dashboard().get());
        // Preview opens the couple's invitation page with ACTION_VIEW rather than showing it in
        // the app.
        set.findViewById(R.id.btn_preview).performClick();
        Intent view = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://events.example/invitation/c1001-5f0c1a2e-4d7b-4e8a-9c11-000000001001", view.getDataString());
    }

    @Test
    public void guestsToInvite() throws Exception {
        String phone = phone();
        guest("Ida Marsh", phone, 0, 0, 0);
        InviteActivity inv = invites().get();
        // The title and the row count must equal the server's count for status 0, which includes
        // guests other than the one seeded here.
        long count = list(0).getLong("count");
        assertEquals("To invite(" + count + ")", title(inv));
        assertEquals(count, rows(inv, R.id.invite_list));
        View row = row(inv, R.id.invite_list, phone);
        assertEquals("Ida Marsh", text(row, R.id.tv_name));
        assertEquals("Invite", text(row, R.id.tv_invite));
    }

    @Test
    public void addGuest() throws Exception {
        ActivityController<InviteActivity> inv = invites();
        inv.get().findViewById(R.id.tv_invite_add).performClick();
        AddGuestActivity add = open(AddGuestActivity.class).get();
        String phone = phone();
        field(add, R.id.tv_name).setText("Jack Noon");
        field(add, R.id.tv_phone).setText(phone);
        add.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("Guest added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The app created this guest, so its id is read from the server by phone and recorded for
        // the cleanup.
        made.add(visitor(0, phone).getLong("id"));
        // Coming back resumes the list screen, which reloads and must now show the new guest.
        back(inv);
        assertEquals("Jack Noon", text(row(inv.get(), R.id.invite_list, phone), R.id.tv_name));
    }

    @Test
    public void importFromContacts() throws Exception {
        String zoe = phone(), adam = phone(), mia = phone();
        // The provider below serves these rows in this order; each entry is a name and then a
        // phone.
        Contacts.people = new String[][] {{"Zoe Quinn", zoe}, {"Adam Bell", adam}, {"Mia Chen", mia}};
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering the provider under the contacts authority routes the import screen's contact
        // queries to it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        // Without this grant the import screen could not read contacts.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.READ_CONTACTS);

        ActivityController<InviteActivity> inv = invites();
        inv.get().findViewById(R.id.tv_invite_import).performClick();
        ImportContactsActivity imp = open(ImportContactsActivity.class).get();
        ListView list = imp.findViewById(R.id.contact_list);
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++)
            rows[i] = list.getAdapter().getView(i, null, list);
        // The rows come back sorted by name although the provider gave them as Zoe, Adam, Mia, and
        // the provider ignores the sort argument; each row reads name(phone).
        assertEquals("Adam Bell(" + adam + ")", text(rows[0], R.id.tv_text));
        assertEquals("Mia Chen(" + mia + ")", text(rows[1], R.id.tv_text));
        assertEquals("Zoe Quinn(" + zoe + ")", text(rows[2], R.id.tv_text));

        // Adam is selected and then the selection cleared, so only Zoe and Mia are imported, which
        // the toast's count of 2 and the missing Adam row confirm.
        rows[0].performClick();
        imp.findViewById(R.id.tv_clear_selection).performClick();
        rows[2].performClick();
        rows[1].performClick();
        imp.findViewById(R.id.tv_import).performClick();
        settle();
        assertEquals("2 guests added", ShadowToast.getTextOfLatestToast());
        assertTrue(imp.isFinishing());
        back(inv);
        // Only the imported guests exist on the server, so only their ids are recorded for
        // cleanup.
        for (String phone : new String[] {zoe, mia})
            made.add(visitor(0, phone).getLong("id"));
        assertEquals("Zoe Quinn", text(row(inv.get(), R.id.invite_list, zoe), R.id.tv_name));
        assertNotNull(row(inv.get(), R.id.invite_list, mia));
        assertNull(row(inv.get(), R.id.invite_list, adam));
    }

    @Test
    public void invitationSms() throws Exception {
        String phone = phone();
        guest("Kim Lowe", phone, 0, 0, 0);
        InviteActivity inv = invites().get();
        JSONObject server = list(0);
        // A guest's invitation link is the server's base plus that guest's postfix.
        String link = new JSONObject(api("ListVisitorsByStatus", "status", 0)).getString("base")
                + visitor(0, phone).getString("postfix");

        // Send-all starts the SMS screen with type 1 and parallel phones and urls lists, so the
        // phone's index in one list finds its link in the other.
        inv.findViewById(R.id.tv_invite_send_all).performClick();
        Intent all = shadowOf(inv).getNextStartedActivity();
        assertEquals(1, all.getIntExtra("type", 0));
        assertEquals(server.getLong("count"), all.getStringArrayListExtra("phones").size());
        int at = all.getStringArrayListExtra("phones").indexOf(phone);
        assertEquals(link, all.getStringArrayListExtra("urls").get(at));

        // A single row's invite opens the same SMS screen for that guest alone.
        row(inv, R.id.invite_list, phone).findViewById(R.id.tv_invite).performClick();
        ThanksActivity sms = open(ThanksActivity.class).get();
        assertEquals("Send invitations", text(sms, R.id.tv_title));
        assertEquals(user().smsInvite, text(sms, R.id.edt_text));
        sms.findViewById(R.id.tv_send_text).performClick();
        settle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(phone, sent.getDestinationAddress());
        assertEquals(link, sent.getText());
        assertEquals("Invitations sent to 1 guests", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());
        // Sending an invitation moves the guest from status 0 to waiting, status 2.
        assertNull(visitor(0, phone));
        assertNotNull(visitor(2, phone));
    }

    @Test
    public void editGuest() throws Exception {
        String phone = phone(), newPhone = phone();
        guest("Lea Moss", phone, 1, 2, 1);
        RespondedActivity resp = responded().get();
        row(resp, R.id.responded_list, phone).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity edit = open(EditGuestActivity.class).get();
        assertEquals("Lea Moss", field(edit, R.id.tv_name).getText());
        assertEquals("2", field(edit, R.id.tv_comming).getText());
        // A cleared count asks for all details and saves nothing.
        field(edit, R.id.tv_comming).setText("");
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        field(edit, R.id.tv_comming).setText("2");
        field(edit, R.id.tv_name).setText("Lea Moss-Hart");
        field(edit, R.id.tv_phone).setText(newPhone);
        field(edit, R.id.tv_maybe).setText("0");
        edit.findViewById(R.id.tv_status).performClick();
        // Item 3 of the status dialog is Not coming, matching status number 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Not coming", text(edit, R.id.tv_status));
        edit.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("Guest saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // The saved guest is found under status 3 and its new phone; its id is unchanged, so the
        // recorded id still deletes it.
        JSONObject saved = visitor(3, newPhone);
        assertEquals("Lea Moss-Hart", saved.getString("Name"));
        assertEquals(2, saved.getLong("comming"));
        assertEquals(0, saved.getLong("maybe"));
    }

    @Test
    public void deleteGuest() throws Exception {
        String phone = phone();
        guest("Max Reed", phone, 0, 0, 0);
        ActivityController<InviteActivity> inv = invites();
        row(inv.get(), R.id.invite_list, phone).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity edit = open(EditGuestActivity.class).get();
        // Deleting from the edit screen removes the guest on the server, which the null lookups
        // below confirm from both the list and the server.
        edit.findViewById(R.id.tv_delete_guest).performClick();
        settle();
        assertEquals("Guest deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        back(inv);
        assertNull(row(inv.get(), R.id.invite_list, phone));
        assertNull(visitor(0, phone));
    }

    @Test
    public void respondedWithTotals() throws Exception {
        String phone = phone();
        guest("Nina Ward", phone, 1, 4, 2);
        RespondedActivity resp = responded().get();
        View row = row(resp, R.id.responded_list, phone);
        assertEquals("4", text(row, R.id.tv_comming));
        assertEquals("2", text(row, R.id.tv_maybe));
        ListView list = resp.findViewById(R.id.responded_list);
        // Sums every row's counts; the header totals must equal these sums, so other guests of the
        // seeded client count as well.
        int comming = 0, maybe = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            comming += Integer.parseInt(text(r, R.id.tv_comming));
            maybe += Integer.parseInt(text(r, R.id.tv_maybe));
        }
        assertEquals(String.valueOf(comming), text(resp, R.id.tv_comming_count));
        assertEquals(String.valueOf(maybe), text(resp, R.id.tv_maybe_count));
        assertEquals("Responded(" + list.getAdapter().getCount() + ")", title(resp));
    }

    @Test
    public void reminderAndThanksSms() throws Exception {
        String phone = phone();
        guest("Omar Finch", phone, 1, 1, 0);
        RespondedActivity resp = responded().get();
        resp.findViewById(R.id.tv_say_thanks).performClick();
        ThanksActivity thanks = open(ThanksActivity.class).get();
        assertEquals("Send thanks", text(thanks, R.id.tv_title));
        assertEquals(user().smsThanks, text(thanks, R.id.edt_text));
        // Going back closes the thanks screen without sending anything.
        thanks.findViewById(R.id.btn_back).performClick();

        resp.findViewById(R.id.tv_remind).performClick();
        // The remind button starts the SMS screen itself, so the started intent is taken and its
        // screen built from it.
        Intent intent = AppFlow.started(ThanksActivity.class);
        ThanksActivity remind = Robolectric.buildActivity(ThanksActivity.class, intent).setup().get();
        List<String> phones = intent.getStringArrayListExtra("phones");
        assertTrue(phones.contains(phone));
        assertEquals("Send reminders", text(remind, R.id.tv_title));
        assertEquals(user().smsRemind, text(remind, R.id.edt_text));
        remind.findViewById(R.id.tv_send_text).performClick();
        settle();
        // At most 10 phones are texted, so the last message went to the n-th phone: with 14
        // phones, for example, n is 10 and the last is phones.get(9).
        int n = Math.min(10, phones.size());
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(phones.get(n - 1), sent.getDestinationAddress());
        assertEquals(user().smsRemind, sent.getText());
        assertEquals("Reminders sent to " + n + " guests", ShadowToast.getTextOfLatestToast());
        // A reminder leaves a responded guest in status 1.
        assertNotNull(visitor(1, phone));
    }

    @Test
    public void notComing() throws Exception {
        String phone = phone();
        guest("Pia Stone", phone, 3, 0, 0);
        StatisticsActivity s = dashboard().get();
        s.findViewById(R.id.layout_not_commings).performClick();
        NoCommingActivity no = open(NoCommingActivity.class).get();
        assertEquals("Not coming(" + list(3).getLong("count") + ")", title(no));
        assertEquals("Pia Stone", text(row(no, R.id.not_comming_list, phone), R.id.tv_name));
    }

    @Test
    public void waiting() throws Exception {
        String phone = phone();
        guest("Quinn Vale", phone, 2, 0, 0);
        StatisticsActivity s = dashboard().get();
        s.findViewById(R.id.layout_waitings).performClick();
        WaitingActivity wait = open(WaitingActivity.class).get();
        assertEquals("Waiting(" + list(2).getLong("count") + ")", title(wait));
        // The waiting screen uses the not_comming_list id for its list.
        View row = row(wait, R.id.not_comming_list, phone);
        assertEquals("Quinn Vale", text(row, R.id.tv_name));
        row.findViewById(R.id.iv_edit).performClick();
        EditGuestActivity edit = open(EditGuestActivity.class).get();
        assertEquals(phone, field(edit, R.id.tv_phone).getText());
    }

    /** The phone's contacts as the contacts provider gives them to a query on its phone numbers. */
    public static class Contacts extends ContentProvider {
        /**
         * Set before the provider is built; each entry is a name and a phone.
         */
        static String[][] people = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort are ignored: every person comes back, in array order,
            // with only the columns asked for.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] p : people) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? p[1] : p[0];
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------- the guest screens from the app's start, and the server's guest list ----------

    static final List<Long> made = new ArrayList<>();
    /**
     * Counter mixed into phone() so numbers made within the same millisecond still differ.
     */
    static int serial;

    /** Logs in from the app's start and opens "Wedding guests" in the side menu. */
    static ActivityController<StatisticsActivity> dashboard() {
        // Login starts from the app's first screen and lands on the gallery, whose side menu rows
        // are built through the adapter; clicking the row titled "Wedding guests" starts the
        // statistics screen.
        UserGalleryActivity gallery = AppFlow.login();
        ListView menu = gallery.findViewById(R.id.lv_menus);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            TextView title = row.findViewById(R.id.tv_menu_title);
            if (title != null && "Wedding guests".contentEquals(title.getText()))
                row.performClick();
        }
        return open(StatisticsActivity.class);
    }

    /**
     * Each call logs in and opens a fresh dashboard before starting the list screen.
     */
    static ActivityController<InviteActivity> invites() {
        dashboard().get().findViewById(R.id.layout_to_invites).performClick();
        return open(InviteActivity.class);
    }

    static ActivityController<RespondedActivity> responded() {
        dashboard().get().findViewById(R.id.layout_responds).performClick();
        return open(RespondedActivity.class);
    }

    static InviteSettingActivity settings(StatisticsActivity s) {
        s.findViewById(R.id.layout_invitation_settings).performClick();
        return open(InviteSettingActivity.class).get();
    }

    /** Shows the next screen the app started and lets its loads finish. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Builds the screen from the intent the app last started for that class; setup runs it
        // through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(screen, AppFlow.started(screen)).setup();
        settle();
        return c;
    }

    /** The user comes back to the screen: it resumes and reloads. */
    static void back(ActivityController<?> screen) {
        // Pausing and resuming runs the screen's resume, which reloads its data.
        screen.pause().resume();
        settle();
    }

    /** Runs until no loading dialog shows, i.e. every started task has reported. */
    static void settle() {
        // True only once no shown LoadingDialog is still showing.
        Await.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof LoadingDialog && d.isShowing())
                    return false;
            return true;
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        return text(a, R.id.tv_top_title);
    }

    static int[] numbers(Activity a, int[] ids) {
        int[] n = new int[ids.length];
        for (int i = 0; i < ids.length; i++)
            n[i] = Integer.parseInt(text(a, ids[i]));
        return n;
    }

    static EditableText field(Activity a, int id) {
        return (EditableText) a.findViewById(id);
    }

    static UserInfo user() {
        return ((WZApplication) AppFlow.app()).getUserInfo();
    }

    /** The row a list screen's own adapter shows for that phone, or null. */
    static View row(Activity a, int listId, String phone) {
        // Each row is built fresh through the adapter and matched on its exact tv_phone text; null
        // if no row matches.
        ListView list = a.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (phone.equals(text(row, R.id.tv_phone)))
                return row;
        }
        return null;
    }

    static int rows(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    static String phone() {
        // "+1999" plus nine digits. Multiplying by 100 leaves room for serials 0 to 99 within one
        // millisecond: millis ending 123456789 with serial 3 give 12345678903, and mod 10^9 leaves
        // 345678903, so "+1999345678903".
        return String.format("+1999%09d", (System.currentTimeMillis() * 100 + serial++) % 1000000000L);
    }

    /** The server's guest API for the seeded client (as another device of the couple calls it), all values in the query. */
    static String api(String request, Object... kv) throws Exception {
        // Keys are appended as given; only values are URL-encoded.
        StringBuilder q = new StringBuilder("http://api.example/metronic6/api/server/api.php?request=" + request + "&user_id=" + TestData.CLIENT_ID);
        for (int i = 0; i < kv.length; i += 2)
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        return new String(bytes(q.toString()), UTF_8);
    }

    static byte[] bytes(String url) throws Exception {
        // HttpURLConnection throws from getInputStream on an error status, so a failed call fails
        // the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** data[0] of ListVisitorsByStatus: count, sums and visitors of that status. */
    static JSONObject list(int status) throws Exception {
        // Only the first element of data is read.
        return new JSONObject(api("ListVisitorsByStatus", "status", status)).getJSONArray("data").getJSONObject(0);
    }

    /** The server's record of the guest with that phone in that status, or null. */
    static JSONObject visitor(int status, String phone) throws Exception {
        // Linear search by exact Phone match; null when the status holds no such guest.
        JSONArray v = list(status).getJSONArray("visitors");
        for (int i = 0; i < v.length(); i++)
            if (v.getJSONObject(i).getString("Phone").equals(phone))
                return v.getJSONObject(i);
        return null;
    }

    /** Adds a guest on the server with a status and counts; the test's @After deletes it. */
    static long guest(String name, String phone, int status, int comming, int maybe) throws Exception {
        // add_visitor creates the guest in status 0, so the id is then found by phone among
        // status-0 guests.
        api("add_visitor", "Name", name, "Phone", phone);
        long id = visitor(0, phone).getLong("id");
        made.add(id);
        // Moving out of status 0 needs a second call that also sets the counts.
        if (status != 0)
            api("update_single_visitors", "single_id", id, "FirstName", name, "Phone", phone,
                    "comming", comming, "maybe", maybe, "status", status);
        return id;
    }
}
