/*
 * Handles var elements while Html.fromHtml parses a stem. Each one becomes a run of five
 * full-width spaces carrying a ClickableSpan, and a hidden single-line EditText tagged with the
 * trimmed element text is added to the given AbsoluteLayout. Tapping a blank places its box over
 * it, using the TextView's current layout, and shows it. Any edit in any box reports the whole
 * container to the change listener. The TextView needs a movement method that passes taps to
 * ClickableSpans before the taps can arrive.
 */
package net.ralrivel.wepass.function.work.fragment.blankfilling;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.xml.sax.XMLReader;

/**
 * 处理题干中的&lt;var&gt;空号&lt;/var&gt;：换成一段空白的可点击区域，并在容器中放一个以空号为tag的输入框；
 * 点击空白处时输入框显示在其上方，输入变化时回调OnChangeClickListener
 */
public class VarTagHandler implements Html.TagHandler {
    /**
     * Five ideographic spaces give each blank a fixed visible width, whatever the blank's id is.
     */
    private static final String BLANK = "\u3000\u3000\u3000\u3000\u3000";

    private final Activity mActivity;
    private final AbsoluteLayout mContainer;
    private final TextView mTextView;
    private OnChangeClickListener mOnChangeClickListener;
    /**
     * Output offset where the currently open var began; it is valid only between an opening tag
     * and its closing tag.
     */
    private int mStart;

    public VarTagHandler(Activity activity, AbsoluteLayout container, TextView textView) {
        mActivity = activity;
        mContainer = container;
        mTextView = textView;
    }

    public void setOnChangeClickListener(OnChangeClickListener listener) {
        mOnChangeClickListener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only var elements are handled here; other unknown tags are left as they are.
        if (!"var".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            mStart = output.length();
            return;
        }
        // With output "Fill " and the tag opened at 5, content "1" gives id "1". The blank then
        // covers offsets 5 to 10.
        String id = output.subSequence(mStart, output.length()).toString().trim();
        // The text is replaced before the span is set, so the span covers the blank and not the id
        // text.
        output.replace(mStart, output.length(), BLANK);
        final EditText editText = new EditText(mActivity);
        editText.setTag(id);
        editText.setSingleLine(true);
        // Stays hidden until its blank is tapped.
        editText.setVisibility(View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener may be set after parsing, so it is looked up at each edit; it
                // receives the container, not the box that changed.
                if (mOnChangeClickListener != null) {
                    mOnChangeClickListener.onChange(mContainer);
                }
            }
        });
        mContainer.addView(editText);
        output.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showEditText(editText, this);
            }
        }, mStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 把输入框放到该空在题干中的位置上 */
    private void showEditText(EditText editText, ClickableSpan span) {
        // Before the first layout pass there is no layout, and the box is then shown without being
        // moved.
        Layout layout = mTextView.getLayout();
        if (layout != null) {
            Spanned text = (Spanned) mTextView.getText();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int line = layout.getLineForOffset(start);
            // The coordinates are relative to the TextView, so the box lines up only if the
            // container's origin matches the TextView's; y is the top of the blank's line.
            int x = mTextView.getPaddingLeft() + (int) layout.getPrimaryHorizontal(start);
            int y = mTextView.getPaddingTop() + layout.getLineTop(line);
            // Width is the blank's width with a floor of a quarter of the view: an 80px blank in a
            // 600px view gets 150px. If the blank wraps to the next line, the difference can be
            // negative and the floor still applies.
            int width = Math.max((int) (layout.getPrimaryHorizontal(end) - layout.getPrimaryHorizontal(start)),
                    mTextView.getWidth() / 4);
            editText.setLayoutParams(new AbsoluteLayout.LayoutParams(width,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y));
        }
        editText.setVisibility(View.VISIBLE);
        // Focus moves to the box so typed input goes into this blank.
        editText.requestFocus();
    }

    public interface OnChangeClickListener {
        void onChange(View info);
    }
}
