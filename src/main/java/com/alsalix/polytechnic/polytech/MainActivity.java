/*
 * Signs a user in by mobile number. The login endpoint's JSON reply is copied key by key into the
 * default SharedPreferences along with a logged-in flag. The user then goes to the home page
 * picked by the stored role code "idd". onCreate checks that flag first, so a returning user skips
 * the form. onCreate also sets prefs, which signIn and openHomePage both use.
 */
package com.alsalix.polytechnic.polytech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText mobileEditText;
    Button login;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mobileEditText = (EditText) findViewById(R.id.mobile);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        // With the flag set, openHomePage runs at once; for a role it maps, this activity finishes
        // and the form is never used.
        if (prefs.getBoolean("UserLoggedIn", false)) {
            openHomePage();
        }
    }

    private void signIn() {
        String mobile = mobileEditText.getText().toString().trim();
        // Text that is only whitespace also counts as empty here, because it was trimmed, and no
        // request is sent.
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Please enter your mobile number", Toast.LENGTH_LONG).show();
            return;
        }
        // The trimmed number is appended to the query string as typed.
        StringRequest stringRequest = new StringRequest("http://college.example/json_app/login.php?mobile=" + mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject settings = new JSONObject(response);
                            // An empty JSON object is the reply for an unknown number; nothing is
                            // stored and the page stays.
                            if (settings.length() == 0) {
                                Toast.makeText(MainActivity.this, "This mobile number is not registered", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The pages read the user's settings from the default SharedPreferences
                            SharedPreferences.Editor editor = prefs.edit();
                            // Every key of the reply becomes a string setting, so later pages can
                            // read values such as school_code or idd.
                            Iterator<String> keys = settings.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                editor.putString(key, settings.getString(key));
                            }
                            // The flag goes into the same commit as the settings, so the flag and
                            // the settings are saved together.
                            editor.putBoolean("UserLoggedIn", true);
                            editor.commit();
                            openHomePage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null" instead
                        // of throwing.
                        Toast.makeText(MainActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void openHomePage() {
        // The role code decides the home page; the default "idd" matches no branch.
        String idd = prefs.getString("idd", "idd");
        Intent i;
        if (idd.equals("1")) {
            i = new Intent(this, NextPageCollege.class);
            i.putExtra("id", prefs.getString("id", "id"));
        } else if (idd.equals("3")) {
            i = new Intent(this, DashBoardAdmin.class);
        } else if (idd.equals("4")) {
            i = new Intent(this, Atttendance.class);
        } else if (idd.equals("5")) {
            i = new Intent(this, DashBoardAlumini.class);
        } else {
            // Any other code, "2" included, starts nothing and leaves the user on this page.
            return;
        }
        startActivity(i);
        // Finishing takes the sign-in page off the back stack, so Back from the home page does not
        // return here.
        finish();
    }
}
