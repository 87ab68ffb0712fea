/*
 * Loads all saved shipper names from logger.db into a list and hands the tapped one back. The
 * Sender rows and their displayed names are kept in two lists built in one pass, so a row's
 * position picks the matching Sender for the result Intent.
 */
package com.bribetix.iot.bleLogger.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.data.model.Sender;
import com.bribetix.iot.bleLogger.db.dao.BaseDao;
import com.bribetix.iot.bleLogger.db.dao.BaseDaoImpl;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a saved shipper: returns RESULT_OK with the Sender under "result".
 */
public class SenderActivity extends BaseActivity {

    public NavigationBar mNav;
    public ListView lv_names;
    /**
     * Starts empty so that, if the query throws, the list shows nothing and no position can index
     * past it.
     */
    public List<Sender> senders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_name_list);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_select_sender));
        lv_names = findViewById(R.id.lv_names);

        BaseDao<Sender, Integer> senderDao = new BaseDaoImpl<>(this, Sender.class);
        List<String> names = new ArrayList<>();
        try {
            // senders is replaced only on success. On a SQLException the error is printed and the
            // screen still opens, with no rows.
            senders = senderDao.queryAll();
            for (Sender sender : senders) {
                names.add(sender.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        lv_names.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The lookup is by position in senders, which matches the adapter order because
                // names was built from it.
                intent.putExtra("result", senders.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
