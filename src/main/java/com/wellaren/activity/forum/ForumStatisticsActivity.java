/*
 * Hosts a ForumStatisticsFragment in the content area and hands it the launch intent's extras
 * unchanged as its arguments. The caller's intent therefore has to carry ARG_MODULE_ID.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * The statistics of the forum module given as ARG_MODULE_ID.
 */
public final class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation; on recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
