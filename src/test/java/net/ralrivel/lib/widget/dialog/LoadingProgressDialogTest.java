/*
 * Checks that tapping the loading dialog's close view dismisses it, clears its static reference
 * and calls the listener passed in by the caller exactly once.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.Activity;

import net.ralrivel.lib.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoadingProgressDialogTest {

    @Before
    public void backend() throws Exception {
        // Restarts the in-process backend with fresh seed data and points the app's URLs at it
        // before any activity is built.
        TestBackend.start();
    }

    @Test
    public void theCloseViewCancelsTheDialogAndTellsTheCallersListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        // The method reference counts the calls, so the close listener firing twice would show up
        // as 2.
        LoadingProgressDialog.showLoadingProgressDialog(activity, "努力加载中", closed::incrementAndGet);
        LoadingProgressDialog dialog = LoadingProgressDialog.mLoadingProgressDialog;
        dialog.findViewById(R.id.loading_dialog_close).performClick();
        assertEquals(1, closed.get());
        assertFalse(dialog.isShowing());
        assertNull(LoadingProgressDialog.mLoadingProgressDialog);
    }
}
