/*
 * Personal-center screen: inflates its layout, sets the title and shows the title bar's back
 * button.
 */
package edu.branerio.edusanish.activity;

import android.os.Bundle;

import edu.branerio.edusanish.R;

public class PersonCenterActivity extends TitleActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personcenter);
		setTitle("个人中心");
		showBackwardView(true);
	}

}
