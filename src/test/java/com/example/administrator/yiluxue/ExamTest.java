/*
 * Runs exams with face checks under Robolectric, with camera permission granted, U1001 signed in
 * and the face shadows from @Config installed. examList opens a class's exam list with both the
 * verification and the capture flags set, then waits for its first row. The main test taps the
 * exam button and lets FaceTest answer the camera screen the list started. It then builds the exam
 * activity from the Intent the list launched, answers the questions, submits, answers the capture
 * and reads the result screen. Other tests cover a passed class's records, the refusal of its
 * exam, and the result text for each score band with a pass mark of 60 out of 100.
 */
package com.example.administrator.yiluxue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.yiluxue.ui.ClassofExamActivity;
import com.example.administrator.yiluxue.ui.TestResultActivity;
import com.example.administrator.yiluxue.ui.WindowofExamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.example.administrator.yiluxue.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFaces.class, ShadowYuv.class, ShadowTurnedBitmap.class})
public class ExamTest {

    @Before
    public void setUp() throws Exception {
        // Every exam flow here reaches CameraActivity, so the permission is granted before any
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.login(U1001);
    }

    // getChildAt returns only laid-out rows and gives null until the adapter has filled the list;
    // examList and the record tests wait on that.
    private static View row(Activity a, int position) {
        return ((ListView) a.findViewById(R.id.my_listview)).getChildAt(position);
    }

    /** The exam list of a class as the study centre opens it: face check before, capture during the exam. */
    private static ClassofExamActivity examList(String tid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassofExamActivity.class);
        intent.putExtra("id", tid);
        intent.putExtra("mExamVerification", 1);
        intent.putExtra("mExamCapture", 1);
        ClassofExamActivity list = Robolectric.buildActivity(ClassofExamActivity.class, intent).setup().get();
        TestSupport.await(() -> row(list, 0) != null);
        return list;
    }

    // markScore 60 and sumScore 100 fix the pass mark and the total, so only score varies between
    // calls.
    private static Activity result(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("markScore", 60);
        intent.putExtra("sumScore", 100);
        return Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
    }

    @Test
    public void examOpensForTheOwnFaceOnlyAndIsScoredAfterTheCapture() throws Exception {
        FaceTest.collect();
        ClassofExamActivity list = examList("1");
        TestSupport.click(row(list, 0).findViewById(R.id.btn_goTest));
        // Request code 2 is the check before the exam. The OTHER face must be refused with a
        // toast, and no exam activity may be started.
        FaceTest.answer(list, 2, FaceTest.OTHER);
        assertEquals("非本人考试，本次考试要求本人考试", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
        TestSupport.click(row(list, 0).findViewById(R.id.btn_goTest));
        FaceTest.answer(list, 2, FaceTest.ME);
        // started() returns the exam launch with its request. Its intent is used both to build
        // WindowofExamActivity and later to hand a result back to the list.
        ShadowActivity.IntentForResult started = started(list);
        WindowofExamActivity exam = Robolectric.buildActivity(WindowofExamActivity.class, started.intent).setup().get();
        TestSupport.await(() -> text(exam, R.id.tv_progress).length() > 0);
        // Five questions at 20 points each, so the total is 100.
        assertEquals("第1/5题  单选题  20分", text(exam, R.id.tv_progress));
        // a single choice replaces the one before, a multiple choice toggles; the last question waits
        int[][] picks = {{0, 2}, {1, 0}, {0, 3, 1, 3, 2}, {1}};
        for (int[] question : picks) {
            for (int position : question) {
                itemClick(exam.findViewById(R.id.lv_answers), position);
            }
            TestSupport.click(exam.findViewById(R.id.btn_next));
        }
        TestSupport.click(exam.findViewById(R.id.btn_submit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("还有1题未作答，确定交卷吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        // Cancelling keeps the exam open on question 5. Picking option 0 there makes the second
        // submit ask without an unanswered count.
        confirm.findViewById(R.id.dialog_cancel).performClick();
        itemClick(exam.findViewById(R.id.lv_answers), 0);
        TestSupport.click(exam.findViewById(R.id.btn_submit));
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定交卷吗？", text(confirm.getWindow().getDecorView(), R.id.dialog_message));
        confirm.findViewById(R.id.dialog_confirm).performClick();
        // Request code 3 is the capture after submission; the result screen opens only after it.
        FaceTest.answer(exam, 3, FaceTest.ME);
        Activity result = TestSupport.next(exam);
        assertTrue(exam.isFinishing());
        // 80 of the 100 points means four of the five 20-point questions were scored right.
        assertEquals("80", text(result, R.id.tv_score));
        assertEquals("恭喜您，考试通过！", text(result, R.id.tv_result));
        // Hands RESULT_CANCELED for the exam request back to the list. The row reloads
        // asynchronously, hence the wait before the button is seen disabled.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        TestSupport.await(() -> !row(list, 0).findViewById(R.id.btn_goTest).isEnabled());
        assertFalse(row(list, 0).findViewById(R.id.btn_goTest).isEnabled());
    }

    @Test
    public void recordsOfAPassedClassShowTheWrongAnswersWithTheRightOnesMarked() throws Exception {
        ClassofExamActivity list = examList("3");
        // Class 3 is already passed, so its exam button is disabled from the first load.
        assertFalse(row(list, 0).findViewById(R.id.btn_goTest).isEnabled());
        TestSupport.click(row(list, 0).findViewById(R.id.tv_wrong));
        Activity records = TestSupport.next(list);
        TestSupport.await(() -> row(records, 1) != null);
        assertEquals("第1次考试 50分", text(row(records, 0), R.id.tv_num) + " " + text(row(records, 0), R.id.tv_score));
        assertEquals("第2次考试 75分", text(row(records, 1), R.id.tv_num) + " " + text(row(records, 1), R.id.tv_score));
        // Opens the wrong answers of the second attempt, the one scored 75.
        TestSupport.click(row(records, 1).findViewById(R.id.wrong_record_tv));
        Activity wrong = TestSupport.next(records);
        TestSupport.await(() -> row(wrong, 0) != null);
        View question = row(wrong, 0);
        assertEquals("1.慢性病长期管理包括（多选）", text(question, R.id.tv_subject));
        ListView options = question.findViewById(R.id.lv_answers);
        StringBuilder shown = new StringBuilder();
        // rowView builds each option row in turn. The texts are joined with ';' so the whole
        // option list, with its right-answer markers, is compared at once.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            shown.append(text(rowView(options, i), R.id.tv_info)).append(';');
        }
        assertEquals("规范用药 (正确答案);定期随访 (正确答案);健康教育 (正确答案);症状消失即停药;", shown.toString());
        assertEquals("您的答案：规范用药|症状消失即停药", text(question, R.id.tv_useranswer));
    }

    @Test
    public void examOfAPassedClassIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowofExamActivity.class);
        // dateList is a JSON string naming class 3, which is already passed. The screen finishes
        // itself and shows a toast instead of loading questions.
        intent.putExtra("dateList", "{\"i_tid\":3}");
        Activity exam = Robolectric.buildActivity(WindowofExamActivity.class, intent).setup().get();
        TestSupport.await(exam::isFinishing);
        assertEquals("您已通过考试", toast());
    }

    @Test
    public void resultTellsFullMarksPassAndFail() {
        // Boundaries: 100 gets the full-marks text, exactly 60 passes and 59 fails.
        assertEquals("恭喜您！满分100分！", text(result(100), R.id.tv_result));
        assertEquals("恭喜您，考试通过！", text(result(60), R.id.tv_result));
        assertEquals("很遗憾，考试未通过！", text(result(59), R.id.tv_result));
    }
}
