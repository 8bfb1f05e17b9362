/*
 * Shows an exam result taken from three integers in the intent: the score achieved, the pass mark
 * and the full mark. initData writes the score and picks one of three messages; both buttons just
 * close the screen.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_testresult)
public class TestResultActivity extends BaseActivity2 {
    @ViewInject(R.id.include_testresult_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.btn_test)
    private TextView btn_makesure;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * All three default to 0 when the intent lacks them.
     */
    private int score;
    private int markScore;
    private int sumScore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testresult;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("考试结果");
    }

    @Override
    protected void initData() {
        score = getIntent().getIntExtra("score", 0);
        markScore = getIntent().getIntExtra("markScore", 0);
        sumScore = getIntent().getIntExtra("sumScore", 0);

        tv_score.setText(score + "");
        // Full marks are checked first, then the pass mark. For example, with markScore 60 and
        // sumScore 100, a score of 59 fails, 60 passes and 100 gets the full-marks text. Missing
        // extras give 0 == 0, which shows the full-marks text.
        if (score == sumScore) {//满分
            tv_result.setText("恭喜您！满分" + sumScore + "分！");
        } else if (score < markScore) {//未通过
            tv_result.setText(getString(R.string.weitongguo));
        } else {
            tv_result.setText(getString(R.string.tongguo));
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Event({R.id.btn_left, R.id.btn_test})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_test:
                finish();
                break;
        }
    }
}
