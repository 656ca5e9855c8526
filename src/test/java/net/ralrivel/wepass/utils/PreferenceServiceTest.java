/*
 * Saves a User, an int and a map through one PreferenceService and reads them back through a
 * second instance on the same Application. A null save then clears the user, and the first
 * instance must see it gone. The test also casts an instance to SharedPreferences to read the int.
 */
package net.ralrivel.wepass.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.wepass.entity.User;

/**
 * 登录用户保存在配置中，另一个PreferenceService实例（如启动页、ScoreGiftUtil）读到同一份
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceServiceTest {

    @Test
    public void objectsRoundTripAcrossInstancesAndNullRemoves() {
        PreferenceService saved = new PreferenceService(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setNickname("小王");
        saved.save("userLoginInfo", user);
        saved.save("UNREAD_INFO", 3);
        Map<String, String> location = new HashMap<String, String>();
        location.put("learnTime", "120");
        saved.save("cache1", location);

        PreferenceService other = new PreferenceService(RuntimeEnvironment.getApplication());
        assertEquals("小王", other.getObject("userLoginInfo", User.class).getNickname());
        assertEquals(3, ((SharedPreferences) other).getInt("UNREAD_INFO", 0));
        assertEquals("120", other.getHashMap("cache1").get("learnTime"));
        // A key that was never saved gives null, not an empty map.
        assertNull(other.getHashMap("absent"));

        // The cast to Object picks the Object overload of save.
        other.save("userLoginInfo", (Object) null);
        assertNull(saved.getObject("userLoginInfo", User.class));
    }
}
