/*
 * Shows one alumni profile. onCreate takes an id from the launching intent and starts
 * GettingAllTheInfoRegister, which sends that id to the server, copies the values in the
 * "AluminiStu" array into this activity's string fields, and then fills the text views and profile
 * image on the main thread. The image click handler reuses the image URL that the fetch stored to
 * queue a download. The options menu and a confirm dialog handle logout through shared
 * preferences, and the back key, gallery and circulars handlers start other screens.
 */
package com.alsalix.polytechnic.polytech;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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

public class NextPageAlumini extends AppCompatActivity {
    DownloadManager downloadManager;
    Toolbar toolbar;
    /**
     * outputTranslations sets these on the background thread, and onPostExecute and the image
     * click handler read them; each stays null until the fetch stores it.
     */
    String jsonString,jsonStudentFirtName,jsonStudentLastName, jsonStudentImage,jsonStudentMotherName,jsonDob,
            jsonSex,jsonAddress,jsonMobileNumber,jsonSchoolName,jsonSectionName,jsonClassName, jsonFatherName, jsonMotherName,
            jsonParentLoginPage,jsonLoginPageUrl,jsonDailayUrl,jsonAttendaceUrl,
            jsonGalleryUrl,jsonStudentProfile, jsonSub, jsonWork, jsonPost;
    /**
     * Some of these share a layout id: WorkTextview and classTextView both resolve to
     * classTextView, and subTextview and sectionTextView both resolve to sectionTextView, so the
     * batch and work values appear in those views.
     */
    TextView fNameTextView, fatherTextView,motherTextView,dobTextView,genderTextView,addrTextView,
             mobileTextView,classTextView,sectionTextView,WorkTextview,subTextview,postTextView;
    ImageView studentImage, bday, profile_id;
    SharedPreferences prefs;
    /**
     * id comes from the intent extras and is the key for the server query; the gallery and
     * circulars screens receive it as well.
     */
    String classString, id,school_code,sectionString,mobile,exammarks,app_exam;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_next_page_alumini);

            Bundle b = getIntent().getExtras();
            // Everything from here to the end of onCreate runs only when the intent carries
            // extras, including view lookup, toolbar and drawer setup, the fetch and the click
            // listener; without extras only the layout is shown.
            if (b != null) {
                id = b.getString("id");
                classString = b.getString("jsonClass");
                fNameTextView = (TextView) findViewById(R.id.fNameTextView);
                dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
                genderTextView = (TextView) findViewById(R.id.sexTextView);
                addrTextView = (TextView) findViewById(R.id.pAddressTextView);
                mobileTextView = (TextView) findViewById(R.id.mobileTextView);
                WorkTextview = (TextView) findViewById(R.id.classTextView);
                subTextview = (TextView) findViewById(R.id.sectionTextView);
                postTextView = (TextView) findViewById(R.id.postTextview);

                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("jsonClass", classString);
                // commit writes synchronously, so "jsonClass" is stored before onCreate continues.
                editor.commit();

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);

            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("Campus App");
            // The cast needs the layout to declare this fragment; setUp receives the fragment's
            // id, the drawer layout and the toolbar set as the action bar above.
            NavigationDrawerFragmentAlumini drawerFragment = (NavigationDrawerFragmentAlumini) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer_alumini);
            drawerFragment.setUp(R.id.fragment_navigation_drawer_alumini, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);

            fatherTextView= (TextView)findViewById(R.id.fatherNameTextView);
            motherTextView= (TextView)findViewById(R.id.motherNameTextView);
            classTextView=(TextView)findViewById(R.id.classTextView);
            sectionTextView=(TextView)findViewById(R.id.sectionTextView);
            studentImage= (ImageView) findViewById(R.id.studentImage);
            bday= (ImageView) findViewById(R.id.new_game_btn);
            profile_id= (ImageView) findViewById(R.id.profile_id);

            // The fetch runs asynchronously, so the listener below can fire before
            // jsonStudentImage is set.
            new GettingAllTheInfoRegister().execute();
            profile_id.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    try {
                        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
                        // jsonStudentImage is null until the fetch stores the "final_file" value;
                        // any exception while building or queuing the request is caught below and
                        // reported as a toast that the photo is not loaded yet.
                        Uri uri = Uri.parse(jsonStudentImage);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // The system notification stays visible after the download completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        downloadManager.enqueue(request);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(NextPageAlumini.this, "The photo is not loaded yet", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            }
        }

    @Override
    public void onBackPressed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "idd" falls back to the literal "idd" when it was never stored; logout in buildDialog
        // writes "5".
        String idd = prefs.getString("idd", "idd");

        // super.onBackPressed is not called, so for any value other than "5" the back key does
        // nothing; for "5" the dashboard receives the stored password, mobile and school code,
        // each defaulting to its own key name.
        if(idd.equals("5"))
        {
            Intent i= new Intent(NextPageAlumini.this,DashBoardAlumini.class);
            i.putExtra("password",prefs.getString("password", "password"));
            i.putExtra("mobile",prefs.getString("mobile","mobile"));
            i.putExtra("school_code", prefs.getString("school_code","school_code"));
            startActivity(i);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);
        MenuItem menuItem=menu.findItem(R.id.action_logout);
        // The title is wrapped in an HTML font tag so LOGOUT is drawn in black whatever the
        // theme's text color.
        menuItem.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_logout)
        {

            // The dialog style is passed on and used as the window animation of the confirm
            // dialog.
            buildDialog(R.style.DialogTheme,"Are You Sure Do you Want to logout");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * animationSource must be set on the window attributes before show() for the animation to
     * apply; "Yes" clears the login state, and "No" has an empty listener, so it only dismisses
     * the dialog.
     */
    private void buildDialog(int animationSource,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(NextPageAlumini.this);
        builder.setTitle("Logout");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clear the login state and go back to the main screen
                prefs = PreferenceManager.getDefaultSharedPreferences(NextPageAlumini.this);

                // Editor to edit the values from the
                // SharedPreferences
                SharedPreferences.Editor editor = prefs.edit();
                // UserLoggedIn becomes false and idd becomes "5"; commit is synchronous, so
                // MainActivity reads the updated values when it starts.
                editor.putBoolean("UserLoggedIn", false);
                editor.putString("idd", "5");
                editor.commit();

                Intent intent = new Intent(NextPageAlumini.this, MainActivity.class);
                // CLEAR_TOP removes activities above an existing MainActivity in the task, and
                // NEW_TASK starts it in a new task when none exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = animationSource;
        dialog.show();
    }
    public void ViewPhotosFromAdmin(View v)
    {
        // Forwards the same id received in onCreate; it is null if the intent had no extras.
        Intent i = new Intent(getApplicationContext(), GalleryAlumini.class);
        i.putExtra("id", id);
        startActivity(i);
    }

    public void ViewCircularsFromAdmin(View v) {
        Intent i = new Intent(getApplicationContext(), ViewCircularsAlumini.class);
        i.putExtra("id", id);
        startActivity(i);
    }
    /**
     * Errors are stored in failure rather than thrown, because doInBackground cannot touch the UI;
     * onPostExecute rethrows the error so its alert dialog runs.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // The id travels in the query string; no request body is set.
                HttpPost httpPost = new HttpPost("http://college-server.example/json_app/json_code_view_alumini.php?id=" + id);

                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();

                    // The 8-character buffer only changes how often the reader refills; readLine
                    // still returns whole lines.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);

                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // Each line gets a trailing newline, which JSON parsing ignores as whitespace.
                    while ((line = reader.readLine()) != null)

                        sb.append(line + "\n");

                    jsonString = sb.toString();

                    JSONObject jsonObj = new JSONObject(jsonString);

                    // getJSONArray throws JSONException when "AluminiStu" is absent or is not an
                    // array, and that exception becomes failure.
                    JSONArray jsonArray = jsonObj.getJSONArray("AluminiStu");

                    outputTranslations(jsonArray);

                } catch (ClientProtocolException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = e;
                } finally {
                    // The connection manager shuts down after success or any caught error, before
                    // the outer catch can run.
                    httpClient.getConnectionManager().shutdown();
                }


            }
            catch (Exception e) {
                // This catches anything the inner block does not, such as a NullPointerException
                // when the response has no entity.
                failure = e;
            }
            return null;

        }
        @Override
        protected void onPostExecute(Void aVoid) {
            try{
            // Rethrowing sends network, parse and missing-key errors to the same catch as UI
            // errors, so each of them shows the same dialog.
            if (failure != null) {
                throw failure;
            }
            // If the array was empty these fields are still null, and setText(null) leaves the
            // views blank without an error.
            fNameTextView.setText(jsonStudentFirtName);
            dobTextView.setText(jsonDob);
            genderTextView.setText(jsonSex);
            addrTextView.setText(jsonAddress);
            mobileTextView.setText(jsonMobileNumber);
            subTextview.setText(jsonSub);
            // WorkTextview is the classTextView view, and it shows the "batch" value with a
            // "Batch: " prefix.
            WorkTextview.setText("Batch: "+jsonWork);
            postTextView.setText(jsonPost);
            // Picasso shows the navderawe drawable while the image loads and also if loading
            // fails.
            Picasso.with(NextPageAlumini.this).load(jsonStudentImage).placeholder(R.drawable.navderawe).error(R.drawable.navderawe).into(profile_id);
        }
            catch (Exception e)
            {
                // The dialog cannot be cancelled, so EXIT is the only way out; EXIT launches the
                // home screen in a new, cleared task and does not call finish on this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(NextPageAlumini.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(
                                " EXIT ",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent k = new Intent(Intent.ACTION_MAIN);

                                        k.addCategory(Intent.CATEGORY_HOME);

                                        k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        k.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                                        startActivity(k);
                                    }
                                });
                AlertDialog dialogSQL = builder.create();
                dialogSQL.show();
                e.printStackTrace();
            }
        }
        protected void outputTranslations(JSONArray jsonArray) {


            // Keys are read by position: name into jsonStudentFirtName, father_name into
            // jsonStudentLastName, mother_name into jsonStudentMotherName, then dob, gender,
            // mobile into jsonAddress, current_job into jsonMobileNumber, work into jsonSub, batch
            // into jsonWork, address into jsonPost, and final_file into jsonStudentImage.
            String[] used_in_php = new String[]{"name","father_name",
            "mother_name",
            "dob",
            "gender",
            "mobile",
            "current_job",
            "work",
            "batch",
            "address",
            "final_file",
            };

            try {

                // Each element overwrites the same fields, so with two elements only the second
                // one is shown; an empty array leaves every field null and sets no failure.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString throws JSONException when a key is missing; the loop stops, fields
                    // already assigned keep their values, and the failure set below makes
                    // onPostExecute show the alert instead of the data.
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonStudentFirtName = translationObject.getString(used_in_php[0]);
                    jsonStudentLastName=translationObject.getString(used_in_php[1]);
                    jsonStudentMotherName=translationObject.getString(used_in_php[2]);
                    jsonDob=translationObject.getString(used_in_php[3]);
                    jsonSex=translationObject.getString(used_in_php[4]);
                     jsonAddress=translationObject.getString(used_in_php[5]);
                      jsonMobileNumber=translationObject.getString(used_in_php[6]);
                     jsonSub=translationObject.getString(used_in_php[7]);
                     jsonWork=translationObject.getString(used_in_php[8]);
                     jsonPost=translationObject.getString(used_in_php[9]);
                     jsonStudentImage=translationObject.getString(used_in_php[10]);



                }

            } catch (JSONException e) {
                failure = e;
            }

        }
    }
}
