/*
 * Runs the countdown of a verify-code button: while it ticks, the button cannot be clicked and
 * shows the seconds left; at the end it is clickable again and shows a retry text.
 */
package net.ralrivel.wepass.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import net.ralrivel.wepass.R;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {
    private final View mOwner;
    private final Button mButton;

    public TimeCountUtil(View owner, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mOwner = owner;
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        // Seconds are truncated, so 59,999 ms left shows 59; the owner view is used only for its
        // context.
        mButton.setText(mOwner.getContext().getString(R.string.count_down_seconds, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        cancel();
        mButton.setClickable(true);
        mButton.setText(R.string.fetch_verify_code_again);
    }
}
