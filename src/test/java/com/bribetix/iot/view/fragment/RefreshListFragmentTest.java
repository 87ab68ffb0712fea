/*
 * Exercises RefreshListFragment's paging with an in-memory listener. A refresh asks for page one
 * and replaces the rows, and a load more appends the next page. The listener itself advances page
 * on a load more, while refresh resets page to 1 before calling it.
 */
package com.bribetix.iot.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ArrayAdapter;

import com.bribetix.iot.CloudTestBase;
import com.bribetix.iot.view.activity.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshListFragmentTest {

    @Test
    public void refreshAsksPageOneLoadMoreTheNextAndTheListShowsThem() {
        final RefreshListFragment fragment = new RefreshListFragment();
        BaseActivity activity = CloudTestBase.host(fragment);

        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        final List<Integer> asked = new ArrayList<>();
        fragment.setAdapter(adapter);
        // reset is true for a refresh and false for a load more, and the listener clears rows only
        // on reset.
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
        // The second refresh issues no further query, as the count of one shows.
        fragment.refreshData();
        assertEquals(1, asked.size());
        fragment.mListView.mFooterContent.performClick();
        assertEquals(2, (int) asked.get(1));
        // The list view's adapter is one position ahead of rows, so position 2 holds the second
        // row.
        assertEquals("row of page 2", fragment.mListView.getAdapter().getItem(2));

        fragment.refresh();
        // refresh puts page back to 1 before calling the listener, so after pages 1 and 2 the
        // third query is for page 1.
        assertEquals(1, (int) asked.get(2));
        assertEquals(1, rows.size());
        assertFalse(fragment.nullTip.isShown());
    }
}
