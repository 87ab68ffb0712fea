/*
 * Main IoT screen: a drawer layout hosting four tab fragments, with the selected tab index stored
 * in ApplicationEx so it survives resumes. On resume, a pending notification flag forces tab 1 and
 * is reset; otherwise the stored index is restored. Drawer items for NFC, logger and BLE
 * controller save the chosen appType, then start that module's activity and finish this one. Back
 * presses close the drawer first and then need a second press within two seconds to exit. Logout
 * runs behind a confirmation dialog, and destroying the activity stops the BLE service and drops
 * any recorded BLE connection.
 */
package com.bribetix.iot.iot.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.iot.device.fragment.DeviceListFragment;
import com.bribetix.iot.iot.more.MoreFragment;
import com.bribetix.iot.iot.news.NewsFragment;
import com.bribetix.iot.iot.product.fragment.ProjectListFragment;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.nfc.activity.NFCActivity;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.util.widget.TabBarView;
import com.bribetix.iot.view.activity.base.BaseActivity;

import unnamed.BackPressHelper;
import unnamed.BleConnectionManager;
import unnamed.BleServiceManager;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener, TabBarView.OnCheckedChangeListener {
    public DrawerLayout mDrawerLayout;
    public FragmentTransaction transaction;
    public FragmentActivity mContext;
    public String appType;
    public LinearLayout ll_unlogin;//主界面登出按钮
    public NavigationView navigationView;
    public TabBarView iotTabBarView;
    public String appUrl;

    /**
     * Iot模块的Fragment
     */
    public Fragment[] iotFragments = {
            DeviceListFragment.getInstance(),
            NewsFragment.getInstance(),
            ProjectListFragment.getInstance(),
            MoreFragment.getInstance()
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        // Fills the shared log cache from the stored log text before any view is built.
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        initView();
        transaction = getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 means a notification asked for tab 1. It is reset to 0 right after use so
        // the jump happens only once, and later resumes go back to the stored index.
        int value = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        appType = ApplicationEx.getInstance().getAppType();
        if (value == 1) {
            setIotSelected(1);
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
        } else {
            setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
        }
    }

    /**
     * No super call here, so the base class saves nothing into outState; the annotation silences
     * the lint warning about that.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Static, so it is shared by every instance in the process: once initFrame has switched tabs
     * for a push, later intents in the same process no longer do.
     */
    public static boolean isFirst = true;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the original intent, so any later getIntent call sees the new one.
        setIntent(intent);
        initFrame();
    }

    /**
     * @Title: initFrame
     * @Description: 处理intent
     */
    private void initFrame() {
        int value = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        String sPushFlag = ApplicationEx.getInstance().getRecvMsg();

        if (isFirst) {
            // Switches only when the notification preference is 1 and the push flag reads exactly
            // "true"; otherwise nothing changes and isFirst stays true.
            if (value == 1 && "true".equals(sPushFlag)) {
                setIotSelected(1);
                PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
                isFirst = false;
            }
        }
    }

    /**
     * @Description 初始化NavigationView
     */
    private void initNavigationViewHeader() {
        navigationView = findViewById(R.id.navigation);
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView imageView = headerView.findViewById(R.id.iv_drawer_header);
        imageView.setImageResource(R.drawable.ic_splash_center);
        // The IoT item is pre-checked because this activity is the IoT module.
        navigationView.getMenu().findItem(R.id.navigation_item_iot).setChecked(true);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setVisible(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Unchecks the three other module items before handling the tap, so a module not
                // chosen is never left showing as checked.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_nfc).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                switch (item.getItemId()) {
                    case R.id.navigation_item_iot: {
                        item.setCheckable(true);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                    }
                    case R.id.navigation_item_nfc: {
                        // appType is committed synchronously before the switch, so the next
                        // activity and later launches can read the chosen module.
                        editor.putString("appType", "nfc");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, NFCActivity.class);
                        break;
                    }
                    case R.id.navigation_item_logger: {
                        editor.putString("appType", "logger");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    }
                    case R.id.navigation_item_ble_controller: {
                        editor.putString("appType", "ble_controller");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, BleControllerScanActivity.class);
                        break;
                    }

                }
                return true;
            }
        });
    }

    /**
     * @Title: initView
     * @Description 初始化View
     */
    private void initView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        iotTabBarView = findViewById(R.id.iot_tab_bar_view);
        iotTabBarView.setOnCheckedChangeListener(this);
        ll_unlogin = findViewById(R.id.ll_unlogin);
        ll_unlogin.setOnClickListener(this);
    }

    public Boolean isExit = false;
    /**
     * Message 0, posted two seconds after the first back press, resets isExit so a later single
     * press no longer exits.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                isExit = false;
        }
    };

    /**
     * @Title: setIotSelected
     * @Description: 将选中的View显示 其他的不显示
     */
    private void setIotSelected(int index) {
        // index must be 0 to 3, matching iotFragments (devices, news, projects, more); anything
        // else throws ArrayIndexOutOfBoundsException at the array lookup.
        iotTabBarView.setVisibility(View.VISIBLE);
        iotTabBarView.setCheckedItem(index);
        // Stores the index so onResume can restore this tab.
        ApplicationEx.getInstance().setCurrentIndex(index);
        Fragment currentFragment = iotFragments[index];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added to main_container only the first time it is selected, tagged by
        // index, for example "currentFragment2". Later selections reuse the added instance.
        if (!currentFragment.isAdded()) {
            transaction.add(R.id.main_container, currentFragment, "currentFragment" + index);
            transaction.commit();
        }
        // A separate transaction shows the chosen fragment and hides the other three, so exactly
        // one tab's content is visible.
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < iotFragments.length; i++) {
            Fragment fragment = iotFragments[i];
            if (index == i) {
                transaction1.show(fragment);
            } else {
                transaction1.hide(fragment);
            }
        }
        transaction1.commit();
    }

    /**
     * @Title: onBackPressed
     * @Description: 当Drawer打开时，返回键关闭Drawer
     * 当Drawer关闭时，连续按2次返回键退出程序，2秒内两次点击才有效
     */
    @Override
    public void onBackPressed() {
        // BackPressHelper gets the first chance; the drawer and exit logic run only when it
        // returns false.
        if (!BackPressHelper.handleBackPressed(this)) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                if (!isExit) {
                    isExit = true;
                    Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
                    // Opens the two-second window: a second press before the handler resets isExit
                    // takes the exit branch.
                    exitHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    // Resets the stored tab so the next launch starts on tab 0.
                    ApplicationEx.getInstance().setCurrentIndex(0);
                    finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The BLE service is stopped whenever one exists, separately from the connection check
        // below.
        if(BleServiceManager.service!=null){
            BleServiceManager.service.stop();
        }
        boolean connectState = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        // Disconnects only when the preferences record an active connection with a non-empty
        // address. The two preferences are reset only if a connection manager instance exists;
        // otherwise they are left unchanged.
        if (connectState && !TextUtils.isEmpty(deviceAddress)) {
            if (BleConnectionManager.instance != null) {
                BleConnectionManager.instance.disconnect();
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }

    @Override
    public void onCheckedChanged(int index) {
        setIotSelected(index);
    }

    /**
     * 判断登录传 channelId 的标识
     */
    public boolean needChannelId() {
        // Returns true for every value except exactly "false", so a missing recvMsg (read as "")
        // also counts as needing the channel ID.
        boolean need = false;
        String recvmsg = mSharedPreferences.getString("recvMsg", "");
        if ("false".equals(recvmsg)) {

        } else {
            need = true;
        }
        return need;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_unlogin:
                new AlertDialog.Builder(MainActivity.this).setTitle(getResources().getString(R.string.quit)).setMessage(getResources().getString(R.string.logout)).setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paramsMap.clear();
                        // Session ID, username and channel ID come from the inherited
                        // mSharedPreferences, with "" used for any missing key.
                        String JSESSIONID = mSharedPreferences.getString("JSESSIONID", "");
                        String username = mSharedPreferences.getString("username", "");
                        String channelId = mSharedPreferences.getString("channelId", "");
                        paramsMap.put("username", username);
                        paramsMap.put("JSESSIONID", JSESSIONID);

                        // The channel ID is added only when needChannelId allows it.
                        if (needChannelId()) {
                            paramsMap.put("channelId", channelId);
                        }
                        APIActionOld.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                            @Override
                            public void onRequestBefore() {
                            }

                            @Override
                            public void onFailure(Request httpRequest, Exception e) {
                                // On failure or error, only a toast is shown; no stored data is
                                // cleared and the activity stays open.
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Response httpResponse, String result) {
                                ApplicationEx.getInstance().setCurrentIndex(0);
                                // Only after a successful logout call are the APP_DATA_KEY
                                // preferences wiped, the tab index reset, and the login screen
                                // started in place of this one.
                                MainActivity.this.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).edit().clear().commit();
                                Intent intent = new Intent(MainActivity.this, LoginActivityNew.class);
                                startActivity(intent);
                                finish();
                            }


                            @Override
                            public void onError(Response httpResponse, int code, Exception e) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }


                        });
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                break;
        }
    }
}
