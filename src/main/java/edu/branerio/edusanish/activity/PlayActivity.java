/*
 * Plays a course's videos, starting at the recorded study minutes, and reports study time to a
 * server every minute while a video plays. onCreate reads the launching Intent's extras and builds
 * the course-ware list and the index buttons that seek within the video. It also loads a question
 * page in a WebView with a login cookie and fetches teacher details and PDF links. The video
 * callbacks onStart and onPause start and stop a Handler timer that calls studytime; when
 * studytime succeeds it calls refreshLearnedRate to update the progress text. Choosing a list
 * entry or reaching the end of a video switches the video path and rebuilds the list and index
 * buttons from courseWares.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.NewCommonFrameFragmentAdapter;
import edu.branerio.edusanish.base.MyWebViewClient;
import edu.branerio.edusanish.model.NewTeacher;
import edu.branerio.edusanish.model.PdfList;
import edu.branerio.edusanish.model.Teachers;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.study.CourseWare;
import edu.branerio.edusanish.pojo.study.Courses;
import edu.branerio.edusanish.pojo.study.UrlIndex;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also receives UniversalVideoView callbacks for fullscreen changes, play, pause and buffering.
 */
public class PlayActivity extends AppCompatActivity implements UniversalVideoView.VideoViewCallback, AdapterView.OnItemClickListener {
    private String courses;
    /**
     * Index into courseList of the course being played, kept as text and parsed with
     * Integer.parseInt or Integer.valueOf wherever it is used.
     */
    String courseIndex;
    /**
     * Index into courseWares of the ware now playing, kept as text. List clicks and the completion
     * listener overwrite it, so the next automatic advance starts from the last ware chosen.
     */
    String wareIndex;
    private static final String TAG = "PlayActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    private ListView mListView;
    View mVideoLayout;
    View mBottomLayout;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    private NewCommonFrameFragmentAdapter adapter;
    /**
     * Playback position in milliseconds. onPause stores it, the saved-state bundle keeps it, and
     * the player seeks back to it when it is greater than zero.
     */
    private int mSeekPosition;
    /**
     * Height of the video area outside fullscreen, computed once the layout is measured and reused
     * when fullscreen ends.
     */
    private int cachedHeight;
    private boolean isFullscreen;
    private String description;
    TextView introduction;
    private List<String> datas;
    private  String orderId;
    TextView Minutes;
    LinearLayout pdfLayout;
    /**
     * Minutes already studied, as text. It comes from the Intent, is replaced by each successful
     * studytime response and is handed back to the caller on exit.
     */
    private String studyMinutes;
    /**
     * Progress text such as a percentage. It comes from the Intent, is rewritten by
     * refreshLearnedRate and is returned to the caller on exit.
     */
    private String load;
    TextView  loading;
    private  String userId;
    private String realName;
    private String trainingid;
    List<CourseWare> courseWares;
    List<UrlIndex> indexList;
    private String courseCode;
    private List<Courses> courseList= new ArrayList<>();
    private     DrawerLayout drawerLayout;
    private LinearLayout indexDrawer ,teacherDrawer;
    Button studyindex;
    TextView teacher,teacherindex;
    private NewTeacher newTeacher ;
    private RequestQueue mQueue;
    /**
     * Start position in milliseconds derived from studyMinutes, used when there is no saved
     * position.
     */
    private int mill;
    LinearLayout indexLayout;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Stops the study-time timer before leaving, so no further report is posted after
                // the activity finishes.
                handlerCount.removeCallbacks(runnablerefreshStatus);
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // Adds the latest minutes and progress to the original extras under the keys aaa
                // and bbb, so the caller can refresh its own display from the result.
                bundle.putString("aaa",studyMinutes);
                bundle.putString("bbb",load);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Runs the study-time timer on the main thread, so the runnable may update views directly.
     */
    Handler handlerCount = new Handler();
    Runnable runnablerefreshStatus = new Runnable() {
        public void run() {
            try {
                // Reports study time, then schedules itself again in 60 seconds. If studytime
                // throws, the catch skips the repost and the timer stops until the video's onStart
                // callback posts it again.
                studytime();
                handlerCount.postDelayed(runnablerefreshStatus, 60000);
            } catch (Exception e) {

            }
        }
    };
    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it and the
     * runnable posted by setVideoAreaSize reads it later.
     */
    private static String videoUrl  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_two);
        mQueue = Volley.newRequestQueue(this);
        setTitle("在线播放");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        indexList   = (List<UrlIndex>) getIntent().getSerializableExtra("indexList");
        courseWares   = (List<CourseWare>) getIntent().getSerializableExtra("courseWares");
        videoUrl = intent.getStringExtra("url");
        description =intent.getStringExtra("description");
        studyMinutes = intent.getStringExtra("studyMinutes");
        courseCode  = intent.getStringExtra("courseCode");
        orderId = intent.getStringExtra("orderId");
        userId = intent.getStringExtra("userId");
        load = intent.getStringExtra("loading");
        trainingid = intent.getStringExtra("trainingid");
        wareIndex = intent.getStringExtra("two");
        courseIndex = intent.getStringExtra("one");
        realName = intent.getStringExtra("realName");
        courses = intent.getStringExtra("courses");

        // When the extra holds the text null, courseList keeps its empty initial list.
        if(!courses.equals("null")){
            courseList = JSON.parseArray(courses, Courses.class);
        }

           TextView  playTitle=findViewById(R.id.play_title);
        // courseIndex must be a valid position in courseList; it chooses which course name becomes
        // the title.
        playTitle.setText(courseList.get(Integer.parseInt(courseIndex)).getCourseName());

        introduction = findViewById(R.id.introduction);
        introduction.setText("\t\t\t\t"+description);

        Minutes =findViewById(R.id.studyMinutes);
        Minutes.setText("计时:"+studyMinutes+"分钟");
        loading=findViewById(R.id.study_loading);
        loading.setText("学习进度:"+load);

        mVideoLayout = findViewById(R.id.video_layout);
        mBottomLayout = findViewById(R.id.bottom_layout);

        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);

        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        // Turns minutes into milliseconds with an intermediate product of 300000 per minute. For 5
        // minutes: 5*1000*100 = 500000, *3 = 1500000, /5 = 300000 ms, which is 5 minutes.
        mill = Integer.valueOf(studyMinutes) * 1000 * 100 * 3 / 5;
        // This seek runs before any path is set. The runnable posted by setVideoAreaSize sets the
        // path and seeks again to mill, or to a saved position.
        mVideoView.seekTo(mill);
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();

        datas = new ArrayList<>();
        // Lists every ware's name and marks the one at wareIndex as current. For wareIndex "1" and
        // three wares, only the second name gets the marker.
        for (int i = 0; i < courseWares.size(); i++ ){
            int currentWare = Integer.valueOf(wareIndex);
            String name = courseWares.get(i).getCourseWareName();
            if (currentWare == i){
                name = courseWares.get(i).getCourseWareName()+"    (当前)";
            }

             datas.add(name);
        }
        mListView = (ListView) findViewById(R.id.lv);
        adapter = new NewCommonFrameFragmentAdapter(this, datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Records the chosen ware so that the completion listener advances from it.
            wareIndex=String.valueOf(position);
            // Rebuilds the names with the new current marker and sets a fresh adapter, since the
            // adapter was built from the earlier list.
            datas = new ArrayList<>();
            for (int i = 0; i < courseWares.size(); i++ ){
                String name = courseWares.get(i).getCourseWareName();
                if (position == i){
                    name = courseWares.get(i).getCourseWareName()+"    (当前)";
                }
                 datas.add(name);
            }


            adapter = new NewCommonFrameFragmentAdapter(PlayActivity.this , datas);
            mListView.setAdapter(adapter);

            // Switches the player to the chosen ware's url1.
            mVideoView.setVideoPath(courseWares.get(position).getUrl1());

            // Clears the old ware's index buttons before adding the new ware's. indexLayout is a
            // field read at click time, so assigning it later in onCreate is enough.
            indexLayout.removeAllViews();

             indexList   = courseWares.get(position).getUrlIndex();
            for (int i = 0; i < indexList.size(); i++) {
                String title = indexList.get(i).getTitle().replace("&nbsp;", "");
                final String seekTime = indexList.get(i).getSeekTime();
                Button btn = new Button(PlayActivity.this);
                btn.setText(title);
                btn.setTextSize(12);
                btn.setBackgroundColor(Color.parseColor("#F5F5F5"));
                btn.setTextColor(Color.parseColor("#1C1C1E"));
                btn.setTop(10);
                btn.setPadding(50, 50, 0, 0);
                btn.setGravity(Gravity.LEFT);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // seekTime is seconds as text; "12.5" becomes 12500 ms after rounding. A
                        // value Float.valueOf cannot parse throws here.
                        int millis = Math.round(Float.valueOf(seekTime) * 1000);
                        mVideoView.seekTo(millis);

                        // Buttons built after a list click also resume playback. The buttons built
                        // at startup only seek.
                        mVideoView.start();


                    }
                });
                indexLayout.addView(btn);
            }

        }
    });


        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        indexDrawer = (LinearLayout) findViewById(R.id.drawer_relative);

        studyindex = (Button)findViewById(R.id.studyindex);
        studyindex.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(indexDrawer);
            }
        });

        teacherDrawer = (LinearLayout) findViewById(R.id.drawer_relative2);
        teacher =(TextView)findViewById(R.id.teacher);
        teacherindex =(TextView)findViewById(R.id.teacherindex);
        teacherindex.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Before getteacher's response arrives newTeacher is null, so the drawer opens
                // with the text unchanged.
                if (newTeacher != null && newTeacher.getTeachers().size() >0){
                    Teachers temp = newTeacher.getTeachers().get(0);
                    // Shows the first teacher's name, resume and teaching traits. Html.fromHtml
                    // turns the server's HTML into styled text before it is joined into one
                    // string.
                    teacher.setText(temp.getTname()+"\r\n"+Html.fromHtml(temp.getResume_())+"\r\n授课特点：\r\n"+Html.fromHtml(temp.getTrait()));
                }

                drawerLayout.openDrawer(teacherDrawer);
            }
        });


        TabHost host =(TabHost)findViewById(R.id.play_tabhost);
        host.setup();
        //tab1
        TabHost.TabSpec tab1 = host.newTabSpec("tab1").setIndicator("详情").setContent(R.id.play_tab01);
        host.addTab(tab1);
        //tab2
        TabHost.TabSpec tab2 = host.newTabSpec("tab2").setIndicator("课件索引").setContent(R.id.play_tab02);
        host.addTab(tab2);
        //tab3
        TabHost.TabSpec tab3 = host.newTabSpec("tab3").setIndicator("答疑").setContent(R.id.play_tab03);
        host.addTab(tab3);

        // The question tab is a web page, so JavaScript is enabled and a cookie is set for its
        // host before it loads.
        final WebView webView = (WebView)findViewById(R.id.play_question);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        final String groupCode = "accshanghai";
        final String url =  "http://weixin.learnportal.example/default.aspx?controller=Topic&action=Add&groupcode="+groupCode+"&coursecode="+courseCode+"&trainingid="+trainingid+"&userID="+userId;

        LoginModel loginModel = ((MyApplication)getApplication()).getLoginUser();
        // Builds the login cookie from the logged-in user's id and name with 0 in the middle. The
        // request headers in studytime and getteacher put the device IP in that place instead.
        final   String cookieValue = "esnaiCookie="+encrypt.Encrypt(loginModel.getData().getUserId()+"--"+0+"--"+loginModel.getData().getUserName());
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie is set for the page's bare host, so getDomain strips the scheme and the path
        // from the URL.
        cookieManager.setCookie(  getDomain(url),   cookieValue);
        // Syncs the cookie store before loadUrl, so the first page request can carry the cookie.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        webView.loadUrl("http://weixin.learnportal.example/default.aspx?controller=Topic&action=Add&groupcode="+groupCode+"&coursecode="+courseCode+"&trainingid="+trainingid+"&userID="+userId);

        // Fetches teacher details and PDF links without blocking; the views are filled in when the
        // response arrives.
        getteacher();


        // Must be assigned before the loop below adds buttons to it, and before any list click or
        // completion clears it.
        indexLayout = (LinearLayout)findViewById(R.id.play_tab022);


        // Adds one button per index entry of the starting ware. The title has &nbsp; removed and a
        // click jumps to that entry's seekTime.
        for (int i = 0; i < indexList.size(); i++) {
            String title = indexList.get(i).getTitle().replace("&nbsp;", "");
            final String seekTime = indexList.get(i).getSeekTime();
            Button btn = new Button(this);
            btn.setText(title);
            btn.setTextSize(12);
            btn.setBackgroundColor(Color.parseColor("#F5F5F5"));
            btn.setTextColor(Color.parseColor("#1C1C1E"));
            btn.setTop(10);
            btn.setPadding(50, 50, 0, 0);
            btn.setGravity(Gravity.LEFT);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int millis = Math.round(Float.valueOf(seekTime) * 1000);
                    mVideoView.seekTo(millis);

                }
            });
            indexLayout.addView(btn);
            }



        // On reaching the end of a video, plays the next ware if one exists and rebuilds the list
        // and index buttons as a list click does.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // With wareIndex "1" and four wares, position is 2 and playback moves on. With
                // wareIndex "3" and four wares, position 4 is not less than 4, so nothing happens.
                int currentWare = Integer.valueOf(wareIndex);
                 final int position = currentWare+1;
                if (courseWares.size() > position){
                    wareIndex=String.valueOf(position);
                    datas = new ArrayList<>();
                    for (int i = 0; i < courseWares.size(); i++ ){
                        String name = courseWares.get(i).getCourseWareName();
                        if (position == i){
                            name = courseWares.get(i).getCourseWareName()+"    (当前)";
                        }
                        datas.add(name);
                    }

                    adapter = new NewCommonFrameFragmentAdapter(PlayActivity.this , datas);
                    mListView.setAdapter(adapter);
                    mVideoView.setVideoPath(courseWares.get(position).getUrl1());
                    indexLayout.removeAllViews();
                    indexList   = courseWares.get(position).getUrlIndex();
                    for (int i = 0; i < indexList.size(); i++) {
                        String title = indexList.get(i).getTitle().replace("&nbsp;", "");
                        final String seekTime = indexList.get(i).getSeekTime();
                        Button btn = new Button(PlayActivity.this);
                        btn.setText(title);
                        btn.setTextSize(12);
                        btn.setBackgroundColor(Color.parseColor("#F5F5F5"));
                        btn.setTextColor(Color.parseColor("#1C1C1E"));
                        btn.setTop(10);
                        btn.setPadding(50, 50, 0, 0);
                        btn.setGravity(Gravity.LEFT);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int millis = Math.round(Float.valueOf(seekTime) * 1000);
                                mVideoView.seekTo(millis);


                            }
                        });
                        indexLayout.addView(btn);
                    }
                    mVideoView.start();
                    // Shows a notice only when playback has advanced to the next ware.
                    new AlertDialog.Builder(PlayActivity.this).setTitle("提示")
                            .setMessage("自动播放下一章视频")
                            .setIcon(R.mipmap.ic_launcher).create().show();
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerCount.removeCallbacks(runnablerefreshStatus);
        // Stops the shared queue used by studytime and refreshLearnedRate. getteacher uses a queue
        // of its own, which this call does not stop.
        mQueue.stop();
    }

    private  String getDomain(String url){
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")){
            int firstSlash = url.indexOf('/');
            url = url.substring(0,firstSlash);
        }
        return url;
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        // Stores the position only while a video is playing. If it was already paused, the value
        // stored earlier is kept.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d(TAG, "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }


    }

    /**
     * Posts to the layout's queue so the work runs after measuring, when getWidth is no longer
     * zero. The height keeps a 720:405 ratio; a width of 1080 gives 607.5, truncated to 607.
     */
    private void setVideoAreaSize() {
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
                // Setting the path here, after any restored state is applied, lets the seek below
                // choose the saved position over mill.
                mVideoView.setVideoPath(videoUrl);
                mVideoView.seekTo(mSeekPosition > 0 ? mSeekPosition : mill);
                mVideoView.requestFocus();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Logs the live position, but what it saves is mSeekPosition as last stored by onPause.
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the position that the onStart video callback and setVideoAreaSize's runnable
        // seek to.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Fullscreen makes the video fill the screen and hides the bottom layout. Leaving it
        // restores cachedHeight, so cachedHeight must already have been computed by
        // setVideoAreaSize.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        // The action bar is shown only outside fullscreen.
        switchTitleBar(!isFullscreen);
    }

    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {

        // The video callback for pause shows the play image as the background and stops the
        // study-time timer, so paused time is not reported.
        mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
        Log.d(TAG, "onPause UniversalVideoView callback");
        handlerCount.removeCallbacks(runnablerefreshStatus);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        mVideoView.setBackground(null);
        Log.d(TAG, "onStart UniversalVideoView callback");
        // Seeks again to a stored position each time playback starts.
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        // Removes any pending run before posting, so only one timer chain exists however often
        // playback restarts. The first report comes 60 seconds after start.
        handlerCount.removeCallbacks(runnablerefreshStatus);
        handlerCount.postDelayed(runnablerefreshStatus, 60000);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first, and a second press leaves the activity.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * POSTs orderId, userId and courseCode as JSON. The server adds study time and returns the new
     * total in studyMinutes.
     */
    private void studytime(){

        Map<String,Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("userId", userId);
        paramsMap.put("courseCode",courseCode);
        JSONObject jsonObject = new JSONObject(paramsMap);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://ce2.learnportal.example/api/accshanghaimobile/shanghaistudytime.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String state = jsonObject.optString("state");
                        // Only state "0" counts as success; then the minutes text and field are
                        // updated and the progress is fetched again, so progress follows each time
                        // report.
                        if ("0".equals(state)){
                        String studytime = jsonObject.optString("studyMinutes");

                        Minutes.setText("计时："+studytime+" 分钟");
                        studyMinutes = jsonObject.optString("studyMinutes");
                        refreshLearnedRate();
                        }

                    }
                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError );
            }

        }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                String userIP = NetWorkUtils.getLocalIpAddress();
                // Builds the cookie from the user id, local IP and real name, then removes CR and
                // LF sequences from the encrypted text, because a header value must be a single
                // line.
                String esnaiCookie = encrypt.Encrypt(userId+"--"+userIP+"--"+realName).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
                headers.put("Cookie","esnaiCookie="+esnaiCookie);
                return headers;
            }
        };
        mQueue.add(request);
    }


    /**
     * Fetches teacher details for courseCode with a POST that has no body. It uses a new request
     * queue created here rather than mQueue.
     */
    private void getteacher(){

        RequestQueue teacherQueue = Volley.newRequestQueue(PlayActivity.this);

        String url = "http://weixin.learnportal.example/default.aspx?controller=WeiXin&action=GetTeacher&courseCode="+courseCode;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                url, (JSONObject) null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new Gson();
                // Keeps the parsed response for the teacher drawer's click handler.
                newTeacher = gson.fromJson(response.toString(),NewTeacher.class);


                pdfLayout = (LinearLayout)findViewById(R.id.play_tab01);
                // Adds one button per PDF to the first tab. Each click opens a viewer page for
                // that file under the course's folder in WebNewsActivity.
                for(int i = 0; i < newTeacher.getPdfList().size();i++){
                    final PdfList p = newTeacher.getPdfList().get(i);
                    final Button btn = new Button(PlayActivity.this);
                    btn.setText(p.getFileName());
                    btn.setTextSize(12);
                    btn.setPadding(120,50,0,0);
                    btn.setGravity(Gravity.LEFT);
                    btn.setBackgroundResource(R.drawable.ic_pdf);
                    btn.setTextColor(Color.parseColor("#ff1c1c1e"));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlayActivity.this,WebNewsActivity.class);
                            intent.putExtra("url","http://ce.learnportal.example/pdfjs/viewer.html?file=/resource/files/"+courseCode+"/"+p.getFileName());
                            startActivity(intent);
                        }
                    });
                    pdfLayout.addView(btn);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);

            }
        })

    {

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json; charset=UTF-8");
            String userIP = NetWorkUtils.getLocalIpAddress();
            String esnaiCookie = encrypt.Encrypt(userId+"--"+userIP+"--"+realName).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
            headers.put("Cookie","esnaiCookie="+esnaiCookie);
            return headers;
        }

    };

        teacherQueue.add(request);   }

    /**
     * POSTs orderId and userId and, on code "001000", replaces courseList with the returned
     * courses, then reads this course's learnedRate into the progress text and load.
     */
    private void refreshLearnedRate(){
        Map<String,Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("userId", userId);
        JSONObject jsonObject = new JSONObject(paramsMap);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://ce2.learnportal.example/api/accshanghaimobile/new/shanghaistudypolyvwithvote.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String code = jsonObject.optString("code");
                        if ("001000".equals(code)){
                            String coursesJson=jsonObject.optString("courses");
                            // optString yields the text null when the value is JSON null;
                            // courseList is then left as it was and no progress update happens.
                            if(!coursesJson.equals("null")){
                                courseList = JSON.parseArray(coursesJson, Courses.class);

                            String learnedRate = courseList.get(Integer.valueOf(courseIndex)).getLearnedRate();
                            // learnedRate is expected in a form like "45.678%". Splitting on %
                            // leaves "45.678", which is at most 100, so it is formatted to two
                            // decimals as "45.68". A value such as "123%" is shown as 100%.
                            String[] arr =  learnedRate.split("%");
                            Float r = Float.valueOf(arr[0]);
                            if (r > 100){
                                loading.setText("学习进度: 100%");
                                load="100%";
                            }else{
                                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                                String rate = df.format(new BigDecimal(arr[0]));
                                loading.setText("学习进度: "+rate+"%");
                                load=rate+"%";
                            }
                            }

                        }}
                }, new Response.ErrorListener(){

            // Failures are ignored, so the progress text and load keep their earlier values.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
         }
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike the other two requests, this one sends no cookie header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(request);



    }


    /**
     * The course-ware list is given its own anonymous listener in onCreate, so its clicks are
     * handled there rather than here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
