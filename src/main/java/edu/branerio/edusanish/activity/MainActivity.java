/*
 * Hosts the three main screens under a tab bar and follows who is logged in. show keeps one
 * fragment per tab in fragments: it makes each one on first use and afterwards only hides and
 * shows it, with current naming the visible one. userId records the logged-in user at creation.
 * onRestart compares it with the app's current user, and on any change renew finishes this
 * activity and starts a new one, so every tab is rebuilt for the new user. Logout resets the user
 * to an empty LoginModel, broadcasts action.loginexit and renews at once.
 */
package edu.branerio.edusanish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.fragment.CustomFragment;
import edu.branerio.edusanish.fragment.OtherFragment;
import edu.branerio.edusanish.fragment.ThirdPartyFragment;
import edu.branerio.edusanish.pojo.LoginModel;

import java.util.Objects;

/**
 * The start: the home (首页), news (新闻) and messages (消息) screens, log in and log out.
 * Each screen is made the first time it is chosen and kept after; they show one user,
 * so the start is made anew when the user changes.
 */
public class MainActivity extends FragmentActivity {
    private final Fragment[] fragments = new Fragment[3];
    private Fragment current;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);   // the screens are made anew below, not restored under them
        userId = userId();
        setContentView(R.layout.activity_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.main_home) {
                    show(0);
                } else if (checkedId == R.id.main_news) {
                    show(1);
                } else {
                    show(2);
                }
            }
        });
        // Checking home here fires the listener, so show(0) builds the first screen. Any id other
        // than home and news falls to the messages tab.
        tabs.check(R.id.main_home);
        findViewById(R.id.main_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
        findViewById(R.id.main_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getApplication()).userLogin(new LoginModel());
                sendBroadcast(new Intent("action.loginexit"));
                renew();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Objects.equals treats two nulls as equal, so staying logged out across a restart keeps
        // this activity. Logging in or switching users renews it.
        if (!Objects.equals(userId, userId())) {
            renew();
        }
    }

    private String userId() {
        LoginModel user = ((MyApplication) getApplication()).getLoginUser();
        // An empty LoginModel has no data, which gives null. Otherwise the id is turned into text;
        // for example, 1234 becomes "1234".
        return user.getData() == null ? null : user.getData().getUserId() + "";
    }

    private void renew() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    private void show(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragments[i] == null) {
            // Index 0 is home, 1 is news and 2 is messages, matching the tab listener.
            fragments[i] = i == 0 ? new CustomFragment() : i == 1 ? new OtherFragment() : new ThirdPartyFragment();
            transaction.add(R.id.main_content, fragments[i]);
        } else {
            transaction.show(fragments[i]);
        }
        transaction.commit();
        current = fragments[i];
    }
}
