/*
 * Routes a user after sign-up. With no signed-in user it opens LoginActivity, and with a verified
 * email it opens MainActivity. Otherwise it says a verification link was sent and offers a button
 * that signs out and returns to login, so the next sign-in loads fresh account state.
 */
package com.telvizo.earningapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class CheckEmailValidationActivity extends AppCompatActivity {

    TextView VerificationTxt;
    String UserEmail, UserID;
    FirebaseUser FUser;
    FirebaseAuth FAuth;
    Button SignInBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_email_validation);

        SignInBtn = findViewById(R.id.SignInBtn);
        VerificationTxt = findViewById(R.id.VerificationTxt);

        FAuth = FirebaseAuth.getInstance();
        // The return keeps the code below from calling methods on a null user.
        if (FAuth.getCurrentUser() == null) {
            startActivity(new Intent(CheckEmailValidationActivity.this, LoginActivity.class));
            finish();
            return;
        }
        UserID = FAuth.getCurrentUser().getUid();
        UserEmail = FAuth.getCurrentUser().getEmail();
        FUser = FAuth.getCurrentUser();

        // isEmailVerified() reports the signed-in user's state as the client currently holds it.
        if (FUser.isEmailVerified()){
            startActivity(new Intent(CheckEmailValidationActivity.this, MainActivity.class));
            finish();

        }

        VerificationTxt.setText("Verification link is sent to your email address. " + UserEmail + "Please Sign in again after verifying.");


        SignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out before opening LoginActivity means the user must sign in again,
                // which loads a user whose verification flag is current.
                FAuth.signOut();
                Intent i = new Intent(CheckEmailValidationActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }
}
