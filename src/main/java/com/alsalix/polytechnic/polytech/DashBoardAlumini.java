/*
 * Fetches the alumni records tied to the stored mobile number and shows them in a list inside a
 * modal dialog; tapping a row opens NextPageAlumini for that record. onCreate first checks
 * connectivity: when offline it never sets the layout and only shows an alert offering Settings or
 * the home screen. When online it builds the dialog and starts GettingAluminiList. That task POSTs
 * to the server on a background thread, parses the "AluminiStu" array into five parallel lists and
 * records any exception in its failure field. onPostExecute then either binds the lists through
 * AdapterLoginAlumini or shows an exit alert.
 */
package com.alsalix.polytechnic.polytech;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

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

public class DashBoardAlumini extends AppCompatActivity {


    /**
     * jsonStudentId, jsonName, jsonImage, jsonClass and jsonSection are scratch values overwritten
     * for each parsed row; the lists below keep the collected results.
     */
    String jsonSchoolCode, jsonSchoolName, jsonLoginPageUrl, jsonStudentProfile, jsonSection, jsonStudentId;

    AlertDialog.Builder builder;

    TextView goback;
    ListView listView;

    String urls;
    String jsonImage, jsonName;
    String jsonClass;

    String mobile;
    String school_code;
    Dialog dialog;
    ProgressBar progressBar;
    String jsonString;
    private SharedPreferences prefs;
    /**
     * These lists are parallel: index i in each one refers to the same record. They are appended
     * on the background thread and read on the UI thread only after onPostExecute runs.
     */
    ArrayList<String> imageList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> stu_id = new ArrayList<>();
    ArrayList<String> classs_arr = new ArrayList<>();

    ArrayList<String> section_arr = new ArrayList<>();
    String father_name;
    String stu;
    String exammarks;
    String app_exam;
    String jsonParentLoginPage, jsonGalleryUrl, jsonNotesUrl, jsonAssignmentUrl,
            jsonCircularUrl, jsonDailayUrl, jsonExamTimeUrl, jsonAttendaceUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When there is no connection, the layout is never set, and only the alert built in
        // buildDialog appears.
        if (isConnected(this)) {
            setContentView(R.layout.activity_dash_board);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // If "mobile" is unset, the default is the literal text "mobile", which then goes into
            // the query string.
            mobile = prefs.getString("mobile", "mobile");
            school_code = prefs.getString("school_code", "school_code");
            // The dialog hosts the list and progress bar. setCancelable(false) stops back or an
            // outside touch from dismissing it, so only the key listener reacts to back.
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_student);
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back sends the app home and kills its background processes. Because the
                    // listener returns true for every key, all other keys are consumed as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        KillApplication("com.alsalix.polytechnic.polytech");
                    }
                    return true;
                }
            });

            // The stored mobile number is appended as the phoneNum query value.
            urls =
                    "http://college-portal.example/json_app/aluminiregisterjson.php?phoneNum=" +
                            mobile;

            Log.d("LLLLLLLLLLLL", urls);

            // The list and progress bar are looked up in the dialog's own view, not in the
            // activity layout, because they live in custom_student.
            listView = (ListView) dialog.findViewById(R.id.listy);


            progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar_cyclic);

            // The task is started before the dialog is shown. The list is only filled when
            // onPostExecute runs on the UI thread.
            new GettingAluminiList().execute();
            dialog.show();
        } else {
            // buildDialog already shows its own alert
            buildDialog(this);
        }
    }

    /**
     * Returns true only if there is an active network and, in addition, the Wi-Fi or mobile
     * network is connected or connecting. For example, an active network of any other type leaves
     * both checks false and yields false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null && mobile.isConnectedOrConnecting())
                    || (wifi != null && wifi.isConnectedOrConnecting()))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Shows the alert itself and also returns the builder. "Enable Internet" opens the system
     * Settings screen. "Cancel" starts the home screen without finishing this activity. Exceptions
     * are printed and not rethrown.
     */
    public AlertDialog.Builder buildDialog(final Context c) {
        try {
            builder = new AlertDialog.Builder(c);
            builder.setMessage("Would you like to enable it?")
                    .setTitle("No Internet Connection")
                    .setPositiveButton(" Enable Internet ",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent dialogIntent = new Intent(
                                            Settings.ACTION_SETTINGS);
                                    dialogIntent
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    c.startActivity(dialogIntent);

                                }
                            });
            builder.setNegativeButton(" Cancel ",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            DashBoardAlumini.this.startActivity(i);
                        }
                    });

            AlertDialog alert = builder.create();
            // Making the alert non-cancelable forces the user to pick one of the two buttons.
            alert.setCancelable(false);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;

    }

    /**
     * Moves the app to the background by starting the home screen first. killBackgroundProcesses
     * only affects processes that are in the background, so the order of these two steps matters.
     */
    public void KillApplication(String KillPackage) {

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        am.killBackgroundProcesses(KillPackage);

    }


    /**
     * The adapter's items are the image URLs. Names and batches are read from the given lists at
     * the same position. section_arr is stored, but each row hides its section view.
     */
    public class AdapterLoginAlumini extends ArrayAdapter<String> {

        ArrayList<String> names, classs_arr, section_arr;

        public AdapterLoginAlumini(Context context, ArrayList<String> values, ArrayList<String> names,
                                   ArrayList<String> classs_arr, ArrayList<String> section_arr) {
            super(context, R.layout.custom_login, values);
            this.names = names;
            this.classs_arr = classs_arr;
            this.section_arr = section_arr;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_login, parent, false);

            String imageUrl = getItem(position);
            ImageView theImage = (ImageView) theView.findViewById(R.id.profile_id);
            TextView nameTextView = (TextView) theView.findViewById(R.id.textname);
            TextView classtext = (TextView) theView.findViewById(R.id.classss);
            TextView sect = (TextView) theView.findViewById(R.id.sec);

            // Picasso shows the "def" drawable while the image loads and also when the load fails.
            Picasso.with(getContext()).load(imageUrl).
                    placeholder(R.drawable.def).error(R.drawable.def).into(theImage);

            nameTextView.setText(names.get(position));
            // A batch value of "X" is displayed as "Batch: X".
            classtext.setText("Batch: " + classs_arr.get(position));
            sect.setVisibility(View.GONE);

            return theView;
        }
    }


    /**
     * The failure field carries any exception from doInBackground to onPostExecute, which runs on
     * the UI thread.
     */
    class GettingAluminiList extends AsyncTask<Void, Void, Void> {
        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Sends a POST with a JSON content-type header but no body; the phone number
                // travels only in the URL.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                HttpResponse response = null;
                try {
                    response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    jsonString = sb.toString();
                    // Expects a top-level object holding an "AluminiStu" array. If the key is
                    // missing, a JSONException is thrown and recorded as the failure.
                    JSONObject all_object = new JSONObject(jsonString);
                    JSONArray jArray = all_object.getJSONArray("AluminiStu");
                    outputTranslations(jArray);

                } catch (ClientProtocolException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = e;
                } finally {
                    // Shuts down the client's connection manager whether or not the request or
                    // parsing succeeded.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                // Catches anything the inner block does not handle, such as an
                // IllegalArgumentException from HttpPost when the URL cannot be parsed.
                failure = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Rethrowing routes background failures into the same catch as UI errors, so both
                // cases show the exit alert.
                if (failure != null) {
                    throw failure;
                }
                // The progress bar is hidden only on success; on failure it keeps spinning behind
                // the alert.
                progressBar.setVisibility(View.GONE);

                ListAdapter theAdapter = new AdapterLoginAlumini(DashBoardAlumini.this, imageList, nameList, classs_arr, section_arr);
                listView.setAdapter(theAdapter);
                // With zero parsed records, the list shows the emptyElement view instead of rows.
                View empty = dialog.findViewById(R.id.emptyElement);
                listView.setEmptyView(empty);
                // listener on click
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The position indexes stu_id and classs_arr in step with the adapter,
                        // because all the lists were filled together. The tapped id is also kept
                        // in the stu field.
                        stu = stu_id.get(position);
                        String class_a = classs_arr.get(position);
                        Intent i = new Intent(getApplicationContext(), NextPageAlumini.class);
                        i.putExtra("id", stu);
                        i.putExtra("jsonClass", class_a);
                        i.putExtra("type", "Alumini");
                        startActivity(i);
                    }
                });
            } catch (Exception e) {
                // Any failure leads here, whether from the network, the JSON or binding. The only
                // button sends the user home, finishes the activity and ends the process.
                AlertDialog dialogSQL = new AlertDialog.Builder(DashBoardAlumini.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                DashBoardAlumini.this.startActivity(i);
                                finish();
                                System.exit(0);
                            }
                        }).create();
                dialogSQL.show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray jsonArray) {
            // Positions in this array match the fields read below: 0 is id, 1 is name, 2 is the
            // image URL, 3 is batch and 4 is section.
            String[] use = {"id", "name", "final_file", "batch", "section",};
            try {
                // All five getString calls run before any list is appended, so a record missing a
                // key throws before adding anything and the lists stay the same length. For
                // example, if element 2 lacks "batch", elements 0 and 1 stay in the lists, and
                // parsing stops there.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject translationObject = jsonArray.getJSONObject(i);
                    jsonStudentId = translationObject.getString(use[0]);
                    jsonName = translationObject.getString(use[1]);
                    jsonImage = translationObject.getString(use[2]);
                    jsonClass = translationObject.getString(use[3]);
                    jsonSection = translationObject.getString(use[4]);
                    imageList.add(jsonImage);
                    nameList.add(jsonName);
                    stu_id.add(jsonStudentId);
                    classs_arr.add(jsonClass);
                    section_arr.add(jsonSection);


                }
            } catch (JSONException e) {
                // Setting failure makes onPostExecute show the exit alert even though some records
                // were already added.
                failure = e;
            }

        }
    }


}
