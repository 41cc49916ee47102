/*
 * Loads the gallery listing for the school code stored in default shared preferences and shows it
 * in a ListView through MyAdapterForGalleryView. onCreate reads school and teacher values, builds
 * a URL with the school code Uri-encoded, and starts GettingAllTheInfoRegister. That task POSTs to
 * the URL and parses the "Gallery" array into four parallel lists. In onPostExecute it builds the
 * adapter, or shows a dialog that cannot be dismissed if an error was recorded. A swipe refresh
 * restarts the activity, and Back opens UploadImage.
 */
package com.alsalix.polytechnic.polytech;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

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

public class ViewUploadedImages extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    String jsonString,pickedImage,jsonUserNameClassName,jsonSection,teacherIdString,schoolCodeString,jsonImageUrl,jsonId,jsonFileName;
    String jsonTeachUpload;
    String delete_img_app,jsonUserProfession,studentSectionString,studentClassString;
    Toolbar toolbar;
    SharedPreferences prefs;
    String urls,urlimage,schoolNameString;
    ListView grid_view_image_text;
    /**
     * These four lists are parallel: index i of each comes from the i-th gallery entry. They are
     * passed to the adapter together.
     */
    ArrayList<String> imageArrayList = new ArrayList<String>();
    ArrayList<String> userProfessionArrayList = new ArrayList<String>();
    ArrayList<String> userFileName = new ArrayList<String>();
    ArrayList<String> idArray = new ArrayList<String>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_uploaded_images);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When a key is absent, the default returned is the key name itself, and that text is what
        // reaches the URL and the adapter.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        jsonTeachUpload = prefs.getString("TEACHERUPLOAD", "TEACHERUPLOAD");
        delete_img_app = prefs.getString("delete_img_app", "delete_img_app");

        grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(schoolNameString);

        // Uri.encode escapes reserved characters, so a school code containing a space or "&"
        // becomes %20 or %26 and cannot split the query.
        urls="http://school-portal.example/apptest/app_gallery_view_teach.php?school_code="+Uri.encode(schoolCodeString);

        new GettingAllTheInfoRegister().execute();
    }

    @Override
    public void onBackPressed() {
        // Back starts UploadImage as a new activity instead of performing the default back action.
        Intent i = new Intent(ViewUploadedImages.this, UploadImage.class);
        startActivity(i);
    }

    @Override
    public void onRefresh() {

        // Finishing and restarting with the same intent creates a fresh instance whose lists start
        // empty. The refresh therefore downloads again without appending duplicates.
        Intent intent = getIntent();
        finish();
        startActivity(intent);     }


    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                // As with the timetable request, the parameters are only in the URL and the POST
                // has no body.
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    JSONArray jArray = jObject.getJSONArray("Gallery");
                    outputTranslations(jArray);
                } catch (ClientProtocolException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = e;
                } finally {
                    // The connection manager is shut down whether the request or the parsing
                    // succeeds or fails.
                    httpClient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                failure = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The refresh spinner is stopped before the failure check, so it stops in both
                // outcomes.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (failure != null) {
                    throw failure;
                }
                // Besides the four lists, the adapter receives the school name and code and the
                // TEACHERUPLOAD and delete_img_app preference values.
                ArrayAdapter<String> theAdapter = new MyAdapterForGalleryView(ViewUploadedImages.this, imageArrayList, userProfessionArrayList, userFileName, schoolNameString, schoolCodeString, idArray, jsonTeachUpload, delete_img_app);
                grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);
                // emptyElement is shown whenever the adapter has zero items, for example when
                // "Gallery" is an empty array.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                theAdapter.notifyDataSetChanged();
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The row position indexes imageArrayList directly, and the clicked
                        // entry's userPic value is logged.
                        pickedImage = imageArrayList.get(position);
                        Log.d("imagessss", pickedImage);

                    }
                });
            } catch (Exception e) {
                AlertDialog.Builder builderSQL = new AlertDialog.Builder(ViewUploadedImages.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                AlertDialog dialogSQL = builderSQL.create();
                dialogSQL.show();
                e.printStackTrace();
            }
        }

        protected void outputTranslations(JSONArray jArray) {
            // userName and section are read and must exist for a row to be accepted, but they are
            // not added to any list.
            String[] use = {"userName", "userProfession", "userPic", "fileName", "section", "userID"};
            try {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    jsonUserNameClassName = json.getString(use[0]);
                    jsonUserProfession = json.getString(use[1]);
                    jsonImageUrl = json.getString(use[2]);
                    jsonFileName = json.getString(use[3]);
                    jsonSection = json.getString(use[4]);
                    jsonId = json.getString(use[5]);

                    // Appends follow all six reads, so a row missing any key adds nothing and the
                    // four lists stay equal in length.
                    imageArrayList.add(jsonImageUrl);
                    userProfessionArrayList.add(jsonUserProfession);
                    userFileName.add(jsonFileName);
                    idArray.add(jsonId);

                }
            } catch (JSONException e) {
                // A JSON error is recorded in failure, and onPostExecute turns it into the dialog.
                failure = e;
            } catch (Exception e) {
                // Any other exception is shown as a toast and is not recorded in failure.
                // onPostExecute then still builds the adapter from the rows added so far.
                Toast.makeText(ViewUploadedImages.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
