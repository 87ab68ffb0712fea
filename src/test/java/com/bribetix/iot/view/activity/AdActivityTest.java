/*
 * Robolectric tests of the splash activity AdActivity. It asks the server for an advert, signs in
 * again when a username and password are saved, and after a timed countdown opens either the
 * sign-in screen or the main screen. Tests seed or clear the server's adverts and the APP_DATA_KEY
 * preferences, advance the main looper's clock with idleFor to reach the countdown's deadlines,
 * and use waitFor for replies that arrive off the main thread. Several tests check that backing
 * out, skipping or a late reply never starts another screen.
 */
package com.bribetix.iot.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.os.Looper;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest extends CloudTestBase {

    /**
     * The same preferences file the app keeps username, password and profile in, so tests can seed
     * a saved account or read what sign-in wrote.
     */
    private SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Test
    public void withoutAnAccountOrWithARefusedOneTheSplashGoesToSignIn() throws Exception {
        server.state.getAsJsonArray("adverts").remove(0);
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        // With no saved account, exactly one server call is expected before the countdown is run
        // out.
        waitFor(() -> server.calls.size() == 1);
        // Three seconds of looper time end the countdown; the splash must then go to sign-in and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A saved account with a wrong password is refused: the splash must go to sign-in with
        // indexCnt 0 and store no token.
        session().edit().putString("username", "demo").putString("password", "wrong").commit();
        AdActivity refused = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Waited on rather than idled, because the refusal comes from a server reply and not from
        // the timer.
        waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
        next = shadowOf(refused).getNextStartedActivity();
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("indexCnt", -1));
        assertEquals("", PreferenceUtils.getPrefString(refused, "token", ""));
    }

    @Test
    public void savedAccountSignsInOnBothPlatformsAndOpensTheMainScreen() throws Exception {
        // 123456 is accepted for demo, unlike the refused password above.
        session().edit().putString("username", "demo").putString("password", "123456").commit();
        appMode("iot");
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("indexCnt", -1));
        String token = PreferenceUtils.getPrefString(splash, "token", "");
        // The stored token must be a live demo session on the server, so the sign-in reply was
        // saved.
        assertEquals("demo", server.session(token).get("userName").getAsString());
        // Profile values from sign-in are copied into the same preferences: phone, temperature
        // unit and time zone.
        assertEquals("13800000001", session().getString("phone", ""));
        assertEquals("℃", session().getString("temperature_unit", ""));
        assertEquals("GMT+08:00", session().getString("timezone", ""));
    }

    @Test
    public void aSignInAnsweredAfterTheSplashWentToSignInOpensNothingMore() throws Exception {
        server.state.getAsJsonArray("adverts").remove(0);
        session().edit().putString("username", "demo").putString("password", "123456").commit();
        appMode("iot");
        AdActivity splash;
        synchronized (server) { // the stand-in answers once the splash has moved on
            splash = Robolectric.buildActivity(AdActivity.class).setup().get();
            // Inside the lock the three seconds run out first, so sign-in has already started
            // before any reply is handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(LoginActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // After the lock is released the reply is handled and a token saved, but it must not open
        // the main screen on top of sign-in.
        waitFor(() -> !PreferenceUtils.getPrefString(splash, "token", "").isEmpty());
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void leavingTheSplashDuringTheCountdownOpensNoScreenLater() {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        // One second into the countdown the user backs out and the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Six more seconds pass, well beyond the countdown, and no timer may still open a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFirstStartShowsTheAdvertPictureTheStandInServed() throws Exception {
        // Native graphics mode makes the bitmaps real, so the shown picture can be compared pixel
        // for pixel with the served PNG.
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        waitFor(() -> splash.imageName != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> splash.iv_advertising.getVisibility() == View.VISIBLE);
        Bitmap shown = ((BitmapDrawable) splash.iv_advertising.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile("stubs/server/advert.png")));
        // The last call must be the download of the advert picture by its path.
        assertEquals("/downloads/dl/advertise/winter-check.png", server.calls.get(server.calls.size() - 1).path);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void theAdvertCountsDownAndSkipEndsIt() throws Exception {
        JsonObject advert = new JsonObject();
        advert.addProperty("imageAppName", "spring.png");
        server.state.getAsJsonArray("adverts").add(advert);
        // An 8 by 8 PNG named like the added advert is written into the external files Ad folder
        // before the splash starts.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Ad");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "spring.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdActivity splash = Robolectric.buildActivity(AdActivity.class).setup().get();
        waitFor(() -> splash.imageName != null);
        // After four seconds the skip control and the countdown text are showing, and no screen
        // has opened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, splash.ll_skip.getVisibility());
        assertEquals("2秒", splash.tv_second.getText().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Skip opens sign-in at once and finishes. Five more seconds then show that the countdown
        // opens nothing more.
        splash.ll_skip.performClick();
        assertEquals(LoginActivityNew.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
