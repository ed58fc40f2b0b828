/*
 * Robolectric tests of the course-choosing screen reached from a logged-in home. openCourses
 * drives login, a year row, its confirm dialog and the details screen's button to get a
 * CourseActivity for a seeded user and order. The helpers build list rows through the adapter,
 * read their texts and chosen mark, tap rows and confirm dialogs by their message. Each test then
 * checks the two category lists, choosing, the search drawer, auditions or dropping against the
 * backend's seeded data, running the main looper until the answers arrive.
 */
package edu.branerio.edusanish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TabHost;
import android.widget.TextView;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;
import edu.branerio.edusanish.polyv.activity.PolyvPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 选课 on the course details: the two lists, choosing, searching, auditions and dropping. */
public class CourseActivityTest extends BackendTest {

    /** Logs in, taps the year row (confirming the training's notice) and 选课 on the course details. */
    private CourseActivity openCourses(String name, String idNo, int year) {
        MainActivity main = startLoggedIn(name, idNo);
        ListView years = main.findViewById(R.id.act_frist);
        // performItemClick is given a row built from the adapter for that position, so the item
        // listener gets a real row view; position and id both take the year index.
        years.performItemClick(years.getAdapter().getView(year, null, years), year, year);
        // The training notice must be accepted first; StudyOnlineActivity is started only after
        // that, asynchronously, so the looper runs until an activity is queued.
        Screens.awaitDialog("在已有学分抵免").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        StudyOnlineActivity details = next(main, StudyOnlineActivity.class);
        details.findViewById(R.id.class_btn2).performClick();
        // 选课 also starts its screen asynchronously, hence the same wait before next() takes the
        // intent.
        Screens.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        return next(details, CourseActivity.class);
    }

    /**
     * Builds a fresh row with no recycled view, so it reflects the adapter's current data whatever
     * the ListView has drawn; clicks on its buttons reach the listeners the adapter set on it.
     */
    private static View row(CourseActivity courses, int list, int i) {
        ListView lv = courses.findViewById(list);
        return lv.getAdapter().getView(i, null, lv);
    }

    /** Each row of a list as "name|主讲教师：…|学分：…|类别：…|chosen mark". */
    private static List<String> rows(CourseActivity courses, int list) {
        ListView lv = courses.findViewById(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = row(courses, list, i);
            TextView mark = row.findViewById(R.id.TextChoice);
            // A row counts as chosen only when its mark's background was created from
            // but_elective_select; a null background counts as not chosen.
            boolean chosen = mark.getBackground() != null
                    && shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.but_elective_select;
            // Only the first four visible texts are kept (name, teacher, credit, category), with
            // 已选 appended when marked, giving for example a row ending in 学分：3.0|类别：公需课|已选.
            out.add(String.join("|", Screens.texts(row).subList(0, 4)) + (chosen ? "|已选" : ""));
        }
        return out;
    }

    private static void tapRow(CourseActivity courses, int list, int i) {
        ListView lv = courses.findViewById(list);
        lv.performItemClick(row(courses, list, i), i, i);
    }

    private static void confirm(String message) {
        // Presses 确定 on the dialog whose message contains the text, then idles once so the click's
        // follow-up runs before the next step.
        Screens.awaitDialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsSplitByCategoryWithChosenCoursesFirst() {
        CourseActivity courses = openCourses(LI_NAME, LI_IDNO, 0);
        TabHost tabs = courses.findViewById(R.id.tabhost);
        assertEquals("专业课", shadowOf(shadowOf(tabs).getSpecByTag("tab1")).getIndicatorLabel());
        assertEquals(R.id.tab01, shadowOf(shadowOf(tabs).getSpecByTag("tab1")).getContentViewId());
        assertEquals("公需课", shadowOf(shadowOf(tabs).getSpecByTag("tab2")).getIndicatorLabel());
        assertEquals(R.id.tab02, shadowOf(shadowOf(tabs).getSpecByTag("tab2")).getContentViewId());
        // Rows keep the adapter's order: in this order none of the 专业课 courses is chosen, and the
        // single chosen 公需课 course heads its list.
        assertEquals(List.of(
                "企业会计准则第14号——收入解读|主讲教师：陈立|学分：4.0|类别：专业课",
                "管理会计应用指引|主讲教师：刘洋|学分：4.0|类别：专业课",
                "财务报表分析|主讲教师：陈立、周敏|学分：2.0|类别：专业课"), rows(courses, R.id.choice_course1));
        assertEquals(List.of(
                "政府会计制度|主讲教师：王强|学分：3.0|类别：公需课|已选",
                "会计职业道德|主讲教师：周敏|学分：2.0|类别：公需课",
                "新个人所得税法解读|主讲教师：刘洋|学分：2.0|类别：公需课"), rows(courses, R.id.choice_course2));
    }

    @Test
    public void choosesACourseRefreshesTheLoginAndRefusesTwice() {
        CourseActivity courses = openCourses(ZHANG_NAME, ZHANG_IDNO, 1);
        // Row 0 is already chosen for this order, so the refusal appears at once, without a
        // confirm dialog or any wait.
        tapRow(courses, R.id.choice_course1, 0);
        assertEquals("您已经选过了", Screens.dialogMessage());

        // The stored login object and the broadcast count are taken beforehand, so the wait below
        // can see that choosing sent a new action.refreshFriend broadcast and replaced the stored
        // login.
        Object login = ((MyApplication) courses.getApplication()).getLoginUser();
        long refreshes = refreshes();
        tapRow(courses, R.id.choice_course1, 2);
        confirm("确定要选这门课吗？");
        confirm("提交成功");
        // After 提交成功 is confirmed, row 2 is rebuilt with the chosen mark.
        assertEquals("财务报表分析|主讲教师：陈立、周敏|学分：2.0|类别：专业课|已选", rows(courses, R.id.choice_course1).get(2));
        Screens.idleUntil(() -> refreshes() > refreshes
                && ((MyApplication) courses.getApplication()).getLoginUser() != login);
        // The login refresh triggered by choosing must have reached the backend only over https.
        assertTrue(secure("api.course-portal.example/api/accshanghaimobile/new/shanghailoginandimgwithvote.jsp"));

        // 提交成功 dismissed without 确定 leaves the row unmarked: choosing again is refused by the backend
        tapRow(courses, R.id.choice_course2, 1);
        confirm("确定要选这门课吗？");
        Screens.awaitDialog("提交成功").cancel();
        // The second tap goes through the same confirm dialog; this time the refusal comes from
        // the backend's answer, because the row was never marked.
        tapRow(courses, R.id.choice_course2, 1);
        confirm("确定要选这门课吗？");
        Screens.awaitDialog("您已经选过这门课了");
    }

    /**
     * Counts every action.refreshFriend broadcast the application has sent so far; the count only
     * grows, so callers compare it with an earlier reading.
     */
    private static long refreshes() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "action.refreshFriend".equals(i.getAction())).count();
    }

    @Test
    public void searchFiltersByKeywordTeacherChosenAndCredit() {
        CourseActivity courses = openCourses(ZHANG_NAME, ZHANG_IDNO, 1);
        DrawerLayout drawer = courses.findViewById(R.id.dl_left2);
        Button searchButton = null;
        // The drawer's opener is found by its 搜索 text among the touchables, leaving out
        // search_btn, which carries the same text and runs the search; if several match, the last
        // one found is used.
        for (View v : courses.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && "搜索".contentEquals(((Button) v).getText()) && v.getId() != R.id.search_btn) {
                searchButton = (Button) v;
            }
        }
        searchButton.performClick();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Each pass draws the decor view into an offscreen bitmap and advances the looper by 16
        // ms, giving the end drawer up to 100 frames, about 1.6 s of clock, to finish opening.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.END); i++) {
            courses.getWindow().getDecorView().draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // The fields are keyword, teacher, chosen state and credit, and blank ones do not filter;
        // one teacher plus 已选 leaves a single chosen 专业课 row and empties the 公需课 list.
        search(courses, "", "刘洋", "已选", "");
        assertEquals(List.of("管理会计应用指引|主讲教师：刘洋|学分：4.0|类别：专业课|已选"), rows(courses, R.id.choice_course1));
        assertEquals(List.of(), rows(courses, R.id.choice_course2));

        // Keyword 会计 with 未选 and credit 3 keeps only the unchosen 3.0-credit 公需课 course.
        search(courses, "会计", "", "未选", "3");
        assertEquals(List.of(), rows(courses, R.id.choice_course1));
        assertEquals(List.of("政府会计制度|主讲教师：王强|学分：3.0|类别：公需课"), rows(courses, R.id.choice_course2));

        // A non-numeric credit filters nothing: with every other field blank, both lists go back
        // to their three rows each.
        search(courses, "", "", "", "abc");
        assertEquals(3, rows(courses, R.id.choice_course1).size());
        assertEquals(3, rows(courses, R.id.choice_course2).size());
    }

    private static void search(CourseActivity courses, String keyword, String teacher, String chosen, String credit) {
        ((EditText) courses.findViewById(R.id.search_text1)).setText(keyword);
        ((EditText) courses.findViewById(R.id.search_text2)).setText(teacher);
        ((EditText) courses.findViewById(R.id.search_text3)).setText(chosen);
        ((EditText) courses.findViewById(R.id.search_text4)).setText(credit);
        // Completion is detected by the first list getting a new adapter object, so the search
        // must replace the adapter rather than update it; otherwise the wait times out.
        ListView before = courses.findViewById(R.id.choice_course1);
        Object adapter = before.getAdapter();
        courses.findViewById(R.id.search_btn).performClick();
        Screens.idleUntil(() -> before.getAdapter() != adapter);
    }

    @Test
    public void auditionOpensTheMp4PlayerOrThePolyvPlayer() {
        CourseActivity courses = openCourses(ZHANG_NAME, ZHANG_IDNO, 1);
        // Row 0's audition is an mp4 link, so it opens AuditionPlayActivity with that link as the
        // url extra, and the VideoView is playing it.
        row(courses, R.id.choice_course1, 0).findViewById(R.id.audition_btn).performClick();
        Intent mp4 = shadowOf(courses).peekNextStartedActivity();
        assertEquals("http://video.training-portal.example/audition/ZY001.mp4", mp4.getStringExtra("url"));
        VideoView video = next(courses, AuditionPlayActivity.class).findViewById(R.id.audition_video);
        assertEquals("http://video.training-portal.example/audition/ZY001.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // Row 1 opens the Polyv player instead, with horseRaceLamp set to the logged-in name and
        // the order number joined by a hyphen, and with isVlmsOnline false; peek leaves the intent
        // queued so next() can still take it.
        row(courses, R.id.choice_course1, 1).findViewById(R.id.audition_btn).performClick();
        Intent polyv = shadowOf(courses).peekNextStartedActivity();
        assertEquals("张伟-880001", polyv.getStringExtra("horseRaceLamp"));
        assertFalse(polyv.getBooleanExtra("isVlmsOnline", true));
        next(courses, PolyvPlayerActivity.class);
    }

    @Test
    public void dropsAnUnstudiedCourseAndRefusesAStudiedOne() {
        CourseActivity courses = openCourses(ZHANG_NAME, ZHANG_IDNO, 1);
        // Row 1 has not been studied, so dropping it succeeds and tells the user to refresh the
        // home by hand.
        row(courses, R.id.choice_course1, 1).findViewById(R.id.chociecancel_btn).performClick();
        confirm("确定要取消这门课吗？");
        Screens.awaitDialog("取消成功！请返回首页点击刷新按钮来刷新数据！");

        // Row 0 has been studied, so after the same confirm the backend refuses to drop it.
        row(courses, R.id.choice_course1, 0).findViewById(R.id.chociecancel_btn).performClick();
        confirm("确定要取消这门课吗？");
        Screens.awaitDialog("该课程已经学习过，不能取消");
    }
}
