/*
 * Checks the admin dashboard under Robolectric against the local school server. The first test
 * checks that each labelled tile starts its own activity and that this activity builds from the
 * intent it receives. The second signs in with an admin number and checks the toolbar title and
 * both answers of the logout dialog. It also checks that the sign-in page stays put after logout.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.logout;
import static com.alsalix.polytechnic.polytech.Pages.prefs;
import static com.alsalix.polytechnic.polytech.Pages.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class DashBoardAdminTest {

    @BeforeClass
    public static void server() throws Exception {
        SchoolServer.start();
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Built without signIn or an intent, so the tiles are tried without a signed-in user.
        DashBoardAdmin activity = Robolectric.buildActivity(DashBoardAdmin.class).setup().get();
        Object[][] tiles = {
                {"Students", TotalStudents.class}, {"Teachers", TotalTeacher.class},
                {"Attendance Report", AttendanceOverallRep.class}, {"Fee Report", feeSlider.class},
                {"Time Table", timetableView.class}, {"SMS Report", smsReport.class}, {"Circulars", SendCirculars.class},
                {"Class Report", classRepSlider.class}, {"Upload Image", UploadImageMulTab.class}, {"SMS All", smsAll.class},
                {"Add Event", addEvent.class}, {"Calendar", calendarWeb.class}};
        for (Object[] tile : tiles) {
            ArrayList<View> found = new ArrayList<>();
            // Tiles are found by their visible text, and the first match is clicked, so a renamed
            // label breaks this lookup.
            activity.getWindow().getDecorView().findViewsWithText(found, (String) tile[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // Building each started activity from its intent checks that the target gets through
            // its own onCreate.
            Robolectric.buildActivity(((Class<? extends Activity>) tile[1]), next).setup();
        }
    }

    @Test
    public void logoutNoStaysAndYesSignsOut() {
        Intent home = signIn("9200000001");
        // signIn follows MainActivity's role mapping, so this number must come back with role "3".
        assertEquals(DashBoardAdmin.class.getName(), home.getComponent().getClassName());
        DashBoardAdmin activity = Robolectric.buildActivity(DashBoardAdmin.class, home).setup().get();
        // The title is expected to show the school name for this admin.
        assertEquals("Greenfield Institute", ((Toolbar) activity.findViewById(R.id.toolbar_for_Me)).getTitle().toString());

        logout(activity, DialogInterface.BUTTON_NEGATIVE);
        // Answering No starts nothing and keeps the logged-in flag.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(prefs().getBoolean("UserLoggedIn", false));

        logout(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
        // Logout clears the flag but keeps the stored role.
        assertEquals("3", prefs().getString("idd", null));
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity signInPage = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // With the flag false, a fresh MainActivity does not skip its form and shows the login
        // button.
        assertNull(shadowOf(signInPage).getNextStartedActivity());
        assertTrue(signInPage.findViewById(R.id.login).isShown());
    }
}
