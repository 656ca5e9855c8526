/*
 * Shows each profession name in a SimpleTwoLineAdapter row and hides the second line, so each row
 * displays a single line of text.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.function.study.fragment.entity.ProfessionListEntity;

/**
 * 已考科目页的报考专业
 */
public class ProfessionAdapter extends SimpleTwoLineAdapter<ProfessionListEntity> {

    public ProfessionAdapter(List<ProfessionListEntity> list, Context context) {
        super(context, list);
    }

    @Override
    protected void bind(ProfessionListEntity item, TextView title, TextView detail) {
        title.setText(item.getName());
        // Hidden on every bind, so recycled rows stay single-line.
        detail.setVisibility(android.view.View.GONE);
    }
}
