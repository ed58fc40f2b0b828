/*
 * Sits the mock and online exams from a year's course details. Each sitting takes the same path:
 * open the year, confirm the credit dialog, press an exam button, confirm again, tick options
 * found by their text, and submit. The submit dialog's message is then checked. Scores come from
 * the backend's per-type points; the three cases pin them. A.识别合同 with B.错误 scores 100, A.识别合同
 * with A.正确 scores 50, and B.错误 alone scores 50, so a question left unanswered counts as wrong.
 * Online and mock sittings are counted separately.
 */
package edu.branerio.edusanish.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;

/** 模拟考试 and 线上考试 from the course details of a year on 首页, against the stand-in exam sites. */
public class TestOnlineActivityTest extends BackendTest {
    /**
     * Rows of the home year list, named after the training id each row opens.
     */
    private static final int YEAR_3444 = 0;
    private static final int YEAR_3447 = 1;

    private StudyOnlineActivity openYear(int row) {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        ((ListView) main.findViewById(R.id.act_frist)).performItemClick(null, row, row);
        confirm(main, "学分抵免");
        return next(main, StudyOnlineActivity.class);
    }

    /** Presses 确定 on the dialog that says text, which starts the next screen. */
    private static void confirm(Activity activity, String text) {
        // Pressing the positive button starts the next screen. Waiting for a started activity
        // keeps next() from running before it exists.
        Screens.awaitDialog(text).getButton(BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Taps the exam button, confirms, ticks the options with these texts and presses 确定答案; returns the result. */
    private String sit(StudyOnlineActivity study, int button, String confirm, String... ticks) {
        study.findViewById(button).performClick();
        confirm(study, confirm);
        TestOnlineActivity test = next(study, TestOnlineActivity.class);
        assertTrue(Screens.texts(test).contains("1.【单选题】收入确认五步法的第一步是？"));
        assertTrue(Screens.texts(test).contains("2.【判断题】会计人员可以为了单位利益调整会计数据。"));
        for (String tick : ticks) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any view whose text contains tick, ignoring case, and the
            // first match is clicked. Option texts therefore need to be distinct enough that the
            // intended one comes first.
            test.getWindow().getDecorView().findViewsWithText(found, tick, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        test.findViewById(R.id.test_submit).performClick();
        Screens.awaitDialog("答案已提交");
        // Returns the message of the dialog that appears after submitting. The wait above ensures
        // it is the submit result and not an earlier dialog.
        return Screens.dialogMessage();
    }

    @Test
    public void mockExamShowsTheScoreTheBackendComputed() {
        StudyOnlineActivity study = openYear(YEAR_3444);
        String result = sit(study, R.id.class_exam, "模拟考试吗", "A.识别合同", "A.正确");
        assertTrue(result, result.contains("您的得分：50分（满分100分）"));
        // Training 3444's mock result message carries the score only, with no result line.
        assertFalse(result, result.contains("考试结果")); // 3444 does not show the result
    }

    @Test
    public void onlineExamIsScoredOnTheHbSiteUntilTheChancesAreUsedUp() throws IOException {
        // two of the three online sittings of order 870001 are in the data already
        StudyOnlineActivity study = openYear(YEAR_3444);
        String result = sit(study, R.id.class_exam1, "线上考试吗", "A.识别合同", "B.错误");
        assertTrue(result, result.contains("您的得分：100分"));
        assertTrue(secure("getexam.aspx") && secure("submitexam.aspx"));
        // Logs in again to read the stored exam result. It must now be 100, the best online score
        // so far.
        assertEquals(100, StudyAndTestActivityTest.loginData(ZHANG_NAME, ZHANG_IDNO)
                .getJSONArray("years").getJSONObject(YEAR_3444).getIntValue("examResult"));
        // This sitting was the third of three, so another press is refused with the
        // chances-used-up message and starts nothing.
        study.findViewById(R.id.class_exam1).performClick();
        Screens.awaitDialog("您的考试机会已用完（共3次）");
        assertNull(shadowOf(study).getNextStartedActivity());
        study.findViewById(R.id.class_exam).performClick();
        Screens.awaitDialog("模拟考试吗"); // mock sittings are counted apart
    }

    @Test
    public void aYearThatMayNotSitTheExamOpensNothing() {
        StudyOnlineActivity study = openYear(YEAR_3447);
        for (int button : new int[] {R.id.class_exam, R.id.class_exam1}) {
            study.findViewById(button).performClick();
            assertTrue(Screens.dialogMessage().startsWith("1、未完成规定的学时"));
        }
        assertNull(shadowOf(study).getNextStartedActivity());
    }

    @Test
    public void anUnansweredQuestionIsScoredAsWrong() {
        StudyOnlineActivity study = openYear(YEAR_3444);
        String result = sit(study, R.id.class_exam, "模拟考试吗", "B.错误");
        assertTrue(result, result.contains("您的得分：50分"));
    }
}
