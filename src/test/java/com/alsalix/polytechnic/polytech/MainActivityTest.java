/*
 * Checks MainActivity sign-in against the local school server. A student number must open
 * NextPageCollege with the student's id and store the server's settings, and a later launch must
 * skip the form. An empty field and an unregistered number must each show their toast and open
 * nothing.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.prefs;
import static com.alsalix.polytechnic.polytech.Pages.signIn;
import static com.alsalix.polytechnic.polytech.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SchoolServer.start();
    }

    @Test
    public void studentNumberOpensTheStudentPageWithItsSettings() {
        Intent next = signIn("9100000001");

        assertEquals(NextPageCollege.class.getName(), next.getComponent().getClassName());
        // The id extra comes from the stored id setting.
        assertEquals("101", next.getStringExtra("id"));
        // These settings are written verbatim from the server's JSON reply.
        assertEquals("GFI01", prefs().getString("school_code", null));
        assertEquals("Civil Engineering", prefs().getString("jsonClass", null));
        assertEquals("http://college.example/json_app/assignments.php", prefs().getString("jsonAssignmentUrl", null));
        assertTrue(prefs().getBoolean("UserLoggedIn", false));

        // A new MainActivity sees the stored flag and goes straight to the home page.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NextPageCollege.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownNumberOpensNothing() {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        page.findViewById(R.id.login).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.mobile)).setText("9999999999");
        page.findViewById(R.id.login).performClick();
        // The unknown-number toast appears only after the network reply, so the test waits for it.
        waitFor(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(page).getNextStartedActivity());
        // Neither failure writes the flag, so the key is absent rather than merely false.
        assertFalse(prefs().contains("UserLoggedIn"));
    }
}
