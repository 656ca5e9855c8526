/*
 * Boots the app's own application class under Robolectric against the test backend and checks that
 * startup sets up the singleton and the location service. It also checks that startup stores the
 * push token it receives in preferences under "xg_token".
 */
package net.ralrivel.wepass;

import com.tencent.android.tpush.XGPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class WepassApplicationTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void startsWithRealClassesAndStoresPushToken() {
        WepassApplication app = (WepassApplication) RuntimeEnvironment.getApplication();
        assertSame(app, WepassApplication.getInstance());
        assertNotNull(app.locationService);
        // The token arrives some time after startup, so the test waits for the preference to
        // become non-empty before reading it; the default "" makes an unset key read as empty.
        TestBackend.idleUntil(() -> !AppContext.getInstance().getPreference().getString("xg_token", "").isEmpty());
        String token = AppContext.getInstance().getPreference().getString("xg_token", "");
        assertFalse(token.isEmpty());
        assertEquals(XGPushConfig.getToken(app), token);
    }
}
