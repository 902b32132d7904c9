/*
 * Launches the launcher activity under Robolectric and follows each activity the current one
 * starts until one starts none. It then prints that last screen's visible texts and writes its
 * drawn window as a PNG. After each launch, the services started so far are run and the main
 * looper advances three seconds of virtual time, so delayed work that opens the next screen
 * happens before the check.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (scripts/start.sh), not a test: launches the launcher activity under Robolectric,
 * its host here, doing the host's part as a phone does, then prints the texts of the screen it reaches
 * and saves its screenshot as a PNG (system property "screenshot").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestKit.host();
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        TestKit.runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity next;
        // Each pass replaces screen with the activity it started, so the printed and saved screen
        // is the last one reached.
        while ((next = following(screen)) != null) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and createBitmap throws when either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screen.png"));
        // getAbsoluteFile() comes first so a bare file name still has a parent directory instead
        // of null before mkdirs.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static Activity following(Activity screen) throws Exception {
        // Peeking leaves the intent recorded; null means this screen started nothing and the walk
        // ends.
        android.content.Intent intent = shadowOf(screen).peekNextStartedActivity();
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity next = TestKit.next(screen, type);
        TestKit.runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text with content is printed indented, and an empty field prints its hint in brackets; a
        // view that is not visible is skipped along with all its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
