/*
 * Shows the static course-evaluation layout with a title and a back button; it sends no requests.
 */
package edu.branerio.edusanish.activity;

import android.os.Bundle;

import edu.branerio.edusanish.R;

public class EvaluateActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_drawerlayout);
        setTitle("课程评价");
        showBackwardView(true);
    }
}
