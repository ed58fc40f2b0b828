/*
 * Shows two tabbed lists of articles and opens a tapped article in WebNewsActivity. initData
 * builds the tabs on the inflated layout, then calls newsClick, which fills both lists from one
 * response. getBulletinClick and getNewsClick fill the same two lists from another pair of
 * endpoints; they are chained, so the bulletin response starts the news request. Every click
 * handler reads the list bound to its tab and passes the item's URL to btnClick.
 */
package edu.branerio.edusanish.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.activity.WebNewsActivity;
import edu.branerio.edusanish.adapter.LawAndNewAdapter;
import edu.branerio.edusanish.adapter.NewsAdapter;
import edu.branerio.edusanish.adapter.NoticeAdapter;
import edu.branerio.edusanish.base.BaseFragment;
import edu.branerio.edusanish.model.GroupBulletin;
import edu.branerio.edusanish.model.NewNews;
import edu.branerio.edusanish.pojo.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OtherFragment extends BaseFragment{
    View view;
    private static final String TAG = OtherFragment.class.getSimpleName();
    /**
     * Lists behind the rows; the click handlers index into them by position, so each must stay the
     * list its adapter was given.
     */
    List<News> newsList;
    List<GroupBulletin> bulletins;
    List<NewNews> newNews;
    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.activity_news,null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        TabHost tabHost = (TabHost) view.findViewById(R.id.tabhost_news);
        // setup() is required before adding tabs when the TabHost comes from a layout rather than
        // a TabActivity.
        tabHost.setup();
        // Tab one shows the news01 content and tab two shows news02; the two ListViews filled
        // later sit inside these.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab1");
        spec.setIndicator("公告");
        spec.setContent(R.id.news01);
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec("tab2");
        spec.setIndicator("新闻");
        spec.setContent(R.id.news02);
        tabHost.addTab(spec);
        // Only newsClick runs at start.
        newsClick();
    }

    /**
     * Posts an empty JSON body. On code 001000 the news array fills the first list and the laws
     * array fills the second, both through NoticeAdapter. Any other code or a network error leaves
     * the lists empty, because the error listener does nothing.
     */
    private void newsClick() {
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        final String url = "http://ce2.training-portal.example/api/accshanghaimobile/new/newandlaw.jsp";
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                if("001000".equals(code)){
                    String newsJson = response.optString("news");
                    newsList = JSON.parseArray(newsJson,News.class);
                    // laws is final so the click listener can capture it, while newsList is a
                    // field and is read when the click happens.
                    final List<News> laws = JSON.parseArray(response.optString("laws"),News.class);
                    ListView listView1 = (ListView)view.findViewById(R.id.choice_new1);
                    NoticeAdapter noticeAdapter = new NoticeAdapter(getActivity(),R.layout.activity_newsitem,newsList);
                    listView1.setAdapter(noticeAdapter);
                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = newsList.get(position).getURL();
                            btnClick(url);
                        }
                    });
                    ListView listView2 = (ListView)view.findViewById(R.id.choice_new2);
                    NoticeAdapter lawAdapter = new NoticeAdapter(getActivity(),R.layout.activity_newsitem,laws);
                    listView2.setAdapter(lawAdapter);
                    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = laws.get(position).getURL();
                            btnClick(url);
                        }
                    });
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Calls getNewsClick on every successful response before checking the code, so the second list
     * loads even when the bulletin code is not 0. The first list is filled only when the code is
     * 0.
     */
    private void getBulletinClick() {
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        final String url = "https://mapi.training-portal.example/Mapi/do/?controller=LawAndNew&action=getBulletin&groupcode=accshanghai";
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                getNewsClick();
                String code = response.optString("code");
                // The data field arrives as a JSON string and is parsed a second time with
                // fastjson to reach GroupBulletins.
                com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(response.optString("data"));
                String bulletinsJson = data.getString("GroupBulletins");
                bulletins = JSON.parseArray(bulletinsJson, GroupBulletin.class);
                if("0".equals(code)){
                    ListView listView1 = (ListView)view.findViewById(R.id.choice_new1);
                    LawAndNewAdapter bulletinAdapter = new LawAndNewAdapter(getActivity(),R.layout.activity_newsitem,bulletins);
                    listView1.setAdapter(bulletinAdapter);
                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = bulletins.get(position).getURL();
                            btnClick(url);
                        }
                    });
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Works like getBulletinClick for the News array and fills the second list through NewsAdapter
     * when the code is 0.
     */
    private void getNewsClick() {
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        final String url = "https://mapi.training-portal.example/Mapi/do/?controller=LawAndNew&action=getNews&groupcode=accshanghai";
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject.parseObject(response.optString("data"));
                String news = data.getString("News");
                newNews = JSON.parseArray(news,NewNews.class);
                if("0".equals(code)){
                    ListView listView2 = (ListView)view.findViewById(R.id.choice_new2);
                    NewsAdapter newsAdapter = new NewsAdapter(getActivity(),R.layout.activity_newsitem,newNews);
                    listView2.setAdapter(newsAdapter);
                    listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String url = newNews.get(position).getURL();
                            btnClick(url);
                        }
                    });
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    private void btnClick(String url){
        Intent intent = new Intent(getActivity(),WebNewsActivity.class);
        intent.putExtra("url","http:"+url);
        startActivity(intent);
    }
}
