/*
 * Exercises the PayPal and mobile reload forms of WithdrawActivity, and its bottom bar. The
 * helpers sign in the verified account, store a balance, open the screen, fill the dialog that a
 * form button opens and press its positive button. Each test first checks that refused requests
 * leave the balance alone. It then checks that a valid request is written both under the user and
 * under a shared node, keyed by the activity's date and time, and that the points are taken.
 */
package com.telvizo.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WithdrawActivityTest extends AppTestBase {

    /**
     * Every call signs in again and builds a new activity, so the balance written here is the one
     * that activity reads on open.
     */
    private static WithdrawActivity openWithPoints(int points) {
        signIn("verified@example.com");
        set("Users/uidVerified/userPoints", points);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        idle();
        return withdraw;
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Only the amount and the confirming e-mail vary, which lets one helper test both the mismatch
     * and the amount checks.
     */
    private static void requestPayPal(WithdrawActivity withdraw, String points, String confirmEmail) {
        withdraw.findViewById(R.id.PaypalWithdraw).performClick();
        Dialog dialog = latestDialog();
        type(dialog, R.id.WithdrawPointsAlert, points);
        type(dialog, R.id.UserName, "Ann");
        type(dialog, R.id.UserPaypalEmail, "ann@example.com");
        type(dialog, R.id.UserPaypalEmailConfirm, confirmEmail);
        confirm(dialog);
    }

    private static void requestReload50(WithdrawActivity withdraw, String number) {
        withdraw.findViewById(R.id.MobileReloads).performClick();
        Dialog dialog = latestDialog();
        // Reload50 picks the 50 reload before the number is typed.
        dialog.findViewById(R.id.Reload50).performClick();
        type(dialog, R.id.TelNumber, number);
        confirm(dialog);
    }

    @Test
    public void payPalWithdrawalChecksTheRequestThenWritesItAndTakesThePoints() {
        set("KeyValues/PayPalWithdrawRate", 1000);
        WithdrawActivity withdraw = openWithPoints(500);
        withdraw.findViewById(R.id.PaypalWithdraw).performClick();
        // At a rate of 1000 points per USD, a balance of 500 is too little, so the form gives the
        // "Insufficient Funds" dialog instead.
        assertEquals("Insufficient Funds", dialogTitle());

        withdraw = openWithPoints(2500);
        withdraw.findViewById(R.id.PaypalWithdraw).performClick();
        Dialog dialog = latestDialog();
        TextView usd = dialog.findViewById(R.id.WithdrawPointsinUSDAlert);
        // 2500 points at 1000 per USD show "2", and typing 1999 shows "1", so the USD figure drops
        // any fraction.
        assertEquals("2", usd.getText().toString());
        type(dialog, R.id.WithdrawPointsAlert, "1999");
        assertEquals("1", usd.getText().toString());
        dialog.dismiss();

        requestPayPal(withdraw, "1999", "anne@example.com");
        assertEquals("Emails doesn't match, please recheck", ShadowToast.getTextOfLatestToast());

        requestPayPal(withdraw, "", "ann@example.com");
        assertEquals("Invalid Withdraw Amount", ShadowToast.getTextOfLatestToast());
        assertEquals(2500L, read("Users/uidVerified/userPoints"));

        requestPayPal(withdraw, "2000", "ann@example.com");
        // The request key comes from the activity's date and time fields, read after the request
        // is made.
        String when = withdraw.date + "/" + withdraw.time;
        Map<?, ?> request = (Map<?, ?>) read("Users/uidVerified/userWithdrawals/" + when);
        assertEquals("ann@example.com", request.get("email"));
        assertEquals("Ann", request.get("name"));
        assertEquals("2", request.get("usdAmount"));
        assertEquals(request, read("Withdrawals/" + when + "/uidVerified"));
        // 2500 − 2000 leaves 500 points.
        assertEquals(500L, read("Users/uidVerified/userPoints"));
        assertEquals("Success", dialogTitle());
    }

    @Test
    public void mobileReloadChecksPointsAndNumberThenWritesItAndTakesThePoints() throws InterruptedException {
        set("Users/uidVerified/MobileReloads", null);
        set("KeyValues/Reload50", 500);
        set("KeyValues/Reload100", 1000);
        // 100 points is below the 500 a 50 reload costs, so choosing it and confirming each show
        // an error text.
        WithdrawActivity withdraw = openWithPoints(100);
        withdraw.findViewById(R.id.MobileReloads).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.Reload50).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ErrorTxt01).getVisibility());
        confirm(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ErrorTxtMain).getVisibility());

        withdraw = openWithPoints(800);
        // "07712" is too short. "077123456x" fails with a different message because it contains a
        // letter.
        requestReload50(withdraw, "07712");
        assertEquals("Invalid Mobile Number", ShadowToast.getTextOfLatestToast());

        requestReload50(withdraw, "077123456x");
        assertEquals("Enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        assertEquals(800L, read("Users/uidVerified/userPoints"));

        requestReload50(withdraw, "9771234567");
        String when = withdraw.date + "/" + withdraw.time;
        Map<?, ?> request = (Map<?, ?>) read("MobileReloads/" + when + "/uidVerified");
        assertEquals("50", request.get("reloadAmount"));
        assertEquals("9771234567", request.get("mobileNumber"));
        assertEquals("uidVerified", request.get("userId"));
        assertEquals(request, read("Users/uidVerified/MobileReloads/" + when));
        // 800 − 500 leaves 300 points.
        assertEquals(300L, read("Users/uidVerified/userPoints"));
        assertEquals("Success", dialogTitle());

        // Waits over a second of real time and then expects two entries under one date, so the two
        // requests must get different time keys.
        Thread.sleep(1100);
        requestReload50(withdraw, "9771234567");
        assertEquals(2, ((Map<?, ?>) read("Users/uidVerified/MobileReloads/" + withdraw.date)).size());
    }

    @Test
    public void homeItemAndBackOpenMain() {
        WithdrawActivity withdraw = openWithPoints(0);
        ViewGroup bottomBar = withdraw.findViewById(R.id.bottomBar);
        // The withdraw item (child 1) is selected on opening. Both the home item and Back start
        // MainActivity.
        assertTrue(bottomBar.getChildAt(1).isSelected());
        bottomBar.getChildAt(0).performClick();
        assertStarted(MainActivity.class, withdraw);
        withdraw.onBackPressed();
        assertStarted(MainActivity.class, withdraw);
    }
}
