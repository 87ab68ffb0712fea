package com.bribetix.iot.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshListFragmentTest {

    @Test
    public void refreshAsksPageOneLoadMoreTheNextAndTheListShowsThem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final RefreshListFragment fragment = new RefreshListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        final List<Integer> asked = new ArrayList<>();
        fragment.setAdapter(adapter);
        fragment.setOnQueryLisetener(reset -> {
            if (!reset) {
                fragment.page++;
            }
            asked.add(fragment.page);
            if (reset) {
                rows.clear();
            }
            rows.add("row of page " + fragment.page);
            adapter.notifyDataSetChanged();
            fragment.mListView.setPullLoadEnable(true);
        });

        fragment.refreshData();
        fragment.refreshData();
        assertEquals(1, asked.size());
        fragment.mListView.mFooterContent.performClick();
        assertEquals(2, (int) asked.get(1));
        assertEquals("row of page 2", fragment.mListView.getAdapter().getItem(2));

        fragment.refresh();
        assertEquals(1, (int) asked.get(2));
        assertEquals(1, rows.size());
        assertFalse(fragment.nullTip.isShown());
    }
}
