package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger app whose code is not part of this one; it opens empty.
 */
public final class ForumSearchActivity extends AppCompatActivity {
}
