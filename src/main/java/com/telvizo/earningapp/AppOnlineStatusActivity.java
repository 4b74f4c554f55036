/*
 * Shows whether the app is open for use, reading a status and a reason first from the launching
 * Intent and later from the /AppStatus node of the Firebase Realtime Database. When the status is
 * "Open" it starts LoginActivity. Otherwise it shows the reason text. A 10-second countdown keeps
 * the button grey and disabled with a seconds label, then turns it yellow as "Refresh". Each press
 * calls Reload, which reads the node once and restarts the same countdown, so the button is locked
 * again after every refresh.
 */
package com.telvizo.earningapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AppOnlineStatusActivity extends AppCompatActivity {

    FirebaseDatabase firebaseDatabase;
    /**
     * Points at /AppStatus, whose "Status" and "Reason" children Reload reads.
     */
    DatabaseReference AppLiveStatus;
    Button CloseBtn;
    TextView OfflineReason;
    String AppStatusStr, OfflineReasonStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_online_status);

        OfflineReason = findViewById(R.id.OfflineReason);
        CloseBtn = findViewById(R.id.CloseBtn);

        firebaseDatabase = FirebaseDatabase.getInstance();
        AppLiveStatus = firebaseDatabase.getReference("/AppStatus");

        // Both extras come from whoever started this activity; the status is compared against
        // "Open" exactly and case-sensitively, so "open" falls into the reason branch.
        AppStatusStr = getIntent().getStringExtra("AppLiveStatus");
        OfflineReasonStr = getIntent().getStringExtra("Reason");

        if (AppStatusStr.equals("Open")){
            startActivity(new Intent(AppOnlineStatusActivity.this, LoginActivity.class));
        }
        else{
            OfflineReason.setText(OfflineReasonStr);
        }

        // 10000 ms total with a 1000 ms tick; integer division drops the remainder, so 9400 ms
        // left shows "Refresh (9)".
        new CountDownTimer(10000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {

                CloseBtn.setBackground(getDrawable(R.drawable.rounded_grey));
                CloseBtn.setText("Refresh (" + millisUntilFinished / 1000 + ")");
                CloseBtn.setEnabled(false);
            }

            // The click listener is attached only when the countdown ends, after the button has
            // been re-enabled.
            public void onFinish() {
                CloseBtn.setEnabled(true);
                CloseBtn.setText("Refresh");
                CloseBtn.setBackground(getDrawable(R.drawable.rounded_yellow));
                CloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Reload();
                    }
                });
            }
        }.start();
    }

    /**
     * Uses a one-time read rather than a persistent listener, so status changes show up only on
     * the next press. The countdown below starts right after the read is registered and runs
     * whether or not the read succeeds.
     */
    public void Reload() {
        AppLiveStatus.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Both children are turned into strings with toString(), so each must be present
                // in the snapshot.
                AppStatusStr = snapshot.child("Status").getValue().toString();
                OfflineReasonStr = snapshot.child("Reason").getValue().toString();
                if (AppStatusStr.equals("Open")){
                    startActivity(new Intent(AppOnlineStatusActivity.this, LoginActivity.class));
                }
                else{
                    OfflineReason.setText(OfflineReasonStr);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read only a toast appears; the reason text on screen stays as it
                // was, and the countdown still re-enables the button.
                Toast.makeText(AppOnlineStatusActivity.this, "Please check your network connection", Toast.LENGTH_SHORT).show();
            }
        });


        // This restarts the same lock as in onCreate. The setOnClickListener call in onFinish
        // replaces the earlier listener, so one press runs Reload once.
        new CountDownTimer(10000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {

                CloseBtn.setBackground(getDrawable(R.drawable.rounded_grey));
                CloseBtn.setText("Refresh (" + millisUntilFinished / 1000 + ")");
                CloseBtn.setEnabled(false);
            }

            public void onFinish() {
                CloseBtn.setEnabled(true);
                CloseBtn.setText("Refresh");
                CloseBtn.setBackground(getDrawable(R.drawable.rounded_yellow));
                CloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Reload();
                    }
                });
            }
        }.start();
    }
}
