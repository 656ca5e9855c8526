/*
 * Runs the head-teacher screen under Robolectric against the test backend with a student logged
 * in, and checks that its data layout appears once loading ends while the no-network layout stays
 * hidden.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyHeadMasterActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void showsTheHeadTeachersCard() {
        MyHeadMasterActivity card = Robolectric.buildActivity(MyHeadMasterActivity.class).setup().get();
        View data = card.findViewById(R.id.mDataLinearyout);
        // The data layout turns visible only after the asynchronous load, so the test waits for it
        // before checking the no-network state.
        TestBackend.idleUntil(() -> data.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.findViewById(R.id.no_network_layout).getVisibility());
    }
}
