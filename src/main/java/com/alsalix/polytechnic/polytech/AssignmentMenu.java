/*
 * Shows the assignments posted for the student's class and section, and one assignment's full text
 * in a dialog when its row is tapped. onCreate reads the school name, the assignment endpoint, the
 * class and the section from default shared preferences, builds a query URL and starts
 * GettingAllTheInfoRegister. The task's background step POSTs to that URL and fills three parallel
 * lists (date, subject, assignment text) from the response. Its UI step binds the date and subject
 * lists to the list view and attaches the row-click dialog. onBackPressed either opens
 * NextPageCollege or falls back to the default back behaviour, depending on the stored "idd"
 * preference.
 */
package com.alsalix.polytechnic.polytech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentMenu extends AppCompatActivity {

    ListView grid_view_image_text;

    ListAdapter theAdapter;
    String jsonString,schoolCodeString,schoolNameString,assignmentUrlString,jsonClass,jsonSection,jsonSubject,jsonAssignment,jsonDate,jsonId,studentClassString,studentSectionString,mobileString,fatherNameString,idString;
    String urls;
    ImageView image;
    /**
     * These three lists are parallel: index i in each holds the date, subject and text of the same
     * assignment, in the order the server sent them. onPostExecute and the click handler rely on
     * that alignment.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> subjectList = new ArrayList<String>();
    ArrayList<String> assList = new ArrayList<String>();
    SharedPreferences prefs;
    Toolbar toolbar;
    TextView subjectTextView,assignmentTextView,dateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the root view
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_menu);


        try{
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeButtonEnabled(true);
            Bundle b = getIntent().getExtras();
            // Everything that loads data is inside this check, so when the activity is started
            // without extras no request is sent and the list stays unfilled.
            if (b != null) {
                idString = b.getString("id");
                prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Each preference falls back to its own key name as the default value, so a
                // missing entry yields that literal text rather than null.
                schoolCodeString = prefs.getString("school_code", "school_code");
                schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
                assignmentUrlString = prefs.getString("jsonAssignmentUrl","jsonAssignmentUrl");
                studentClassString = prefs.getString("jsonClass","jsonClass");
                studentSectionString = prefs.getString("jsonSection","jsonSection");

                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                getSupportActionBar().setTitle(schoolNameString);

                    urls = assignmentUrlString +"?className="+studentClassString+"&sectionName="+studentSectionString;
                    urls =urls.replace(" ", "%20");
                Log.d("OOOOOOOOO",urls);
                // The task reads urls, so it starts once urls is built
                new GettingAllTheInfoRegister().execute();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs the request off the UI thread. AsyncTask calls onPostExecute on the UI thread only
     * after doInBackground returns, which is why the lists can be filled in the background and
     * then read to build the adapter.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                HttpPost httpPost = new HttpPost(urls);
                // No entity is attached to this POST; the server gets its inputs only from the
                // query string built in onCreate.
                httpPost.setHeader("Content-type", "application/json");



                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();

                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Every line gets a trailing newline, so the body always ends with
                        // whitespace, which the JSON parser ignores.
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    // The response must be a JSON object whose "StudentAssignment" key holds an
                    // array. If it is not, a JSONException is caught below, the lists stay empty
                    // and the empty view is shown later.
                    JSONArray jArray = new JSONObject(jsonString).getJSONArray("StudentAssignment");

                    // Fill the date, subject and assignment lists from the json array
                    outputTranslations(jArray);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the client's connections are released
                    // either way.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // Hides the loading indicator whether or not the request succeeded.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                // Only the date and subject lists go to the adapter; the assignment text is read
                // from assList when a row is clicked.
                ListAdapter theAdapter = new MyAdapterForAssignment(AssignmentMenu.this,dateList,subjectList);
                ListView grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);
                // With zero assignments, for example after a failed request, the emptyElement view
                // replaces the list.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));

                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // position is the row index, which matches the index in all three lists
                        // because they were filled together.
                        String assignment = assList.get(position);

                        LayoutInflater customizeDialog = LayoutInflater.from(AssignmentMenu.this);
                        /** The custom XML layout */
                        View userConfirmDialog = customizeDialog.inflate(R.layout.custom_dialog_assign, null);

                        // find text view on the xml
                        subjectTextView = (TextView) userConfirmDialog.findViewById(R.id.sub3);
                        assignmentTextView = (TextView) userConfirmDialog.findViewById(R.id.assign4);
                        dateTextView = (TextView) userConfirmDialog.findViewById(R.id.date5);
                        image = (ImageView) userConfirmDialog.findViewById(R.id.assiging);

                        subjectTextView.setText(subjectList.get(position));
                        assignmentTextView.setText(assignment);
                        dateTextView.setText(dateList.get(position));

                        AlertDialog.Builder userAlertBuilder = new AlertDialog.Builder(AssignmentMenu.this);

                        // now set the custom layout to the dialog and show it

                        userAlertBuilder.setView(userConfirmDialog);
                        // Cancel does not just close the dialog: it starts the launcher home
                        // screen in a new task, which sends the app to the background. The dialog
                        // itself is dismissed by tapping the image set up below.
                        userAlertBuilder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        final AlertDialog alertDialog = userAlertBuilder.create();
                        // A transparent window background leaves only the inflated custom layout
                        // visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.show();
                        // The listener captures the final alertDialog so that tapping the image
                        // inside the layout closes it.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {alertDialog.dismiss();
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Each array element must carry all six keys. The lists are appended only after all six
         * reads succeed, so they stay equal in length. A missing key on element i ends the loop
         * with elements 0 to i-1 kept. The class, section and id fields are overwritten on each
         * pass and finally hold the last element's values.
         */
        protected void outputTranslations(JSONArray jsonArray) {
            //List of keywords in the JSON
            String[] use = {"class", "section", "subject", "ass", "date", "id"};
            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    //It is to create a object from the array of Json
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonClass = translationObject.getString(use[0]);
                    jsonSection = translationObject.getString(use[1]);
                    jsonSubject = translationObject.getString(use[2]);
                    jsonAssignment = translationObject.getString(use[3]);
                    jsonDate = translationObject.getString(use[4]);
                    jsonId = translationObject.getString(use[5]);

                    dateList.add(jsonDate);
                    subjectList.add(jsonSubject);
                    assList.add(jsonAssignment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The preference defaults to "idd", so when it was never stored the default back behaviour
        // runs.
        if (prefs.getString("idd", "idd").equals("1")) {
            // Forwards the student's identity and class data as extras: the mobile, class, section
            // and school code come from preferences, and the id is the one received in onCreate.
            Intent i = new Intent(AssignmentMenu.this, NextPageCollege.class);
            i.putExtra("mobile", prefs.getString("mobile", "mobile"));
            i.putExtra("id", idString);
            i.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            i.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            i.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }
}
