package com.telvizo.earningapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

public class HomeAndCaptchaTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShowsTheBannersAndOpensCaptchaAndWithdraw() throws Exception {
        // Registers Picasso's provider under the app's authority, because Robolectric does not
        // create the manifest's content providers.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.telvizo.earningapp.com.squareup.picasso");
        Map<String, Object> banners = new LinkedHashMap<>();
        for (String name : new String[] {"successicon", "insufficientfundsicon"}) {
            File image = new File("src/main/res/drawable/" + name + ".png");
            Map<String, Object> banner = new LinkedHashMap<>();
            // A file URI makes Picasso load the image from disk, with no network involved.
            banner.put("imageurl", image.toURI().toString());
            banners.put(name, banner);
        }
        set("HomeContainer", banners);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.HomeContainerRV);
        // Picasso decodes on its own threads. Each pass advances the looper 100 ms and sleeps 20
        // ms of real time, for at most 50 passes (about 5 s simulated) before the asserts.
        for (int i = 0; i < 50 && !bannersLoaded(list); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(bannersLoaded(list));

        home.findViewById(R.id.CaptchaBtn).performClick();
        // This consumes the captcha intent, so the next assertStarted sees the one started by the
        // bottom bar.
        assertStarted(CaptchaActivity.class, home);
        ((ViewGroup) home.findViewById(R.id.bottomBar)).getChildAt(1).performClick();
        assertStarted(WithdrawActivity.class, home);
    }

    private static boolean bannersLoaded(RecyclerView list) {
        // Both rows must be laid out and each must show a drawable, not just be bound.
        if (list.getChildCount() != 2) {
            return false;
        }
        for (int i = 0; i < 2; i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.kbvLocation2)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void captchaChecksTheWordAndPaysThePointsAfterTheCountdown() {
        // The verified account maps to uid uidVerified, so all the paths below sit under
        // Users/uidVerified.
        signIn("verified@example.com");
        set("Users/uidVerified/userPoints", 100);
        set("Users/uidVerified/userCaptchaCount", 3);
        set("KeyValues/CaptchaPoints", 10);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
        idle();
        TextView word = captcha.findViewById(R.id.CaptchaTxt);
        EditText input = captcha.findViewById(R.id.UserInputCaptcha);
        // The screen shows the 100 read on open. The next line raises the stored value to 200
        // before any answer is given.
        assertEquals("100", ((TextView) captcha.findViewById(R.id.MyPointsTxt)).getText().toString());
        set("Users/uidVerified/userPoints", 200);

        // An empty answer only shows a toast.
        captcha.findViewById(R.id.SubmitBtn).performClick();
        assertEquals("Please enter above word and submit.", ShadowToast.getTextOfLatestToast());
        input.setText("wrong");
        captcha.findViewById(R.id.SubmitBtn).performClick();
        assertEquals("Failed.", ShadowToast.getTextOfLatestToast());

        // Typing the shown word is a correct answer. The expected 210 is the 200 written after
        // opening plus the 10 of CaptchaPoints, not 100 plus 10.
        input.setText(word.getText());
        captcha.findViewById(R.id.SubmitBtn).performClick();
        Dialog win = ShadowDialog.getLatestDialog();
        // The points are written only once the countdown has passed. userCaptchaCount goes from 3
        // to 4.
        waitSeconds(20);
        idle();
        assertEquals(210L, read("Users/uidVerified/userPoints"));
        assertEquals(4L, read("Users/uidVerified/userCaptchaCount"));

        String oldWord = word.getText().toString();
        // Collecting must show a new word and leave Submit disabled.
        win.findViewById(R.id.CollectButton).performClick();
        idle();
        assertNotEquals(oldWord, word.getText().toString());
        assertFalse(captcha.findViewById(R.id.SubmitBtn).isEnabled());

        captcha.onBackPressed();
        assertStarted(MainActivity.class, captcha);
    }

    @Test
    public void captchaShowsTheErrorAndLeavesWhenThePointsOrTheRateCannotBeRead() {
        signIn("verified@example.com");
        // Refuses one read per pass, first the user's node and then KeyValues. Clearing at the end
        // of each pass means only one read fails at a time.
        for (String refused : new String[] {"Users/uidVerified", "KeyValues"}) {
            FirebaseDatabase.getInstance().deniedReads.add(refused);
            CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class).setup().get();
            idle();
            // Whatever dialog the screen last opened must be closed again before it finishes.
            assertFalse(latestDialog().isShowing());
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertTrue(captcha.isFinishing());
            FirebaseDatabase.getInstance().deniedReads.clear();
        }
    }
}
