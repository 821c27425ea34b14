/*
 * Runs the login call end to end under Robolectric. It first fetches the photographer record and
 * stores it on the application, then runs GetUserInfoTask twice: once with the seeded password and
 * once with a wrong one. Each task reports through a callback into an AtomicReference, and
 * Await.until polls until that reference is filled, so the assertions only read a completed
 * result.
 */
package com.solrovia.retal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrovia.retal.entity.PhotographerInfo;
import com.solrovia.retal.entity.UserInfo;
import com.solrovia.retal.network.GetPhotographerTask;
import com.solrovia.retal.network.GetUserInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The login call as the app makes it: GetUserInfoTask through RequestTask and HttpWorkClass to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginCallTest {

    @Test
    public void rightPasswordGivesTheClientWithFoldersAndWrongGivesIdZero() {
        WZApplication app = (WZApplication) RuntimeEnvironment.getApplication();
        AtomicReference<PhotographerInfo> photographer = new AtomicReference<>();
        new GetPhotographerTask(app, photographer::set).execute();
        // The assertion fails unless Await.until reports that the callback has filled the
        // reference.
        assertTrue(Await.until(() -> photographer.get() != null));
        // The photographer record is stored on the app before either login task runs with that
        // same app object.
        app.setPhotographerInfo(photographer.get());

        AtomicReference<UserInfo> right = new AtomicReference<>();
        new GetUserInfoTask(app, TestData.PASSWORD, false, right::set).execute();
        assertTrue(Await.until(() -> right.get() != null));
        assertEquals(TestData.CLIENT_ID, right.get().id);
        assertTrue(right.get().isLogined());
        assertFalse(right.get().images.isEmpty());

        AtomicReference<UserInfo> wrong = new AtomicReference<>();
        new GetUserInfoTask(app, "not-the-password", false, wrong::set).execute();
        assertTrue(Await.until(() -> wrong.get() != null));
        // A rejected password still yields a UserInfo rather than null, so the wait ends; an id of
        // 0 is the sign of failure.
        assertEquals(0, wrong.get().id);
    }
}
