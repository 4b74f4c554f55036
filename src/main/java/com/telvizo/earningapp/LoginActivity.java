/*
 * Keeps the sign-in screen closed while a status node in the realtime database says the app is not
 * open, and signs the user in with e-mail and password. On create it reads /AppStatus once. Any
 * Status other than "Open" passes Status and Reason on to AppOnlineStatusActivity and closes this
 * screen. The login button runs on its own, even before that read returns. It checks both fields,
 * signs in through FirebaseAuth, and then opens CheckEmailValidationActivity or shows the sign-in
 * error.
 */
package com.telvizo.earningapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LoginActivity extends AppCompatActivity {

    EditText LoginEmail, LoginPassword;
    Button LoginBtn;
    FirebaseAuth FAuth;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference AppLiveStatus;
    /**
     * Only the status callback sets AppStatusStr and OfflineReasonStr. Each click of the login
     * button overwrites UserEmail and UserPassword.
     */
    String AppStatusStr, OfflineReasonStr, UserEmail, UserPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        LoginEmail = findViewById(R.id.LoginEmail);
        LoginPassword = findViewById(R.id.LoginPassword);
        LoginBtn = findViewById(R.id.LoginBtn);

        FAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        AppLiveStatus = firebaseDatabase.getReference("/AppStatus");

        // Reads once and does not follow later changes, so a status that changes to "Open" is only
        // seen when a new LoginActivity is created.
        AppLiveStatus.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Needs both Status and Reason under /AppStatus, because toString() is called on
                // each child's value.
                AppStatusStr = snapshot.child("Status").getValue().toString();
                OfflineReasonStr = snapshot.child("Reason").getValue().toString();
                // The match is exact and case-sensitive, so "Closed" and "open" both send the user
                // to the status screen.
                if (!AppStatusStr.equals("Open")) {
                    Intent i = new Intent(LoginActivity.this, AppOnlineStatusActivity.class);
                    i.putExtra("AppLiveStatus", AppStatusStr);
                    i.putExtra("Reason", OfflineReasonStr);
                    startActivity(i);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // status screen does not return to a form that is meant to be closed.
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(LoginActivity.this, "Please check your network connection", Toast.LENGTH_SHORT).show();
            }
        });

        LoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is trimmed. Spaces typed around the password stay part of it.
                UserEmail = LoginEmail.getText().toString().trim();
                UserPassword = LoginPassword.getText().toString();

                // The e-mail is checked first, so with both fields empty only the e-mail message
                // appears.
                if (TextUtils.isEmpty(UserEmail)) {
                    Toast.makeText(LoginActivity.this, "Please enter your email address.", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UserPassword)) {
                    Toast.makeText(LoginActivity.this, "Please enter your password.", Toast.LENGTH_SHORT).show();
                } else {
                    FAuth.signInWithEmailAndPassword(UserEmail, UserPassword).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                startActivity(new Intent(LoginActivity.this, CheckEmailValidationActivity.class));
                                finish();
                            } else {
                                // The empty-string prefix makes the toast text a String even when
                                // getMessage() returns null; it then reads "null".
                                Toast.makeText(LoginActivity.this, "" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
