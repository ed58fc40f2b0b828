/*
 * Robolectric tests for playing course parts: each test logs in, opens a year's course details and
 * taps a part button, then checks the screen that button leads to. Plain video parts open
 * PlayActivity, parts for the other player open PolyvVideoActivity, which in turn starts
 * PolyvPlayerActivity, and a part with neither kind of address only shows a dialog. Playback time
 * is simulated by idling Robolectric's main looper. The tests check the on-screen minute counter,
 * the progress the backend reports afterwards, that a counted minute adds no Volley threads, and
 * that closing a page stops the counting.
 */
package edu.branerio.edusanish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;

import edu.branerio.edusanish.BackendTest;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;
import edu.branerio.edusanish.polyv.activity.PolyvPlayerActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Studying a course from the app's start: log in, tap a year on 首页, then a course's 第n部分 button
 * (张伟's 2019 order 880001: ZY001 45 of 60 min, ZY002 0 of 60, GX001 30 of 30).
 */
public class PlayActivityTest extends BackendTest {

    /**
     * year is a row position on the main list, not a calendar year. After the dialog is confirmed
     * the details screen is started asynchronously, so the test waits for the started intent
     * before taking it.
     */
    private StudyOnlineActivity courseDetails(String name, String idNo, int year) {
        MainActivity main = startLoggedIn(name, idNo);
        ((ListView) main.findViewById(R.id.act_frist)).performItemClick(null, year, year);
        Screens.awaitDialog("选择该培训").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main, StudyOnlineActivity.class);
    }

    private StudyOnlineActivity zhangs2019() {
        return courseDetails(ZHANG_NAME, ZHANG_IDNO, 1);
    }

    /**
     * Part buttons are tagged "row:index" with a zero-based index, so part 1 of row 2 is the view
     * tagged "2:0".
     */
    private static void tapPart(StudyOnlineActivity details, int row, int part) {
        StudyOnlineActivityTest.row(details, row).findViewWithTag(row + ":" + (part - 1)).performClick();
    }

    /** The result the player left, delivered to the course details as Android would. */
    private static void returnTo(StudyOnlineActivity details, Activity player) {
        // receiveResult matches the player's own intent against the startActivityForResult call
        // that launched it to find the request code, then delivers the code and data the player
        // set; asserting isFinishing first ensures the player really left on its own.
        assertTrue(player.isFinishing());
        shadowOf(details).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
    }

    private static void minuteOfPlayback(Activity player, String minutes) {
        // One simulated minute fires the page's per-minute timer; the label is then awaited
        // because its update may come after further background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Screens.idleUntil(() -> Screens.texts(player).contains(minutes));
    }

    /** Draws the drawer until it is open (it slides only while drawn). */
    private static boolean opens(DrawerLayout drawer, int gravity) {
        // A 1×1 bitmap is enough, since only the drawing drives the slide. Each pass advances the
        // looper by one 16 ms frame, and at most 100 frames (about 1.6 s) are tried.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(gravity); i++) {
            drawer.getRootView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return drawer.isDrawerOpen(gravity);
    }

    /** Volley's network threads now alive: each new request queue starts four, which end only when it is stopped. */
    private static long volleyThreads() {
        // Counts live NetworkDispatcher threads across the whole JVM, so threads left by earlier
        // tests in the same process are included; only a rise is meaningful.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** A minute of playback is counted on the page, and adds no Volley threads. */
    private static void minuteWithoutNewThreads(Activity page, String minutes) {
        long threads = volleyThreads();
        minuteOfPlayback(page, minutes);
        // The count may not go up: a page that made a new request queue for each timed report
        // would add four threads every minute.
        assertTrue(volleyThreads() <= threads);
    }

    /** Leaves the page with the system back; two minutes later the order's minutes are still these. */
    private static void closeAndWait(ActivityController<?> page, int minutes) throws IOException {
        // onBackPressed only finishes the page; the controller then drives pause, stop and
        // destroy, as the system would after the finish.
        page.get().onBackPressed();
        page.pause().stop().destroy();
        // Two simulated minutes give any timer still running two chances to report;
        // Screens.idleFor then lets background requests reach the backend before its total is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Screens.idleFor(1000);
        assertEquals(minutes, studiedMinutes());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mp4PartPlaysWithTheCourseInformation() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 0, 1);
        PlayActivity play = next(details, PlayActivity.class);
        ViewGroup handouts = play.findViewById(R.id.play_tab01);
        // The first child of the handout list is fixed, so more than one child means the course's
        // handouts have loaded.
        Screens.idleUntil(() -> handouts.getChildCount() > 1);

        // 45 of the part's 60 minutes gives 75.00%.
        assertTrue(Screens.texts(play).containsAll(List.of("企业会计准则第14号——收入解读", "计时:45分钟", "学习进度:75.00%")));
        VideoView video = play.findViewById(R.id.videoView);
        assertEquals("http://video.training-portal.example/course/ZY001-1.mp4", shadowOf(video).getVideoPath());
        // Playback resumes at the studied time: 45 × 60 × 1000 = 2,700,000 ms.
        assertEquals(45 * 60 * 1000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        ListView wares = play.findViewById(R.id.lv);
        assertEquals("第一讲 收入准则概述    (当前)", wares.getAdapter().getItem(0));
        assertEquals("第二讲 特定交易的会计处理", wares.getAdapter().getItem(1));

        ViewGroup index = play.findViewById(R.id.play_tab022);
        assertEquals(List.of("一、修订背景", "二、五步法模型", "三、合同成本"), Screens.texts(index));
        index.getChildAt(1).performClick();
        // Tapping index entry 1 seeks to its start, 305,500 ms, that is 5 min 5.5 s.
        assertEquals(305500, video.getCurrentPosition());

        play.findViewById(R.id.teacherindex).performClick();
        // teacherindex opens the drawer at the end edge, which holds the teacher text; the text is
        // read only once the drawer is open.
        assertTrue(opens((DrawerLayout) play.findViewById(R.id.drawer_layout), Gravity.END));
        String teacher = text(play, R.id.teacher);
        // The teacher text joins name, profile and teaching notes with CRLF line breaks.
        assertTrue(teacher, teacher.startsWith("陈立\r\n注册会计师，会计学博士") && teacher.contains("授课特点：\r\n案例丰富，深入浅出。"));

        assertEquals("收入准则讲义.pdf", ((TextView) handouts.getChildAt(1)).getText().toString());
        handouts.getChildAt(1).performClick();
        WebNewsActivity pdf = next(play, WebNewsActivity.class);
        // A handout opens in a web page, as a pdf.js viewer URL with the handout's path as its
        // file parameter.
        assertEquals("http://ce.learnportal.example/pdfjs/viewer.html?file=/resource/files/ZY001/收入准则讲义.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.webnews)).getLastLoadedUrl());

        // The question tab loads the forum's add-topic page for this course code, training id and
        // user id.
        assertEquals("http://weixin.learnportal.example/default.aspx?controller=Topic&action=Add&groupcode=accshanghai"
                + "&coursecode=ZY001&trainingid=3447&userID=1001",
                shadowOf((WebView) play.findViewById(R.id.play_question)).getLastLoadedUrl());
        // The forum host also gets a cookie, checked only by its name prefix.
        assertTrue(CookieManager.getInstance().getCookie("weixin.learnportal.example").startsWith("esnaiCookie="));
    }

    @Test
    public void anotherWareAndTheNextPartPlay() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 0, 1);
        PlayActivity play = next(details, PlayActivity.class);
        VideoView video = play.findViewById(R.id.videoView);
        ListView wares = play.findViewById(R.id.lv);
        ViewGroup index = play.findViewById(R.id.play_tab022);

        // Calling the completion listener by hand ends ware 1 as the video would; the page then
        // moves on to the next ware and announces it in a dialog.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("自动播放下一章视频", Screens.dialogMessage());
        assertEquals("http://video.training-portal.example/course/ZY001-2.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals("第二讲 特定交易的会计处理    (当前)", wares.getAdapter().getItem(1));
        assertEquals(List.of("一、附有销售退回条款的销售"), Screens.texts(index));

        // Choosing ware 0 in the list switches back and restores that ware's index entries.
        wares.performItemClick(null, 0, 0);
        assertEquals("http://video.training-portal.example/course/ZY001-1.mp4", shadowOf(video).getVideoPath());
        assertEquals("第一讲 收入准则概述    (当前)", wares.getAdapter().getItem(0));
        assertEquals(List.of("一、修订背景", "二、五步法模型", "三、合同成本"), Screens.texts(index));
        index.getChildAt(2).performClick();
        // Index entry 2 of ware 1 starts at 1,260,000 ms, which is 21 minutes.
        assertEquals(1260000, video.getCurrentPosition());

        // playing on after the part changed still counts one minute a minute
        minuteOfPlayback(play, "计时：46 分钟");
        // 47 of 60 minutes is 78.33%, so counting went on from 45 across both ware changes.
        minuteOfPlayback(play, "计时：47 分钟");
        Screens.idleUntil(() -> Screens.texts(play).contains("学习进度: 78.33%"));
    }

    @Test
    public void teacherTappedWithoutTheTeacherAnswerOpensAnEmptyPanel() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 0, 1);
        // The intent is taken before the page is built, so the page can be created after the
        // backend is closed.
        Intent part = shadowOf(details).getNextStartedActivity();
        // With the backend closed the teacher request gets no answer, yet the panel must still
        // open, with empty text.
        backend.close();
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, part).setup().get();
        play.findViewById(R.id.teacherindex).performClick();
        assertTrue(opens((DrawerLayout) play.findViewById(R.id.drawer_layout), Gravity.END));
        assertEquals("", text(play, R.id.teacher));
    }

    @Test
    public void mp4PageClosedAfterItsLastWareEndedCountsNoMoreMinutes() throws IOException {
        StudyOnlineActivity details = zhangs2019();
        // Row 2, part 1 is the 30-minute part that is already fully studied.
        tapPart(details, 2, 1);
        ActivityController<PlayActivity> page =
                Robolectric.buildActivity(PlayActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        minuteWithoutNewThreads(page.get(), "计时：31 分钟");
        // The backend's total right after the counted minute is the figure that must stay
        // unchanged once the page is closed.
        int minutes = studiedMinutes();

        VideoView video = page.get().findViewById(R.id.videoView);
        // Stopping the video and then completing the last ware leaves nothing playing, and closing
        // the page afterwards must send no more minutes.
        video.stopPlayback();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        closeAndWait(page, minutes);
    }

    @Test
    public void studyMinutesEveryMinuteGoBackToTheCourseRow() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 2, 1);
        PlayActivity play = next(details, PlayActivity.class);
        // The first labels have no spaces and use an ASCII colon; the updated ones use a
        // full-width colon and spaces, and the waits below match that form.
        assertTrue(Screens.texts(play).containsAll(List.of("计时:30分钟", "学习进度:100.00%")));

        minuteOfPlayback(play, "计时：31 分钟");
        // 31 of 30 minutes would be 103%, but the label is capped at 100% with no decimals.
        Screens.idleUntil(() -> Screens.texts(play).contains("学习进度: 100%"));

        // The toolbar's home item leaves the page with a result that the details screen uses to
        // refresh this row.
        shadowOf(play).clickMenuItem(android.R.id.home);
        returnTo(details, play);
        // The row shows the 31 minutes counted on the page.
        assertTrue(Screens.texts(StudyOnlineActivityTest.row(details, 2)).containsAll(List.of(" 会计职业道德", "计时:31分钟", "学习进度：100%")));
    }

    @Test
    public void polyvPartShowsTheCourseAndOpensThePlayer() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 1, 1);
        // Row 1 is a part for the other player, so the details open PolyvVideoActivity rather than
        // PlayActivity.
        PolyvVideoActivity polyv = next(details, PolyvVideoActivity.class);
        assertTrue(Screens.texts(polyv).containsAll(List.of("计时:0分钟", "学习进度:0.00%",
                "课程简介：\r\n结合案例介绍战略管理、预算管理等管理会计应用指引。\r\n\r\n讲义：\r\n")));
        assertEquals("第一讲 战略管理    (当前)", ((ListView) polyv.findViewById(R.id.lv)).getAdapter().getItem(0));
        assertEquals(List.of("一、战略地图", "二、平衡计分卡"), Screens.texts((ViewGroup) polyv.findViewById(R.id.play_tab022)));
        // The tap is repeated inside the wait because the teacher text arrives only after its
        // request is answered; an earlier tap shows it empty.
        Screens.idleUntil(() -> {
            polyv.findViewById(R.id.teacherindex).performClick();
            return !text(polyv, R.id.teacher).isEmpty();
        });
        assertTrue(opens((DrawerLayout) polyv.findViewById(R.id.drawer_layout_p), Gravity.END));
        // The text is shown as received, HTML tags and mixed line breaks included.
        assertEquals("教师简介：\r\n高级会计师，某大型集团财务总监。\n\n\r\n授课特点：\r\n<p>注重实务操作。</p>", text(polyv, R.id.teacher));
        assertEquals("http://forum.example/default.aspx?controller=Topic&action=Add&groupcode=accshanghai"
                + "&coursecode=ZY002&trainingid=3447&userID=1001",
                shadowOf((WebView) polyv.findViewById(R.id.play_question)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("forum.example").startsWith("esnaiCookie="));

        minuteOfPlayback(polyv, "计时：1 分钟");
        // 1 of 60 minutes is 1.67%.
        Screens.idleUntil(() -> Screens.texts(polyv).contains("学习进度: 1.67%"));
        polyv.findViewById(R.id.historyback).performClick();  // no player opened
        returnTo(details, polyv);
        assertTrue(Screens.texts(StudyOnlineActivityTest.row(details, 1)).containsAll(List.of("计时:1分钟", "学习进度：1.67%")));

        tapPart(details, 1, 1);
        PolyvVideoActivity again = next(details, PolyvVideoActivity.class);
        // The image starts the player screen, which the test then builds by hand from the started
        // intent.
        again.findViewById(R.id.view_layout_img).performClick();
        Intent intent = shadowOf(again).getNextStartedActivity();
        ActivityController<PolyvPlayerActivity> controller = Robolectric.buildActivity(PolyvPlayerActivity.class, intent).setup();
        PolyvPlayerActivity player = controller.get();
        // The player asks for landscape and shows the user name and order number in its
        // horse_race_lamp view.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals("张伟-880001", text(player, R.id.horse_race_lamp));
        VideoView video = player.findViewById(R.id.polyv_video);
        // The player's video view gets the part's id string and starts playing at once.
        assertEquals("a1b2c3d4e5f60718_a", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // Leaving the course page also finishes the player it opened.
        again.findViewById(R.id.historyback).performClick();
        assertTrue(player.isFinishing());
        returnTo(details, again);
        // No minute passed in this round, so the row keeps the 1 minute from before.
        assertTrue(Screens.texts(StudyOnlineActivityTest.row(details, 1)).contains("计时:1分钟"));
        controller.destroy();
        // Destroying the player must clear its static instance field.
        assertNull(PolyvPlayerActivity.instance);
    }

    @Test
    public void polyvIndexAndWareChoiceOpenThePlayerThere() {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 1, 1);
        PolyvVideoActivity polyv = next(details, PolyvVideoActivity.class);
        ViewGroup index = polyv.findViewById(R.id.play_tab022);
        index.getChildAt(1).performClick();
        VideoView video = next(polyv, PolyvPlayerActivity.class).findViewById(R.id.polyv_video);
        assertEquals("a1b2c3d4e5f60718_a", shadowOf(video).getVideoPath());
        // Index entry 1 opens the player at its start, 900 s, that is 900,000 ms.
        assertEquals(900 * 1000, video.getCurrentPosition());

        ((ListView) polyv.findViewById(R.id.lv)).performItemClick(null, 1, 1);
        // Choosing ware 1 in the list replaced the index with that ware's single entry.
        assertEquals(List.of("一、全面预算管理"), Screens.texts(index));
        polyv.findViewById(R.id.view_layout_img).performClick();
        video = next(polyv, PolyvPlayerActivity.class).findViewById(R.id.polyv_video);
        assertEquals("a1b2c3d4e5f60719_b", shadowOf(video).getVideoPath());
        // Opened from the image rather than from an index entry, the ware starts at 0.
        assertEquals(0, video.getCurrentPosition());
    }

    /** Study minutes of 张伟's current order (880001), as the backend's login answer gives them. */
    private static int studiedMinutes() throws IOException {
        // Reads sumstudytime from a fresh login answer, so it reflects every minute the backend
        // has recorded up to now.
        return StudyAndTestActivityTest.loginData(ZHANG_NAME, ZHANG_IDNO).getIntValue("sumstudytime");
    }

    @Test
    public void polyvPageClosedWithTheSystemBackCountsNoMoreMinutes() throws IOException {
        StudyOnlineActivity details = zhangs2019();
        tapPart(details, 1, 1);
        ActivityController<PolyvVideoActivity> page =
                Robolectric.buildActivity(PolyvVideoActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        minuteWithoutNewThreads(page.get(), "计时：1 分钟");
        // Before the page the order had 45 + 0 + 30 = 75 minutes; the one minute counted here
        // makes 76.
        assertEquals(76, studiedMinutes());
        closeAndWait(page, 76);
    }

    @Test
    public void partWithNeitherUrlIsFlash() {
        StudyOnlineActivity details = courseDetails("赵磊", "310107198207075678", 0);  // order 880007: ZY003 only
        tapPart(details, 0, 1);
        // The part has neither a video URL nor a player id, so it only shows this dialog and
        // starts no screen.
        assertEquals("所选视频是flash格式,不支持在手机端播放，请去PC端学习此课程！", Screens.dialogMessage());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
