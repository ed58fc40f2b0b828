/*
 * Course study screen around an external video player. onCreate reads the course, its wares and
 * their seek indexes from the intent, then builds a ware list, seek buttons, a teacher drawer, a
 * Q&A web tab and a study timer. Picking a ware changes the static videoUrl and rebuilds the list
 * and the seek buttons; play() always opens the player on that URL. Every 60 seconds studytime
 * posts study time, and on success it chains refreshLearnedRate, which updates the progress label
 * and load. The back button stops the timer, closes the player and returns studyMinutes and load
 * to the caller.
 */
package edu.branerio.edusanish.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import edu.branerio.edusanish.polyv.activity.PolyvPlayerActivity;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolyvVideoActivity extends TitleActivity {
	private static final String TAG = "PolyvVideoActivity";
	private int cachedHeight;
	private boolean isFullscreen;//是否全屏
	private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
	private int mSeekPosition;//播放位置
	private String courseCode;
	private String userId;
	private String trainingid;
	private String courses;
	private String load;
	TextView loading;
	/**
	 * Both hold numeric indexes as text, from extras "two" (ware) and "one" (course); they are
	 * parsed with Integer.valueOf, so they must be digits.
	 */
	String wareIndex;
	String courseIndex;
	private String studyMinutes;
	TextView Minutes;
	private String realName;
	private String description;
	LinearLayout pdfLayout;
	LinearLayout indexLayout;
	private String orderId;
	TextView introduction;
	TextView teacher;
	Button teacherindex;
	Button studyindex;
	Button historyback;
	ImageView img;
	/**
	 * Static, so it is shared across instances; it is set from the intent and replaced by each
	 * ware click, and play() reads whatever was set last.
	 */
	private static  String videoUrl;
	List<UrlIndex> indexList;
	List<CourseWare> courseWares;
	private  ListView mListView;
	private List<String> datas;
	private NewCommonFrameFragmentAdapter adapter;
	private DrawerLayout drawerLayout;
	private LinearLayout indexDrawer;
	private LinearLayout teacherDrawer;
	private NewTeacher newTeacher;
	private RequestQueue requestQueue;
	/**
	 * Replaced whenever courses JSON is parsed; refreshLearnedRate reads the entry at courseIndex.
	 */
	private List<Courses> courseList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polyvvideo_two);
		// One queue carries the study-time and learned-rate requests; onDestroy stops it.
		requestQueue = Volley.newRequestQueue(this);
		setTitle("在线播放");
		Intent intent =  getIntent();
		indexList=(List<UrlIndex>) getIntent().getSerializableExtra("indexList");
		courseWares=(List<CourseWare>) getIntent().getSerializableExtra("courseWares");
		videoUrl = intent.getStringExtra("url");
		description = intent.getStringExtra("description");
		studyMinutes = intent.getStringExtra("studyMinutes");
		courseCode = intent.getStringExtra("courseCode");
		orderId = intent.getStringExtra("orderId");
		userId = intent.getStringExtra("userId");
		load = intent.getStringExtra("loading");
		trainingid = intent.getStringExtra("trainingid");
		wareIndex = intent.getStringExtra("two");
		courseIndex = intent.getStringExtra("one");
		realName = intent.getStringExtra("realName");
		courses = intent.getStringExtra("courses");
		// The "courses" extra must be present. The literal text "null" means no course data and
		// keeps the empty list.
		if(!courses.equals("null")){
			courseList = JSON.parseArray(courses, Courses.class);

		}
		introduction = (TextView) findViewById(R.id.introduction);
		introduction.setText("课程简介：" + "\r\n" + description + "\r\n"+ "\r\n" + "讲义：" + "\r\n" );
		

		Minutes = (TextView) findViewById(R.id.studyMinutes);
		Minutes.setText("计时:" + studyMinutes+"分钟");

		loading = (TextView) findViewById(R.id.study_loading);
		loading.setText("学习进度:"+load);

		historyback =(Button) findViewById(R.id.historyback);
		historyback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timer is cancelled first so no study-time post fires after leaving, and any
				// open player is closed too.
				handlerCount.removeCallbacks(runnablerefreshStatus);
				if (PolyvPlayerActivity.instance != null) PolyvPlayerActivity.instance.finish();
				//回传参数
				Intent intent=getIntent();
				Bundle bundle=intent.getExtras();
				bundle.putString("aaa",studyMinutes);
				bundle.putString("bbb",load);
				intent.putExtras(bundle);
				//设置intent传递数据以及状态
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		img = (ImageView) findViewById(R.id.view_layout_img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the current ware from the beginning.
				play(0);
			}
		});
		// The first study-time post happens one minute after opening; the runnable then
		// reschedules itself.
		handlerCount.postDelayed(runnablerefreshStatus, 60000);
		datas  = new ArrayList<String>();
		// Marks the current ware by its index. With wareIndex "1" and three wares, only the second
		// name gets the "(当前)" suffix; an index out of range marks none.
		for(int i=0;i<courseWares.size();i++){
			int currentWare = Integer.valueOf(wareIndex);
			String name = courseWares.get(i).getCourseWareName();
			if(currentWare==i){
				name = courseWares.get(i).getCourseWareName()+"    (当前)";
			}
			datas.add(name);
		}
		mListView = (ListView) findViewById(R.id.lv);
		adapter = new NewCommonFrameFragmentAdapter(PolyvVideoActivity.this, datas);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//切换当前课件并刷新课件索引
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Switching ware updates wareIndex and videoUrl (from url3), then rebuilds the
				// list with a fresh adapter so the marker moves to the clicked row.
				wareIndex = String.valueOf(position);
				videoUrl = courseWares.get(position).getUrl3();
				datas = new ArrayList<String>();
				for(int i=0;i<courseWares.size();i++){
					String name = courseWares.get(i).getCourseWareName();
					if(position==i){
						name = courseWares.get(i).getCourseWareName()+"    (当前)";
					}
					datas.add(name);
				}
				adapter = new NewCommonFrameFragmentAdapter(PolyvVideoActivity.this, datas);
				mListView.setAdapter(adapter);
				
				/**
				 * 添加课件索引
				 */
				indexLayout.removeAllViews();
				indexList = courseWares.get(position).getUrlIndex();
				for(int i=0;i<indexList.size();i++){
					final String title = indexList.get(i).getTitle().replace("&nbsp;", "");
					final String seekTime = indexList.get(i).getSeekTime();
					Button btn =new Button(PolyvVideoActivity.this);
					btn.setText(title);
					btn.setTextSize(12);
					btn.setTextColor(Color.parseColor("#0000ff"));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// seekTime is in seconds as text: "12.5" gives Math.round(12500.0) =
							// 12500 ms for play().
							int millis = Math.round(Float.valueOf(seekTime) * 1000);
							play(millis);
						}
					});
					indexLayout.addView(btn);
				}
			}
		});
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_p);

		indexDrawer = (LinearLayout) findViewById(R.id.drawer_relative_p);
		teacherDrawer = (LinearLayout) findViewById(R.id.drawer_relative2_p);
		
		teacher = (TextView) findViewById(R.id.teacher);
		teacherindex = (Button) findViewById(R.id.teacherindex);
		teacherindex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// newTeacher stays null until getteacher's response arrives. Before that the
				// drawer opens with no text; afterwards only the first teacher is shown.
				if (newTeacher != null && newTeacher.getTeachers().size()>0) {
					Teachers teacherInfo = newTeacher.getTeachers().get(0);
					teacher.setText("教师简介：" + "\r\n" + Html.fromHtml(teacherInfo.getResume_()) + "\r\n" + "授课特点：" + "\r\n" + teacherInfo.getTrait());
				}

				drawerLayout.openDrawer(teacherDrawer);
			}
		});


		// Tab 1 (play_tab01) also receives the PDF buttons, tab 2 (play_tab02) holds the seek
		// index, and tab 3 holds the Q&A WebView.
		TabHost tabhost = (TabHost) findViewById(R.id.play_tabhost);
		tabhost.setup();
		tabhost.addTab(tabhost.newTabSpec("tab1").setIndicator("详情").setContent(R.id.play_tab01));
		tabhost.addTab(tabhost.newTabSpec("tab2").setIndicator("课件索引").setContent(R.id.play_tab02));
		tabhost.addTab(tabhost.newTabSpec("tab3").setIndicator("答疑").setContent(R.id.play_tab03));
		WebView webView = (WebView) findViewById(R.id.play_question);
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		String url = "http://forum.example/default.aspx?controller=Topic&action=Add&groupcode=accshanghai&coursecode=" + courseCode + "&trainingid=" + trainingid + "&userID=" + userId;
		LoginModel user = ((MyApplication)getApplication()).getLoginUser();
		
		// The forum cookie uses the logged-in user's id and name with "0" where the request
		// headers put the local IP.
		String  cookie = "esnaiCookie="+encrypt.Encrypt(user.getData().getUserId()+"--0--"+user.getData().getUserName());
		
		// The cookie is set on the bare host from getDomain and synced before loadUrl, so the
		// first page request carries it.
		CookieManager.getInstance().setCookie(getDomain(url), cookie);
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		
		
		webView.loadUrl("http://forum.example/default.aspx?controller=Topic&action=Add&groupcode=accshanghai&coursecode=" + courseCode + "&trainingid=" + trainingid + "&userID=" + userId);
		//获取老师信息和pdf信息
		getteacher();
		indexLayout = (LinearLayout) findViewById(R.id.play_tab022);
		/**
		 * 添加课件索引
		 */
		for(int i=0;i<indexList.size();i++){
			final String title = indexList.get(i).getTitle().replace("&nbsp;", "");
			final String seekTime = indexList.get(i).getSeekTime();
			Button btn =new Button(this);
			btn.setText(title);
			btn.setTextSize(12);
			btn.setTextColor(Color.parseColor("#0000ff"));
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int millis = Math.round(Float.valueOf(seekTime) * 1000);
					play(millis);
				}
			});
			indexLayout.addView(btn);
		}
	}

	/** Opens the player on the current ware, at position (ms). */
	private void play(int position) {
		Intent intent = PolyvPlayerActivity.newIntent(PolyvVideoActivity.this,PolyvPlayerActivity.PlayMode.landScape, videoUrl);
		intent.putExtra("isVlmsOnline",false);
		// The player gets realName and orderId joined by "-" as its marquee text.
		intent.putExtra("horseRaceLamp",realName+"-"+orderId);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback ends the timer chain, and stopping the queue halts its dispatch
		// once the screen is gone.
		handlerCount.removeCallbacks(runnablerefreshStatus);
		requestQueue.stop();
	}

	private String getDomain(String url) {
		url = url.replace("http://", "").replace("https://", "");
		if (url.contains("/")) {
			int end = url.indexOf('/');
			url = url.substring(0, end);
		}
		return url;
	}

	//计时显示 - 每60秒唤醒
	Handler handlerCount = new Handler();
	/**
	 * Runs studytime and then reschedules itself every 60 seconds. An exception from studytime
	 * skips the reschedule, which ends the timer.
	 */
	Runnable runnablerefreshStatus = new Runnable() {
		@Override
		public void run() {
			try{
				studytime();
				handlerCount.postDelayed(this, 60000);
			}catch(Exception e){

			}
		}
	};


	/**
	 * Posts orderId, userId and courseCode. A "0" state updates the minutes label and
	 * studyMinutes, then calls refreshLearnedRate, so progress only refreshes after a successful
	 * time post.
	 */
	private void studytime() {
		Map<String,String> params=new HashMap<String,String>();
		params.put("orderId",orderId);
		params.put("userId",userId);
		params.put("courseCode",courseCode);
		JSONObject mJSONObject=new JSONObject(params);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/api/accshanghaimobile/shanghaistudytime.jsp", mJSONObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if ("0".equals(response.optString("state"))) {
					Minutes.setText("计时：" + response.optString("studyMinutes")+" 分钟");
					studyMinutes = response.optString("studyMinutes");
					refreshLearnedRate();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
			}
		}){
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers=new HashMap<>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				String localIpAddress = NetWorkUtils.getLocalIpAddress();
				// The cookie is userId, local IP and realName joined by "--", encrypted, with line
				// breaks stripped so the header stays on one line.
				headers.put("Cookie", "esnaiCookie="+encrypt.Encrypt(userId+"--"+localIpAddress+"--"+realName).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
				return headers;
			}
		};
		//添加到队列
		requestQueue.add(jsonObjectRequest);

	}



	private void getteacher() {
		// Uses its own queue rather than requestQueue, so onDestroy's stop does not cover it.
		RequestQueue teacherQueue = Volley.newRequestQueue(PolyvVideoActivity.this);
		String url = "http://forum.example/default.aspx?controller=WeiXin&action=GetTeacher&courseCode=" + courseCode;
		// A POST with no body; the course code travels in the query string.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				// Gson maps the whole response onto NewTeacher. Each PDF entry then adds a button
				// to the details tab that opens a PDF viewer URL built from courseCode and the
				// file name.
				newTeacher = gson.fromJson(response.toString(), NewTeacher.class);
				pdfLayout = (LinearLayout) findViewById(R.id.play_tab01);
				for (int i = 0; i < newTeacher.getPdfList().size(); i++) {
					final PdfList data = newTeacher.getPdfList().get(i);
					Button btn = new Button(PolyvVideoActivity.this);
					btn.setText(data.getFileName());
					btn.setTextSize(12);
					btn.setTextColor(Color.parseColor("#0000ff"));
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PolyvVideoActivity.this, WebNewsActivity.class);
							intent.putExtra("url", "http://files.example/pdfjs/viewer.html?file=/resource/files/" + courseCode + "/" + data.getFileName());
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
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				String localIpAddress = NetWorkUtils.getLocalIpAddress();
				headers.put("Cookie", "esnaiCookie=" + encrypt.Encrypt(userId + "--" + localIpAddress + "--" + realName).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
				return headers;
			}
		};
		//添加到队列
		teacherQueue.add(jsonObjectRequest);
	}


	/**
	 * A success code of "001000" is needed. The course at courseIndex gives learnedRate such as
	 * "87.5%"; splitting on "%" gives "87.5", which is formatted to "87.50" and shown as "87.50%".
	 * A value such as "104.2%" is capped at "100%". Both paths also store the text in load for the
	 * back-button result.
	 */
	private void refreshLearnedRate() {
		Map<String,String> params=new HashMap<String,String>();
		params.put("orderId", orderId);
		params.put("userId", userId);

		JSONObject mJSONObject=new JSONObject(params);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.example/api/accshanghaimobile/new/shanghaistudypolyvwithvote.jsp", mJSONObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if("001000".equals(response.optString("code"))) {
					String coursesJson = response.optString("courses");
					if(!coursesJson.equals("null")){
						courseList = JSON.parseArray(coursesJson, Courses.class);
						// courseIndex must fall inside the returned list.
						String learnedRate = courseList.get(Integer.valueOf(courseIndex)).getLearnedRate();
						String [] arr =learnedRate.split("%");
						if(Float.valueOf(arr[0])>100){
							loading.setText("学习进度: " + "100%");
							load = "100%";
						}else{
							DecimalFormat    df   = new DecimalFormat("0.00");
							String rate = df.format(new BigDecimal(arr[0]));
							loading.setText("学习进度: " + rate+"%");
							load = rate+"%";
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			@Override
			public Map<String, String> getHeaders() {
				// Unlike the other requests, this one sends no cookie header.
				Map<String, String> headers=new HashMap<>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		//添加到队列
		requestQueue.add(jsonObjectRequest);
	}
}
