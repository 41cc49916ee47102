package com.alsalix.polytechnic.polytech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashBoardAdminTest {

    @Test
    public void studentsTileOpensTotalStudents() {
        DashBoardAdmin activity = Robolectric.buildActivity(DashBoardAdmin.class).setup().get();
        ArrayList<View> tiles = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(tiles, "Students", View.FIND_VIEWS_WITH_TEXT);

        tiles.get(0).performClick();

        assertEquals(TotalStudents.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
