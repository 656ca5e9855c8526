/*
 * Checks the library dialogs: a two-button alert, the static loading dialog, and the update and
 * download-progress dialogs. Each dialog is found on screen through Robolectric's latest-dialog
 * shadow. Every test reads the dialog's texts by view id and then acts on it.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.ralrivel.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertDialogShowsTextsAndCallsBack() {
        // No show() call is made, yet the latest dialog is showing, so the constructor shows the
        // dialog itself.
        final CommenUseAlertDialog dialog = new CommenUseAlertDialog(activity);
        dialog.setTitleTextView("温馨提示");
        dialog.setContentTextView("确定退出登录吗？");
        dialog.setTwoBtnText("取消", "退出");
        final boolean[] clicked = new boolean[1];
        // This listener replaces whatever the button had, so closing the dialog is up to it. That
        // is why it calls dismiss.
        dialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
                dialog.dismiss();
            }
        });
        // The alert is the most recent dialog, so its views can be looked up by id on it.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("温馨提示", ((TextView) shown.findViewById(R.id.title_TextView)).getText().toString());
        assertEquals("确定退出登录吗？", ((TextView) shown.findViewById(R.id.content_TextView)).getText().toString());
        assertEquals("取消", ((Button) shown.findViewById(R.id.negative_Button)).getText().toString());
        shown.findViewById(R.id.positive_Button).performClick();
        assertTrue(clicked[0]);
        assertFalse(shown.isShowing());
    }

    @Test
    public void loadingDialogShowsAndCancels() {
        // The static call shows the dialog and keeps it in the static mLoadingProgressDialog,
        // which the next line reads.
        LoadingProgressDialog.showLoadingProgressDialog(activity, "正在提交");
        LoadingProgressDialog dialog = LoadingProgressDialog.mLoadingProgressDialog;
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.loading_dialog_text)).getText().toString());
        // Cancelling dismisses the dialog and clears the static field, so a later show starts
        // fresh.
        LoadingProgressDialog.cancelLoadingDialog();
        assertFalse(dialog.isShowing());
        assertNull(LoadingProgressDialog.mLoadingProgressDialog);
    }

    @Test
    public void updateAndDownloadDialogsShowVersionAndProgress() {
        UpdateVersionInfoDialog update = new UpdateVersionInfoDialog(activity);
        update.setVersionTextView("2.1.0");
        assertEquals("2.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.version_code_textview)).getText().toString());
        // Dismissed so that only the download dialog is left showing for the checks below.
        update.dismiss();

        CommenDownloadFileDialog download = new CommenDownloadFileDialog(activity);
        download.setVersionTextView("2.1.0");
        download.setPbDownloadMax(100);
        download.setPbDownloadProgress(40);
        // With max 100 and progress 40, the label reads "40%".
        download.setProgressTextview();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("2.1.0", ((TextView) shown.findViewById(R.id.downloading_version_code_textview)).getText().toString());
        assertEquals(40, ((ProgressBar) shown.findViewById(R.id.pb_download)).getProgress());
        assertEquals("40%", ((TextView) shown.findViewById(R.id.progress_textview)).getText().toString());
    }
}
