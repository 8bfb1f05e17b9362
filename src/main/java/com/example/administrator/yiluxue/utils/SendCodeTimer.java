/*
 * Disables a send-code button for 60 seconds while it shows the seconds left, then gives back its
 * original label.
 */
package com.example.administrator.yiluxue.utils;

import android.widget.Button;

/**
 * 验证码按钮倒计时：60 秒内不可点击并显示剩余秒数，结束后恢复
 */
public class SendCodeTimer extends CountDownTimer {

    private final Button button;
    private final CharSequence text;

    public SendCodeTimer(Button button) {
        super(60000, 1000);
        this.button = button;
        // Saved before any tick changes the label, so onFinish can put it back.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Rounds up, so 59001 ms left shows 60秒 and 1 ms shows 1秒.
        button.setText((millisUntilFinished + 999) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
