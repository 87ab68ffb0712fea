/*
 * Shows a device's data rows for a chosen time range as a paged table, and lets the user export or
 * print that range. The start and end text views feed initQuery, which checks the range and stores
 * it as strings with seconds. loadFlowHtml then sends that range as epoch seconds with page and
 * rows, and later pages also send the row keys from the previous response. A refresh rebuilds the
 * adapter and header columns from the first row's probe list, and each page that reports hasNext
 * advances page and enables pull-to-load. Export reads the range stored by the last initQuery,
 * while print re-reads the text views, fetches up to 2000 rows in one request and hands the raw
 * JSON to the print screen through a preference.
 */
package com.bribetix.iot.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.base.widget.NavigationSearchBar;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.iot.device.activity.IotPrintActivity1;
import com.bribetix.iot.iot.device.adapter.DeviceDataAdapter;
import com.bribetix.iot.iot.main.DownloadCenterActivity;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceDataListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.widget.ContainsEmojiEditText;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;


public class DeviceDataListFragment extends BaseFragment {

    /**
     * Root view, inflated once in onCreateView and returned again on later calls, so initView and
     * its first query run only on the first inflation.
     */
    public View view;
    public LinearLayout ll_head, ll_data;
    public Button btn_today;
    public Button btn_7_day;
    public Button btn_30_day;
    public Button btn_export;
    public android.widget.Button mQueryBtn;
    public AppCompatTextView mStartDateTime;
    public AppCompatTextView mEndDateTime;
    public LinearLayout mTitleLayout;
    public android.widget.TextView txtNoData;
    /**
     * Replaced by a new instance on every refresh that returns rows, so its column count follows
     * the latest first row; it stays null until the first non-empty refresh.
     */
    public DeviceDataAdapter mAdapter;

    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    public XListView mListView;
    /**
     * One-based number of the next page to request. Refresh paths reset it to 1, and onSuccess
     * increments it only when the server reports hasNext, so after the last page it keeps that
     * page's number.
     */
    public int page = 1;
    /**
     * Page size sent as the rows parameter of the paged list; doPrintOption sends its own larger
     * value instead.
     */
    public int rows = 20;

    /**
     * Rows shown by the table, handed to DeviceDataAdapter when it is built; cleared on refresh
     * and appended per page, with each change followed by notifyDataSetChanged.
     */
    public List<DeviceDataListResponse.DataBeanX.DataBean> deviceDataBeans = new ArrayList<>();
    public TextView tv_time;

    /**
     * 设备id
     */
    public long deviceId;
    /**
     * 设备类型Id
     */
    public int typeId;
    public String deviceName;
    public String deviceType;
    public String gmtRealTimeData;
    public String deviceGuid;
    /**
     * Cursor values copied from the latest successful list response and sent back only with
     * load-more requests (refresh false); a refresh request leaves them out and then overwrites
     * them from its own response.
     */
    public String startRowKey;
    public String endRowKey;

    /**
     * Range strings with seconds, built by initQuery from the text views: an end of "... 23:59"
     * becomes "... 23:59:59". loadFlowHtml and the export dialog parse these, so they hold the
     * last range initQuery built, not what the text views show later.
     */
    public String jsStartTime;
    public String jsendTime;


    /**
     * Packs the six values into the argument bundle under the keys onCreate reads; the fragment
     * has to be created through this method, because onCreate calls getArguments() without a null
     * check.
     */
    public static DeviceDataListFragment getInstance(long id, int typeId, String name,
                                                     String type, String gmtRealTimeData, String deviceGuid) {
        DeviceDataListFragment fragment = new DeviceDataListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", id);
        bundle.putInt("typeId", typeId);
        bundle.putString("deviceName", name);
        bundle.putString("deviceType", type);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        bundle.putString("deviceGuid", deviceGuid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores the device identifiers from the arguments, then empties the stored print payload so
     * no JSON from an earlier print is left in the preference when this page starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        deviceName = getArguments().getString("deviceName");
        deviceType = getArguments().getString("deviceType");
        deviceGuid = getArguments().getString("deviceGuid");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        //清空缓存数据
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls; when the fragment's view is recreated, the
        // same tree is reused and no listener or query is set up again.
        if (view == null) {
            // Inflated with no parent, so the layout root's own layout attributes are not turned
            // into LayoutParams; the container supplies them when it adds the view.
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }
        return view;
    }

    private void initView() {
        mListView = view.findViewById(R.id.mListView);
        // Pull-to-refresh is on from the start, while pull-to-load stays off until a response
        // reports hasNext.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.divider_color)));
        mListView.setDividerHeight(1);
        // The list and the header use the same listener class, so drags on either are also fed to
        // the header's horizontal scroll view.
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);
        ll_head = view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = view.findViewById(R.id.tv_time);
        mTitleLayout = view.findViewById(R.id.titleLayout);

        // Screen size is written into the static Utils fields before the first query starts below;
        // loadFlowHtml reads Utils.displayWidth to size the header columns.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utils.displayWidth = dm.widthPixels;
        Utils.displayHeight = dm.heightPixels;

        mQueryBtn = view.findViewById(R.id.btn_query);
        // Runs a query on whatever the two text views hold. It clears the quick-range selection
        // and its highlight colours, restarts at page 1, hides the no-data text and turns off
        // pull-to-load before initQuery checks the range.
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode every quick-range button keeps white text; in light mode only a
                // selected button gets white text, so clearing the selection turns all three
                // black.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        // Picking a date only writes the text view; nothing is fetched until a quick-range or
        // query button is pressed.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });
        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects today: marks this button, sets the range to the whole current day, and
                // runs the same reset-and-query steps as the query button.
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                //今天
                Calendar calendar = Calendar.getInstance();
                // Both ends use today's date; the minutes are added here and initQuery later adds
                // seconds, giving 00:00:00 to 23:59:59.
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the today button's pattern, with this button selected and given white
                // text in light mode.
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }

                //近7天
                Calendar calendar = Calendar.getInstance();
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // The end is formatted before the calendar moves back; going back 6 days covers 7
                // calendar days inclusive. With today as day 10 of a month, the range runs from
                // day 4 at 00:00 to day 10 at 23:59.
                calendar.add(Calendar.DATE, -6);
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });
        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }

                //近30天
                Calendar calendar = Calendar.getInstance();
                String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                // Same as the 7-day case with 29 days back, so the range covers 30 calendar days
                // including today; Calendar.add rolls across month and year boundaries.
                calendar.add(Calendar.DATE, -29);
                String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDay);
                mEndDateTime.setText(endDay);

                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
                initQuery(true);
            }
        });


        btn_export = view.findViewById(R.id.btn_export);
        // Opens a chooser whose items come from R.array.select_export_type; the export form opens
        // only after an item is picked.
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder
                        .title(R.string.dialog_export_type)
                        .titleGravity(GravityEnum.CENTER)
                        .items(R.array.select_export_type)
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // which is the zero-based position in the item array: position 0
                                // maps to exportFile(1), position 1 to exportFile(2), and any
                                // other position does nothing.
                                switch (which) {
                                    case 0:
                                        exportFile(1);
                                        break;
                                    case 1:
                                        exportFile(2);
                                        break;
                                }

                            }
                        });
                builder.show();
            }
        });
        // The first screen looks as if the today button were pressed; page is already 1 and
        // pull-to-load was turned off above.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }

        //今天
        Calendar calendar = Calendar.getInstance();
        // Opening range is today from 00:00 to 23:59, so the first request below fetches the
        // current day.
        String startDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        String endDay = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(startDay);
        mEndDateTime.setText(endDay);
        //开启加载异步任务
        initQuery(true);
    }


    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-down refresh restarts at page 1 and checks the current text views again
            // through initQuery.
            page = 1;
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }

        @Override
        public void onLoadMore() {
            // the next page of the range last queried, whatever the fields show now
            loadFlowHtml(false);
        }
    };

    /**
     * Returns true only when dateStr2 is strictly later than dateStr1 under dateFormat; equal
     * times, or either string failing to parse, give false. Start "... 10:00:00" with end "...
     * 10:00:59" gives true, and the same instant twice gives false.
     */
    public boolean compareDate(String dateStr1, String dateStr2, String dateFormat) {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(dateFormat);
        java.util.Date date1;
        boolean state = false;
        try {
            date1 = formatter.parse(dateStr1);
            java.util.Date date2 = formatter.parse(dateStr2);
            if (date2.getTime() > date1.getTime()) {
                state = true;
                return state;
            } else {
                return state;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }
    }

    /**
     * 数据请求
     */
    public void initQuery(boolean refresh) {
        // Checks the range in the text views and, if it passes, stores it and fetches with
        // loadFlowHtml. Every rejection returns without a request, leaving page and pull-to-load
        // as the caller set them.
        String beginDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();
        // Empty text means no range is set; return quietly with no message.
        if (TextUtils.isEmpty(beginDay) || TextUtils.isEmpty(endDay)) {
            return;
        }
        //判断最大时间范围

        try {
            // Rejects a range whose end minus start, as returned by DateUtils.stringToLong with
            // the minute pattern, exceeds 2678400. A reversed range gives a negative difference
            // and passes here, leaving the order to compareDate below.
            if (DateUtils.stringToLong(endDay, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(beginDay, "yyyy-MM-dd HH:mm") > 2678400) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            // Text that does not match yyyy-MM-dd HH:mm stops the query after the stack trace is
            // logged; no toast is shown.
            e.printStackTrace();
            return;
        }
        // Seconds are added so the start covers the whole first minute and the end covers the
        // whole last minute.
        jsStartTime = beginDay + ":00";
        jsendTime = endDay + ":59";
        String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
        // The start must be strictly before the end; otherwise the timeLimit toast is shown and
        // nothing is fetched.
        if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
            loadFlowHtml(refresh);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one list request for page over the stored range. refresh true means the first page of
     * a new result, and false means the next page after startRowKey/endRowKey. The callbacks pair
     * addLoad/removeLoad, stop the list's pull animations and merge the response into
     * deviceDataBeans.
     */
    public void loadFlowHtml(final boolean refresh) {
        // paramsMap is also filled by doPrintOption, so it is cleared first to drop keys such as
        // startRowKey left from an earlier request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Times are sent as Unix epoch seconds: Date.getTime() gives milliseconds, divided by
            // 1000, so 1,700,000,000,000 ms is sent as 1700000000.
            paramsMap.put("startTime", String.valueOf(formatter.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(formatter.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            // On a parse failure the request still goes out; if the start fails, neither time is
            // sent, and if only the end fails, only startTime is sent.
            e.printStackTrace();
        }
        // Only a load-more request carries the row keys, taken from the previous response.
        if (!refresh) {
            paramsMap.put("startRowKey", startRowKey);
            paramsMap.put("endRowKey", endRowKey);
        }
        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only refresh requests call addLoad, so removeLoad in each callback is guarded by
                // the same flag.
                if (refresh)
                    addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both pull animations are stopped, whichever one started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();
                // The same JSON is parsed twice: as BaseResponse for the code, then as
                // DeviceDataListResponse for the rows once the code is 0.
                BaseResponse responseAll = JsonUtils.fromJson(result, BaseResponse.class);
                if (responseAll.getCode() == 0) {
                    // The response can arrive after the fragment is detached; returning here
                    // avoids getResources() and view updates, which would fail on a detached
                    // fragment.
                    if (!isAdded())
                        return;
                    // A refresh empties the table before the new rows are added, so an empty first
                    // page leaves the table empty and shows the no-data text.
                    if (refresh) {
                        deviceDataBeans.clear();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }

                    DeviceDataListResponse response = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                    // Row keys are replaced on every successful response, including one with no
                    // rows.
                    startRowKey = response.getData().getStartRowKey();
                    endRowKey = response.getData().getEndRowKey();
                    List data = response.getData().getData();
                    if (data.size() > 0) {
                        if (refresh) {
                            // The adapter gets one column per probe of the first row plus one for
                            // the time column, along with ll_head; 3 probes give 4 columns.
                            mAdapter = new DeviceDataAdapter(mContext, deviceDataBeans, ((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size() + 1, ll_head);
                            mListView.setAdapter(mAdapter);
                        }
                        // The header titles are rebuilt on every page with rows, load-more
                        // included, from that page's first row.
                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // Labels longer than 10 characters use the smaller sp_30 size and others
                        // use sp_34; each probe title below follows the same rule.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                        }

                        // With more than 4 probes, each column is a quarter of the screen, so the
                        // table is wider than the display and scrolls sideways. On a 1080 px
                        // width, 6 probes give seven columns of 270 px, 1890 px in all.
                        if (((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size() > 4) {
                            LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            timeLp.width = (int) (Utils.displayWidth * 0.25f);
                            tv_time.setLayoutParams(timeLp);
                            for (int i = 0; i < ((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView item_title = view.findViewById(R.id.itemTitleTv);
                                item_title.setText(((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().get(i).getProbeName());
                                if (item_title.getText().length() > 10) {
                                    item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        } else {
                            LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            // With 4 or fewer probes, the screen width is split evenly between the
                            // probes and the time column: 3 probes on 1080 px give 1080 / 4 = 270
                            // px each, with integer division dropping any remainder.
                            timeLp.width = Utils.displayWidth / (((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size() + 1);
                            tv_time.setLayoutParams(timeLp);
                            for (int i = 0; i < ((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView item_title = view.findViewById(R.id.itemTitleTv);
                                item_title.setText(((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().get(i).getProbeName());
                                if (item_title.getText().length() > 10) {
                                    item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth / (((DeviceDataListResponse.DataBeanX.DataBean) data.get(0)).getParamDataModelList().size() + 1)), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            }
                        }
                        // New rows are added after those already shown, so on load-more the same
                        // list the adapter was built with grows.
                        deviceDataBeans.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // hasNext decides whether another page may be pulled; page is advanced
                        // here so the next onLoadMore asks for the following page.
                        if (response.getData().isHasNext()) {
                            mListView.setPullLoadEnable(true);
                            page++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty page, first or later, only turns off pull-to-load; the row keys
                        // were still updated above.
                        mListView.setPullLoadEnable(false);
                    }
                    // The no-data text follows the total rows held, not just this page, so an
                    // empty later page keeps the existing rows visible.
                    showNull(deviceDataBeans.size() == 0 ? true : false);
                } else {
                    // A non-zero code only shows the server message; the table, page and row keys
                    // stay as they were.
                    Toast.makeText(mContext, responseAll.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh)
                    removeLoad();
                // Only a 401 whose JSON message equals exactly "access_token不正确" calls relogin();
                // other errors only stop the animations and the loading indicator.
                if (httpResponse.code() == 401) {
                    String message = null;
                    try {
                        // An OkHttp response body can be read only once; a read failure is logged
                        // and relogin is not called.
                        message = httpResponse.body().string();

                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    public void showNull(boolean show) {
        if (show) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards every touch on the list or the header to the HorizontalScrollView inside ll_head,
     * so a drag on either view also moves that scroll view.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // 当在列头拖动时，listview相应横向移动
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head
                    .findViewById(R.id.myHScrollView);
            // The scroll view is looked up on every touch; ll_head must contain
            // R.id.myHScrollView, or the cast and the call fail.
            headSrcrollView.onTouchEvent(arg1);
            // Returning false leaves the event unconsumed, so the list still scrolls vertically
            // and handles its own pull gestures.
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表"); //统计页面
        // When the flag modify_probe_name_data is set, it is cleared first so the reload happens
        // once, then page 1 is reloaded with the current text views, which rebuilds the header
        // titles from getProbeName.
        Boolean isModify = PreferenceUtils.getPrefBoolean(mContext, "modify_probe_name_data", false);
        if (isModify) {
            PreferenceUtils.setPrefBoolean(mContext, "modify_probe_name_data", false);
            page = 1;
            txtNoData.setVisibility(View.GONE);
            mListView.setPullLoadEnable(false);
            initQuery(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page start and end are reported under the same name in onResume and onPause, so the
        // analytics library can pair them.
        MobclickAgent.onPageEnd("数据列表"); //统计页面
    }

    /**
     * When this page becomes visible in its activity it takes over the activity's print action. The
     * two navigation bar types expose that action in different views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint can arrive while the fragment is not attached, so getActivity() is
        // checked. Each time this page becomes visible, the print click is pointed at this page
        // again.
        if (getUserVisibleHint() && getActivity() != null) {
            View navbar = getActivity().findViewById(R.id.nav_bar);
            if (navbar instanceof NavigationBar) {
                ((NavigationBar) navbar).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        doPrintOption();
                    }
                });
            } else if (navbar instanceof NavigationSearchBar) {
                ((LinearLayout) getActivity().findViewById(R.id.ll_print)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }
        }
    }

    //打印choice
    private void doPrintOption() {
        //清空缓存数据
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        // Print repeats initQuery's checks on the current text views: empty text returns quietly,
        // a too-large range or unparsable text stops as there, and a start not before the end
        // shows timeLimit.
        String beginDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(beginDay) || TextUtils.isEmpty(endDay)) {
            return;
        }
        //判断最大时间范围

        try {
            if (DateUtils.stringToLong(endDay, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(beginDay, "yyyy-MM-dd HH:mm") > 2678400) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // Locals with the same names as the fields: print uses these and leaves jsStartTime and
        // jsendTime, which the list and export read, unchanged.
        String jsStartTime = beginDay + ":00";
        String jsendTime = endDay + ":59";
        String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
        if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
            paramsMap.clear();
            paramsMap.put("deviceId", String.valueOf(deviceId));
            paramsMap.put("deviceTypeId", String.valueOf(typeId));
            // Print asks for page 1 with 2000 rows in one request without row keys, and does not
            // change the page or rows fields.
            paramsMap.put("page", "1");
            paramsMap.put("rows", "2000");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                paramsMap.put("startTime", String.valueOf(formatter.parse(jsStartTime).getTime() / 1000));
                paramsMap.put("endTime", String.valueOf(formatter.parse(jsendTime).getTime() / 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    // Unlike the list, print always calls addLoad, and every callback calls
                    // removeLoad.
                    addLoad();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    removeLoad();
                }

                @Override
                public void onSuccess(Response httpResponse, String result) {
                    // removeLoad runs before the code check, so the indicator is gone on every
                    // success path.
                    removeLoad();
                    BaseResponse responseAll = JsonUtils.fromJson(result, BaseResponse.class);
                    if (responseAll.getCode() == 0) {
                        DeviceDataListResponse response = JsonUtils.fromJson(result, DeviceDataListResponse.class);
                        List data = response.getData().getData();
                        // Only a non-empty result is passed on: the whole response JSON goes into
                        // preference_print_data, then IotPrintActivity1 starts with the device
                        // name, type and guid in the intent map.
                        if (data.size() > 0) {
                            //保存数据用于打印
                            PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                            //进入打印界面
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceName", deviceName);
                            map.put("deviceType", deviceType);
                            map.put("deviceGuid", deviceGuid);
                            IntentUtil.startActivity(mContext, IotPrintActivity1.class, map);
                        } else {
                            // An empty print range hides ll_data and shows the no-data text as
                            // well as the toast.
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                            Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, responseAll.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response httpResponse, int errorCode, Exception e) {
                    removeLoad();
                    // Same 401 handling as the list request: relogin only for that exact message.
                    if (httpResponse.code() == 401) {
                        String message = null;
                        try {
                            message = httpResponse.body().string();

                            ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                            if (errorResponse.getMessage().equals("access_token不正确")) {
                                relogin();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the export form in a dialog. Type 1 hides the ll_pdf_content block and posts to
     * exportExcel; type 2 shows it and posts to exportPdf with the five text fields added. The
     * range comes from jsStartTime/jsendTime, the last range initQuery built, not from the text
     * views.
     */
    private void exportFile(int type) {
        LayoutInflater li = LayoutInflater.from(mContext);
        View promptsView = li.inflate(R.layout.layout_custom_popup_iot_export, null);

        final CheckBox cb_data_list = promptsView.findViewById(R.id.cb_data_list);
        final CheckBox cb_geo_position = promptsView.findViewById(R.id.cb_geo_position);
        final CheckBox cb_remark = promptsView.findViewById(R.id.cb_remark);
        final CheckBox cb_alarm = promptsView.findViewById(R.id.cb_alarm);
        LinearLayout ll_pdf_content = promptsView.findViewById(R.id.ll_pdf_content);
        if (type == 1) {
            ll_pdf_content.setVisibility(View.GONE);
        } else {
            ll_pdf_content.setVisibility(View.VISIBLE);
        }
        final ContainsEmojiEditText et_orderNumber = promptsView.findViewById(R.id.et_orderNumber);
        final ContainsEmojiEditText et_sender = promptsView.findViewById(R.id.et_sender);
        final ContainsEmojiEditText et_carrier = promptsView.findViewById(R.id.et_carrier);
        final ContainsEmojiEditText et_receiver = promptsView.findViewById(R.id.et_receiver);
        final ContainsEmojiEditText et_content = promptsView.findViewById(R.id.et_content);


        final RadioButton rb_c = promptsView.findViewById(R.id.rb_c);
        final RadioButton rb_f = promptsView.findViewById(R.id.rb_f);
        // The two radio buttons uncheck each other through these listeners; the unit sent is 2
        // when rb_f is checked and 1 otherwise, including when neither is checked.
        rb_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_f.setChecked(false);
                }
            }
        });
        rb_f.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_c.setChecked(false);
                }
            }
        });

        final android.widget.Button mBtnCancel = (android.widget.Button) promptsView.findViewById(R.id.btn_cancel);
        final android.widget.Button mBtnOk = (android.widget.Button) promptsView.findViewById(R.id.btn_ok);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(promptsView, false);
        // show() returns the dialog, so its window can be styled and sized after it is displayed.
        final MaterialDialog dialog = builder.show();

        // The back key can close the dialog as well as the cancel button; either way nothing is
        // sent.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = this.getActivity().getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is 90% of the display width, 972 px on a 1080 px display, with its height
        // wrapping the form.
        params.width = (int) (display.getWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checkboxes, the unit and the text fields when OK is pressed. The
                // dialog stays open until a request succeeds, so after a failure the user's
                // entries are still there.
                boolean exportDataList = cb_data_list.isChecked();
                boolean exportGeoPosition = cb_geo_position.isChecked();
                boolean exportRemark = cb_remark.isChecked();
                boolean exportAlarm = cb_alarm.isChecked();
                int exportTemperatureUnit = rb_f.isChecked() ? 2 : 1;

                String orderNumber = et_orderNumber.getText().toString();
                String sender = et_sender.getText().toString();
                String carrier = et_carrier.getText().toString();
                String receiver = et_receiver.getText().toString();
                String content = et_content.getText().toString();

                Map<String, Object> pdfParamMap = new HashMap<>();
                // Values keep their Java types here: a long id, booleans, an int unit and string
                // timestamps.
                pdfParamMap.put("deviceId", deviceId);
                pdfParamMap.put("exportDataList", exportDataList);
                pdfParamMap.put("exportGeoPosition", exportGeoPosition);
                pdfParamMap.put("exportRemark", exportRemark);
                pdfParamMap.put("exportAlarm", exportAlarm);
                pdfParamMap.put("temperatureUnit", exportTemperatureUnit);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Timestamps are epoch seconds, computed as in loadFlowHtml; a parse failure
                    // leaves the key out and the request is still sent.
                    pdfParamMap.put("startTimeStamp", String.valueOf(formatter.parse(jsStartTime).getTime() / 1000));
                    pdfParamMap.put("endTimeStamp", String.valueOf(formatter.parse(jsendTime).getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only types 1 and 2 send a request; any other value makes OK do nothing.
                if (type == 1) {
                    APIAction.exportExcel(mContext, mOkHttpHelper, pdfParamMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response httpResponse, String result) {
                            removeLoad();
                            BaseResponse responseAll = JsonUtils.fromJson(result, BaseResponse.class);
                            if (responseAll.getCode() == 0) {
                                // On success the form closes and the download-center prompt opens;
                                // a non-zero code keeps the form open and shows the server
                                // message.
                                dialog.dismiss();
                                goDownLoadCenter();
                            } else {
                                Toast.makeText(mContext, responseAll.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response httpResponse, int errorCode, Exception e) {
                            removeLoad();
                            if (httpResponse.code() == 401) {
                                String message = null;
                                try {
                                    message = httpResponse.body().string();

                                    ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                                    if (errorResponse.getMessage().equals("access_token不正确")) {
                                        relogin();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (type == 2) {
                    // The five text fields are added only for the type 2 request; empty fields are
                    // sent as empty strings.
                    pdfParamMap.put("orderNumber", orderNumber);
                    pdfParamMap.put("sender", sender);
                    pdfParamMap.put("carrier", carrier);
                    pdfParamMap.put("receiver", receiver);
                    pdfParamMap.put("content", content);
                    APIAction.exportPdf(mContext, mOkHttpHelper, pdfParamMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            addLoad();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            removeLoad();
                        }

                        @Override
                        public void onSuccess(Response httpResponse, String result) {
                            removeLoad();
                            BaseResponse responseAll = JsonUtils.fromJson(result, BaseResponse.class);
                            if (responseAll.getCode() == 0) {
                                // Same success handling as type 1: close the form, then offer the
                                // download center.
                                dialog.dismiss();
                                goDownLoadCenter();
                            } else {
                                Toast.makeText(mContext, responseAll.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response httpResponse, int errorCode, Exception e) {
                            removeLoad();
                            if (httpResponse.code() == 401) {
                                String message = null;
                                try {
                                    message = httpResponse.body().string();

                                    ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                                    if (errorResponse.getMessage().equals("access_token不正确")) {
                                        relogin();
                                    }
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Tells the user the export request was accepted, using hard-coded texts rather than string
     * resources; the positive button opens DownloadCenterActivity, and closing the dialog does
     * nothing more.
     */
    private void goDownLoadCenter() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder
                .title("请求成功")
                .content("下载请求已成功，请到更多-下载中心下载。")
                .positiveText("去看看")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Starts the download center from the hosting activity, so getActivity()
                        // must still be non-null when the button is tapped.
                        Intent intent = new Intent(getActivity(), DownloadCenterActivity.class);
                        startActivity(intent);
                    }
                })
                .cancelable(true);
        builder.show();
    }
}
