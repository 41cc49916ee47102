/*
 * Empty activity opened from one of the student drawer's entries.
 */
package com.alsalix.polytechnic.polytech;

import android.support.v7.app.AppCompatActivity;

public class ExamMarksMenuCollege extends AppCompatActivity {
}
