package com.alsalix.polytechnic.polytech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServer;

/** Test helpers: the default settings, signing in and out, texts, and waiting for the background work of a page. */
final class Pages {

    private Pages() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Signs in on MainActivity with the mobile number, and hands back the intent of the page it opens. */
    static Intent signIn(String mobile) {
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.mobile)).setText(mobile);
        page.findViewById(R.id.login).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    /** Picks LOGOUT in the page's menu and answers its dialog with the button (DialogInterface.BUTTON_...). */
    static void logout(AppCompatActivity page, int button) {
        Toolbar toolbar = (Toolbar) page.findViewById(R.id.toolbar_for_Me);
        assertEquals("LOGOUT", toolbar.getMenu().findItem(R.id.action_logout).getTitle().toString());
        shadowOf(page).clickMenuItem(R.id.action_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure Do you Want to logout", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page's photo (the stand-in's 64-pixel pictures), taps it, and checks the download it enqueues. */
    static void photoDownloads(Activity page, ImageView photo, String url) {
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);
        photo.performClick();
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(url, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /** Opens the page while the school server is off the network, and checks that the page shows its alert. */
    static void connectionAlert(Runnable openPage) throws Exception {
        SchoolServer.stop();
        try {
            openPage.run();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            SchoolServer.start();
        }
        assertEquals("Please check  the  Internet connection", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run (and its clock move) until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("the page did not get there in time", condition.getAsBoolean());
    }
}
