/*
 * Covers the path from start to home: the closed-app gate, the sign-in form and the e-mail check.
 * Each test writes AppStatus before creating LoginActivity, because that activity reads it on
 * create. Later screens are built from the intents the earlier screen started, so extras pass on
 * as they would in the app.
 */
package com.telvizo.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends AppTestBase {

    @Test
    public void closedAppShowsTheReasonAndRefreshGoesOnToLoginOnceOpen() {
        set("AppStatus/Status", "Closed");
        set("AppStatus/Reason", "Back soon");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        // getNextStartedActivity consumes this intent, so it is kept and reused to build the gate
        // screen.
        Intent gate = shadowOf(login).getNextStartedActivity();
        assertEquals(AppOnlineStatusActivity.class.getName(), gate.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Building from the intent gives the gate screen the Status and Reason extras.
        AppOnlineStatusActivity status = Robolectric.buildActivity(AppOnlineStatusActivity.class, gate).setup().get();
        idle();
        assertEquals("Back soon", ((TextView) status.findViewById(R.id.OfflineReason)).getText().toString());
        Button close = status.findViewById(R.id.CloseBtn);
        // The close button stays disabled until 10 seconds of looper time pass.
        assertFalse(close.isEnabled());
        waitSeconds(10);
        assertTrue(close.isEnabled());

        set("AppStatus/Status", "Open");
        // After Status is set to "Open", closing starts a fresh LoginActivity, which reads the
        // status again.
        close.performClick();
        idle();
        assertStarted(LoginActivity.class, status);
    }

    @Test
    public void signInChecksFieldsAndPasswordThenSendsAVerifiedUserHome() {
        set("AppStatus/Status", "Open");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        EditText email = login.findViewById(R.id.LoginEmail);
        EditText password = login.findViewById(R.id.LoginPassword);
        Button signIn = login.findViewById(R.id.LoginBtn);
        // With Status "Open", nothing is started on create.
        assertNull(shadowOf(login).getNextStartedActivity());

        email.setText("verified@example.com");
        // No idle is needed here: the empty-password check shows its toast inside the click.
        signIn.performClick();
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        signIn.performClick();
        idle();
        assertEquals("The password is not correct.", ShadowToast.getTextOfLatestToast());

        password.setText("secret123");
        signIn.performClick();
        idle();
        Intent check = shadowOf(login).getNextStartedActivity();
        assertEquals(CheckEmailValidationActivity.class.getName(), check.getComponent().getClassName());
        // A verified account makes the check screen start MainActivity and finish at once.
        CheckEmailValidationActivity validation = Robolectric.buildActivity(CheckEmailValidationActivity.class, check).setup().get();
        assertStarted(MainActivity.class, validation);
        assertTrue(validation.isFinishing());
    }

    @Test
    public void unverifiedUserSeesTheMessageAndSignsOut() {
        signIn("unverified@example.com");
        CheckEmailValidationActivity validation = Robolectric.buildActivity(CheckEmailValidationActivity.class).setup().get();
        String message = ((TextView) validation.findViewById(R.id.VerificationTxt)).getText().toString();
        // The unverified screen names the signed-in e-mail and starts nothing by itself.
        assertTrue(message.contains("unverified@example.com"));
        assertNull(shadowOf(validation).getNextStartedActivity());

        // This button signs the user out as well as returning to LoginActivity.
        validation.findViewById(R.id.SignInBtn).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertStarted(LoginActivity.class, validation);

        // With no user signed in, a new check screen goes straight to LoginActivity.
        CheckEmailValidationActivity recreated = Robolectric.buildActivity(CheckEmailValidationActivity.class).setup().get();
        assertStarted(LoginActivity.class, recreated);
    }
}
