/*
 * First step of recording attendance, for a teacher. It loads the school's classes and sections
 * into one spinner and offers a session spinner from a string-array resource. A date is picked
 * through a Datepickerdob fragment. Endpoint URLs and school data come from default shared
 * preferences. Submit forwards the chosen class, section, session, date and those stored values to
 * AttendanceCollege. The class request's parsed array is kept so a spinner position can be split
 * back into class title and section.
 */
package com.alsalix.polytechnic.polytech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Datepickerdob.OnDateChangeListenerInterface so the picker fragment can hand the
 * chosen date back through onDateChangeListenerr.
 */
public class Atttendance extends AppCompatActivity  implements AdapterView.OnItemSelectedListener,Datepickerdob.OnDateChangeListenerInterface{
    Button submit;
    String jsonTeacherAtt,jsonTeacherUpdateAttGive,jsonTeacherAttGive,schoolCodeString,schoolNameString,teacherIdString;
    private TextView textViewName,textViewsection,dates;
    private Spinner spinner,spinnersess;
    SharedPreferences prefs;
    Toolbar toolbar;

    private ArrayList<String> classes;
    private JSONArray result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atttendance);
        try{
            submit = (Button) findViewById(R.id.button_submitatt);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each preference falls back to its own key name as default; the three endpoint values
            // are only passed on to AttendanceCollege.
            schoolCodeString = prefs.getString("SCHOOLCODE","SCHOOLCODE");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
            jsonTeacherAtt = prefs.getString("TEACHERATTEND","TEACHERATTEND");
            jsonTeacherAttGive = prefs.getString("TEACHERATTENDGIVE","TEACHERATTENDGIVE");
            jsonTeacherUpdateAttGive = prefs.getString("TEACHERATTENDGIVEUP","TEACHERATTENDGIVEUP");
            toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            classes = new ArrayList<>();
            spinner = (Spinner)findViewById(R.id.spinnerclass);
            spinner.setOnItemSelectedListener(this);
            spinnersess = (Spinner)findViewById(R.id.spinnersession);
            // The session choices come from the attendance_array resource, not from the server.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.attendance_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);
            textViewName = (TextView) findViewById(R.id.textViewName);
            textViewsection = (TextView) findViewById(R.id.textViewNamesection);
            dates = (TextView)findViewById(R.id.dates);
            // Shows the picker on each tap; the text changes only when the picker reports a date
            // back through onDateChangeListenerr.
            dates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Datepickerdob datepickerdob = new Datepickerdob();
                    datepickerdob.show(getSupportFragmentManager(),"datePicker");
                }
            });
            getData();
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Atttendance.this,AttendanceCollege.class);
                    // The class and section are sent separately from the hidden text views, not as
                    // the combined spinner label. For the label "BCA  Section: A" the extras are
                    // "BCA" and "A".
                    intent.putExtra("classs",textViewName.getText().toString());
                    intent.putExtra("section",textViewsection.getText().toString());
                    intent.putExtra("session",spinnersess.getSelectedItem().toString());
                    // Sends whatever the date view shows, which is the layout's initial text if no
                    // date has been picked.
                    intent.putExtra("date",dates.getText().toString());
                    intent.putExtra("TEACHERATTENDGIVE",jsonTeacherAttGive);
                    intent.putExtra("TEACHERATTENDGIVEUP",jsonTeacherUpdateAttGive);
                    intent.putExtra("SCHOOLCODE",schoolCodeString);
                    intent.putExtra("SCHOOLNAME",schoolNameString);
                    intent.putExtra("TEACHERID",teacherIdString);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            e.getMessage();
        }


    }
    private void getData() {
        try{
            // The school code is URL-encoded into the query. The response must be an object whose
            // "Section" array holds objects with "class_title" and "section" keys.
            StringRequest stringRequest = new StringRequest("http://college.example/apptest/gettingClass.php?school_code="+Uri.encode(schoolCodeString),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject j = new JSONObject(response);
                                result = j.getJSONArray("Section");
                                getClasses(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Atttendance.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    });

            // The queue is local here, since this screen sends no other request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void getClasses(JSONArray j) throws JSONException {
        for(int i=0;i<j.length();i++){
            JSONObject json = j.getJSONObject(i);

            // Builds one display label per class, e.g. "BCA" and "A" give "BCA  Section: A", in
            // array order so spinner position i matches result element i.
            classes.add(json.getString("class_title")+"  Section: "+json.getString("section"));
        }
        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, classes));
    }

    /**
     * Returns the class title at that position, or an empty string if the element or key is
     * missing. getSection works the same way for the section.
     */
    private String getClassName(int position){
        String name="";
        try {
            name = result.getJSONObject(position).getString("class_title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }
    private String getSection(int position){

        String course="";
        try {
            course = result.getJSONObject(position).getString("section");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return course;
    }

    /**
     * Keeps the two text views in step with the spinner; submit reads them, not the spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        textViewName.setText(getClassName(position));
        textViewsection.setText(getSection(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
        textViewsection.setText("");
    }

    @Override
    public void onDateChangeListenerr(String date) {
        dates.setText(date);
    }
}
