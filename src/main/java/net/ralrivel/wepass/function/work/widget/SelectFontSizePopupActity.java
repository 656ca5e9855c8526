/*
 * Shows three font size choices, highlights the one equal to the size the caller passed in, and
 * returns the tapped size as a result. IDS and SIZES are parallel arrays, so the view at IDS[i]
 * stands for SIZES[i].
 */
package net.ralrivel.wepass.function.work.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.R;

/**
 * 做题页的字号选择：点选后以结果码300返回所选字号（extra "fontSize"）
 */
public class SelectFontSizePopupActity extends Activity implements View.OnClickListener {
    private static final int[] IDS = {R.id.font_size_small, R.id.font_size_middle, R.id.font_size_large};
    private static final float[] SIZES = {16, 19, 22};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_select_font_size);
        // Falls back to 19 when the caller sends no size. The exact float compare below only
        // highlights a choice for 16, 19 or 22, so any other size highlights nothing.
        float current = getIntent().getFloatExtra("fontSize", 19);
        for (int i = 0; i < IDS.length; i++) {
            TextView tv = (TextView) findViewById(IDS[i]);
            if (SIZES[i] == current) {
                tv.setTextColor(getResources().getColor(R.color.main_color));
            }
            tv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < IDS.length; i++) {
            if (v.getId() == IDS[i]) {
                Intent data = new Intent();
                data.putExtra("fontSize", SIZES[i]);
                setResult(300, data);
            }
        }
        // Finishes on every click. If the clicked id matches none of IDS, no result is set and the
        // caller receives the canceled result.
        finish();
    }
}
