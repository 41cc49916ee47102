/*
 * Checks the student profile page, NextPageCollege, against the local school server. It covers the
 * profile's texts and photo download for a given school and id, and the connection alert when the
 * server is off. After a real sign-in it also covers each drawer entry's target and id extra, an
 * in-place pull-to-refresh, and logout.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.connectionAlert;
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

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class NextPageCollegeTest {

    @BeforeClass
    public static void server() throws Exception {
        SchoolServer.start();
    }

    @Test
    public void showsTheProfileOfThatStudentInThatSchool() {
        // The expected texts below belong to id 101 of this school code, which is set before the
        // page opens.
        prefs().edit().putString("school_code", "RVP 02").commit();
        NextPageCollege page = Robolectric.buildActivity(NextPageCollege.class, new Intent().putExtra("id", "101")).setup().get();
        TextView name = (TextView) page.findViewById(R.id.fNameTextView);

        // The name arrives from the server, so the test waits for it before asserting.
        waitFor(() -> name.getText().length() > 0);

        assertEquals("Meena .Pillai", name.getText().toString());
        // The father's name is shown together with its label as one string.
        assertEquals("Father Name   : Gopal Pillai", text(page.getWindow().getDecorView(), R.id.fatherNameTextView));
        assertEquals("Electrical Engineering", text(page.getWindow().getDecorView(), R.id.classTextView));
        assertEquals("A", text(page.getWindow().getDecorView(), R.id.sectionTextView));
        // Tapping the photo must enqueue a download of the student picture URL.
        photoDownloads(page, page.profile_id, "http://college.example/pictures/student.png");
    }

    @Test
    public void profileWithoutTheServerShowsTheConnectionAlert() throws Exception {
        // connectionAlert stops the server, opens the page, and restarts the server even if
        // opening fails; it then checks the alert message.
        connectionAlert(() -> Robolectric.buildActivity(NextPageCollege.class, new Intent().putExtra("id", "101")).setup());
    }

    @Test
    public void drawerEntriesRefreshAndLogout() {
        Intent home = signIn("9100000001");
        NextPageCollege page = Robolectric.buildActivity(NextPageCollege.class, home).setup().get();
        ((DrawerLayout) page.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Each child of the drawer fragment's root view is one entry, in display order.
        ViewGroup drawer = (ViewGroup) page.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        // each entry in its order: the screen it opens, and whether it hands on the student's id
        Object[][] entries = {
                {ViewStudentAttendance.class, true}, {ViewStudentFeeDetails.class, true}, {AssignmentMenu.class, true},
                {AllGallery.class, false}, {ViewCircularsMenu.class, true}, {NotesFromTeacherMenu.class, false},
                {ViewTimeTableNew.class, false}, {ExamTimeTableMenuCollege.class, false}, {ExamMarksMenuCollege.class, true},
                {calendarWeb.class, false}};
        // Equal counts make sure the table below covers every child.
        assertEquals(entries.length, drawer.getChildCount());
        for (int i = 0; i < entries.length; i++) {
            drawer.getChildAt(i).performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(((Class<?>) entries[i][0]).getName(), next.getComponent().getClassName());
            // Entries marked true must carry the id 101 taken from the sign-in intent; the others
            // carry no id extra.
            assertEquals((Boolean) entries[i][1] ? "101" : null, next.getStringExtra("id"));
        }

        // the pull reloads the profile in place, and its spinner stops when the profile is back
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) page.findViewById(R.id.swipeMovieHits);
        // The spinner is switched on by hand, as a pull would do, and onRefresh is then called
        // directly.
        swipe.setRefreshing(true);
        page.onRefresh();
        // The reload happens in place and starts no new activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        waitFor(() -> !swipe.isRefreshing());

        logout(page, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("UserLoggedIn", true));
        // Signing in stored role "1", the code MainActivity maps to this page; after logout the
        // role is expected to read "2".
        assertEquals("2", prefs().getString("idd", null));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
