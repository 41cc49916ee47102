/*
 * Reads a set of school settings and endpoint values from the default shared preferences into
 * fields when the screen is created, then acts as a hub whose click handlers each open one other
 * screen. The options menu offers logout through a confirmation dialog: confirming clears the
 * login flag in the same preferences file and returns to MainActivity. Pressing back does not
 * return to an earlier screen; it sends the user to the home screen and ends the process.
 */
package com.alsalix.polytechnic.polytech;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashBoardAdmin extends AppCompatActivity {
    /**
     * Each of these string fields is filled once in onCreate from a preference whose default is
     * its own key name.
     */
    String schoolCodeString;

    String schoolNameString, schoolLoginUrlString, parentLoginPageUrlString, StudentProfileUrlString, studentFeeUrl
            , studentAssignmentUrl;
    String jsonStuAll, jsonStuViewAll, jsonattRep, jsonTeachTotUrl, jsonteachViewUrl, jsonFeeRep, jsonAttCons, jsonAttDetail,
            jsonDailyTimeTablePageUrl, jsonSmsReport, jsonCircular, jsonTeacherUpload, jsonSendIndi;
    SharedPreferences prefs;

    Toolbar toolbar;
    String circulars, bulksms, addEventUrl, updateEventApp, deleteEventApp, delete_img_app, delete_circulars_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_admin);
        // The default shared preferences are the same file that the logout handler writes to, so
        // both sides see the same "UserLoggedIn" and "idd" entries.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each lookup falls back to the key text itself, so a missing entry never yields null. For
        // example, an absent "SCHOOLCODE" leaves schoolCodeString equal to "SCHOOLCODE".
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        schoolLoginUrlString = prefs.getString("LOGINURL", "LOGINURL");
        parentLoginPageUrlString = prefs.getString("PARENTLOGINURL", "PARENTLOGINURL");
        StudentProfileUrlString = prefs.getString("STUDENTPROFILE", "STUDENTPROFILE");
        studentFeeUrl = prefs.getString("FEEAMOUNTURL", "FEEAMOUNTURL");
        studentAssignmentUrl = prefs.getString("ASSIGNMENTURL", "ASSIGNMENTURL");
        jsonStuAll = prefs.getString("STUDENTURL", "STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW", "STUVIEW");
        jsonattRep = prefs.getString("STUATT", "STUATT");
        jsonTeachTotUrl = prefs.getString("TEACH", "TEACH");
        jsonteachViewUrl = prefs.getString("TEACHVI", "TEACHVI");
        jsonFeeRep = prefs.getString("FEE", "FEE");
        jsonAttCons = prefs.getString("CONS", "CONS");
        jsonAttDetail = prefs.getString("DETAIL", "DETAIL");
        jsonDailyTimeTablePageUrl = prefs.getString("DAILYTIMETABLEURL", "DAILYTIMETABLEURL");
        jsonSmsReport = prefs.getString("SMS", "SMS");
        jsonCircular = prefs.getString("CIRCULAR", "CIRCULAR");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD", "TEACHERUPLOAD");
        jsonSendIndi = prefs.getString("SMSSEND", "SMSSEND");
        circulars = prefs.getString("circulars", "circulars");
        bulksms = prefs.getString("bulksms", "bulksms");
        addEventUrl = prefs.getString("addEvent", "addEvent");
        updateEventApp = prefs.getString("updateEventApp", "updateEventApp");
        deleteEventApp = prefs.getString("deleteEventApp", "deleteEventApp");
        delete_img_app = prefs.getString("delete_img_app", "delete_img_app");
        delete_circulars_app = prefs.getString("delete_circulars_app", "delete_circulars_app");
        // The toolbar has to be installed as the support action bar before getSupportActionBar()
        // is used on the next lines.
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Greenfield Institute");
        // Logs the SMS report value. If the preference is unset, this logs the literal "SMS".
        Log.d("SMS", jsonSmsReport);
    }


    @Override
    public void onBackPressed() {


        // Back builds a home-screen intent with new-task and clear flags, then finishes this
        // activity and calls System.exit, so the whole process ends rather than popping the back
        // stack.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        System.exit(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        // The logout item's title is set through an HTML font tag so that it renders as black
        // "LOGOUT" text.
        MenuItem actionItem = menu.findItem(R.id.action_logout);
        actionItem.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Logout is not immediate; it only happens if the user confirms in the dialog.
            buildDialog(R.style.DialogTheme, "Are You Sure Do you Want to logout");
            return true;
        }

        // Any item other than logout is handed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * animationSource is a style resource that is applied as the dialog window's animation;
     * message becomes the dialog body.
     */
    private void buildDialog(int animationSource, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Logout");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reassigns the shared prefs field and then writes both values with commit().
                // commit() is synchronous, so the values are stored before MainActivity starts and
                // reads them.
                prefs = PreferenceManager.getDefaultSharedPreferences(DashBoardAdmin.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("UserLoggedIn", false);
                editor.putString("idd", "3");
                editor.commit();

                Intent intent = new Intent(DashBoardAdmin.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity instance, so the
                // user lands on the login flow rather than stacking a new copy over the dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DashBoardAdmin.this.startActivity(intent);
            }
        });

        // "No" does nothing beyond the dialog's default dismissal.
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the dialog just closes
                    }
                });

        AlertDialog dialog = builder.create();
        // display dialog

        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }

    /**
     * Each of these handlers takes a View, which matches the signature of an onClick callback.
     * Each one starts exactly one screen and passes no extras.
     */
    public void Students(View view) {
        Intent i = new Intent(this, TotalStudents.class);
        startActivity(i);
    }

    public void teacher(View view) {
        Intent i = new Intent(this, TotalTeacher.class);
        startActivity(i);
    }

    public void AttendanceReport(View view) {
        Intent i = new Intent(this, AttendanceOverallRep.class);
        startActivity(i);
    }

    public void feeRep(View view) {
        Intent i = new Intent(this, feeSlider.class);
        startActivity(i);
    }

    public void timetable(View view) {
        Intent i = new Intent(this, timetableView.class);
        startActivity(i);
    }

    public void smsRep(View view) {
        Intent i = new Intent(this, smsReport.class);
        startActivity(i);
    }

    public void circular(View view) {
        Intent i = new Intent(this, SendCirculars.class);
        startActivity(i);
    }

    public void classwiseRep(View view) {
        Intent i = new Intent(this, classRepSlider.class);
        startActivity(i);
    }

    public void UploadImag(View view) {
        Intent i = new Intent(this, UploadImageMulTab.class);
        startActivity(i);
    }

    public void smsAll(View view) {
        Intent i = new Intent(this, smsAll.class);
        startActivity(i);
    }

    public void addEventAll(View view) {
        Intent i = new Intent(this, addEvent.class);
        startActivity(i);
    }

    public void calendarAll(View view) {
        Intent i = new Intent(this, calendarWeb.class);
        startActivity(i);
    }
}
