/*
 * Lets a signed-in user spend earned points on a PayPal cash-out or on a 50 or 100 mobile reload,
 * using Firebase Realtime Database for the balance, the rates and the request records. onCreate
 * binds the views and builds database references under the current user's id. It then shows a
 * non-cancelable loading dialog and starts two one-shot read chains: LoadUserPoints fills the
 * balance and PayPal rate, and LoadReloadReqPoints fills the point cost of each reload. Both click
 * handlers read those cached fields, so their checks use whatever the reads last stored. Each
 * request writes a record, overwrites the user's point total with a locally computed value, shows
 * a success dialog for two seconds and relaunches this screen.
 */
package com.telvizo.earningapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.StartAppAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.ibrahimsn.lib.OnItemSelectedListener;
import me.ibrahimsn.lib.SmoothBottomBar;

/**
 * Fields are shared between onCreate, the two dialogs and the asynchronous database callbacks,
 * which is why request data such as date, time and the reload choice lives here rather than in
 * locals.
 */
public class WithdrawActivity extends AppCompatActivity {

    ImageView PayPalWithdraw;
    LinearLayout MobileReloads;
    FirebaseAuth FAuth;
    FirebaseDatabase firebaseDatabase;
    /**
     * User-scoped references sit under Users/<uid>, request queues sit at the root, and configured
     * costs and rates sit under KeyValues.
     */
    DatabaseReference UserPointsRef, WithdrawalRateRef, UserWithdrawals,UserMobileWithdrawals, AllWithdrawals, MobileReloadsRef, ReloadReqPointsRef;
    String UserID;
    String date;
    String time;
    TextView DisplayMyPoints;
    /**
     * The string form of the balance is what the screen and dialogs display. MyPointsInt is the
     * parsed copy used in every comparison and deduction.
     */
    String UserPointsStr;
    String WithdrawalRateStr;
    /**
     * Both ints stay 0 until LoadUserPoints has finished both of its reads.
     */
    int MyPointsInt;
    int WithdrawalRateInt;
    LayoutInflater layoutInflater;
    /**
     * Point cost of each reload option as read from KeyValues/Reload50 and KeyValues/Reload100.
     * The int forms are assigned only after both reads succeed.
     */
    String Reload50Val, Reload100Val;
    int Reload50ValInt, Reload100ValInt;
    SmoothBottomBar BottomBar;
    AlertDialog.Builder LoadingLayoutBuilder;
    AlertDialog LoadingAlert;
    /**
     * ValueOfReload holds the face value of the tapped tile (50 or 100), or 0 when nothing is
     * selected. ValueOfReloadInPoints holds that option's point cost.
     */
    int ValueOfReload = 0;
    int ValueOfReloadInPoints = 0;
    /**
     * Balance computed for the mobile reload path and written to userPoints once the reload record
     * is stored.
     */
    int NewTotalPoints = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        //Bottom Nav Bindings
        BottomBar = findViewById(R.id.bottomBar);



        //MainBindings
        PayPalWithdraw = findViewById(R.id.PaypalWithdraw);
        MobileReloads = findViewById(R.id.MobileReloads);
        DisplayMyPoints = findViewById(R.id.MyPointsTxt);

        //Firebase Init
        FAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Expects a user to be signed in already. The uid becomes part of every per-user path
        // below and the key of each global request record.
        UserID = FAuth.getCurrentUser().getUid();


        //Firebase References
        UserPointsRef = firebaseDatabase.getReference("Users/"+UserID+"/userPoints/");
        WithdrawalRateRef = firebaseDatabase.getReference("KeyValues/PayPalWithdrawRate");
        UserWithdrawals = firebaseDatabase.getReference("Users/"+UserID+"/userWithdrawals/");
        UserMobileWithdrawals = firebaseDatabase.getReference("Users/"+UserID+"/MobileReloads/");
        // Global PayPal queue shared by all users, keyed as date/time/uid so that one user's
        // requests made in different seconds sit apart.
        AllWithdrawals = firebaseDatabase.getReference("Withdrawals/");
        // Parent of the reload cost keys. LoadReloadReqPoints reads its Reload50 and Reload100
        // children.
        ReloadReqPointsRef = firebaseDatabase.getReference("KeyValues/");
        MobileReloadsRef = firebaseDatabase.getReference("MobileReloads/");

        //Initializing Loading Alert
        LoadingLayoutBuilder = new AlertDialog.Builder(this);
        layoutInflater = getLayoutInflater();
        View LoadView = layoutInflater.inflate(R.layout.loadinglayout,null);
        LoadingLayoutBuilder.setCancelable(false);
        LoadingLayoutBuilder.setView(LoadView);
        LoadingAlert = LoadingLayoutBuilder.create();
        LoadingAlert.show();
        // The window is resized after show(), once the dialog's window exists, to a fixed 400 by
        // 350 pixels.
        LoadingAlert.getWindow().setLayout(400,350);


        //finally load user points
        LoadUserPoints();
        LoadReloadReqPoints();

        //Bottom Navigation Code
        BottomBar.setActiveItem(1);

        BottomBar.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public boolean onItemSelect(int i) {

                // Index 0 returns to the home screen, clearing activities above it, and shows an
                // interstitial. Index 1 is the current screen and calls onStart directly instead
                // of navigating.
                switch (i){
                    case 0 :
                        Intent OpenHome = new Intent(WithdrawActivity.this, MainActivity.class);
                        OpenHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(OpenHome);
                        StartAppAd.showAd(WithdrawActivity.this);
                        break;
                    case 1 :
                        onStart();
                        break;
                }

                // Returning true tells the bar the selection was handled so the tapped item
                // becomes active.
                return true;
            }
        });

        PayPalWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PayPal rate doubles as the minimum. For example, with a rate of 1000 and a
                // balance of 800 the user sees "Insufficient Funds" and no form opens.
                if(MyPointsInt < WithdrawalRateInt){
                    AlertDialog.Builder alert = new AlertDialog.Builder(WithdrawActivity.this, R.style.CustomAlertDialog);
                    alert.setTitle("Insufficient Funds");
                    alert.setIcon(R.drawable.insufficientfundsicon);
                    alert.setMessage("Minimum amount that can be withdrawed is " + WithdrawalRateInt+" Points");
                    alert.setCancelable(true);
                    alert.create().show();
                }

                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WithdrawActivity.this, R.style.CustomAlertDialog);
                    layoutInflater = getLayoutInflater();
                    View dialogView = layoutInflater.inflate(R.layout.paypaldepositlayout, null);
                    TextView MyPointsAlert = dialogView.findViewById(R.id.MyPointsAlert);
                    TextView WithdrawPointsInUSDAlert = dialogView.findViewById(R.id.WithdrawPointsinUSDAlert);
                    EditText UserWithdrawPoints = dialogView.findViewById(R.id.WithdrawPointsAlert);
                    EditText UserNameForWithdrawal = dialogView.findViewById(R.id.UserName);
                    EditText UserWithdrawalEmail = dialogView.findViewById(R.id.UserPaypalEmail);
                    EditText UserWithdrawalEmailConfirm = dialogView.findViewById(R.id.UserPaypalEmailConfirm);
                    MyPointsAlert.setText(UserPointsStr+" Pts");
                    // Integer division drops any remainder. For example, 2500 points at a rate of
                    // 1000 shows 2, and the extra 500 points are not counted.
                    int InitUSDValue = MyPointsInt/WithdrawalRateInt;
                    // The form starts with the whole balance entered, so the displayed USD is the
                    // most the user can take.
                    UserWithdrawPoints.setText(MyPointsInt+"");
                    WithdrawPointsInUSDAlert.setText(InitUSDValue+"");
                    UserWithdrawPoints.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Recomputes the USD preview on every edit. An empty field shows 0,
                            // and any other text goes through parseInt and the same integer
                            // division.
                            String UserWithdrawPointsStr = UserWithdrawPoints.getText().toString();
                            if(UserWithdrawPointsStr.isEmpty()){
                                WithdrawPointsInUSDAlert.setText("0");
                            }
                            else{
                                int PointsToInt = Integer.parseInt(UserWithdrawPointsStr);
                                int NewPointsToUSDValue = PointsToInt/WithdrawalRateInt;
                                WithdrawPointsInUSDAlert.setText(NewPointsToUSDValue+"");
                            }
                        }
                    });

                    alert.setCancelable(false);
                    alert.setPositiveButton("Withdraw", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The USD amount is taken from the preview text the watcher last
                            // wrote, not recomputed from the points field.
                            String WithdrawUSDValueStr = WithdrawPointsInUSDAlert.getText().toString();
                            String UserNamePaypalWithdrawal = UserNameForWithdrawal.getText().toString();
                            String UserEmailPaypalWithdrawal = UserWithdrawalEmail.getText().toString();
                            String UserEmailPaypalWithdrawalConfrm = UserWithdrawalEmailConfirm.getText().toString();
                            String UserWithdrawPointsStr = UserWithdrawPoints.getText().toString();
                            int WithdrawUSDValue = Integer.parseInt(WithdrawUSDValueStr);
                            // An empty points field counts as 0 so the amount check below can
                            // reject it.
                            int UserWithdrawPointsInt = UserWithdrawPointsStr.isEmpty() ? 0 : Integer.parseInt(UserWithdrawPointsStr);
                            // Stored in fields because the nested completion callbacks reuse them
                            // as child keys for both the per-user and the global record.
                            date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                            time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());

                            // Checks run in order: matching emails, then a non-empty name and an
                            // email containing "@", then the amount. Each failure ends with its
                            // own toast and no database write.
                            if(UserEmailPaypalWithdrawal.equals(UserEmailPaypalWithdrawalConfrm)){
                                UserPaypalWithdrawModel userPaypalWithdrawModel = new UserPaypalWithdrawModel(UserNamePaypalWithdrawal, UserEmailPaypalWithdrawal, WithdrawUSDValueStr);

                                if(!TextUtils.isEmpty(UserEmailPaypalWithdrawal) && UserEmailPaypalWithdrawal.contains("@") && !TextUtils.isEmpty(UserNamePaypalWithdrawal)){
                                    // For example, with a balance of 2500, a rate of 1000 and 1500
                                    // entered, the USD is 1, and 1500 ≤ 2500 passes.
                                    if(WithdrawUSDValue > 0 && UserWithdrawPointsInt <= MyPointsInt){
                                        // Three writes run strictly in sequence: the per-user
                                        // history, then the global queue entry, then the new
                                        // balance. If either of the first two writes fails,
                                        // nothing more happens and no message is shown.
                                        UserWithdrawals.child(date).child(time).setValue(userPaypalWithdrawModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if(task.isSuccessful()){
                                                    AllWithdrawals.child(date).child(time).child(UserID).setValue(userPaypalWithdrawModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if(task.isSuccessful()){
                                                                // Deducts whole USD times the rate, not the points
                                                                // typed. In the example above, 1500 entered gives 1
                                                                // USD, so 1000 points are deducted and 1500 remain.
                                                                int NewTotaPoints = MyPointsInt - (WithdrawUSDValue*WithdrawalRateInt);
                                                                // Overwrites the stored total with an absolute value
                                                                // computed from the cached MyPointsInt, rather than
                                                                // subtracting on the server.
                                                                UserPointsRef.setValue(NewTotaPoints).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if(!task.isSuccessful()){
                                                                            Toast.makeText(WithdrawActivity.this, "" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                                                            return;
                                                                        }

                                                                        // With a duration equal to the interval, onTick runs
                                                                        // once as the timer starts and onFinish runs two
                                                                        // seconds later. This gives a success dialog that
                                                                        // closes itself.
                                                                        new CountDownTimer(2000, 2000){
                                                                            AlertDialog SuccessAlert;
                                                                            @Override
                                                                            public void onTick(long l) {
                                                                                AlertDialog.Builder alert = new AlertDialog.Builder(WithdrawActivity.this);
                                                                                alert.setTitle("Success");
                                                                                alert.setIcon(R.drawable.successicon);
                                                                                alert.setMessage("Your Withdrawal is successful. You will receive funds within the next 2-48 hours");
                                                                                alert.setCancelable(true);
                                                                                SuccessAlert = alert.create();
                                                                                SuccessAlert.show();
                                                                                // Re-reads the balance and rate so the cached values
                                                                                // match the new total before the screen is
                                                                                // relaunched.
                                                                                LoadUserPoints();
                                                                            }

                                                                            @Override
                                                                            public void onFinish() {
                                                                                // The timer field holds the dialog created in onTick
                                                                                // so it can be closed here. Starting a fresh copy of
                                                                                // this activity and finishing the current one resets
                                                                                // every field and view.
                                                                                SuccessAlert.dismiss();
                                                                                Intent intent = new Intent(WithdrawActivity.this, WithdrawActivity.class);
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }.start();


                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        });

                                    }

                                    else {
                                        //UserWithdrawPointsInt > MyPointsInt, or less than 1 USD
                                        Toast.makeText(WithdrawActivity.this, "Invalid Withdraw Amount", Toast.LENGTH_SHORT).show();
                                    }

                                }


                                else {
                                    Toast.makeText(WithdrawActivity.this, "Email OR Username cannot be empty or Invalid", Toast.LENGTH_SHORT).show();
                                }





                            }

                            else {
                                Toast.makeText(WithdrawActivity.this, "Emails doesn't match, please recheck", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // Cancel only closes the form; nothing has been written at this point.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alert.setView(dialogView);
                    alert.create().show();


                }
            }
        });

        MobileReloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(WithdrawActivity.this, R.style.CustomAlertDialog);
                layoutInflater = getLayoutInflater();
                View dialogView = layoutInflater.inflate(R.layout.mobilereloadslayout, null);
                // Clears the previous dialog's choice so "Recharge Now" without tapping a tile is
                // caught as no selection.
                ValueOfReload = 0;
                ValueOfReloadInPoints = 0;

                TextView MyPointsInAlert = dialogView.findViewById(R.id.MyPointsTxt);
                TextView Reload50Points = dialogView.findViewById(R.id.Reload50ReqPoints);
                TextView Reload100Points = dialogView.findViewById(R.id.Reload100ReqPoints);
                LinearLayout Reload50 = dialogView.findViewById(R.id.Reload50);
                LinearLayout Reload100 = dialogView.findViewById(R.id.Reload100);
                EditText MyMobileNumber = dialogView.findViewById(R.id.TelNumber);
                TextView ErrorTxt01 = dialogView.findViewById(R.id.ErrorTxt01);
                TextView ErrorTxt02 = dialogView.findViewById(R.id.ErrorTxt02);
                TextView ErrorTxtMain = dialogView.findViewById(R.id.ErrorTxtMain);



                // Labels come from the strings loaded earlier, so they show whatever the reads
                // stored by the time the dialog opens.
                MyPointsInAlert.setText(UserPointsStr+" Pts");
                Reload50Points.setText(Reload50Val+" Pts");
                Reload100Points.setText(Reload100Val+" Pts");

                Reload50.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping one tile recolours it and resets the other, so exactly one
                        // option appears selected. The most recent tap sets both ValueOfReload and
                        // its point cost.
                        Reload50.setBackgroundColor(Color.parseColor("#FF5722"));
                        Reload100.setBackgroundColor(Color.parseColor("#FFC107"));
                        ValueOfReload = 50;
                        ValueOfReloadInPoints = Reload50ValInt;
                        // An unaffordable choice only reveals a warning. The choice is still kept,
                        // and the confirm handler performs the real balance check.
                        if((MyPointsInt < Reload50ValInt)){
                            ErrorTxt01.setVisibility(View.VISIBLE);
                        }

                        else {
                            ErrorTxt01.setVisibility(View.GONE);
                        }
                    }
                });

                Reload100.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Reload100.setBackgroundColor(Color.parseColor("#FF5722"));
                        Reload50.setBackgroundColor(Color.parseColor("#FFC107"));
                        ValueOfReload = 100;
                        ValueOfReloadInPoints = Reload100ValInt;
                        if((MyPointsInt < Reload100ValInt)){

                            ErrorTxt02.setVisibility(View.VISIBLE);
                        }
                        else {
                            ErrorTxt02.setVisibility(View.GONE);
                        }
                    }
                });


                alert.setCancelable(false);
                alert.setPositiveButton("Recharge Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String MyMobileNumberStr = MyMobileNumber.getText().toString();
                        date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                        time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                        // With no tile selected the cost is 0, so this check passes and the
                        // missing selection is reported further down instead.
                        if(MyPointsInt < ValueOfReloadInPoints){
                            ErrorTxtMain.setVisibility(View.VISIBLE);
                            Toast.makeText(WithdrawActivity.this, "Not Enough Points to withdraw", Toast.LENGTH_SHORT).show();
                        }

                        else {
                            // parseLong is used only as a digits check and its result is
                            // discarded. An empty field also throws here, so it is reported as an
                            // invalid number.
                            try {
                                Long.parseLong(MyMobileNumberStr);

                            }
                            catch (NumberFormatException nfe){
                                Toast.makeText(WithdrawActivity.this, "Enter a valid mobile number", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Numbers shorter than ten characters are rejected after the numeric
                            // check.
                            if(MyMobileNumberStr.length() < 10){
                                Toast.makeText(WithdrawActivity.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // ValueOfReload is still 0 when no tile was tapped since the
                                // dialog opened.
                                if(ValueOfReload == 0 || TextUtils.isEmpty(MyMobileNumberStr))
                                {
                                    Toast.makeText(WithdrawActivity.this, "Please Select an amount or enter your number", Toast.LENGTH_SHORT).show();
                                }
                                else {

                                    String ValueOfReloadStr = ValueOfReload+"";
                                    UserMobileReloadsModel userMobileReloadsModel = new UserMobileReloadsModel(ValueOfReloadStr, MyMobileNumberStr, UserID);
                                    // The global reload request is written first. The balance is
                                    // changed only after that write succeeds, and a failed write
                                    // ends silently.
                                    MobileReloadsRef.child(date).child(time).child(UserID).setValue(userMobileReloadsModel).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if(task.isSuccessful()){
                                                // Cost follows the selected face value. For example,
                                                // a Reload100 cost of 900 and a balance of 1200 give
                                                // a new total of 300.
                                                if(ValueOfReload == 50){
                                                    NewTotalPoints = MyPointsInt - Reload50ValInt;
                                                }
                                                else if (ValueOfReload == 100){
                                                    NewTotalPoints = MyPointsInt - Reload100ValInt;
                                                }
                                                // The per-user copy of the request is written
                                                // without waiting for its result, alongside the
                                                // balance update.
                                                UserMobileWithdrawals.child(date).child(time).setValue(userMobileReloadsModel);
                                                UserPointsRef.setValue(NewTotalPoints).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if(!task.isSuccessful()){
                                                            Toast.makeText(WithdrawActivity.this, "" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        // Same two-second self-closing success dialog as the
                                                        // PayPal path. Here the balance refresh is triggered
                                                        // in onFinish, after the relaunch and finish calls.
                                                        new CountDownTimer(2000, 2000){
                                                            AlertDialog SuccessAlert;
                                                            @Override
                                                            public void onTick(long l) {
                                                                AlertDialog.Builder alert = new AlertDialog.Builder(WithdrawActivity.this);
                                                                alert.setTitle("Success");
                                                                alert.setIcon(R.drawable.successicon);
                                                                alert.setMessage("Your Reload request is successful. You will receive funds after 1-2 Working Days");
                                                                alert.setCancelable(true);
                                                                SuccessAlert = alert.create();
                                                                SuccessAlert.show();
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                SuccessAlert.dismiss();
                                                                Intent intent = new Intent(WithdrawActivity.this, WithdrawActivity.class);
                                                                startActivity(intent);
                                                                finish();
                                                                LoadUserPoints();
                                                            }
                                                        }.start();
                                                    }
                                                });

                                            }
                                        }
                                    });
                                }
                            }
                        }


                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alert.setView(dialogView);
                alert.create().show();
            }
        });



    }


    /**
     * Reads userPoints once, then the PayPal rate once, keeping both as strings via toString and
     * then parsing them. The loader is dismissed when the rate arrives. On an error at either step
     * the message is toasted and the activity closes.
     */
    public void LoadUserPoints(){
        UserPointsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The stored value is converted with toString, so a number or a numeric string
                // both work as long as parseInt accepts the result.
                UserPointsStr = snapshot.getValue().toString();
                DisplayMyPoints.setText(UserPointsStr+" Pts");
                WithdrawalRateRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    WithdrawalRateStr = snapshot.getValue().toString();
                                    LoadingAlert.dismiss();

                                    //After all data is loaded store in respective varables
                                    MyPointsInt = Integer.parseInt(UserPointsStr);
                                    WithdrawalRateInt = Integer.parseInt(WithdrawalRateStr);


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(WithdrawActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                        LoadingAlert.dismiss();
                        finish();
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(WithdrawActivity.this, "" + error.getMessage(), Toast.LENGTH_LONG).show();
                LoadingAlert.dismiss();
                finish();
            }
        });
    }

    /**
     * Reads the Reload50 cost and then the Reload100 cost in sequence. Errors at either step are
     * ignored, so until both reads succeed the int costs stay at their defaults of 0.
     */
    public void LoadReloadReqPoints(){
        ReloadReqPointsRef.child("Reload50").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Reload50Val = snapshot.getValue().toString();

                ReloadReqPointsRef.child("Reload100").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The int costs are parsed only here, after both strings are present.
                        Reload100Val = snapshot.getValue().toString();

                        //After loading converting values to integers;
                        Reload50ValInt = Integer.parseInt(Reload50Val);
                        Reload100ValInt = Integer.parseInt(Reload100Val);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Back goes to the home screen with CLEAR_TOP and lets the ad SDK handle the back event. super
     * is not called, so the back press does not finish this activity by itself.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(WithdrawActivity.this,MainActivity.class);
        StartAppAd.onBackPressed(WithdrawActivity.this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }
}
