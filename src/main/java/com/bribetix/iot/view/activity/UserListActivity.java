/*
 * Lists users as plain text lines. onCreate binds an ArrayAdapter to the users list, then requests
 * the list from the old platform with an emptied paramsMap. On success each user becomes one "name
 * phone" line and the adapter is told to redraw; any other reply shows a server-error toast.
 */
package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.UserListModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The users of the account on the old platform, by name and phone.
 */
public class UserListActivity extends BaseActivity {

    public NavigationBar mNav;
    public ListView lv_users;
    /**
     * The adapter keeps this same list object, so it must be changed in place and never
     * reassigned, or the screen stops reflecting it.
     */
    public List<String> users = new ArrayList<>();
    public ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting_users));
        lv_users = findViewById(R.id.lv_users);
        // simple_list_item_1 shows each string in a single TextView row.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, users);
        lv_users.setAdapter(mAdapter);
        // paramsMap comes from BaseActivity and is shared between requests; clearing it keeps
        // entries from earlier calls out of this one.
        paramsMap.clear();
        APIActionOld.getUserList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // A failed request does nothing, so the list stays empty.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                UserListModelOld model = JsonUtils.fromJson(result, UserListModelOld.class);
                if (model != null && model.isSuccess()) {
                    // Clearing first makes a repeated success replace the rows rather than append
                    // to them.
                    users.clear();
                    for (UserListModelOld.User user : model.getResult()) {
                        // Two spaces separate the fields, e.g. name Ann with phone 555 shows as
                        // "Ann  555".
                        users.add(user.getUserName() + "  " + user.getPhone());
                    }
                    // The list was changed outside the adapter, so it only redraws once told here.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
