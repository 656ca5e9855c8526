/*
 * Base class for the per-question fragments. Subclasses must support font resizing, may override
 * clearOptionCheckedState, and reach the single registered option-change listener through the
 * protected field.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.support.v4.app.Fragment;

import net.ralrivel.wepass.entity.PaperQuestionEntity;

/**
 * 做题页面中每道题的fragment基类：可调字号，可注册选项变化监听
 */
public abstract class WorkDoBaseFragment extends Fragment {

    protected OnOptionCheckChangeListener mOptionCheckChangeListener;

    /** 设置题目文字大小 */
    public abstract void setTextSize(float fontSize);

    /**
     * Replaces any earlier listener rather than adding to it, so only the most recent one is kept.
     */
    public void addOnOptionCheckChangeListener(OnOptionCheckChangeListener listener) {
        mOptionCheckChangeListener = listener;
    }

    /** 清除选项的选中状态，有选项的题型覆盖实现 */
    public void clearOptionCheckedState() {
    }

    public interface OnOptionCheckChangeListener {
        void onOptionCheckChange(PaperQuestionEntity paperQuestionEntity, int index);
    }
}
