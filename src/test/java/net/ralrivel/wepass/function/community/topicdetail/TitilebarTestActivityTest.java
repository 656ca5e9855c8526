/*
 * Confirms that TitilebarTestActivity is declared, because the package manager resolves it, and
 * that once built its content view holds exactly one root with no children.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitilebarTestActivityTest {

    @Before
    public void start() throws Exception {
        TestBackend.start();
    }

    @Test
    public void isDeclaredAndShowsItsEmptyLayout() throws Exception {
        // getActivityInfo throws NameNotFoundException for an activity that is not declared, so
        // reaching the next line already proves the declaration.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), TitilebarTestActivity.class), 0);
        assertEquals(TitilebarTestActivity.class.getName(), info.name);
        TitilebarTestActivity screen = Robolectric.buildActivity(TitilebarTestActivity.class).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // android.R.id.content holds the inflated layout as its only child, and that layout itself
        // has no children.
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
