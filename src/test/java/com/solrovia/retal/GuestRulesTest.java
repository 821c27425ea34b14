/*
 * Checks the rules the guest screens rest on, reusing GuestJobsTest's helpers and its shared made
 * list, with cleanup delegated to GuestJobsTest's @After method. Some tests go through the
 * screens; others call the app's network tasks directly, waiting on a flag each task's callback
 * sets, and then read the result from the server.
 */
package com.solrovia.retal;

import static com.solrovia.retal.GuestJobsTest.dashboard;
import static com.solrovia.retal.GuestJobsTest.field;
import static com.solrovia.retal.GuestJobsTest.guest;
import static com.solrovia.retal.GuestJobsTest.made;
import static com.solrovia.retal.GuestJobsTest.open;
import static com.solrovia.retal.GuestJobsTest.phone;
import static com.solrovia.retal.GuestJobsTest.row;
import static com.solrovia.retal.GuestJobsTest.settle;
import static com.solrovia.retal.GuestJobsTest.text;
import static com.solrovia.retal.GuestJobsTest.user;
import static com.solrovia.retal.GuestJobsTest.visitor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.text.InputType;
import android.widget.EditText;

import com.solrovia.retal.activity.EditGuestActivity;
import com.solrovia.retal.activity.InviteSettingActivity;
import com.solrovia.retal.activity.NoCommingActivity;
import com.solrovia.retal.activity.RespondedActivity;
import com.solrovia.retal.activity.StatisticsActivity;
import com.solrovia.retal.activity.WaitingActivity;
import com.solrovia.retal.network.AddGuestTask;
import com.solrovia.retal.network.SaveGuestTask;
import com.solrovia.retal.network.SendSMSTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** The rules the guest jobs rest on: status moves, the counts, decimal numbers in any locale, the SMS recipient limit. */
@RunWith(RobolectricTestRunner.class)
public class GuestRulesTest {

    @After
    public void deleteMadeGuests() throws Exception {
        // A fresh instance suffices because the list of made ids is static.
        new GuestJobsTest().deleteMadeGuests();
    }

    /** Opened from each list, the edit screen starts on the guest's status and counts, and saving unchanged keeps them. */
    @Test
    public void editScreenKeepsStatusAndCounts() throws Exception {
        StatisticsActivity s = dashboard().get();
        // Each entry gives the dashboard layout to click, the list screen, its list id, the status
        // number and the label the edit screen must show.
        Object[][] lists = {
                {R.id.layout_responds, RespondedActivity.class, R.id.responded_list, 1, "Responded"},
                {R.id.layout_waitings, WaitingActivity.class, R.id.not_comming_list, 2, "Waiting"},
                {R.id.layout_not_commings, NoCommingActivity.class, R.id.not_comming_list, 3, "Not coming"}};
        for (Object[] l : lists) {
            int status = (Integer) l[3];
            String phone = phone();
            // Counts of 2 + status differ per list: status 3, for example, seeds comming 5 and
            // maybe 1.
            guest("Rae " + status, phone, status, 2 + status, 1);
            s.findViewById((Integer) l[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity list = open((Class<? extends Activity>) l[1]).get();
            row(list, (Integer) l[2], phone).findViewById(R.id.iv_edit).performClick();
            EditGuestActivity edit = open(EditGuestActivity.class).get();
            assertEquals(l[4], text(edit, R.id.tv_status));
            assertEquals(String.valueOf(2 + status), field(edit, R.id.tv_comming).getText());
            assertEquals("1", field(edit, R.id.tv_maybe).getText());
            for (int id : new int[] {R.id.tv_comming, R.id.tv_maybe})
                assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) field(edit, id).findViewById(R.id.edt_text)).getInputType());
            edit.findViewById(R.id.tv_save).performClick();
            settle();
            // Saving unchanged must leave the guest in the same status with the same counts.
            JSONObject saved = visitor(status, phone);
            assertEquals(2 + status, saved.getLong("comming"));
            assertEquals(1, saved.getLong("maybe"));
        }
    }

    /** SendSMSTask texts at most 10 phones and reports those; an invitation moves only guests to invite to waiting. */
    @Test
    public void smsGoesToTenAndInvitationMovesOnlyGuestsToInvite() throws Exception {
        Activity screen = dashboard().get();
        ArrayList<String> phones = new ArrayList<>(), urls = new ArrayList<>();
        // Phone 0 is a responded guest; phones 1 to 11 are guests to invite, with links only at 9,
        // 10 and 11.
        phones.add(phone());
        urls.add("");
        guest("Sam Responded", phones.get(0), 1, 1, 0);
        for (int i = 1; i <= 11; i++) {
            phones.add(phone());
            urls.add(i >= 9 ? "http://events.example/rsvp/link" + i : "");
            guest("Sam " + i, phones.get(i), 0, 0, 0);
        }
        // Of 12 phones only indices 0 to 9 are texted, so the last goes to phone 9 with its link.
        // Phone 0 stays responded, phones 1 to 9 move to waiting, and 10 and 11 stay in status 0.
        send(screen, 1, phones, urls);
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(phones.get(9), last.getDestinationAddress());
        assertEquals(urls.get(9), last.getText());
        assertEquals("Invitations sent to 10 guests", ShadowToast.getTextOfLatestToast());
        assertNotNull(visitor(1, phones.get(0)));
        for (int i = 1; i <= 11; i++)
            assertNotNull(phones.get(i), visitor(i <= 9 ? 2 : 0, phones.get(i)));

        // A reminder (type 2) to a guest to invite leaves that guest in status 0.
        send(screen, 2, new ArrayList<>(phones.subList(10, 11)), new ArrayList<>(Arrays.asList("")));
        assertEquals("Reminders sent to 1 guests", ShadowToast.getTextOfLatestToast());
        assertNotNull(visitor(0, phones.get(10)));
    }

    /** On a phone set to Arabic, whose digits differ, adding and saving a guest still send the server decimal numbers. */
    @Test
    public void guestCallsSendDecimalNumbersInAnArabicLocale() throws Exception {
        // Sets the user id so the tasks act for the seeded client.
        user().id = TestData.CLIENT_ID;
        String phone = phone();
        Locale before = Locale.getDefault();
        // The default locale is restored in finally so later tests run under the one they started
        // with.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            AtomicBoolean added = new AtomicBoolean(), saved = new AtomicBoolean();
            new AddGuestTask(AppFlow.app(), "Nour Adel", phone, false, () -> added.set(true)).execute();
            assertTrue(Await.until(added::get));
            JSONObject v = visitor(0, phone);
            assertNotNull(v);
            made.add(v.getLong("id"));
            new SaveGuestTask(AppFlow.app(), 1, v.getLong("id"), "Nour Adel", phone, 1, 3, false, () -> saved.set(true)).execute();
            assertTrue(Await.until(saved::get));
        } finally {
            Locale.setDefault(before);
        }
        // The server must hold the count as 3 under status 1 after the save.
        assertEquals(3, visitor(1, phone).getLong("comming"));
    }

    static void send(Activity screen, int type, ArrayList<String> phones, ArrayList<String> urls) {
        AtomicBoolean done = new AtomicBoolean();
        // Waits for the task's callback; the assertion fails if it never sets the flag.
        new SendSMSTask(screen, type, phones, urls, "", false, () -> done.set(true)).execute();
        assertTrue(Await.until(done::get));
    }
}
