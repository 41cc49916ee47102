/*
 * Fetches the timetable for the class and section stored in default shared preferences from a web
 * service and shows it as a ListView with one row per day. onCreate builds the query URL and
 * starts GettingTheTimeTable. Off the UI thread, that task reads the response and parses its
 * "StudentTimeTableNew" array into eleven parallel lists held by the activity. onPostExecute then
 * hands those lists to MyAdapterForTimeTable, which reads the same index from every list to fill
 * one row. An exception caught during download or parsing is stored in the task's failure field.
 * It is rethrown on the UI thread and shown as a dialog that cannot be dismissed.
 */
package com.alsalix.polytechnic.polytech;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class ViewTimeTableNew extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences prefs;
    ProgressBar progressBar;
    String schoolNameString,schoolCode,studentClassString,studentSectionString;
    /**
     * jsonString keeps the raw response body. jsonDays through jsonTenth hold only the values of
     * the row being parsed and are overwritten on each loop pass in outputTranslations.
     */
    String yearString,urls,jsonString,jsonDays,jsonfirst,jsonSecond,jsonThird,jsonFourth,jsonFifth,jsonSixth,jsonSeventh,jsonEighth,jsonNinth,jsonTenth,jsonPaid,jsonBalance,jsonTotal,jsonName;
    WebView web;
    /**
     * dayList and the ten period lists are parallel: index i of each holds a value from the i-th
     * JSON object. They must stay the same length, because the adapter indexes all of them with
     * one row position.
     */
    ArrayList<String> dayList = new ArrayList<String>();
    ArrayList<String> firstList = new ArrayList<String>();
    ArrayList<String> secondList = new ArrayList<String>();
    ArrayList<String> ThirdList = new ArrayList<String>();
    ArrayList<String> FourthList = new ArrayList<String>();
    ArrayList<String> fifthList = new ArrayList<String>();
    ArrayList<String> sixthList = new ArrayList<String>();
    ArrayList<String> seventhList = new ArrayList<String>();
    ArrayList<String> eightList = new ArrayList<String>();
    ArrayList<String> ninethList = new ArrayList<String>();
    ArrayList<String> tenthList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_time_table_new);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When a key is absent, the default returned is the key name itself. A missing class or
        // section is therefore sent as that literal text in the URL.
        schoolCode = prefs.getString("school_code", "school_code");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        studentClassString = prefs.getString("jsonClass", "jsonClass");
        studentSectionString = prefs.getString("jsonSection", "jsonSection");


        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        // Only spaces are escaped and every other character passes through unchanged. For example,
        // class "First Year" with section "A" gives className=First%20Year&sectionName=A.
        urls=("http://school-portal.example/json_app/json_code_college_alt_time.php?className="+studentClassString+"&sectionName="+studentSectionString).replace(" ", "%20");
        Log.d("urls",urls);
        new GettingTheTimeTable().execute();
    }
    /**
     * The items are the day names, so getItem(position) returns a day. The ten extra lists are
     * read at that same position for the period cells.
     */
    public class MyAdapterForTimeTable extends ArrayAdapter<String> {
        ArrayList<String> firstList,secondList,ThirdList,FourthList,fifthList,sixthList,seventhList,eightList,ninethList,tenthList;
        public MyAdapterForTimeTable(Context context, ArrayList<String> values, ArrayList<String> firstList,ArrayList<String> secondList,ArrayList<String> ThirdList,ArrayList<String> FourthList,ArrayList<String> fifthList,ArrayList<String> sixthList,ArrayList<String> seventhList,ArrayList<String> eightList,ArrayList<String> ninethList,ArrayList<String> tenthList
        ) {
            super(context, R.layout.custom_time_table,values);
            this.firstList=firstList;
            this.secondList=secondList;
            this.ThirdList=ThirdList;
            this.FourthList=FourthList;
            this.fifthList=fifthList;
            this.sixthList=sixthList;
            this.seventhList=seventhList;
            this.eightList=eightList;
            this.ninethList=ninethList;
            this.tenthList=tenthList;

        }

        @Override
        @NonNull
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater theInflater = LayoutInflater.from(getContext());
            // A fresh row is inflated on every call and convertView is not reused.
            View theView = theInflater.inflate(R.layout.custom_time_table, parent, false);

            String dayName = getItem(position);

            TextView days = (TextView) theView.findViewById(R.id.days);
            TextView first = (TextView) theView.findViewById(R.id.first);
            TextView second = (TextView) theView.findViewById(R.id.second);
            TextView third = (TextView) theView.findViewById(R.id.third);
            TextView fourth = (TextView) theView.findViewById(R.id.fourth);
            TextView fifth = (TextView) theView.findViewById(R.id.fifth);
            TextView sixth = (TextView) theView.findViewById(R.id.sixth);
            TextView seventh = (TextView) theView.findViewById(R.id.seventh);
            TextView eighth = (TextView) theView.findViewById(R.id.eighth);
            TextView nineth = (TextView) theView.findViewById(R.id.nineth);
            TextView tenth = (TextView) theView.findViewById(R.id.tenth);
            // Both branches set the same texts and differ only in background colour, giving
            // alternating stripes. Position 0 (the first day) is grey #dedede and position 1 is
            // tinted #f3fbfb.
            if (position % 2 == 1) {

                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                days.setText(dayName);
                // Each list needs at least position+1 entries or get throws
                // IndexOutOfBoundsException. outputTranslations keeps this true by appending to
                // all eleven lists together.
                first.setText(firstList.get(position));
                second.setText(secondList.get(position));
                third.setText(ThirdList.get(position));
                fourth.setText(FourthList.get(position));
                fifth.setText(fifthList.get(position));
                sixth.setText(sixthList.get(position));
                seventh.setText(seventhList.get(position));
                eighth.setText(eightList.get(position));
                nineth.setText(ninethList.get(position));
                tenth.setText(tenthList.get(position));


            } else  {
                theView.setBackgroundColor(Color.parseColor("#dedede"));
                days.setText(dayName);
                first.setText(firstList.get(position));
                second.setText(secondList.get(position));
                third.setText(ThirdList.get(position));
                fourth.setText(FourthList.get(position));
                fifth.setText(fifthList.get(position));
                sixth.setText(sixthList.get(position));
                seventh.setText(seventhList.get(position));
                eighth.setText(eightList.get(position));
                nineth.setText(ninethList.get(position));
                tenth.setText(tenthList.get(position));
            }

            return theView;
        }
    }

    /**
     * failure carries any exception from doInBackground, on the worker thread, to onPostExecute on
     * the UI thread.
     */
    class GettingTheTimeTable extends AsyncTask<Void,Void,Void> {
        Exception failure;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is built for each run. The finally block shuts its connection
                // manager down on both success and failure.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The request carries no body, so the class and section travel only in the URL's
                // query string.
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    // The body is decoded as UTF-8. Each line is re-joined with "\n", which
                    // JSONObject parsing tolerates.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    // getJSONArray throws JSONException if the key is missing or is not an array,
                    // and that exception is recorded in failure.
                    JSONArray jArray = jObject.getJSONArray("StudentTimeTableNew");
                    outputTranslations(jArray);
                } catch (ClientProtocolException e) {
                    failure = e;
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = e;
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }catch (Exception e){
                // This catches anything the inner catches do not. For example, HttpPost(String)
                // throws IllegalArgumentException when the URL is not a valid URI.
                failure = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{
                // Rethrowing sends a background failure into the same catch as errors raised while
                // building the list, so both end in the same dialog.
                if (failure != null) {
                    throw failure;
                }
                // The adapter is given the activity's own list objects, already filled by
                // outputTranslations.
                ListAdapter theAdapter = new MyAdapterForTimeTable(ViewTimeTableNew.this,dayList,firstList,secondList,ThirdList,FourthList,fifthList,sixthList,seventhList,eightList,ninethList,tenthList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The progress indicator is hidden only on this success path.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });

            }catch (Exception e)
            {
                // The dialog cannot be cancelled. Its EXIT button launches the home screen with
                // new-task and clear flags, which sends the user to the launcher.
                AlertDialog.Builder builderSQL = new AlertDialog.Builder(ViewTimeTableNew.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",new DialogInterface.OnClickListener() {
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
            // Position in this array maps to a list. Index 6 is "lunch", so lunch lands in
            // sixthList, "sixthhour" lands in seventhList, and "ninthhour" lands in tenthList.
            String[] use={"day","firstthour","sechour","thirdhour","forthhour","fifthhour","lunch","sixthhour","seventhhour","eighthhour","ninthhour"};
            try {
                // An empty array leaves every list empty and sets no failure, so the ListView
                // shows zero rows.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    jsonDays=json.getString(use[0]);
                    jsonfirst=json.getString(use[1]);
                    jsonSecond=json.getString(use[2]);
                    jsonThird=json.getString(use[3]);
                    jsonFourth=json.getString(use[4]);
                    jsonFifth=json.getString(use[5]);
                    jsonSixth=json.getString(use[6]);
                    jsonSeventh=json.getString(use[7]);
                    jsonEighth=json.getString(use[8]);
                    jsonNinth=json.getString(use[9]);
                    jsonTenth=json.getString(use[10]);

                    // Appends happen only after all eleven reads succeed. A row missing any key
                    // adds nothing, so the lists stay equal in length. The loop also stops at that
                    // row.
                    dayList.add(jsonDays);
                    firstList.add(jsonfirst);
                    secondList.add(jsonSecond);
                    ThirdList.add(jsonThird);
                    FourthList.add(jsonFourth);
                    fifthList.add(jsonFifth);
                    sixthList.add(jsonSixth);
                    seventhList.add(jsonSeventh);
                    eightList.add(jsonEighth);
                    ninethList.add(jsonNinth);
                    tenthList.add(jsonTenth);
                }
            } catch (JSONException e) {
                // Storing the exception makes onPostExecute show the dialog instead of building
                // the adapter.
                failure = e;
            }
        }
    }
}
