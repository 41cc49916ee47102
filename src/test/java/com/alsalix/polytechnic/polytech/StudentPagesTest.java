/*
 * Drives the student pages under Robolectric against the local SchoolServer. Each test passes a
 * student's mobile number to signIn and builds a page. It then waits for the server's answer to
 * reach the page's list and checks the rows, the dialog, or the page started next. The server
 * filters the assignment and timetable answers by the class and section the page sends, so the two
 * numbers here lead to a class with three assignments and one with none.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.connectionAlert;
import static com.alsalix.polytechnic.polytech.Pages.signIn;
import static com.alsalix.polytechnic.polytech.Pages.text;
import static com.alsalix.polytechnic.polytech.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StudentPagesTest {

    /**
     * SchoolServer.start() hands back the instance already running, so one server serves every
     * test, and data posted or deleted earlier in the run stays visible.
     */
    @BeforeClass
    public static void server() throws Exception {
        SchoolServer.start();
    }

    private static AssignmentMenu assignments(String mobile) {
        signIn(mobile);
        // The id extra "101" is what the back button later hands on to the home page.
        AssignmentMenu page = Robolectric.buildActivity(AssignmentMenu.class, new Intent().putExtra("id", "101")).setup().get();
        // The adapter is set only once the assignments have arrived, so reading the list before
        // then would find none.
        waitFor(() -> page.grid_view_image_text.getAdapter() != null);
        return page;
    }

    @Test
    public void assignmentsOfTheClassAndSectionOpenInTheDialogAndBackGoesHome() {
        AssignmentMenu page = assignments("9100000001");
        ListView list = page.grid_view_image_text;
        assertEquals(3, list.getAdapter().getCount());
        // getView(1, ...) builds the second row; the server answers records in the order of its
        // table, so this is the second assignment of the class.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2026-12-05", text(row, R.id.date));
        assertEquals("Strength of Materials", text(row, R.id.subject));

        // Clicking position 1 opens a dialog with that row's subject, text and date; the close
        // button must then dismiss it.
        list.performItemClick(row, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Strength of Materials", text(dialog.getWindow().getDecorView(), R.id.sub3));
        assertEquals("Problems 1 to 10 of chapter 3", text(dialog.getWindow().getDecorView(), R.id.assign4));
        assertEquals("2026-12-05", text(dialog.getWindow().getDecorView(), R.id.date5));
        dialog.findViewById(R.id.assiging).performClick();
        assertFalse(dialog.isShowing());

        // Back starts NextPageCollege and hands on the id "101" the page was started with.
        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(NextPageCollege.class.getName(), home.getComponent().getClassName());
        assertEquals("101", home.getStringExtra("id"));
    }

    @Test
    public void classAndSectionWithoutAssignmentsShowsTheEmptyText() {
        AssignmentMenu page = assignments("9100000002");

        // An empty answer leaves the adapter with no rows, and the page then makes its empty-text
        // view visible.
        assertEquals(0, page.grid_view_image_text.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void timeTableOfAClassWithASpaceInItsName() {
        // This number's class has a space in its name, so the name must reach the server
        // URL-encoded and be decoded there to match the timetable record.
        signIn("9100000001");
        ViewTimeTableNew page = Robolectric.buildActivity(ViewTimeTableNew.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.theListView);
        waitFor(() -> list.getAdapter() != null);

        ListAdapter days = list.getAdapter();
        assertEquals(3, days.getCount());
        View monday = days.getView(0, null, list);
        // The first cell holds the day and the other ten hold the periods; hours[i] is the text
        // expected in cells[i].
        int[] cells = {R.id.days, R.id.first, R.id.second, R.id.third, R.id.fourth, R.id.fifth, R.id.sixth,
                R.id.seventh, R.id.eighth, R.id.nineth, R.id.tenth};
        String[] hours = {"Monday", "Surveying", "Strength of Materials", "Building Drawing", "Mathematics", "English",
                "Lunch", "Surveying Lab", "Surveying Lab", "Library", "Sports"};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(hours[i], text(monday, cells[i]));
        }
        // Row backgrounds depend on position: row 0 is #dedede and row 1 is #f3fbfb.
        assertEquals(Color.parseColor("#dedede"), ((ColorDrawable) monday.getBackground()).getColor());
        View tuesday = days.getView(1, null, list);
        assertEquals("Tuesday", text(tuesday, R.id.days));
        assertEquals(Color.parseColor("#f3fbfb"), ((ColorDrawable) tuesday.getBackground()).getColor());
    }

    @Test
    public void timeTableWithoutTheServerShowsTheConnectionAlert() throws Exception {
        signIn("9100000001");
        // The build goes in as a lambda, so connectionAlert controls when the page is created and
        // can check the alert it shows.
        connectionAlert(() -> Robolectric.buildActivity(ViewTimeTableNew.class).setup());
    }
}
