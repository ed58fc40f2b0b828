/*
 * Drives a training year's course-details screen under Robolectric. Each test logs in, then taps a
 * row of the home year list, which opens the details screen. It then presses buttons and checks
 * four things: the texts shown, the dialog raised, the URL loaded into the next screen's WebView,
 * and which activity starts next. Results that would come back from another screen are handed over
 * with receiveResult. The pay test sets the static Backend.paid flag, so payment answers after it
 * report the order as paid.
 */
package edu.branerio.edusanish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;
import edu.branerio.edusanish.stubs.Backend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudyOnlineActivityTest extends BackendTest {
    /**
     * The exact message for a year whose exam is not yet open. It is compared whole here, while
     * the exam tests check only its first line.
     */
    private static final String NOTICE = "1、未完成规定的学时\n2、未完成课程评价\n3、返回首页点击刷新";

    /** Taps year i on the home (confirming the credit notice where one comes) and opens its course details. */
    private StudyOnlineActivity openYear(MainActivity main, int i) {
        ListView years = main.findViewById(R.id.act_frist);
        // Clears the remembered dialog. A dialog left over from an earlier step could otherwise be
        // taken for one raised by this tap.
        ShadowAlertDialog.reset();
        years.performItemClick(null, i, i);
        // Only some years raise a confirm dialog on tap. Its positive button is what starts the
        // details screen, so without this click no activity would be started and the wait below
        // would not end.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waits until the home screen has queued a started activity, which next() then turns into
        // the details screen.
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, StudyOnlineActivity.class);
    }

    /** Clicks the shown button with this text (the title bar's buttons have no id). */
    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first from v. A view that is not VISIBLE is skipped together with its whole
     * subtree. The first Button whose text equals text exactly is clicked. The result is
     * performClick's own, so a matching button with no click listener returns false and the search
     * goes on to the following views.
     */
    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tap(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String loaded(Activity page, int webViewId) {
        // Reads the last URL given to the page's WebView, as recorded by Robolectric's WebView
        // shadow.
        return shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** Row i of the course list, as its adapter makes it. */
    static View row(StudyOnlineActivity study, int i) {
        ListView lv = study.findViewById(R.id.web_study);
        // Passing a null convertView makes the adapter build a fresh row. This lets a test read
        // and click any row, including rows the ListView has not laid out.
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void courseDetailsShowTheYearAndEachChosenCourse() {
        StudyOnlineActivity study = openYear(startLoggedIn(ZHANG_NAME, ZHANG_IDNO), 0);
        List<String> texts = Screens.texts(study);
        // Prints the full list of texts as the failure message, so a missing entry can be seen
        // among what was shown.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("课程详情", "2017年度继续教育", "订单号:870001", "学习进度: 100% ", "￥120.00")));
        assertFalse(texts.contains("缴费"));
        // The row texts are compared as an ordered list: title, time, teacher, progress,
        // evaluation state, then one entry per course part. Row 0 has two parts and row 1 has one.
        assertEquals(Arrays.asList(" 企业会计准则第14号——收入解读", "计时:60分钟", "授课老师:陈立", "学习进度：100%", "已评价课程", "第1部分", "第2部分"),
                Screens.texts(row(study, 0)));
        assertEquals(Arrays.asList(" 会计职业道德", "计时:70分钟", "授课老师:周敏", "学习进度：100%", "已评价课程", "第1部分"),
                Screens.texts(row(study, 1)));
    }

    @Test
    public void trainingInformationShowsTheReportAndRequirements() {
        StudyOnlineActivity study = openYear(startLoggedIn(ZHANG_NAME, ZHANG_IDNO), 0);
        tap(study, "培训信息");
        // The training-information dialog is a list dialog. Item 0 holds the order number, target
        // group and required minutes, joined with CRLF. Item 1 holds the requirements.
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("订单号：870001\r\n培训对象：上海市在职会计人员\r\n学时要求：120分钟\r\n", items[0].toString());
        assertTrue(items[1].toString(), items[1].toString().contains("1、专业课不少于6学分"));
    }

    @Test
    public void unpaidYearIsPaidThroughThePayScreen() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        StudyOnlineActivity study = openYear(main, 2);
        // Year 2's order is unpaid, so the second button only shows the pay-first dialog, while
        // the first opens the pay screen.
        study.findViewById(R.id.class_btn2).performClick();
        assertEquals("请先去付费！", Screens.dialogMessage());

        study.findViewById(R.id.class_btn1).performClick();
        PayActivity pay = next(study, PayActivity.class);
        assertTrue(Screens.texts(pay).containsAll(Arrays.asList("2020年度补学", "￥100.00")));
        pay.findViewById(R.id.pay_btn).performClick();
        PayWebActivity web = next(pay, PayWebActivity.class);
        assertEquals("http://pay.example/c/accshanghai/shanghaipay.jsp?oId=890001", loaded(web, R.id.payweb));
        // The pay page's title-bar button has no id, so it is found by its text. Pressing it leads
        // to MainActivity.
        tap(web, "ceshi");
        next(web, MainActivity.class);

        // Back from the pay page: the payment service is asked, and answers unpaid.
        shadowOf(pay).receiveResult(web.getIntent(), Activity.RESULT_CANCELED, null);
        // With Backend.paid still false, the payment answer has state 1. The pay screen then shows
        // this message and must stay open.
        Screens.awaitDialog("未收到支付成功提示，请去PC端查询");
        assertFalse(pay.isFinishing());

        // With the flag set, the payment answer marks the order paid and returns state 0.
        // Repeating the same cancelled result triggers the check again, and this time the pay
        // screen finishes with RESULT_OK.
        Backend.paid = true;
        shadowOf(pay).receiveResult(web.getIntent(), Activity.RESULT_CANCELED, null);
        Screens.idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The OK result is handed to the details screen by hand. In response it hides the pay
        // button, finishes, and shows the refresh dialog.
        shadowOf(study).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.GONE, study.findViewById(R.id.class_btn1).getVisibility());
        assertTrue(study.isFinishing());
        Screens.awaitDialog("刷新成功！");
    }

    @Test
    public void exercisesOpenTheExercisePageForThisOrder() {
        StudyOnlineActivity study = openYear(startLoggedIn(ZHANG_NAME, ZHANG_IDNO), 0);
        study.findViewById(R.id.class_jh).performClick();
        // The exercise URL carries the order id of year 0 and the logged-in user's id and user
        // name.
        assertEquals("http://exercise.course-portal.example/default.aspx?controller=WeiXin&action=Exercise&groupcode=accshanghai&isApp=true&orderId=870001&userid=1001&username=zhangwei",
                loaded(next(study, ExampleActivity.class), R.id.example));
    }

    @Test
    public void questionsQuestionnaireAndInvoiceOpenTheirPages() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        // The home screen's question button opens the forum. That page must find a cookie named
        // esnaiCookie set for its URL.
        main.findViewById(R.id.frist_dy).performClick();
        String forum = "http://weixin.training-portal.example/default.aspx?controller=Topic&action=Index&groupcode=accshanghai&isApp=true";
        assertEquals(forum, loaded(next(main, QuestionActivity.class), R.id.question));
        assertTrue(CookieManager.getInstance().getCookie(forum).contains("esnaiCookie="));

        StudyOnlineActivity study = openYear(main, 0);
        study.findViewById(R.id.class_dy).performClick();
        assertEquals(forum, loaded(next(study, QuestionActivity.class), R.id.question));
        study.findViewById(R.id.class_wj).performClick();
        assertEquals("http://vote.course-portal.example/default.aspx?controller=WeiXin&action=Questionnaire&groupcode=accshanghai&isApp=true",
                loaded(next(study, QuestionnaireActivity.class), R.id.question));
        study.findViewById(R.id.class_invoice).performClick();
        assertEquals("http://weixin.training-portal.example/default.aspx?controller=WeiXin&action=Invoice&groupcode=accshanghai&isApp=true&orderId=870001&trainingID=3444",
                loaded(next(study, InvoiceActivity.class), R.id.question));

        // A year that may not sit the exam gets the notice instead of the questionnaire.
        StudyOnlineActivity notYet = openYear(main, 1);
        notYet.findViewById(R.id.class_wj).performClick();
        assertEquals(NOTICE, Screens.dialogMessage());
        assertNull(shadowOf(notYet).getNextStartedActivity());
    }

    @Test
    public void evaluatingACourse() {
        // A second user whose year 0 courses cover the three evaluation cases: row 0 has no
        // questionnaire, row 2 is already evaluated, and row 1 still needs an evaluation.
        MainActivity main = startLoggedIn("赵敏", "310106199206064567");
        StudyOnlineActivity study = openYear(main, 0);
        row(study, 0).findViewById(R.id.study_context4).performClick();
        assertEquals("没有调查问卷！", Screens.dialogMessage());
        row(study, 2).findViewById(R.id.study_context4).performClick();
        assertEquals("您已经评价过了！", Screens.dialogMessage());

        // The row 1 view is kept so the same button can be clicked again after logging out.
        View toEvaluate = row(study, 1).findViewById(R.id.study_context4);
        toEvaluate.performClick();
        // The evaluation page is built from the intent the details screen started. This lets it go
        // through its lifecycle, so its cookie and its broadcast receivers can be checked.
        ActivityController<EvaluateWebActivity> page =
                Robolectric.buildActivity(EvaluateWebActivity.class, shadowOf(study).getNextStartedActivity()).setup();
        assertEquals("http://vote.course-portal.example/votep/18", loaded(page.get(), R.id.question));
        assertTrue(CookieManager.getInstance().getCookie("http://vote.course-portal.example/votep/18").contains("esnaiCookie="));

        // Logging out must overwrite the evaluation page's cookie with the literal text null,
        // which the assertion below checks as esnaiCookie=null.
        main.findViewById(R.id.main_logout).performClick();
        shown(main);
        Screens.awaitDialog("请先去登录！");
        assertEquals("esnaiCookie=null", CookieManager.getInstance().getCookie("http://vote.course-portal.example/votep/18"));
        // After the evaluation page is destroyed, no registered receiver may have a class name
        // starting with EvaluateWebActivity's name. This also covers its nested and anonymous
        // classes.
        page.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getName().startsWith(EvaluateWebActivity.class.getName())));
        // After logout the evaluation page still opens, but it shows the log-in dialog itself.
        toEvaluate.performClick();
        next(study, EvaluateWebActivity.class);
        assertEquals("请登录！", Screens.dialogMessage());
    }
}
