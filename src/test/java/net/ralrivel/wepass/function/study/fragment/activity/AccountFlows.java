package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests (not a test). */
public class AccountFlows {

    /** The text of the last toast, also of the screens' own toast layout (common_toast). */
    public static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView own = view == null ? null : (TextView) view.findViewById(R.id.info_text1);
        return own != null ? own.getText().toString() : TestBackend.latestToast();
    }

    /** Runs the looper until a toast comes after the given count, and returns its text. */
    public static String nextToast(int before) {
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > before);
        return toast();
    }

    public static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
