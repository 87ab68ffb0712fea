package com.bribetix.iot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.CloudServer;

/**
 * Starts the app: the cloud stand-in on a free port of this machine, the app pointed at it, and
 * the manifest's launcher activity as the system resolves it. The main looper runs (the clock
 * moving a second a step) until the splash has moved on; the screen then shown is written to
 * target/start/screen.png and its visible texts to target/start/texts.txt.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends CloudTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity shown = start(launch);
        // the splash, and any screen that passes straight on, moves on within its countdown
        for (int second = 0; second < 30; second++) {
            Intent next = shadowOf(shown).peekNextStartedActivity();
            if (shown.isFinishing() && next != null) {
                shown = start(shadowOf(shown).getNextStartedActivity());
            } else if (shown.isFinishing() || shown.getClass().getName().equals(launcher.activityInfo.name)) {
                step();
            } else {
                break;
            }
        }
        // the screen shown gets a few seconds for its answers
        for (int second = 0; second < 3; second++) {
            step();
        }
        write(shown, server);
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        step();
        return activity;
    }

    /** Runs the main looper for a second of the app's clock, letting the stand-in answer. */
    private static void step() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void write(Activity activity, CloudServer server) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<String> texts = new ArrayList<>();
        texts.add("Screen: " + activity.getClass().getName());
        texts(screen, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(Color.argb(0x99, 0, 0, 0));
                canvas.save();
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
                texts.add("Dialog:");
                texts(window, texts);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println("Started " + activity.getClass().getName() + " against " + server.baseUrl()
                + "; wrote " + new File(dir, "screen.png").getAbsolutePath() + " and texts.txt");
    }

    /** The texts a user sees in view: shown text views' texts, or an empty field's hint. */
    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence seen = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (seen != null && seen.toString().trim().length() > 0) {
                texts.add(seen.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
