/*
 * Robolectric tests for the screen the app opens after login, which shows required and chosen
 * credit figures and offers study, exam, course-choice, year, exam-booking and person-center
 * buttons. Each test logs in a user whose backend data leads to one outcome and checks the screen
 * or dialog that follows. answer and loginData query the backend directly, and the other tests in
 * this package reuse them. The booking test runs in order on one session list, since each booking
 * changes the counts the next assertions read.
 */
package edu.branerio.edusanish.activity;

import static edu.branerio.edusanish.Screens.awaitDialog;
import static edu.branerio.edusanish.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StudyAndTestActivityTest extends BackendTest {
    private static final String WANG_NAME = "王芳";
    private static final String WANG_IDNO = "310105199003033456";

    /** The backend's JSON answer to a GET (body null) or a JSON POST, fetched through the proxy the app uses. */
    static JSONObject answer(String url, String body) throws IOException {
        // A plain GET unless a body is given; setDoOutput(true) makes HttpURLConnection send the
        // request as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The whole response is read as UTF-8; an error status makes getInputStream throw
        // IOException instead.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The data of the backend's login answer for this user, as it stands now. */
    static JSONObject loginData(String name, String idNo) throws IOException {
        // Name and ID number are pasted into the JSON text as they are, so they must not contain
        // quotes or backslashes.
        return answer("http://ce2.training-portal.example/api/accshanghaimobile/new/shanghailogin.jsp",
                "{\"userName\":\"" + name + "\",\"passWord\":\"" + idNo + "\"}").getJSONObject("data");
    }

    /** Logs in through the app, which opens the screen. */
    private StudyAndTestActivity open(String name, String idNo) {
        startLoggedIn(name, idNo);
        // The login must have targeted this screen; the screen is then built from that same
        // intent.
        assertEquals(StudyAndTestActivity.class.getName(), openedByLogin.getComponent().getClassName());
        return Robolectric.buildActivity(StudyAndTestActivity.class, openedByLogin).setup().get();
    }

    private static Intent awaitStarted(Activity a) {
        // Waits until something is started but only peeks, leaving the intent queued for the
        // caller's next step.
        Screens.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).peekNextStartedActivity();
    }

    private static String row(ListView list, int i) {
        // Row texts are joined with "|", so a whole row compares as one string.
        return String.join("|", texts(list.getAdapter().getView(i, null, list)));
    }

    /** Taps the row's 参加报名/取消报名 button and waits for the answer. */
    private static String tapRowButton(ListView list, int i) {
        // Clearing earlier dialogs makes the wait below end only on the answer to this tap.
        ShadowAlertDialog.reset();
        ViewGroup linear = list.getAdapter().getView(i, null, list).findViewById(R.id.appointment_linear);
        // Child 1 of the row's appointment layout is the book/cancel button.
        linear.getChildAt(1).performClick();
        Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return Screens.dialogMessage();
    }

    @Test
    public void showsRequiredAndChosenTimesAndScores() {
        StudyAndTestActivity a = open(ZHANG_NAME, ZHANG_IDNO);
        // 2019 (order 880001): required 8 / 4, chosen ZY001+ZY002 = 8 and GX001 = 2, no exam score yet
        assertEquals(List.of("选择页面", "8", "4", "8", "2", "0", "0", "选课", "年度", "学习", "测试", "预约考场", "个人中心"), texts(a));
    }

    @Test
    public void buttonsOpenTheirScreensOrSayWhyNot() {
        StudyAndTestActivity a = open(ZHANG_NAME, ZHANG_IDNO);
        a.findViewById(R.id.studybtn).performClick();
        Intent study = awaitStarted(a);
        // The study button passes the order and the training index as strings.
        assertEquals("880001 1", study.getStringExtra("orderId") + " " + study.getStringExtra("index"));
        assertTrue(texts(next(a, StudyOnlineActivity.class)).contains("订单号:880001"));
        a.findViewById(R.id.testbtn).performClick();
        // Without enough credit the exam button gives this dialog instead of a screen.
        awaitDialog("您的学分不够");
        a.findViewById(R.id.choice).performClick();
        awaitStarted(a);
        // Course choice hands the courses on as a JSON array string, six of them here.
        assertEquals(6, JSON.parseArray(next(a, CourseActivity.class).getIntent().getStringExtra("courses")).size());
        String sent = backend.requests.stream().filter(r -> r.contains("shanghaicourse2.jsp")).findFirst().get();
        // The course request went over https with two cookies, each a word-character name and a
        // value without spaces, semicolons, braces or commas.
        assertTrue(sent, sent.matches("https://.* cookie: \\w+=[^ ;{},]+; \\w+=[^ ;{},]+"));
        a.findViewById(R.id.year).performClick();
        awaitStarted(a);
        next(a, YearChoiceActivity.class);
        a.findViewById(R.id.personCenterbtn).performClick();
        next(a, PersonCenterActivity.class);

        // A second user with no course chosen and nothing paid gets the reasons in dialogs instead
        // of screens.
        StudyAndTestActivity wang = open(WANG_NAME, WANG_IDNO);
        wang.findViewById(R.id.studybtn).performClick();
        awaitDialog("您还没有选课");
        wang.findViewById(R.id.appointmentbtn).performClick();
        awaitDialog("请先付费");
    }

    @Test
    public void enoughScoreAsksBeforeTheExam() {
        // This user has enough credit, so the exam button first asks for confirmation, mentioning
        // three attempts, before opening the test.
        StudyAndTestActivity a = open("孙丽", "310106198807074561");
        a.findViewById(R.id.testbtn).performClick();
        awaitDialog("测试总共有3次机会").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(a);
        assertTrue(texts(next(a, TestOnlineActivity.class)).contains("确定答案"));
    }

    @Test
    public void booksAndCancelsAnExamSession() {
        StudyAndTestActivity a = open(ZHANG_NAME, ZHANG_IDNO);
        a.findViewById(R.id.appointmentbtn).performClick();
        awaitStarted(a);
        ExamPlaceActivity places = next(a, ExamPlaceActivity.class);
        ListView placeList = places.findViewById(R.id.choice_place);
        assertEquals("考点：上海财经大学考点|地址：上海市杨浦区国定路777号第一教学楼三楼", row(placeList, 0));

        placeList.performItemClick(null, 0, 0);
        awaitStarted(places);
        AppointmentActivity sessions = next(places, AppointmentActivity.class);
        assertTrue(texts(sessions).containsAll(List.of("考点：上海财经大学考点", "地址：上海市杨浦区国定路777号第一教学楼三楼")));
        ListView list = sessions.findViewById(R.id.appointment_list);
        assertTrue(row(list, 0), row(list, 0).matches("场次:第一场 \n考试日期：\\d{4}-\\d\\d-\\d\\d \n开始时间：09:00 \n结束时间：11:00 "
                + "\n可报名人数：30 \n已报名人数：1 \n预约截止：\\d{4}-\\d\\d-\\d\\d\\|参加报名"));
        // Booking raises the booked count from 1 to 2 and turns the button into cancel; cancelling
        // restores both.
        assertEquals("报名成功", tapRowButton(list, 0));
        assertTrue(row(list, 0), row(list, 0).matches("(?s).*已报名人数：2 .*\\|取消报名"));
        assertEquals("取消报名成功", tapRowButton(list, 0));
        assertTrue(row(list, 0), row(list, 0).matches("(?s).*已报名人数：1 .*\\|参加报名"));
        // Session 1 is full, so booking it is refused.
        assertEquals("该场次已满，请选择其他场次", tapRowButton(list, 1));

        placeList.performItemClick(null, 1, 1);
        awaitStarted(places);
        ListView pudong = next(places, AppointmentActivity.class).findViewById(R.id.appointment_list);
        // The second place's first session is past its booking deadline.
        assertEquals("该场次已过预约截止日期", tapRowButton(pudong, 0));
    }
}
