package net.ralrivel.wepass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.function.main.activity.SplashActivity;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.widget.InputEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as a user sees it (run by Launcher, not by the test suite): SplashActivity
 * shows the opening ads, the user taps 跳过 and grants the permissions, and the app opens its next
 * screen, whose visible texts are printed and whose picture is saved under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Must run before the activity is built and the looper idles. Otherwise the application's
        // posted loop would take over the main thread and never return.
        TestBackend.dropMainLoopCatcher();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls the looper for up to 10 s until the skip button shows, or until the splash has
        // already asked for permissions without it.
        TestBackend.idleUntil(() -> splash.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE
                || shadowOf(splash).peekNextStartedActivityForResult() != null);
        show("SplashActivity", splash);
        // The button is tapped only when the splash has not yet moved on by itself.
        if (shadowOf(splash).peekNextStartedActivityForResult() == null) {
            splash.findViewById(R.id.skip_btn).performClick();
        }
        // The splash's next request for a result is the permission request, so its intent is what
        // PermissionsActivity must receive.
        Intent permissions = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Granting these first makes PermissionsActivity finish during setup with result code 0
        // and no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE);
        Activity asked = Robolectric.buildActivity(PermissionsActivity.class, permissions).setup().get();
        // The result is handed back to the splash by hand, as the system would do when the started
        // activity finishes.
        shadowOf(splash).receiveResult(permissions, shadowOf(asked).getResultCode(), null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next screen's class is found from the intent's component name, so the run follows
        // whatever screen the splash picks.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity reached = Robolectric.buildActivity(screen, next).setup().get();
        // Advances the clock by one second so that delayed posts on the new screen run before it
        // is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(screen.getSimpleName(), reached);
        // The value is split at ':'. The first part is entered as the phone number and the second
        // as the password.
        String login = System.getProperty("wepass.login");
        if (login != null && reached instanceof LoginActivity) {
            // -Dwepass.login=phone:password signs in as that user and follows on to the next screen
            ((InputEditTextView) reached.findViewById(R.id.loginactivity_fragment_study_phonenumber_inputedittextview))
                    .setRightEditTextString(login.split(":")[0]);
            ((InputEditTextView) reached.findViewById(R.id.loginactivity_fragment_study_password_inputedittextview))
                    .setRightEditTextString(login.split(":")[1]);
            reached.findViewById(R.id.loginactivity_fragment_study_login_btn).performClick();
            // Successful sign-in shows up as a start-for-result from the login screen, so the run
            // waits for that.
            TestBackend.idleUntil(() -> shadowOf(reached).peekNextStartedActivityForResult() != null);
            next = shadowOf(reached).getNextStartedActivityForResult().intent;
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity after = Robolectric.buildActivity(screen, next).setup().get();
            // A condition that always holds runs the looper just once, so work already queued by
            // the new screen gets done.
            TestBackend.idleUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(screen.getSimpleName(), after);
        }
    }

    /** Prints the screen's visible texts and saves its picture. */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 size gives every screenshot the same dimensions, whatever the
        // default display.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots", name + ".png");
        // Creates target/screenshots the first time, so the file can be opened.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   screenshot: " + out.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A view's text is preferred. An empty field shows its hint instead, marked "(hint)".
            if (text.length() > 0) {
                texts.append(" [").append(text).append(']');
            } else if (hint != null && hint.length() > 0) {
                texts.append(" [").append(hint).append(" (hint)]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
