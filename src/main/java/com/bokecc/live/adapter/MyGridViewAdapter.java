/*
 * Feeds the face panel grid with one 32dp square ImageView per entry of FaceStringUtil.FACES, and
 * each item's data is its face code from getFaceCode. Tapping a face inserts that code into the
 * bound EditText. The inserted text is already spanned, so the input shows the image while its
 * text keeps the code.
 */
package com.bokecc.live.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.bokecc.live.util.FaceStringUtil;

/**
 * 表情面板：点一个表情就把它的表情码插到输入框的光标处
 */
public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private EditText editText;

    public MyGridViewAdapter(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public int getCount() {
        return FaceStringUtil.FACES.length;
    }

    @Override
    public Object getItem(int position) {
        return FaceStringUtil.getFaceCode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        imageView.setImageResource(FaceStringUtil.FACES[position]);
        // The listener is set on every bind, not only on creation, because a recycled view may now
        // stand for a different position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectionStart gives -1 when the field has no cursor; clamping to 0 inserts
                // at the start instead of failing.
                int start = Math.max(editText.getSelectionStart(), 0);
                SpannableStringBuilder code = new SpannableStringBuilder(FaceStringUtil.getFaceCode(position));
                editText.getText().insert(start, FaceStringUtil.parseFaceMsg(context, code, 0));
            }
        });
        return imageView;
    }
}
