/*
 * Fills assignment rows from two lists matched by position: the adapter's values set the date
 * text, and subjects sets the subject text.
 */
package com.alsalix.polytechnic.polytech;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapterForAssignment extends ArrayAdapter<String> {

    /**
     * Must be at least as long as the values list, since getView reads subjects.get(position) for
     * every row.
     */
    ArrayList<String> subjects;

    public MyAdapterForAssignment(Context context, ArrayList<String> values, ArrayList<String> subjects) {
        super(context, R.layout.custom_assignment, values);
        this.subjects = subjects;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, and convertView is not reused.
        View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_assignment, parent, false);

        TextView dateTextView = (TextView) theView.findViewById(R.id.date);
        TextView subjectTextView = (TextView) theView.findViewById(R.id.subject);

        dateTextView.setText(getItem(position));
        subjectTextView.setText(subjects.get(position));

        return theView;
    }
}
