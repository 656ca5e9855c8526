/*
 * Shows a paper's full title in a dialog without a title bar. The nested Builder stores the text,
 * and create() builds the dialog, inflates work_paper_title_dialog and fills paper_title_tv; the
 * caller still has to call show().
 */
package net.ralrivel.wepass.function.work.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 显示完整试卷名称的对话框
 */
public class PaperTitleDialog extends Dialog {

    public PaperTitleDialog(Context context) {
        super(context);
        // The window feature is requested in the constructor because it has to precede
        // setContentView, which create() calls afterward.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context mContext;
        private String mPaperTitleName;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPaperTitleName(String paperTitleName) {
            // Returns the builder so calls can be chained; a title that is never set leaves the
            // text view empty.
            mPaperTitleName = paperTitleName;
            return this;
        }

        public PaperTitleDialog create() {
            PaperTitleDialog dialog = new PaperTitleDialog(mContext);
            dialog.setContentView(R.layout.work_paper_title_dialog);
            ((TextView) dialog.findViewById(R.id.paper_title_tv)).setText(mPaperTitleName);
            return dialog;
        }
    }
}
