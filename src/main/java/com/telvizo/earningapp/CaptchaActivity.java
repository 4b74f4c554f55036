/*
 * Runs a type-the-code task. A random six-character code of uppercase letters and digits is shown,
 * and when the user's input matches it exactly, a dialog counts down 20 seconds and then writes
 * the user's points and captcha count under Users/<uid> in the Realtime Database. A persistent
 * listener on that user node keeps the cached points, the cached count and the on-screen total up
 * to date. On each update it also reads the per-captcha reward once from KeyValues/CaptchaPoints.
 * The submit flow adds to and writes back those cached int fields, so the listener must deliver at
 * least once first; the non-cancelable loading dialog covers the screen until then.
 */
package com.telvizo.earningapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Random;

public class CaptchaActivity extends AppCompatActivity {

    TextView CaptchaTextView, NoOfPoints, SkipBtnText;
    EditText UserSubmitCaptchaET;
    Button SubmitCaptchaBtn;
    LayoutInflater layoutInflater;
    FirebaseAuth FAuth;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference MyUserRef, KeyValuesRef;
    FirebaseFirestore FStore;
    /**
     * The String fields hold raw database values before they are parsed into the int fields below.
     */
    String UserID, SystemCaptchaTxtStr, UserTypedCaptchaStr, MyPointsStr, PointsEarnedStr,GetUserCaptchaCountStr;
    /**
     * TotalPoints and GetUserCaptchaCountInt mirror the stored points and count, PointsEarned is
     * the reward per solved code, and TotalCaptchaCountInt is the count just written.
     */
    int TotalPoints, PointsEarned, GetUserCaptchaCountInt, TotalCaptchaCountInt;
    /**
     * Kept in a field so onDestroy can remove exactly this listener.
     */
    ValueEventListener PointsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);

        firebaseDatabase = FirebaseDatabase.getInstance();
        FStore = FirebaseFirestore.getInstance();
        FAuth = FirebaseAuth.getInstance();
        // getUid() is called directly on getCurrentUser(), so this screen needs a signed-in user
        // when it is created.
        UserID = FAuth.getCurrentUser().getUid();

        CaptchaTextView = findViewById(R.id.CaptchaTxt);
        SubmitCaptchaBtn = findViewById(R.id.SubmitBtn);
        NoOfPoints = findViewById(R.id.MyPointsTxt);
        SkipBtnText = findViewById(R.id.SkipBtnText);
        UserSubmitCaptchaET = findViewById(R.id.UserInputCaptcha);

        // Per-user node holding userPoints and userCaptchaCount; KeyValues holds app-wide settings
        // such as CaptchaPoints.
        MyUserRef = firebaseDatabase.getReference("Users/" + UserID + "/");
        KeyValuesRef = firebaseDatabase.getReference("KeyValues/");

        final AlertDialog.Builder builder = new AlertDialog.Builder(CaptchaActivity.this, R.style.CustomAlertDialog);
        layoutInflater = getLayoutInflater();
        View mView = layoutInflater.inflate(R.layout.loadinglayout, null);
        builder.setCancelable(false); // if you want user to wait for some process to finish,
        builder.setView(mView);
        final AlertDialog LoadingAlert = builder.create();
        LoadingAlert.show();
        // The fixed 400 x 350 size is applied after show(), once the dialog's window exists.
        LoadingAlert.getWindow().setLayout(400, 350);

        // A persistent listener fires on the first load and again after every change to the user
        // node, including the writes this activity makes itself, so it refreshes TotalPoints and
        // the count each time.
        MyUserRef.addValueEventListener(PointsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                MyPointsStr = snapshot.child("userPoints").getValue().toString();

                // A missing count is created as the string "0". Later writes store an int, and
                // both forms parse the same way through toString(), for example 3 becomes "3" and
                // then 3.
                if (snapshot.child("userCaptchaCount").exists()) {
                    GetUserCaptchaCountStr = snapshot.child("userCaptchaCount").getValue().toString();
                } else {
                    MyUserRef.child("userCaptchaCount").setValue("0");
                    GetUserCaptchaCountStr = "0";
                }

                // Integer.parseInt throws NumberFormatException on any non-integer text, for
                // example "12.5".
                TotalPoints = Integer.parseInt(MyPointsStr);
                NoOfPoints.setText(MyPointsStr);

                GetUserCaptchaCountInt = Integer.parseInt(GetUserCaptchaCountStr);

                // The reward is read again on every user-node change, so a new CaptchaPoints value
                // takes effect on the next update.
                KeyValuesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        PointsEarnedStr = snapshot.child("CaptchaPoints").getValue().toString();
                        PointsEarned = Integer.parseInt(PointsEarnedStr);

                        LoadingAlert.dismiss();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(CaptchaActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                        LoadingAlert.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(CaptchaActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                LoadingAlert.dismiss();
                finish();
            }
        });

        // Skipping only replaces the code; no points or count are touched.
        SkipBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptchaTextView.setText(generateString(6));
            }
        });

        SubmitCaptchaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTypedCaptchaStr = UserSubmitCaptchaET.getText().toString();
                // The code is taken from the TextView at submit time, so whatever code is
                // currently shown is the one that counts.
                SystemCaptchaTxtStr = CaptchaTextView.getText().toString();

                if (TextUtils.isEmpty(UserTypedCaptchaStr)) {
                    Toast.makeText(CaptchaActivity.this, "Please enter above word and submit.", Toast.LENGTH_LONG).show();
                } else if (SystemCaptchaTxtStr.equals(UserTypedCaptchaStr)) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(CaptchaActivity.this, R.style.CustomAlertDialog);
                    layoutInflater = getLayoutInflater();
                    View mView = layoutInflater.inflate(R.layout.captchawinalert, null);
                    final TextView WaitTime = mView.findViewById(R.id.WaitTimeTxt);
                    final Button CollectPoints = mView.findViewById(R.id.CollectButton);
                    final CardView CardView = mView.findViewById(R.id.CardView);
                    final TextView SpinWinAmount = mView.findViewById(R.id.SpinWinAmount);

                    // 20000 ms wait with a 1000 ms tick; each tick shows the whole seconds left
                    // and the reward.
                    new CountDownTimer(20000, 1000) { // adjust the milli seconds here

                        public void onTick(long millisUntilFinished) {
                            WaitTime.setText("Collecting Points In: " + millisUntilFinished / 1000);
                            SpinWinAmount.setText("" + PointsEarned);
                        }

                        // When the wait ends, the timer views give way to the Collect button, and
                        // the input is cleared so the next code starts from an empty field.
                        public void onFinish() {
                            SpinWinAmount.setText("" + PointsEarned);
                            CardView.setVisibility(View.GONE);
                            WaitTime.setVisibility(View.GONE);
                            CollectPoints.setVisibility(View.VISIBLE);
                            CollectPoints.requestFocus();
                            UserSubmitCaptchaET.setText("");
                            UserSubmitCaptchaET.setHint("Type above word");

                            final AlertDialog.Builder builder3 = new AlertDialog.Builder(CaptchaActivity.this, R.style.CustomAlertDialog);
                            layoutInflater = getLayoutInflater();
                            View mView = layoutInflater.inflate(R.layout.loadinglayout, null);
                            builder3.setCancelable(false); // if you want user to wait for some process to finish,
                            builder3.setView(mView);
                            final AlertDialog LoadingAlert = builder3.create();
                            LoadingAlert.show();
                            LoadingAlert.getWindow().setLayout(400, 350);
                            // Two steps: the cached total is written first, and only if that write
                            // succeeds is the reward added and written. For example, with
                            // TotalPoints 50 and PointsEarned 5, the first write stores 50, the
                            // second stores 55, and the count goes from 3 to 4.
                            MyUserRef.child("userPoints").setValue(TotalPoints).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    TotalPoints = TotalPoints + PointsEarned;
                                    MyUserRef.child("userPoints").setValue(TotalPoints);
                                    // The pre-increment also advances GetUserCaptchaCountInt, so
                                    // the cached count stays in step with the value written.
                                    TotalCaptchaCountInt = ++GetUserCaptchaCountInt;
                                    MyUserRef.child("userCaptchaCount").setValue(TotalCaptchaCountInt);
                                    NoOfPoints.setText("" + TotalPoints);

                                    LoadingAlert.dismiss();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Toast.makeText(CaptchaActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    LoadingAlert.dismiss();
                                }
                            }).addOnCanceledListener(new OnCanceledListener() {
                                @Override
                                public void onCanceled() {
                                    Toast.makeText(CaptchaActivity.this, "Please check your Internet connection", Toast.LENGTH_LONG).show();
                                    NoOfPoints.setText("" + TotalPoints);
                                    LoadingAlert.dismiss();
                                }
                            });
                        }
                    }.start();

                    // The timer above already captured this dialog's views as finals; the dialog
                    // is not cancelable, so only the Collect button closes it.
                    builder2.setCancelable(false);
                    builder2.setView(mView);
                    final AlertDialog CaptchaWinAlert = builder2.create();
                    CaptchaWinAlert.show();

                    // Collect shows a new code, closes the dialog, and locks Submit for 5 seconds
                    // so a code cannot be submitted right away.
                    CollectPoints.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CaptchaTextView.setText(generateString(6));

                            CaptchaWinAlert.dismiss();
                            new CountDownTimer(5000, 1000) { // adjust the milli seconds here

                                public void onTick(long millisUntilFinished) {
                                    SubmitCaptchaBtn.setEnabled(false);
                                    SubmitCaptchaBtn.setText("Wait " + millisUntilFinished / 1000 + " Seconds");
                                }

                                public void onFinish() {
                                    SubmitCaptchaBtn.setEnabled(true);
                                    SubmitCaptchaBtn.setText("Submit");
                                }
                            }.start();

                        }
                    });
                    // This toast appears as soon as the code matches, before the 20-second wait.
                    Toast.makeText(CaptchaActivity.this, "Success.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CaptchaActivity.this, "Failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Picks n characters uniformly from the 36 uppercase letters and digits with a new Random each
     * call. n = 6 gives a code such as "K3Z09A", and n <= 0 gives an empty string.
     */
    private String generateString(int n) {
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();

    }

    /**
     * A new code is shown each time the screen becomes visible, so a code seen before the app went
     * to the background no longer matches.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CaptchaTextView.setText(generateString(6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the persistent listener so it stops updating this destroyed screen's views.
        MyUserRef.removeEventListener(PointsListener);
    }

    /**
     * super.onBackPressed() is not called; FLAG_ACTIVITY_CLEAR_TOP takes the user back to an
     * existing MainActivity and clears the activities above it, and then a StartApp ad is shown.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(CaptchaActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        StartAppAd.showAd(this);
    }
}
