/*
 * Runs the alumni screens under Robolectric against the local school server. The dashboard tests
 * check three things: the alumni registered to a phone fill a dialog list, and a picked row opens
 * NextPageAlumini with its id, batch and type; an unregistered phone shows the empty text; and
 * with no network only an alert appears. The profile tests open NextPageAlumini for a given id and
 * check its texts, photo download, drawer entries, Back and logout.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.logout;
import static com.alsalix.polytechnic.polytech.Pages.photoDownloads;
import static com.alsalix.polytechnic.polytech.Pages.prefs;
import static com.alsalix.polytechnic.polytech.Pages.signIn;
import static com.alsalix.polytechnic.polytech.Pages.text;
import static com.alsalix.polytechnic.polytech.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AlumniPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the local school server once for all tests in this class.
        SchoolServer.start();
    }

    @Test
    public void dialogListsTheAlumniOfThePhoneAndOpensThePickedOne() {
        // signIn returns the intent of the home page that MainActivity opened; building the
        // dashboard from it gives the page the same extras.
        Intent home = signIn("9400000001");
        DashBoardAlumini page = Robolectric.buildActivity(DashBoardAlumini.class, home).setup().get();
        ListView list = page.listView;
        // The list fills from a network reply, so the test runs the main looper until an adapter
        // appears.
        waitFor(() -> list.getAdapter() != null);

        // This phone is expected to have two alumni; the second row, at position 1, is checked and
        // then picked.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Lakshmi Shankar", text(second, R.id.textname));
        assertEquals("Batch: 2020", text(second, R.id.classss));

        list.performItemClick(second, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NextPageAlumini.class.getName(), next.getComponent().getClassName());
        // The picked row's id, its batch as jsonClass, and the type text must all reach the
        // profile page.
        assertEquals("A2", next.getStringExtra("id"));
        assertEquals("2020", next.getStringExtra("jsonClass"));
        assertEquals("Alumini", next.getStringExtra("type"));
    }

    @Test
    public void phoneWithNoAlumniShowsTheEmptyText() {
        // Only the stored mobile setting changes and no intent is passed, so the empty list is the
        // one for this unregistered number.
        prefs().edit().putString("mobile", "9499999999").commit();
        DashBoardAlumini page = Robolectric.buildActivity(DashBoardAlumini.class).setup().get();
        waitFor(() -> page.listView.getAdapter() != null);

        assertEquals(0, page.listView.getAdapter().getCount());
        // The empty text sits inside the page's dialog and must be visible when the list has no
        // rows.
        assertEquals(View.VISIBLE, page.dialog.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void noNetworkShowsTheAlertAndFetchesNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        DashBoardAlumini page = Robolectric.buildActivity(DashBoardAlumini.class).setup().get();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        // listView staying null shows that the page stopped at the alert without building the
        // list.
        assertNull(page.listView);
    }

    private static NextPageAlumini profile(String id) {
        // Stores role "5", the code MainActivity maps to DashBoardAlumini, so the profile runs as
        // it would for an alumni user.
        prefs().edit().putString("idd", "5").commit();
        Intent intent = new Intent().putExtra("id", id).putExtra("jsonClass", "2019");
        return Robolectric.buildActivity(NextPageAlumini.class, intent).setup().get();
    }

    @Test
    public void profileShowsTheAlumnusAndDownloadsThePhoto() {
        NextPageAlumini page = profile("A1");
        View root = page.getWindow().getDecorView();
        // The texts are filled after the fetch returns, so the test waits for the first name.
        waitFor(() -> text(root, R.id.fNameTextView).length() > 0);

        assertEquals("Ravi Shankar", text(root, R.id.fNameTextView));
        assertEquals("1998-02-14", text(root, R.id.dateOfBirthTextView));
        assertEquals("Male", text(root, R.id.sexTextView));
        // These assertions pin which view shows which field: the mobile number in pAddressTextView
        // and the job in mobileTextView.
        assertEquals("9400000001", text(root, R.id.pAddressTextView));
        assertEquals("Site Engineer", text(root, R.id.mobileTextView));
        assertEquals("L and T Construction", text(root, R.id.sectionTextView));
        assertEquals("Batch: 2019", text(root, R.id.classTextView));
        assertEquals("21 Park Avenue, Salem", text(root, R.id.postTextview));
        // The page is expected to save the jsonClass extra into the default settings.
        assertEquals("2019", prefs().getString("jsonClass", null));
        photoDownloads(page, page.profile_id, "http://college.example/pictures/alumni.png");
    }

    @Test
    public void drawerBackAndLogoutLeaveThePage() {
        NextPageAlumini page = profile("A3");
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer was opened without animation just above, so its entries can be clicked at
        // once.
        View drawer = page.findViewById(R.id.fragment_navigation_drawer_alumini);
        Object[][] entries = {{"Gallery", GalleryAlumini.class}, {"Circulars", ViewCircularsAlumini.class}};
        for (Object[] entry : entries) {
            ArrayList<View> found = new ArrayList<>();
            drawer.findViewsWithText(found, (String) entry[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Both entries must pass the profile's id on.
            assertEquals("A3", next.getStringExtra("id"));
        }

        page.onBackPressed();
        // Back is expected to start the alumni dashboard as a new activity.
        assertEquals(DashBoardAlumini.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        logout(page, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
        // Logout clears the flag but keeps role "5".
        assertEquals("5", prefs().getString("idd", null));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
