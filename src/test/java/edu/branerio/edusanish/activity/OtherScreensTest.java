/*
 * Robolectric tests for the year-choice, training, question-list, person-center and evaluation
 * screens, run against the backend that BackendTest provides. Each test starts a screen directly
 * with string extras through start, taps list rows through tap, and checks texts, dialogs and the
 * extras of the next started screen. The year-choice test depends on its order of steps: ordering
 * both years changes the logged-in user's data, so a second YearChoiceActivity has no year left to
 * offer.
 */
package edu.branerio.edusanish.activity;

import static edu.branerio.edusanish.Screens.awaitDialog;
import static edu.branerio.edusanish.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OtherScreensTest extends BackendTest {

    /**
     * Extras come as name/value pairs, so {"userId","1001","year","2020"} puts userId=1001 and
     * year=2020. An odd count throws ArrayIndexOutOfBoundsException on the last name. setup()
     * drives the activity through its start-up lifecycle so its views exist when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Builds the row view from the adapter and clicks it the way the ListView would, passing i as
     * both position and id, so the screen's item listener sees row i.
     */
    private static void tap(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void yearChoiceOrdersATrainingAndLogsInAgain() {
        startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        String[] extras = {"userId", "1001", "year", "2020", "username", ZHANG_NAME};
        YearChoiceActivity a = start(YearChoiceActivity.class, extras);
        ListView list = a.findViewById(R.id.choice_year);
        // The adapter is set only once the screen has its data, so no row can be read before this
        // wait ends.
        Screens.idleUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("2018年度上海市会计人员继续教育", "2020年度上海市会计人员继续教育"),
                List.of(texts(list.getAdapter().getView(0, null, list)).get(0), texts(list.getAdapter().getView(1, null, list)).get(0)));
        tap(list, 0);
        // The first success dialog is kept so that the wait below can tell the second order's
        // dialog apart from it.
        AlertDialog first = awaitDialog("选择培训成功！");
        tap(list, 1);
        // Waits for a different dialog rather than any dialog, because the first one stays the
        // latest until the second order is answered.
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        assertEquals("选择培训成功！", Screens.dialogMessage());
        // After the second order the application's login user holds five years, which shows that
        // its data was replaced by a new login.
        assertEquals(5, ((MyApplication) a.getApplication()).getLoginUser().getData().getYears().size());
        assertTrue(secure("ce2.training.example/api/accshanghaimobile/new/shanghailogin.jsp"));
        // A fresh screen with the same extras finds no year left, since both were ordered above.
        start(YearChoiceActivity.class, extras);
        awaitDialog("没有可选的培训！");
    }

    @Test
    public void trainPaysOrChoosesCourses() {
        startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        // Index 1 is a training that is already paid: tapping row 0 only says so in a dialog,
        // while row 1 opens course choice for its order.
        TrainActivity paid = start(TrainActivity.class, "index", "1", "title", "2017年度继续教育");
        assertTrue(texts(paid).contains("2017年度继续教育"));
        ListView list = paid.findViewById(R.id.act_train);
        tap(list, 0);
        awaitDialog("您已经付费用了！");
        tap(list, 1);
        // The course screen is started only after the order is answered, so the test waits for a
        // started intent before reading it.
        Screens.idleUntil(() -> shadowOf(paid).peekNextStartedActivity() != null);
        assertEquals("870001", next(paid, CourseActivity.class).getIntent().getStringExtra("orderId"));

        // Index 3 is an unpaid training, so the same first row leads to PayActivity with that
        // training's order instead of a dialog.
        TrainActivity unpaid = start(TrainActivity.class, "index", "3", "title", "2020年度补学");
        tap(unpaid.findViewById(R.id.act_train), 0);
        assertEquals("890001", next(unpaid, PayActivity.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void question2ListsQuestionsAndReplies() throws IOException {
        // The topic list JSON is taken straight from the backend's topic answer and passed as the
        // topiclist extra, so Question2Activity is tested on its own.
        String topiclist = StudyAndTestActivityTest.answer("http://weixin.training-portal.example/default.aspx"
                + "?controller=WeiXin&action=topicInterface&groupcode=accshanghai&page=1", null).getString("topiclist");
        ListView list = start(Question2Activity.class, "topiclist", topiclist).findViewById(R.id.reply_list);
        // The list holds three rows; row 0 is a question and row 1 its reply, each shown as author
        // line, text and time.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(List.of("张伟 问：", "收入准则中合同资产与应收账款有何区别？", "2019-06-01 10:20"),
                texts(list.getAdapter().getView(0, null, list)));
        assertEquals(List.of("陈立 回答：", "应收账款仅取决于时间流逝，合同资产还取决于其他条件。", "2019-06-02 09:05"),
                texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void personCenterAndEvaluateOpenWithTitleAndBack() {
        // Both screens show only a back label and their title.
        assertEquals(List.of("返回", "个人中心"), texts(start(PersonCenterActivity.class)));
        assertEquals(List.of("返回", "课程评价"), texts(start(EvaluateActivity.class)));
    }
}
