package com.bribetix.iot.nfc.activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bribetix.iot.R;
import com.bribetix.iot.bleController.activity.BleControllerScanActivity;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.main.activity.LoggerMainActivity;
import com.bribetix.iot.bleLogger.main.model.LoggerStopData;
import com.bribetix.iot.iot.main.MainActivity;
import com.bribetix.iot.nfc.model.NfcDataDetail;
import com.bribetix.iot.nfc.util.TagDiscovery;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists logged NFC readings and hosts the side drawer for switching between the app's
 * modes.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    public DrawerLayout mDrawerLayout;
    public NavigationView navigationView;

    public TextView tv_log_max;

    public TextView tv_log_min;

    public TextView tv_log_avg;

    public ListView lv_logger_data;
    public List<NfcDataDetail> dataList = new ArrayList<>();

    private void initList() {
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail itemData) {

                holder.setText(R.id.tv_log_time, itemData.getLogTime());


                // loggerStopData must be set before any row is bound, since every row reads its
                // storage type and unit. Type 0 fills max, min and avg; any other type shows one
                // temperature in the max column.
                if (loggerStopData.getStorageType() == 0) {
                    //二段记录
                    double maxTemperature = itemData.getMaxTemperature();
                    double minTemperature = itemData.getMinTemperature();
                    double avgTemperature = itemData.getAvgTemperature();

                    // A reading at or below ncLimit shows as gray "NC" instead of a number. As a
                    // field, ncLimit is 0.0 until assigned.
                    if (maxTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        // The value is joined with the unit as text, so 23.5 with a unit of "°C"
                        // gives "23.5°C".
                        holder.setText(R.id.tv_log_max, maxTemperature + loggerStopData.getUnit());
                        // The upper limit is checked first, so if upLimitMin were set below
                        // lowLimitMax, a reading past both would be red. Readings within the
                        // limits use white or black to match darkMode.
                        if (maxTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (maxTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    if (minTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, minTemperature + loggerStopData.getUnit());
                        if (minTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (minTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    if (avgTemperature <= ncLimit) {
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avgTemperature + loggerStopData.getUnit());
                        if (avgTemperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avgTemperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                            }
                        }
                    }

                    // Rows are reused by the ListView, so min and avg must be made visible again
                    // here after a continuous-mode row hid them.
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);

                } else {
                    //连续记录
                    double temperature = itemData.getTemperature();

                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);

                    // Continuous mode uses a fixed -100 cutoff for "NC", not ncLimit.
                    if (temperature <= -100) {
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, temperature + loggerStopData.getUnit());
                        if (temperature > upLimitMin) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (temperature < lowLimitMax) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else {
                            if (darkMode) {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                            } else {
                                holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                            }
                        }
                    }

                }
            }
        };

        // lv_logger_data must already be bound, or this call throws.
        lv_logger_data.setAdapter(commonAdapter);
    }

    public SharedPreferences.Editor edit;

    private void initNavigationViewHeader() {

        navigationView = (NavigationView) findViewById(R.id.navigation);
        View headerView = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView iv_drawer_header = (ImageView) headerView.findViewById(R.id.iv_drawer_header);
        iv_drawer_header.setImageResource(R.drawable.ic_splash_center);
        Menu menu = navigationView.getMenu();
        // Marks NFC as the current mode in the drawer.
        menu.findItem(R.id.navigation_item_nfc).setChecked(true);
        menu.findItem(R.id.navigation_item_ble_controller).setVisible(true);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Clears the other mode items so only the chosen one stays checked. The NFC item
                // is not cleared here.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_iot).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                item.setCheckable(true);


                // The chosen mode is saved as "appType" in the private "userInfo" preferences.
                // commit() writes synchronously, so the value is stored before the next activity
                // starts and this one finishes.
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                switch (item.getItemId()) {
                    case R.id.navigation_item_nfc:

                        // NFC is already the current screen, so it only saves the mode and closes
                        // the drawer.
                        editor.putString("appType", "nfc");
                        editor.commit();

                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    case R.id.navigation_item_ble_controller:
                        editor.putString("appType", "ble_controller");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent intent1 = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.navigation_item_logger:

                        editor.putString("appType", "logger");
                        editor.commit();

                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_iot:

                        editor.putString("appType", "iot");
                        editor.commit();

                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // MainActivity is opened with indexCnt 0.
                        int indexCnt = 0;
                        intent.putExtra("indexCnt", indexCnt);
                        startActivity(intent);

                        finish();
                        break;

                    default:
                        break;
                }
                // Returning true shows the tapped item as selected.
                return true;
            }
        });
    }

    public CommonAdapter<NfcDataDetail> commonAdapter;
    public LoggerStopData loggerStopData;

    public double ncLimit;
    /**
     * With these defaults of 400 and -400, no reading turns red or blue until the limits are given
     * tighter values.
     */
    public double upLimitMin = 400;
    public double lowLimitMax = -400;

}
