/*
 * Robolectric tests of the start screen: its home, news and message tabs, together with login,
 * refresh, training choice, year rows and logout, run against the backend's seeded users. rows()
 * builds every adapter row and joins its visible texts with spaces, and tab() clicks a tab button
 * and runs the looper once. Tests begin through startApp or startLoggedIn from BackendTest and
 * wait with Screens.idleUntil for adapters or dialogs that appear only after the backend answers.
 */
package edu.branerio.edusanish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends BackendTest {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Texts are joined with single spaces, so an empty TextView shows up as a doubled or
            // trailing space, as in the year rows asserted below.
            out.add(String.join(" ", Screens.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    private static ListView years(MainActivity main) {
        return main.findViewById(R.id.act_frist);
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // With a condition that is already true, idleUntil runs the main looper exactly once and
        // returns.
        Screens.idleUntil(() -> true);
    }

    @Test
    public void loggedOutTheHomeAndMessagesAskForLoginAndNewsLists() {
        MainActivity main = startApp();
        // With nobody logged in, the start screen asks for login at once, before any wait.
        assertEquals("请先去登录！", Screens.dialogMessage());
        tab(main, R.id.main_news);
        ListView notices = main.findViewById(R.id.choice_new1);
        ListView news = main.findViewById(R.id.choice_new2);
        // The notice list fills only after the backend answers, so the wait comes before the rows
        // are read.
        Screens.idleUntil(() -> notices.getAdapter() != null);
        assertEquals("关于开展2019年度会计人员继续教育的通知 2019-03-01", rows(notices).get(0));
        assertEquals(3, rows(notices).size());
        assertEquals("会计人员继续教育规定 2018-05-19", rows(news).get(0));

        // Clearing the earlier dialog makes the assertion below see the one raised by the message
        // tab, not the leftover from startup.
        ShadowAlertDialog.reset();
        tab(main, R.id.main_message);
        assertEquals("请先去登录！", Screens.dialogMessage());
    }

    @Test
    public void loginShowsTheUserAndOneRowPerYear() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        Screens.idleUntil(() -> years(main).getAdapter() != null);
        assertEquals(ZHANG_NAME, ((TextView) main.findViewById(R.id.frist_name)).getText().toString());
        // The first six characters stay, the next eight become asterisks and the rest are kept, so
        // an 18-character number ends with four visible characters and a 15-character one with a
        // single one.
        assertEquals("310101********1234", ((TextView) main.findViewById(R.id.frist_idno)).getText().toString());
        List<String> rows = rows(years(main));
        assertEquals(3, rows.size());
        // The first row must match in full, including its doubled and trailing spaces; the others
        // only need to contain their payment state, order number and progress.
        assertTrue(rows.get(0), rows.get(0).matches("2017年度继续教育  已付款 订单号:870001 学习进度: 100% "));
        assertTrue(rows.get(1), rows.get(1).contains("已付款 订单号:880001 学习进度:62.5%"));
        assertTrue(rows.get(2), rows.get(2).contains("未付款 订单号:890001 学习进度:0%"));

        // Logging in as another user can replace the start screen, so the masked number is read
        // from the screen logIn returns.
        MainActivity old = logIn(main, "钱明", "310108800808123");  // a 15-digit ID number
        assertEquals("310108********3", ((TextView) old.findViewById(R.id.frist_idno)).getText().toString());
    }

    @Test
    public void aWrongIdNumberShowsTheBackendsMessageAndStoresNothing() {
        MainActivity main = startApp();
        main.findViewById(R.id.main_login).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_name)).setText(ZHANG_NAME);
        ((TextView) login.findViewById(R.id.login_idno)).setText("310101198001019999");
        login.findViewById(R.id.login_btn).performClick();
        // A refused login keeps LoginActivity open, starts nothing, and leaves the stored login
        // with a null code.
        Screens.awaitDialog("姓名或身份证号不正确");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(((MyApplication) main.getApplication()).getLoginUser().getCode());
    }

    @Test
    public void refreshLogsInAgain() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        main.findViewById(R.id.frist_fresh).performClick();
        // The refresh dialog is shown synchronously; the years list comes back when the new login
        // answer arrives, and every refresh request must have used https.
        assertEquals("刷新成功！", Screens.dialogMessage());
        Screens.idleUntil(() -> years(main).getAdapter() != null);
        assertTrue(secure("shanghailoginandimgwithvote.jsp"));
    }

    @Test
    public void aClosedStartTakesNeitherTheRefreshAnswerNorLaterBroadcasts() {
        startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        int requests = backend.requests.size();
        start.get().findViewById(R.id.frist_fresh).performClick();
        start.pause().stop().destroy();
        // The request count growing shows the refresh reached the backend; the following 500 ms
        // let its answer come back.
        Screens.idleUntil(() -> backend.requests.size() > requests);
        Screens.idleFor(500);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action.refreshFriend"));
        Screens.idleUntil(() -> true);
    }

    private static AlertDialog trainingChoice(MainActivity main) {
        // Dialogs are reset first so the wait sees the choice dialog this click raises, which
        // appears only after the backend answers.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.frist_jh).performClick();
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void choosingATrainingOrdersItUnpaidUntilNoneIsLeft() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        AlertDialog choice = trainingChoice(main);
        CharSequence[] items = shadowOf(choice).getItems();
        assertEquals("2018年度上海市会计人员继续教育", items[0].toString());
        assertEquals(2, items.length);
        // Picking item 1 and confirming orders that training; a fourth, unpaid year row appears
        // once the backend answers.
        shadowOf(choice).clickOnItem(1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> years(main).getAdapter().getCount() == 4);
        assertTrue(rows(years(main)).toString(), rows(years(main)).get(3).startsWith("2020年度继续教育  未付款"));

        // Two choice dialogs are opened while the same training is still open. Confirming the
        // second orders it, so confirming the first afterwards asks for a training already
        // ordered, and the backend refuses.
        AlertDialog first = trainingChoice(main);
        AlertDialog again = trainingChoice(main);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> years(main).getAdapter().getCount() == 5);
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the same training once more
        Screens.awaitDialog("您已经选择了该年度的培训");

        // With both trainings ordered, the click shows 没有可选的培训！ instead of a choice dialog.
        trainingChoice(main);
        assertEquals("没有可选的培训！", Screens.dialogMessage());
    }

    @Test
    public void tappingAYearOpensItsCourseDetailsAfterTheConfirmDialog() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        Screens.idleUntil(() -> years(main).getAdapter() != null);
        // No row view is passed: position 1 alone picks the second order, whose order number and
        // index reach StudyOnlineActivity as string extras after the confirm.
        years(main).performItemClick(null, 1, 1);
        AlertDialog confirm = Screens.awaitDialog("学分抵免");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudyOnlineActivity study = next(main, StudyOnlineActivity.class);
        assertEquals("880001", study.getIntent().getStringExtra("orderId"));
        assertEquals("1", study.getIntent().getStringExtra("index"));
    }

    @Test
    public void aNewsRowOpensItsPage() {
        MainActivity main = startApp();
        tab(main, R.id.main_news);
        ListView news = main.findViewById(R.id.choice_new2);
        Screens.idleUntil(() -> news.getAdapter() != null);
        news.performItemClick(null, 1, 1);
        WebNewsActivity page = next(main, WebNewsActivity.class);
        assertEquals("http://news.training-portal.example/law/kjf.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void messagesListTheLoggedInUsersWhetherOpenedBeforeOrNot() {
        MainActivity start = startApp();
        // Opening the message tab while logged out first covers a tab created before login as well
        // as one opened after it.
        tab(start, R.id.main_message);
        MainActivity main = logIn(start, ZHANG_NAME, ZHANG_IDNO);
        tab(main, R.id.main_message);
        ListView list = main.findViewById(R.id.list_train);
        Screens.idleUntil(() -> list.getAdapter() != null);
        assertEquals("2019年度继续教育考试安排 2019-09-02", rows(list).get(0));
        assertTrue(secure("getUserMsg"));
        // Tapping the message opens the link taken from its content's url markup.
        list.performItemClick(null, 0, 0);
        WebNewsActivity page = next(main, WebNewsActivity.class);
        assertEquals("http://ce2.training-portal.example/msg/2019-exam.html", page.getIntent().getStringExtra("url"));

        // After another user logs in, the new screen's tab shows only the placeholder row, not the
        // previous user's messages.
        MainActivity other = logIn(main, LI_NAME, LI_IDNO);
        tab(other, R.id.main_message);
        ListView none = other.findViewById(R.id.list_train);
        Screens.idleUntil(() -> none.getAdapter() != null);
        assertEquals(List.of("目前没有新消息"), rows(none));
    }

    @Test
    public void readOpensTheQuestionPage() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        // The frist_dy button starts QuestionActivity at once; next() fails if anything else was
        // started.
        main.findViewById(R.id.frist_dy).performClick();
        next(main, QuestionActivity.class);
    }

    @Test
    public void logoutShowsAFreshStartWhoseButtonsDoNothing() {
        MainActivity main = startLoggedIn(ZHANG_NAME, ZHANG_IDNO);
        ShadowAlertDialog.reset();
        main.findViewById(R.id.main_logout).performClick();
        // Logout replaces the start screen. The new one asks for login, holds a login with null
        // data, shows an empty name and has no years adapter.
        MainActivity start = shown(main);
        assertEquals("请先去登录！", Screens.dialogMessage());
        assertNull(((MyApplication) start.getApplication()).getLoginUser().getData());
        assertEquals("", ((TextView) start.findViewById(R.id.frist_name)).getText().toString());
        assertNull(years(start).getAdapter());
        // Refresh and training choice are clicked without a user only to show they do nothing; the
        // test passes if neither throws.
        start.findViewById(R.id.frist_fresh).performClick();
        start.findViewById(R.id.frist_jh).performClick();

        ShadowAlertDialog.reset();
        tab(start, R.id.main_message);
        assertEquals("请先去登录！", Screens.dialogMessage());
    }
}
