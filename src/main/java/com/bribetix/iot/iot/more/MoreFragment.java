/*
 * Builds the "more" tab: it inflates its menu layout into a reused home-style frame, sets that
 * frame's title, hides the frame controls this tab does not use, and lets the menu icon open the
 * host's navigation drawer. Every menu row routes through the single onClick switch, which mostly
 * opens an activity. The logout row asks for confirmation first. It then either tells the server
 * to switch off the push channel stored in the APP_DATA_KEY preferences, or, with no channel
 * saved, goes straight to logoutLocally. mContext, captured in onAttach, serves preferences,
 * toasts and intents, and onResume and onPause bracket the page for MobclickAgent.
 */
package com.bribetix.iot.iot.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.iot.device.activity.InvoiceListActivity;
import com.bribetix.iot.iot.device.activity.OrderHistoryActivity;
import com.bribetix.iot.iot.main.DownloadCenterActivity;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.iot.main.MyInfoActivity;
import com.bribetix.iot.iot.main.UserProfileSettingActivity;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.AboutActivity;
import com.bribetix.iot.view.activity.ContactUsActivity;
import com.bribetix.iot.view.activity.MyWalletActivity;
import com.bribetix.iot.view.activity.QuestionActivityNew;
import com.bribetix.iot.view.activity.UserListActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment is itself the click listener, so initView can register one instance on every row
 * and the clicked view's id picks the branch in onClick.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returns a new fragment on each call; instances share no state.
     */
    public static MoreFragment getInstance() {
        return new MoreFragment();
    }

    /**
     * Rows bound in initView; they stay null until onCreateView has run.
     */
    public MenuItem menu_account, menu_setting, menu_question, menu_install, menu_wallet
            , menu_notify, menu_orderHistory, menu_invoice, menu_contact_us, menu_download_center;

    /**
     * Text row that opens the logout confirmation dialog.
     */
    public TextView tv_unlogin;
    public MenuItem menuAbout;

    public MenuItem menu_user;

    /**
     * Looks the rows up inside the inflated fragment_more view rather than the outer frame, so
     * each id must exist in that layout or the setter that follows it throws. The notify, user and
     * question rows are hidden but still receive the listener, so onClick keeps handling them if
     * they are shown again.
     */
    private void initView(View v) {
        menu_account = v.findViewById(R.id.menu_account);
        menu_setting = v.findViewById(R.id.menu_setting);
        menu_question = v.findViewById(R.id.menu_aq);
        menuAbout = v.findViewById(R.id.menu_about);
        tv_unlogin = v.findViewById(R.id.tv_unlogin);
        menu_install = v.findViewById(R.id.menu_install);
        menu_wallet = v.findViewById(R.id.menu_wallet);
        // The badge text is fixed in code here rather than read from a string resource.
        menu_wallet.showBadgeText("用户下单最高返30%");
        menu_notify = v.findViewById(R.id.menu_notify);

        menu_notify.setVisibility(View.GONE);
        menu_orderHistory = v.findViewById(R.id.menu_orderhistory);
        menu_invoice = v.findViewById(R.id.menu_invoice);

        menu_user = v.findViewById(R.id.menu_user);
        menu_user.setVisibility(View.GONE);

        menu_contact_us = v.findViewById(R.id.menu_contact_us);
        menu_download_center = v.findViewById(R.id.menu_download_center);

        menu_account.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        menu_question.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        tv_unlogin.setOnClickListener(this);
        menu_install.setOnClickListener(this);
        menu_wallet.setOnClickListener(this);
        menu_notify.setOnClickListener(this);
        menu_orderHistory.setOnClickListener(this);
        menu_invoice.setOnClickListener(this);
        menu_user.setOnClickListener(this);
        menu_contact_us.setOnClickListener(this);
        menu_download_center.setOnClickListener(this);
        menu_question.setVisibility(View.GONE);
    }

    /**
     * Set in onAttach; the dialog and network callbacks use it for preferences, toasts and the
     * login intent.
     */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Resets the app's current index to 0 and wipes every key in the given preferences, including
     * the channel id. It then opens the login screen and finishes the host. commit() writes
     * synchronously, so the cleared state is stored before the login activity starts. If
     * getActivity() returns null, only the reset and the clearing happen.
     */
    private void logoutLocally(SharedPreferences sp) {
        ApplicationEx.getInstance().setCurrentIndex(0);
        sp.edit().clear().commit();
        if (getActivity() != null) {
            startActivity(new Intent(mContext, LoginActivityNew.class));
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; any id not listed does nothing.
        switch (v.getId()) {
            case R.id.menu_account:
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
            case R.id.menu_setting:
                startActivity(new Intent(getActivity(), UserProfileSettingActivity.class));
                break;
            case R.id.menu_aq:
                // Reached only if the hidden question row is shown again; the title comes from
                // resources, while the page address is fixed here.
                Map<String, Object> map = new HashMap<>();
                map.put("title", getString(R.string.question));
                map.put("url", "http://203.0.113.10:9080/index.html");
                IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, map);
                break;
            case R.id.menu_about:
                IntentUtil.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.tv_unlogin:

                // Nothing is cleared until the user confirms; the negative button has a null
                // listener, so cancelling only dismisses the dialog.
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle(getResources().getString(R.string.quit))
                        .setMessage(getResources().getString(R.string.logout))
                        .setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //退出登录时，取消订阅消息。
                                SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                                // This is read from the same preferences file that logoutLocally
                                // later clears, so the channel id is taken before anything is
                                // wiped.
                                String channelId = sp.getString("channelId", "");
                                // An empty or missing channel id means there is no subscription to
                                // cancel, so the else branch logs out without a request.
                                if (!TextUtils.isEmpty(channelId)) {

                                    // switchState false turns the channel off, as the unsubscribe
                                    // note above says; appDepartment and appType are fixed
                                    // literals.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("appDepartment", 1);
                                    params.put("channelId", channelId);
                                    params.put("appType", "3");
                                    params.put("switchState", false);

                                    // Prefs are cleared and the login screen opened once the
                                    // server has answered or could not be reached.
                                    APIAction.reportAppChannel(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
                                        @Override
                                        public void onRequestBefore() {

                                        }

                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            logoutLocally(sp);
                                        }

                                        @Override
                                        public void onSuccess(Response response, String t) {
                                            // The server's message is shown as a toast whatever it
                                            // says, and the logout follows.
                                            BaseResponse baseResponse = JsonUtils.fromJson(t, BaseResponse.class);
                                            Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                            logoutLocally(sp);
                                        }

                                        @Override
                                        public void onError(Response response, int errorCode, Exception e) {
                                            // Only a 401 whose message equals this exact string
                                            // leads to relogin(); any other error code or message
                                            // logs out locally.
                                            boolean relogged = false;
                                            // Only this status gets its body read. string()
                                            // consumes the body, so it can be read just once here.
                                            if (response.code() == 401) {
                                                try {
                                                    String s = response.body().string();

                                                    ErrorResponse errorResponse = JsonUtils.fromJson(s, ErrorResponse.class);
                                                    if (errorResponse.getMessage().equals("access_token不正确")) {
                                                        // On this path logoutLocally is skipped, so the
                                                        // stored preferences stay as they are.
                                                        relogin();
                                                        relogged = true;
                                                    }
                                                } catch (IOException e1) {
                                                    // An IOException while reading leaves relogged
                                                    // false, so the user is still logged out locally.
                                                    e1.printStackTrace();
                                                }
                                            }
                                            if (!relogged) {
                                                logoutLocally(sp);
                                            }
                                        }
                                    });
                                } else {
                                    logoutLocally(sp);
                                }

                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
            case R.id.menu_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.menu_orderhistory:
                startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
                break;
            case R.id.menu_invoice:
                startActivity(new Intent(getActivity(), InvoiceListActivity.class));
                break;
            case R.id.menu_user:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.menu_contact_us:
                IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.menu_download_center:
                startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
                break;

        }
    }

    /**
     * Adds nothing to the base class's behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Views from the outer home frame; this tab hides the marquee and shows the menu icon.
     */
    public LinearLayout ll_marqueeView;
    public ImageView iv_menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then added to the frame's container below, so the frame
        // rather than this layout becomes the fragment's root.
        View view = inflater.inflate(R.layout.fragment_more, null);

        // Reuses fragment_home as an outer frame. Its search row, add button and marquee are
        // hidden below, leaving the title and the menu icon.
        View homeView = inflater.inflate(R.layout.fragment_home, null);
        ViewGroup rl_container = homeView.findViewById(R.id.container);
        rl_container.addView(view);
        TextView tv_title = homeView.findViewById(R.id.titleText);
        tv_title.setText(getString(R.string.tab_more));

        ImageView iv_add = homeView.findViewById(R.id.iv_add);
        iv_add.setVisibility(View.GONE);

        ll_marqueeView = homeView.findViewById(R.id.ll_marqueeView);
        ll_marqueeView.setVisibility(View.GONE);
        LinearLayout ll_query = homeView.findViewById(R.id.ll_query);
        ll_query.setVisibility(View.GONE);

        iv_menu = homeView.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches from the window's root view, since the drawer belongs to the host
                // activity rather than this fragment. If the host has no drawer_layout, the tap
                // does nothing.
                DrawerLayout mDrawerLayout = v.getRootView().findViewById(R.id.drawer_layout);
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Runs on the inner view after it has been attached to the frame, so the menu ids resolve
        // within fragment_more.
        initView(view);

        // Returning homeView makes the frame what getView() later returns, not the menu layout.
        return homeView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one given to onPageStart in onResume so the analytics
        // library pairs the two calls into one visit.
        MobclickAgent.onPageEnd("更多界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and ended in onPause, so each return to the tab counts as a
        // separate page visit.
        MobclickAgent.onPageStart("更多界面");
    }
}
