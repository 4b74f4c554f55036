/*
 * Every helper that writes, reads or signs in runs the main looper before returning, so listener
 * callbacks queued there have run when the test checks results. The static helpers act on the
 * shared FirebaseDatabase and FirebaseAuth instances, so state carries over between calls within a
 * test.
 */
package com.telvizo.earningapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the tests share: the database and sign-in through the app's own calls, and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Tests add paths to deniedReads to make reads fail. Clearing after each test keeps one
     * refused path from failing reads in the next test.
     */
    @After
    public void allowAllReads() {
        FirebaseDatabase.getInstance().deniedReads.clear();
    }

    static void idle() {
        // idle() runs only tasks due now. waitSeconds moves the looper clock forward so delayed
        // posts, such as countdowns, run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand the value back. A refused read
        // calls onCancelled and leaves it null. Whole numbers come back as Long, so 210 is
        // compared as 210L.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static void signIn(String email) {
        // Every test account shares the password "secret123". The returned task is not checked, so
        // an unknown e-mail leaves the current user unchanged.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123");
        idle();
    }

    static void assertStarted(Class<? extends Activity> expected, Activity from) {
        // getNextStartedActivity removes the intent it returns. Two calls in a row therefore check
        // two different starts, in order.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        // Works only for an appcompat AlertDialog with a title, found through appcompat's
        // alertTitle id.
        return ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }
}
