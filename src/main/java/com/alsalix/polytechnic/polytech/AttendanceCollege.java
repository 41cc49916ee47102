/*
 * Second step of recording attendance: it receives the class, section, session, date, endpoint
 * URLs and school data as extras from Atttendance. It then loads the subjects taught in that class
 * into a spinner, and selecting a subject copies its name into textViewName. Pressing submit POSTs
 * the class, section, session, date and that subject to the TEACHERATTEND URL stored in
 * preferences. On success it opens GiveAttendance with every value forwarded. The request queue
 * created while loading subjects is reused for the upload, and the parsed JSON array is kept so
 * spinner positions can be mapped back to subjects.
 */
package com.alsalix.polytechnic.polytech;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceCollege extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Button submit;
    String jsonTeacherAtt,dates,classs,session,section,jsonTeacherUpdateAttGive,jsonTeacherAttGive,schoolCodeString,schoolNameString,teacherIdString;
    private TextView textViewName;
    private Spinner spinner;
    private ArrayList<String> subjects;
    /**
     * The "Section" array from the subject response, kept so getSubject can look up an entry by
     * spinner position.
     */
    private JSONArray result;
    SharedPreferences prefs;
    Toolbar toolbar;
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_college);
        Bundle b = getIntent().getExtras();
        // All wiring, including the submit button, happens only when extras are present.
        if (b != null) {
            classs = b.getString("classs");
            section = b.getString("section");
            session = b.getString("session");
            dates = b.getString("date");
            // These endpoint URLs and identifiers are not used here; they are carried through to
            // GiveAttendance.
            jsonTeacherAttGive = b.getString("TEACHERATTENDGIVE");
            jsonTeacherUpdateAttGive = b.getString("TEACHERATTENDGIVEUP");
            schoolNameString = b.getString("SCHOOLNAME");
            schoolCodeString = b.getString("SCHOOLCODE");
            teacherIdString = b.getString("TEACHERID");
            subjects = new ArrayList<>();
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            jsonTeacherAtt = prefs.getString("TEACHERATTEND","TEACHERATTEND");
            spinner = (Spinner)findViewById(R.id.spinnerclass);
            spinner.setOnItemSelectedListener(this);
            textViewName = (TextView) findViewById(R.id.textViewName);
            submit =(Button)findViewById(R.id.button_submitatt);
            // Starts the subject request before the submit listener is set; getData also creates
            // requestQueue, which uploadDetails needs.
            getData();
            Log.d("result1",classs);
            Log.d("result2",section);
            Log.d("result3",session);
            Log.d("result4",dates);
            toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadDetails();
                }
            });
        }


    }



    private void getData() {
        try{
            // Uri.encode escapes the class name for the query string, e.g. "B Tech" becomes
            // "B%20Tech". The response is expected to be an object whose "Section" array holds
            // objects with a "Subject" key.
            StringRequest stringRequest = new StringRequest("http://college.example/json_app/newSubjectAll.php?classs="+Uri.encode(classs),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject j = new JSONObject(response);
                                result = j.getJSONArray("Section");
                                getSubjects(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error only a toast is shown; the spinner
                            // stays empty and textViewName keeps whatever it had.
                            Toast.makeText(AttendanceCollege.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    });

            // The queue is stored in a field because uploadDetails adds its POST to this same
            // queue.
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Appends one subject name per array element in array order, so spinner position i matches
     * result element i. Once the spinner has a non-empty adapter it normally reports its first
     * item as selected, which fills textViewName without a tap.
     */
    private void getSubjects(JSONArray j) throws JSONException {
        for(int i=0;i<j.length();i++){
            JSONObject json = j.getJSONObject(i);

            subjects.add(json.getString("Subject"));
        }
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, subjects));
    }

    /**
     * Reads from the stored JSON array rather than the subjects list; both share one order.
     * Returns an empty string if the position is outside the array or the key is missing.
     */
    private String getSubject(int position){
        String name="";
        try {
            name = result.getJSONObject(position).getString("Subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        textViewName.setText(getSubject(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
    }
    private void uploadDetails(){

        // The final false makes the dialog non-cancelable, so it stays until one of the listeners
        // below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this,"Uploading...","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherAtt,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        // Sends the untrimmed subject text, while the POST body uses the trimmed
                        // value from getParams.
                        Intent intent = new Intent(AttendanceCollege.this,GiveAttendance.class);
                        intent.putExtra("subject", textViewName.getText().toString());
                        intent.putExtra("section",section);
                        intent.putExtra("class",classs);
                        intent.putExtra("session",session);
                        intent.putExtra("date",dates);
                        intent.putExtra("TEACHERATTENDGIVE",jsonTeacherAttGive);
                        intent.putExtra("TEACHERATTENDGIVEUP",jsonTeacherUpdateAttGive);
                        intent.putExtra("SCHOOLCODE",schoolCodeString);
                        intent.putExtra("SCHOOLNAME",schoolNameString);
                        intent.putExtra("TEACHERID",teacherIdString);
                        startActivity(intent);
                        Log.e("resultoutput",s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Showing toast
                        loading.dismiss();
                        // String.valueOf turns a null error message into the text "null" rather
                        // than failing.
                        Toast.makeText(AttendanceCollege.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Read when Volley builds the request body, so it reflects the subject shown at
                // that moment.
                String subject = textViewName.getText().toString().trim();

                // Now let's organize the data in a format that the server can understand
                Map<String,String> params = new Hashtable<String, String>();
                params.put("class",classs);
                params.put("section",section);
                params.put("session",session);
                params.put("date",dates);
                params.put("subject",subject);
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        requestQueue.add(stringRequest);
    }
}
