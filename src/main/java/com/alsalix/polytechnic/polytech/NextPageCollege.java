/*
 * Shows a student profile dashboard that expects an "id" extra in its launch Intent. It reads the
 * stored configuration from the default SharedPreferences and fetches the profile in a background
 * AsyncTask that sends an HTTP POST. The task parses the "studentProfile" array into fields, then
 * fills the text views and loads the photo with Picasso once it finishes. A swipe gesture reruns
 * the same task, the button handlers open other screens, and the logout dialog clears the login
 * flag. Views must be bound before the task starts, because onPostExecute writes to them.
 */
package com.alsalix.polytechnic.polytech;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for swipe-to-refresh itself, so onRefresh below is called by mSwipeRefreshLayout once
 * onCreate registers this activity.
 */
public class NextPageCollege extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    DownloadManager downloadManager;
    ImageView profile_id;
    SharedPreferences prefs;
    /**
     * The profile fields (names, parents, dob, sex, address, mobile, class, section, photo URL)
     * are written by outputTranslations on the background thread and read later on the UI thread
     * in onPostExecute and in the photo click listener.
     */
    String  jsonParentLoginPage, jsonStudentProfile, jsonAttendaceUrl, jsonAssignmentUrl, jsonCircularUrl,
            jsonNotesUrl,jsonStudentFirtName,jsonStudentLastName,jsonStudentImage,
            jsonDailayUrl, jsonGalleryUrl, jsonSchoolCode, jsonString, jsonClassName, jsonFatherName, jsonMotherName, classString,
            jsonDob, jsonSex, jsonAddress, jsonSchoolName, jsonMobileNumber, sectionString, jsonSectionName,jsonExamTimeUrl,jsonLoginPageUrl;
    TextView fNameTextView, fatherTextView, motherTextView, dobTextView,
            genderTextView, addrTextView, mobileTextView, classTextView, sectionTextView;
    /**
     * id comes from the launch Intent and is sent to the server and passed on to several child
     * screens; school_code comes from preferences.
     */
    String id,school_code,exammarks,app_exam,mobile;
     ImageView  studentImage;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_page_college);
        Bundle b = getIntent().getExtras();
        // Without extras, only the layout is set: no toolbar, drawer, views or fetch are set up,
        // so the screen stays static.
        if (b != null) {
            id = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each default equals its own key, so a missing preference yields that literal text;
            // for example, an absent school_code sends "school_code" to the server.
            school_code=prefs.getString("school_code","school_code");
            jsonSchoolName = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            jsonLoginPageUrl=prefs.getString("jsonLoginPageUrl","jsonLoginPageUrl");
            jsonParentLoginPage=prefs.getString("jsonParentLoginPage","jsonParentLoginPage");
            jsonStudentProfile = prefs.getString("jsonStudentProfile", "jsonStudentProfile");
            jsonAttendaceUrl = prefs.getString("jsonAttendaceUrl", "jsonAttendaceUrl");
            jsonAssignmentUrl = prefs.getString("jsonAssignmentUrl", "jsonAssignmentUrl");
            jsonCircularUrl = prefs.getString("jsonCircularUrl", "jsonCircularUrl");
            jsonNotesUrl = prefs.getString("jsonNotesUrl", "jsonNotesUrl");
            jsonDailayUrl = prefs.getString("jsonDailayUrl", "jsonDailayUrl");
            jsonGalleryUrl = prefs.getString("jsonGalleryUrl", "jsonGalleryUrl");
            classString = prefs.getString("jsonClass", "jsonClass");
            sectionString = prefs.getString("jsonSection", "jsonSection");
            jsonExamTimeUrl=prefs.getString("jsonExamTimeUrl","jsonExamTimeUrl");
            exammarks=prefs.getString("exammarks","exammarks");
            app_exam=prefs.getString("app_exam","app_exam");
            Log.d("examtime",jsonExamTimeUrl);
            Log.d("school",school_code);


            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            // The drawer fragment must be declared in the layout under this id, because its setUp
            // call is made without a null check.
            NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

            mSwipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeMovieHits);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            genderTextView = (TextView) findViewById(R.id.sexTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            classTextView = (TextView) findViewById(R.id.classTextView);
            sectionTextView = (TextView) findViewById(R.id.sectionTextView);
            studentImage = (ImageView)findViewById(R.id.studentImage);
            profile_id = (ImageView) findViewById(R.id.profile_id);

            // Started only after every view above is bound, since onPostExecute sets text on them
            // and loads the photo into profile_id.
            new GettingAllTheInfoRegister().execute();

            profile_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // jsonStudentImage stays unset until a fetch has succeeded, so a tap before
                    // then can fail here; the catch reports that with a toast.
                    try {
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(jsonStudentImage);
                        //Starting download
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Keeps the system download notification visible while downloading and
                        // after completion.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadManager.enqueue(request);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(NextPageCollege.this, "The photo is not loaded yet", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }


    @Override
    public void onRefresh() {
        // Each swipe starts a fresh task; the spinner is turned off in that task's onPostExecute.
        new GettingAllTheInfoRegister().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        MenuItem item = menu.findItem(R.id.action_logout);
        // The HTML font tag makes the logout title render black.
        item.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // The style resource passed here is used as the dialog window's animation style.
            buildDialog(R.style.DialogTheme, "Are You Sure Do you Want to logout");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void buildDialog(int animationSource, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Marks the user as logged out and stores "2" under "idd"; commit writes
                // synchronously, so the values are saved before MainActivity starts.
                prefs = PreferenceManager.getDefaultSharedPreferences(NextPageCollege.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("UserLoggedIn", false);
                editor.putString("idd", "2");
                editor.commit();
                Intent intent = new Intent(NextPageCollege.this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK brings MainActivity to the front and removes activities
                // above it if it is already on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            // No action is needed; pressing the button just dismisses the dialog.
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog dialog = builder.create();
        // The window exists only after create(), so the animation is set between create() and
        // show().
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }

    /**
     * Despite its name, this opens the attendance screen and forwards the student id; the View
     * parameter matches the click-handler signature.
     */
    public void viewProfileActivity(View view) {
        Intent i = new Intent(getApplicationContext(), ViewStudentAttendance.class);
        //PASSING DATA THROUGH OBJECT
        i.putExtra("id",id);
        startActivity(i);
    }

    /**
     * Opens the fee details screen for the same student id.
     */
    public void viewFeeDetails(View view) {
        Intent i = new Intent(getApplicationContext(), ViewStudentFeeDetails.class);
        //PASSING DATA THROUGH OBJECT
        i.putExtra("id",id);
        startActivity(i);
    }

    /**
     * Opens the assignment menu with the student id.
     */
    public void viewAssignmentsMethod(View view) {
        Intent i = new Intent(getApplicationContext(), AssignmentMenu.class);
        //PASSING DATA THROUGH OBJECT
        i.putExtra("id",id);
        startActivity(i);
    }

    /**
     * The gallery screen is opened with no id; it gets no student context from here.
     */
    public void ViewPhotosFromAdmin(View view) {
        Intent i = new Intent(getApplicationContext(), AllGallery.class);
        startActivity(i);
    }

    /**
     * Opens the circulars menu, passing the student id.
     */
    public void ViewCircularsFromAdmin(View view) {
        Intent i = new Intent(getApplicationContext(), ViewCircularsMenu.class);
        i.putExtra("id",id);
        startActivity(i);
    }

    /**
     * Opens the teacher notes menu without extras.
     */
    public void viewAllTheNotesGivenByTeachers(View view) {
        Intent i = new Intent(getApplicationContext(), NotesFromTeacherMenu.class);
        startActivity(i);
    }

    /**
     * Opens the daily timetable screen without extras.
     */
    public void viewStudentDailyTimeTable(View view) {
        Intent i = new Intent(getApplicationContext(), ViewTimeTableNew.class);
        startActivity(i);
    }

    /**
     * Opens the college exam timetable menu without extras.
     */
    public void ViewExamTimeTabkle(View view) {
        Intent i = new Intent(getApplicationContext(), ExamTimeTableMenuCollege.class);
        startActivity(i);

    }

    /**
     * Opens the exam marks menu with the student id.
     */
    public void ViewExamMarksByTeacher(View view) {
        Intent i = new Intent(getApplicationContext(), ExamMarksMenuCollege.class);
        i.putExtra("id",id);
    startActivity(i);

    }

    /**
     * Opens the calendar screen without extras.
     */
    public void ViewCalenderFromAdmin(View view) {
        Intent i = new Intent(getApplicationContext(), calendarWeb.class);
        startActivity(i);
    }


    /**
     * Any exception from the background work is kept in failure rather than thrown, and
     * onPostExecute checks it on the UI thread to choose between filling the views and showing the
     * error dialog.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void,Void, Void> {
        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // Parameters travel in the query string, not the body, and Uri.encode escapes
                // them; for example, an id of "12 A" is sent as "12%20A".
                HttpPost httpPost = new HttpPost("http://portal.example/apptest/app_json_student_profile.php?studentId=" + Uri.encode(id)+"&school_code="+Uri.encode(school_code));
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // A newline is added after each line read; the JSON parser ignores it as
                        // whitespace.
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    // The response must be an object holding a "studentProfile" array; otherwise a
                    // JSONException is thrown and recorded as the failure.
                    JSONArray jArray = jObject.getJSONArray("studentProfile");
                    outputTranslations(jArray);
                } catch (ClientProtocolException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = e;
                } finally {
                    // Shutting down in finally releases the client's connections whether the
                    // request and parsing succeeded or failed.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Catches anything the inner block does not, such as runtime exceptions, so no
                // error escapes the background thread.
                failure = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The refresh spinner is stopped first, so it ends on both the success and the failure
            // path.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                if (failure != null) {
                    // Rethrowing sends a background failure into the same catch as any UI-side
                    // error, so one dialog handles both.
                    throw failure;
                }
                // With a first name "A" and a last name "B", the heading reads "A .B"; fields that
                // were never set are shown as "null" by the concatenation.
                fNameTextView.setText(jsonStudentFirtName+" ."+jsonStudentLastName);
                fatherTextView.setText("Father Name   : " + jsonFatherName);
                motherTextView.setText("Mother Name   : " + jsonMotherName);
                dobTextView.setText("Date Of Birth : " + jsonDob);
                genderTextView.setText("Gender        : " + jsonSex);
                addrTextView.setText("Address       : " + jsonAddress);
                mobileTextView.setText("Phone Number  : " + jsonMobileNumber);
                classTextView.setText(jsonClassName);
                sectionTextView.setText(jsonSectionName);
                // The photo goes into profile_id, not studentImage, and the def drawable is shown
                // while it loads and if loading fails.
                Picasso.with(NextPageCollege.this)
                        .load(jsonStudentImage)
                        .placeholder(R.drawable.def)
                        .error(R.drawable.def)
                        .into(profile_id);

            } catch (Exception e) {
                // Every failure, including parse errors, shows this same network message; the
                // dialog cannot be cancelled, so its only way out is EXIT.
                AlertDialog.Builder builder = new AlertDialog.Builder(NextPageCollege.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id) {

                                // Sends the user to the home screen, finishes this activity, and
                                // then System.exit(0) ends the whole process.
                                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                                homeIntent.addCategory(Intent.CATEGORY_HOME);
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(homeIntent);
                                finish();
                                System.exit(0);
                            }
                        });

                AlertDialog dialogSQL = builder.create();
                dialogSQL.show();
                e.printStackTrace();
            }
        }

        /**
         * Each element of the array overwrites the same fields, so the last element wins. An empty
         * array sets nothing and records no failure, leaving earlier values or nulls on screen.
         */
        protected void outputTranslations(JSONArray json) {
            // The key order matters: each index maps to one field below, and index 10 holds the
            // photo URL.
            String[] arr = {"first_name","last_name","father_name","mother_name","dob","sex","paddress","mobile","class","section","final_file"};
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject translation_to_from = json.getJSONObject(i);
                    // getString throws if a key is missing, so assignment stops partway, the
                    // fields set so far keep their new values, and the exception is recorded as
                    // failure.
                    jsonStudentFirtName = translation_to_from.getString(arr[0]);
                    jsonStudentLastName=translation_to_from.getString(arr[1]);
                    jsonFatherName = translation_to_from.getString(arr[2]);
                    jsonMotherName = translation_to_from.getString(arr[3]);
                    jsonDob = translation_to_from.getString(arr[4]);
                    jsonSex = translation_to_from.getString(arr[5]);
                    jsonAddress = translation_to_from.getString(arr[6]);
                    jsonMobileNumber = translation_to_from.getString(arr[7]);
                    jsonClassName = translation_to_from.getString(arr[8]);
                    jsonSectionName = translation_to_from.getString(arr[9]);
                    jsonStudentImage=translation_to_from.getString(arr[10]);

                }
            } catch (JSONException e) {

                failure = e;
            }
        }
    }
}
