/*
 * Shows a paged list of users from one of two server queries, chosen by the "actionFlag" intent
 * extra, lets the user mark one row, and returns that row's phone and user name to the caller.
 * userList and selectIndexList grow in step: each page appends its users plus an equal number of
 * false flags, and the adapter reads the flag at a row's position to pick its icon. Load-more
 * appends the next page, while tapping the empty tip resets to page one and replaces the data.
 * page only advances after a successful page that is not the last.
 */
package com.bribetix.iot.iot.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.UserListResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class SelectUserListActivity extends BaseActivity {

    /**
     * 用户列表
     */
    public List<UserListResponse.DataBean.ListBean> userList = new ArrayList<>();
    /**
     * One selection flag per entry in userList, at the same index; after a tap on a user, exactly
     * one flag is true.
     */
    public List<Boolean> selectIndexList = new ArrayList<>();
    public CommonAdapter<UserListResponse.DataBean.ListBean> commonAdapter;

    public NavigationBar nav_bar;
    public AppCompatTextView nullTip;
    public XListView mListView;
    public Button btn_cancel, btn_ok;
    /**
     * Hold the last tapped user; they stay null until a user is tapped, so OK pressed before any
     * tap returns both extras as null.
     */
    public String phone, userName;
    /**
     * Next page number sent as "start"; begins at 1 and is incremented only after a successful
     * page that is not the last one.
     */
    public int page = 1;
    /**
     * Read from the intent with default 0; 1 selects the share-member query in onQuery, any other
     * value the transfer-member query.
     */
    public int actionFlag;

    /**
     * 上拉更换数据
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            // Passes false so the new page is appended to the existing rows instead of replacing
            // them.
            onQuery(false);
        }
    };

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_user_list));
        nullTip = findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to page 1 together with isRefresh true makes the success handler clear
                // both lists before adding, so the list starts over.
                page = 1;
                onQuery(true);
            }
        });
        mListView = findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(0);

        commonAdapter = new CommonAdapter<UserListResponse.DataBean.ListBean>(mContext, R.layout.item_select_user, userList) {
            @Override
            public void convert(ViewHolder holder, UserListResponse.DataBean.ListBean bean) {
                holder.setText(R.id.tv_user_phone, bean.getPhone());
                holder.setText(R.id.tv_user_name, bean.getUserName());
                if (selectIndexList.size() > 0) {
                    // holder.getPosition() is used as the index into selectIndexList; since both
                    // lists are appended together, every user row has a flag. When no flags exist
                    // yet the icon is left untouched.
                    if (selectIndexList.get(holder.getPosition()))
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
                    else
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
                }
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.firstLoad();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header row, so item positions are shifted by one
                for (int index = 0; index < selectIndexList.size(); index++) {
                    // i counts the header row, so index == i - 1 matches the tapped user: tapping
                    // the third user gives i = 3, setting index 2 true and every other flag false.
                    // A tap on the header (i = 0) or past the last user matches no index, so all
                    // flags are cleared while phone and userName keep their earlier values.
                    if(index == i - 1) {
                        selectIndexList.set(index, true);
                        UserListResponse.DataBean.ListBean listBean = userList.get(index);
                        phone = listBean.getPhone();
                        userName = listBean.getUserName();
                    } else
                        selectIndexList.set(index, false);
                }
                // Redraws the rows so only the newly chosen user shows the green icon.
                commonAdapter.notifyDataSetChanged();
            }
        });
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller reads the choice from the "phone" and "userName" extras of this
                // result.
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("userName", userName);
                SelectUserListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        // Read before initView so any query started from the list already sees the chosen mode.
        actionFlag = getIntent().getIntExtra("actionFlag", 0);
        initView();
    }

    /**
     * Rebuilds the shared paramsMap on each call, so no keys from an earlier request remain; every
     * request asks for 20 users starting at the current page. Both branches handle responses the
     * same way and differ only in which API call they make.
     */
    public void onQuery(final boolean isRefresh) {
        paramsMap.clear();
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(20));
        if(actionFlag == 1) {
            APIAction.queryShareMember(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    // On failure only the loading indicators stop; page is unchanged, so the next
                    // load-more asks for the same page again.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    // Parsed first as BaseResponse to read code and message, then again as
                    // UserListResponse for the list itself.
                    BaseResponse baseData = JsonUtils.fromJson(result, BaseResponse.class);

                    if (baseData.getCode() == 0) {
                        UserListResponse userListResponse = JsonUtils.fromJson(result, UserListResponse.class);
                        if (userListResponse.getData() != null && userListResponse.getData().getList() != null) {
                            // Clearing both lists together keeps each flag aligned with its user.
                            if(isRefresh) {
                                userList.clear();
                                selectIndexList.clear();
                            }
                            userList.addAll(userListResponse.getData().getList());
                            // One false flag per new user, so newly loaded rows start unselected.
                            for(int i = 0; i < userListResponse.getData().getList().size(); i++) {
                                selectIndexList.add(false);
                            }
                            commonAdapter.notifyDataSetChanged();
                            // The empty tip shows only when no users are held at all, counting
                            // earlier pages.
                            showNull(userList.size() == 0);

                            // On the last page load-more is disabled and page is kept; otherwise
                            // page moves on, e.g. from 1 to 2, so the next load-more fetches the
                            // following page.
                            if(userListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            // A success code without data or list is treated as the end: load-more
                            // stops and page stays as it is.
                            mListView.setPullLoadEnable(false);
                            showNull(userList.size() == 0);
                        }
                    } else
                        Toast.makeText(mContext, baseData.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    // Only a 401 is inspected: its body is parsed and relogin runs only when the
                    // message equals that exact text. Other error codes just stop the indicators,
                    // and a failure reading the body is printed.
                    if(response.code() == 401) {
                        try {
                            String message = response.body().string();
                            ErrorResponse errorData = JsonUtils.fromJson(message, ErrorResponse.class);
                            if(errorData.getMessage().equals("access_token不正确")) {
                                relogin();
                            }
                        } catch (IOException err) {
                            err.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestBefore() {
                }
            });
        } else {
            // Same handling as the share-member branch above, with the transfer-member query.
            APIAction.queryTransferMember(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    BaseResponse baseData = JsonUtils.fromJson(result, BaseResponse.class);

                    if (baseData.getCode() == 0) {
                        UserListResponse userListResponse = JsonUtils.fromJson(result, UserListResponse.class);
                        if (userListResponse.getData() != null && userListResponse.getData().getList() != null) {
                            if(isRefresh) {
                                userList.clear();
                                selectIndexList.clear();
                            }
                            userList.addAll(userListResponse.getData().getList());
                            for(int i = 0; i < userListResponse.getData().getList().size(); i++) {
                                selectIndexList.add(false);
                            }
                            commonAdapter.notifyDataSetChanged();
                            showNull(userList.size() == 0);

                            if(userListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                            showNull(userList.size() == 0);
                        }
                    } else
                        Toast.makeText(mContext, baseData.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    if(response.code() == 401) {
                        try {
                            String message = response.body().string();
                            ErrorResponse errorData = JsonUtils.fromJson(message, ErrorResponse.class);
                            if(errorData.getMessage().equals("access_token不正确")) {
                                relogin();
                            }
                        } catch (IOException err) {
                            err.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestBefore() {
                }
            });
        }
    }

    /**
     * Shows the tappable empty tip when true and removes it from the layout otherwise.
     */
    public void showNull(boolean isNull){
        if(isNull){
            nullTip.setVisibility(View.VISIBLE);
        }else{
            nullTip.setVisibility(View.GONE);
        }
    }
}
