/*
 * Builds the launcher screen in code. It resolves each title resource to text, shows the titles in
 * a plain ListView, and on a tap starts the gallery activity for the tapped row. The two arrays
 * are parallel: a row's position indexes both of them, so they must keep the same length and
 * order.
 */
package com.sytaria.app1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Indexed by list position, in step with TITLES; for example, row 6 opens Gallery57337.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery57331.class, Gallery57332.class, Gallery57333.class, Gallery57334.class,
            Gallery57335.class, Gallery57336.class, Gallery57337.class, Gallery57339.class };
    private static final int[] TITLES = {
            R.string.Gallery57331_activity_title, R.string.Gallery57332_activity_title,
            R.string.Gallery57333_activity_title, R.string.Gallery57334_activity_title,
            R.string.Gallery57335_activity_title, R.string.Gallery57336_activity_title,
            R.string.Gallery57337_activity_title, R.string.Gallery57339_activity_title };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        // simple_list_item_1 shows each title as a single text row.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityLauncher.start(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
        // The ListView is the whole content view, which is why the tests find it as the first
        // child of android.R.id.content.
        setContentView(list);
    }
}
