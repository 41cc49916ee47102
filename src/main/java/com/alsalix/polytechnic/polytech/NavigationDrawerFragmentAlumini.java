/*
 * Keeps the drawer-toggle setup of NavigationDrawerFragment but inflates the alumni drawer layout
 * instead of the general one.
 */
package com.alsalix.polytechnic.polytech;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NavigationDrawerFragmentAlumini extends NavigationDrawerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer_alumini, container, false);
    }
}
