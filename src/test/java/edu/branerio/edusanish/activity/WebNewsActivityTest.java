/*
 * Opens WebNewsActivity with a url extra through Robolectric's full setup lifecycle. It checks
 * that the activity shows its title text and loads exactly that URL into its WebView.
 */
package edu.branerio.edusanish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebNewsActivityTest {

    @Test
    public void showsItsTitleAndLoadsTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNewsActivity.class)
                .putExtra("url", "http://news.example/a/1.html");
        WebNewsActivity activity = Robolectric.buildActivity(WebNewsActivity.class, intent).setup().get();
        assertTrue(Screens.texts(activity).contains("内容"));
        WebView web = activity.findViewById(R.id.webnews);
        assertEquals("http://news.example/a/1.html", shadowOf(web).getLastLoadedUrl());
    }
}
