package com.alsalix.polytechnic.polytech;

import static com.alsalix.polytechnic.polytech.Pages.prefs;
import static com.alsalix.polytechnic.polytech.Pages.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class NextPageCollegeTest {

    @BeforeClass
    public static void server() throws Exception {
        SchoolServer.start();
    }

    @Test
    public void showsTheProfileOfThatStudentInThatSchool() {
        prefs().edit().putString("school_code", "RVP02").commit();
        NextPageCollege page = Robolectric.buildActivity(NextPageCollege.class, new Intent().putExtra("id", "101")).setup().get();
        TextView name = (TextView) page.findViewById(R.id.fNameTextView);

        waitFor(() -> name.getText().length() > 0);

        assertEquals("Meena .Pillai", name.getText().toString());
        assertEquals("Father Name   : Gopal Pillai", ((TextView) page.findViewById(R.id.fatherNameTextView)).getText().toString());
        assertEquals("Electrical Engineering", ((TextView) page.findViewById(R.id.classTextView)).getText().toString());
    }
}
