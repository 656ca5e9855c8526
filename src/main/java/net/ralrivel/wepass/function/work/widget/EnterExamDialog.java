/*
 * Dialog subclass that adds nothing to the platform Dialog beyond its own type.
 */
package net.ralrivel.wepass.function.work.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 进入考试的提示对话框
 */
public class EnterExamDialog extends Dialog {

    public EnterExamDialog(Context context) {
        super(context);
    }
}
