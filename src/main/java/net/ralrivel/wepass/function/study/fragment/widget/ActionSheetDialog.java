/*
 * Builds a bottom-anchored dialog of text rows through chained calls. builder() must come first
 * because it creates the layout and the Dialog that every other method uses. setTitle inserts a
 * gray row at the top. Each addSheetItem appends a colored row numbered in order of addition.
 * show() appends the cancel row and displays the dialog. Tapping an item notifies its listener and
 * then dismisses the dialog; tapping cancel only dismisses.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 底部弹出的选项菜单，条目序号从1开始，最后是"取消" */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout mContentLayout;
    /**
     * Counts only added items; the title and cancel rows are not counted, so numbering starts at
     * 1.
     */
    private int mItemCount;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mContentLayout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, with height wrapping the rows.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        TextView titleView = newItem(title, Color.GRAY);
        // Index 0 keeps the title above the items even when setTitle is called after addSheetItem.
        mContentLayout.addView(titleView, 0);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Pre-increment: the first item reports 1 and the third reports 3; the final copy is what
        // the click listener captures.
        final int which = ++mItemCount;
        // Parses the enum's hex string, for example Red gives "#FD4A2E".
        TextView item = newItem(strItem, Color.parseColor(color.getName()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                dialog.dismiss();
            }
        });
        mContentLayout.addView(item);
        return this;
    }

    public void show() {
        // Appended here, after all items, so cancel is the last row.
        TextView cancel = newItem("取消", Color.BLACK);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mContentLayout.addView(cancel);
        dialog.show();
    }

    private TextView newItem(String text, int color) {
        TextView item = new TextView(context);
        // Converts 14dp to pixels; at density 2.0 this gives 28px.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        // TextView.setTextSize(float) uses sp, so this is 17sp.
        item.setTextSize(17);
        item.setTextColor(color);
        item.setText(text);
        return item;
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), DeepBlue("#3399ff"), Orange("#ff9900");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
