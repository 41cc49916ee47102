/*
 * Drives the teacher pages under Robolectric against the local SchoolServer. It covers choosing a
 * class, session and date on Atttendance and handing them to AttendanceCollege, then posting a
 * subject there and opening GiveAttendance. It also covers viewing, deleting and refreshing the
 * uploaded pictures. The shared server keeps every attendance post and every deleted picture for
 * the whole run, so tests read the last post or compare counts rather than assume an empty server.
 * Spinner choices and dialog clicks are followed by idling the main looper, because the pages
 * react to them through callbacks that looper delivers.
 */
package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.connectionAlert;
import static com.alsalix.polytechnic.polytech.Pages.signIn;
import static com.alsalix.polytechnic.polytech.Pages.text;
import static com.alsalix.polytechnic.polytech.Pages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherPagesTest {

    /**
     * Kept so tests can read the attendance posts the server has recorded.
     */
    static SchoolServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = SchoolServer.start();
    }

    /**
     * Waits for the adapter, which comes with the server's answer, then idles the main looper so
     * the spinner's selection listener runs before the caller asserts.
     */
    private static void choose(Spinner spinner, int position) {
        waitFor(() -> spinner.getAdapter() != null);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classSessionAndDateGoToAttendanceCollege() {
        // signIn returns the intent of this number's home page; building Atttendance from it
        // carries its extras into the page.
        Intent home = signIn("9300000001");
        assertEquals(Atttendance.class.getName(), home.getComponent().getClassName());
        Atttendance page = Robolectric.buildActivity(Atttendance.class, home).setup().get();
        Spinner classes = (Spinner) page.findViewById(R.id.spinnerclass);

        // Of four classes, position 2 reads "Mechanical Engineering  Section: B", and the page
        // shows the class and the section in separate views.
        choose(classes, 2);
        assertEquals(4, classes.getCount());
        assertEquals("Mechanical Engineering  Section: B", classes.getSelectedItem());
        assertEquals("Mechanical Engineering", text(page.getWindow().getDecorView(), R.id.textViewName));
        assertEquals("B", text(page.getWindow().getDecorView(), R.id.textViewNamesection));
        Spinner sessions = (Spinner) page.findViewById(R.id.spinnersession);
        assertEquals("Forenoon", sessions.getItemAtPosition(0).toString());
        // Position 1 of the sessions is sent on as "Afternoon".
        choose(sessions, 1);
        page.findViewById(R.id.dates).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 is December: 2026, 11, 7 shows as 2026-12-07.
        picker.updateDate(2026, 11, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-07", text(page.getWindow().getDecorView(), R.id.dates));

        // Submit starts AttendanceCollege with the chosen class, section, session and date, plus
        // the school code, teacher id and give-attendance URL.
        page.findViewById(R.id.button_submitatt).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AttendanceCollege.class.getName(), next.getComponent().getClassName());
        assertEquals("Mechanical Engineering", next.getStringExtra("classs"));
        assertEquals("B", next.getStringExtra("section"));
        assertEquals("Afternoon", next.getStringExtra("session"));
        assertEquals("2026-12-07", next.getStringExtra("date"));
        assertEquals("GFI01", next.getStringExtra("SCHOOLCODE"));
        assertEquals("T11", next.getStringExtra("TEACHERID"));
        assertEquals("http://college.example/apptest/give_attendance.php", next.getStringExtra("TEACHERATTENDGIVE"));
    }

    /**
     * Builds AttendanceCollege with the extras Atttendance hands on, fixed to section A, forenoon
     * and 2026-12-08; only the class varies.
     */
    private static AttendanceCollege attendance(String classs) {
        signIn("9300000001");
        Intent intent = new Intent().putExtra("classs", classs).putExtra("section", "A").putExtra("session", "Forenoon")
                .putExtra("date", "2026-12-08").putExtra("SCHOOLCODE", "GFI01").putExtra("SCHOOLNAME", "Greenfield Institute")
                .putExtra("TEACHERID", "T11");
        return Robolectric.buildActivity(AttendanceCollege.class, intent).setup().get();
    }

    @Test
    public void subjectIsPostedAndGiveAttendanceOpens() {
        AttendanceCollege page = attendance("Civil Engineering");
        Spinner subjects = (Spinner) page.findViewById(R.id.spinnerclass);
        // Civil Engineering has three subjects, and position 2 is Building Drawing.
        choose(subjects, 2);
        assertEquals(3, subjects.getCount());
        assertEquals("Building Drawing", text(page.getWindow().getDecorView(), R.id.textViewName));

        page.findViewById(R.id.button_submitatt).performClick();
        // GiveAttendance opens only after the post is answered; peek leaves the intent in place
        // for getNextStartedActivity below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(GiveAttendance.class.getName(), next.getComponent().getClassName());
        assertEquals("Building Drawing", next.getStringExtra("subject"));
        assertEquals("Civil Engineering", next.getStringExtra("class"));
        assertEquals("Forenoon", next.getStringExtra("session"));
        assertEquals("2026-12-08", next.getStringExtra("date"));
        assertEquals("T11", next.getStringExtra("TEACHERID"));
        // The server appends every post of the run in order, so this test's post is the last one.
        Map<String, String> kept = server.attendance.get(server.attendance.size() - 1);
        assertEquals("Building Drawing", kept.get("subject"));
        assertEquals("Civil Engineering", kept.get("class"));
        assertEquals("A", kept.get("section"));
        assertEquals("Forenoon", kept.get("session"));
        assertEquals("2026-12-08", kept.get("date"));
    }

    @Test
    public void failedPostShowsTheErrorAndOpensNothing() {
        // Counted before the test, since earlier tests may already have posted.
        int kept = server.attendance.size();
        // The server refuses a post without a subject with status 400 and records nothing; this
        // test expects a failed post for Automobile Engineering.
        AttendanceCollege page = attendance("Automobile Engineering");
        // Waiting here makes the click come after the subject answer has arrived.
        waitFor(() -> ((Spinner) page.findViewById(R.id.spinnerclass)).getAdapter() != null);

        page.findViewById(R.id.button_submitatt).performClick();
        // The error toast shows only after the server's answer, so only then is it certain that
        // nothing was started or kept.
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(kept, server.attendance.size());
    }

    /**
     * Takes an intent so the page restarted by onRefresh can be rebuilt from the intent it
     * started.
     */
    private static ViewUploadedImages gallery(Intent intent) {
        ViewUploadedImages page = Robolectric.buildActivity(ViewUploadedImages.class, intent).setup().get();
        waitFor(() -> page.grid_view_image_text.getAdapter() != null);
        return page;
    }

    @Test
    public void galleryDeleteRefreshAndBack() {
        signIn("9300000001");
        ViewUploadedImages page = gallery(new Intent());
        ListView list = page.grid_view_image_text;
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lecturer", text(row, R.id.profession));
        assertEquals("Campus day", text(row, R.id.fileName));
        ImageView picture = (ImageView) row.findViewById(R.id.image);
        // The picture loads from the server after the row is built; a 64-pixel-wide bitmap shows
        // it arrived and decoded.
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

        // The server marks this school code and id as deleted and leaves that record out of every
        // later answer. Three rows become two, and "Sports meet" moves up from position 2 to
        // position 1 for the rest of the run.
        row.findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sports meet", text(list.getAdapter().getView(1, null, list), R.id.fileName));

        // onRefresh finishes the page and starts it again; the new page asks the server anew and
        // still gets two rows.
        page.onRefresh();
        assertTrue(page.isFinishing());
        ViewUploadedImages again = gallery(shadowOf(page).getNextStartedActivity());
        assertEquals(2, again.grid_view_image_text.getAdapter().getCount());

        // Back leads to UploadImage.
        again.onBackPressed();
        assertEquals(UploadImage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryWithoutTheServerShowsTheConnectionAlert() throws Exception {
        signIn("9300000001");
        // The build goes in as a lambda, so connectionAlert controls when the page is created and
        // can check the alert it shows.
        connectionAlert(() -> Robolectric.buildActivity(ViewUploadedImages.class).setup());
    }

    @Test
    public void schoolWithoutPicturesShowsTheEmptyText() {
        // The gallery answer is filtered by school code, and this number's school has no gallery
        // records.
        signIn("9300000002");
        ViewUploadedImages page = gallery(new Intent());

        assertEquals(0, page.grid_view_image_text.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyElement).getVisibility());
    }
}
