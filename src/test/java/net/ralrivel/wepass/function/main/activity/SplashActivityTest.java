/*
 * Tests a first launch with no user logged in. The splash loads its ads and the app version from
 * the backend and shows the skip button once two seconds have passed. It then asks for
 * permissions, and after they are granted it sends the user to login, naming MainActivity as the
 * target.
 */
package net.ralrivel.wepass.function.main.activity;

import android.os.Looper;
import android.view.View;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void showsAdsAndSettingsThenSendsNewUserToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.skip_btn);
        // The ads and the version name arrive asynchronously, so the test waits for both before
        // checking the first ad's title and the version.
        TestBackend.idleUntil(() -> splash.adList != null && AppContext.getInstance().getVersionName() != null);
        assertEquals("汉语言文学专升本全程班", splash.adList.get(0).getTitle());
        assertEquals("1.0", AppContext.getInstance().getVersionName());

        // Advances the main looper's clock by two seconds, so timed work posted by the splash
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());

        // This class logs no user in, so granting permissions must lead to LoginActivity. Its
        // targetActivity extra names the screen to open after login.
        shadowOf(splash).receiveResult(asked.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next.intent.getStringExtra("targetActivity"));
    }
}
