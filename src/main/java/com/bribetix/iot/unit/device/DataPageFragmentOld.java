/*
 * Shows a device's recorded readings as a paged table for a chosen date-time range, and hands a
 * larger copy of the same range to a print screen. The device arrives in the fragment arguments,
 * and onCreateView builds the view once, filling the range fields with a default seven-day span
 * and wiring the quick-range and query buttons. Every table query goes through initQuery, which
 * checks the range and saves it in jsStartTime and jsendTime, then through loadFlowHtml, which
 * requests one page at a time through the shared paramsMap and appends the rows to deviceDataBeans
 * for the adapter. onResume decides from the stored authority level whether the table or a locked
 * notice shows, and the activity's navigation bar triggers doPrintOption.
 */
package com.bribetix.iot.unit.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.base.widget.NavigationSearchBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bean.ProbeBean;
import com.bribetix.iot.iot.device.activity.IotPrintActivity1;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.DeviceDataListModelOld;
import com.bribetix.iot.network.volley.UnAuthModelOld;
import com.bribetix.iot.unit.device.adapter.DataPageAdapterOld;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * @title 数据页
 */
public class DataPageFragmentOld extends BaseFragment {
    /**
     * After a tap, exactly one quick-range button is selected, and the query button deselects all
     * three. The export button is looked up only to be hidden at the end of initView.
     */
    public Button btn_export, btn_today, btn_7_day, btn_30_day, mQueryBtn;

    public XListView mListView;
    public TextView txtNoData;
    public LinearLayout ll_data;
    public AppCompatTextView mStartDateTime;
    public AppCompatTextView mEndDateTime;
    public DataPageAdapterOld mAdapter;
    public TextView tv_time;
    public LinearLayout ll_head;
    public LinearLayout linVipExpired, linVip;
    public TextView tv_vip_tip;
    public LinearLayout mTitleLayout;
    /**
     * Opened in onCreate from the APP_DATA_KEY preferences. onResume rereads the VIP and authority
     * values from it each time the page comes back, so changes made elsewhere take effect without
     * rebuilding the fragment.
     */
    public SharedPreferences sp;
    public boolean isVip;
    public int vipLevel;
    /**
     * Authority level of the current user, read from preferences with 0 as the default, and
     * compared in onResume with the level the device requires for DATA_VIEW.
     */
    public int authLevel;
    /**
     * Set only by initQuery, after both range checks pass, with seconds appended to the field
     * text. loadFlowHtml sends these two values for every page.
     */
    public String jsStartTime;
    public String jsendTime;
    public DeviceBean device;

    /**
     * Root view, inflated once and kept, so a later onCreateView returns the same view with its
     * loaded rows instead of running initView again.
     */
    public View view;

    public final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the text in the two range fields. initQuery and doPrintOption use it to parse
     * those fields before the span check.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * page is the next page to request. It starts at 1 and advances only after a full page of rows
     * arrives. rows is the page size for the table, which the print path replaces with a single
     * large request.
     */
    public int page = 1, rows = 20;
    /**
     * Backing list shared with the adapter. loadFlowHtml clears it on a fresh query and appends
     * each page to it, then notifies the adapter.
     */
    public List<DeviceDataBean> deviceDataBeans = new ArrayList<>();

    /**
     * The device is put into the arguments Bundle as a Serializable under "device", so onCreate
     * can read it back even when the fragment is recreated from its arguments.
     */
    public static DataPageFragmentOld getInstance(DeviceBean vo) {
        DataPageFragmentOld fragment = new DataPageFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", vo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs once, from onCreateView, and needs device already set by onCreate, because the default
     * range and the adapter both read it. It also wires every button to reset paging and call
     * initQuery.
     */
    private void initView() {
        linVipExpired = view.findViewById(R.id.linVipExpired);
        tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
        linVip = view.findViewById(R.id.linVip);

        mListView = view.findViewById(R.id.mListView);
        // Pull-to-refresh is on from the start. Load-more stays off until loadFlowHtml receives a
        // full page, so a short first result never offers a second page.
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        mListView.setDividerHeight(1);//分割线大小，单位像素

        //处理滚动事件 -监听ListView与HeadView是否滚动
        mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        txtNoData = view.findViewById(R.id.txtNoData);
        ll_data = view.findViewById(R.id.ll_data);

        ll_head = view.findViewById(R.id.ll_head);
        ll_head.setFocusable(true);
        ll_head.setClickable(true);
        ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        tv_time = view.findViewById(R.id.tv_time);
        mTitleLayout = view.findViewById(R.id.titleLayout);
        // The screen size is stored in the static Utils fields. loadFlowHtml later sizes the
        // header columns from Utils.displayWidth, so this step must come before any query result
        // is shown.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        Utils.displayWidth = metric.widthPixels; // 屏幕宽度（像素）
        Utils.displayHeight = metric.heightPixels; // 屏幕高度（像素）

        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range now comes from whatever the fields hold, so no quick-range button is
                // shown as selected. The query then restarts from page 1 with load-more off.
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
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
        String startDate;
        String endDate;
        Calendar calendar = Calendar.getInstance();
        // When the device has a last data time, the default range ends on that day; otherwise it
        // ends today. In both cases the calendar moves back six days, giving seven whole days: for
        // a last reading on day D, the range runs from D-6 at 00:00 to D at 23:59.
        if ((device.getLastDataTime() != null) && (device.getLastDataTime().time > 0L)) {
            calendar.setTime(new Date(device.getLastDataTime().time));
            calendar.add(calendar.DATE, -6);
            startDate = DateUtils.formatDate1(calendar.getTime().getTime(), "yyyy-MM-dd") + " 00:00";
            endDate = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The end is formatted before calendar.add runs, because add changes the calendar in
            // place and would otherwise move the end back as well.
            endDate = format.format(calendar.getTime()) + " 23:59";
            calendar.add(calendar.DATE, -6);
            startDate = format.format(calendar.getTime()) + " 00:00";
        }
        mStartDateTime.setText(startDate);
        mEndDateTime.setText(endDate);
        // The pickers write the chosen value straight into the field. Nothing is queried until the
        // query button, a quick-range button or a pull-to-refresh calls initQuery.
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
        // The adapter shares deviceDataBeans, so the list shows whatever loadFlowHtml appends
        // after notifyDataSetChanged. It also receives the device's probe count plus one and the
        // header layout.
        mAdapter = new DataPageAdapterOld(mContext, deviceDataBeans, device.getProbeCount() + 1, ll_head);
        mListView.setAdapter(mAdapter);
        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                // In dark mode all three labels stay white. In light mode only the selected
                // button's label is white and the other two are black, and the 7-day and 30-day
                // handlers below follow the same rule.
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                // Both ends fall on today, from 00:00 to 23:59, so the span is just under one day.
                Calendar calendar = Calendar.getInstance();
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
                // Each quick button resets page to 1, hides the no-data text and disables
                // load-more before the fresh query, so page numbers from the previous range are
                // not carried over.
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
                Calendar calendar = Calendar.getInstance();
                // The end is formatted before the calendar moves. Going back six days gives seven
                // days including today, matching the default range.
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                calendar.add(calendar.DATE, -6);
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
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
                Calendar calendar = Calendar.getInstance();
                String endDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                // Going back 29 days gives thirty days including today, which starts at 00:00 on
                // the first day and ends at 23:59 today.
                calendar.add(calendar.DATE, -29);
                String startDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startDate);
                mEndDateTime.setText(endDate);
                page = 1;
                txtNoData.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);


                initQuery(true);
            }
        });
        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setVisibility(View.GONE);
    }

    @Override

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate is called with a null parent, so the layout's root layout parameters are not
        // applied against the container. The null check keeps initView to a single run per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data_page_new, null);
            initView();
        }
        return view;

        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the device stored by getInstance. initView, onResume and every request depend
        // on it, so this must run before onCreateView.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);


        // Clears any print data left from an earlier page. doPrintOption stores new data only
        // after a successful, non-empty fetch.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same name, so the two calls must
        // stay paired.
        MobclickAgent.onPageEnd("数据列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据列表");

        // Reloaded on every resume, so a change to the user's level saved in preferences while
        // this page was away takes effect when it returns.
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);

        // The device's authority map gives the level needed for DATA_VIEW. When the user's stored
        // level is lower, the table is hidden and a notice shows instead. Level 3 has its own
        // message; any other level is formatted into the general one, so a requirement of 2 fills
        // 2 into auth_tip.
        int needAuthLevel = device.getAuthorityMap().get("DATA_VIEW");
        if (authLevel < needAuthLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            if (needAuthLevel == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), needAuthLevel));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The navigation bar belongs to the activity. The print action is attached each time this
        // page becomes visible in its activity, whichever bar type the activity shows.
        if (getUserVisibleHint() && getActivity() != null) {

            // The bar is looked up by id in the activity, not in this fragment's view. The
            // activity check above matters because the hint can be set before the fragment is
            // attached.
            View navBar = getActivity().findViewById(R.id.nav_bar);
            if (navBar instanceof com.bribetix.iot.base.widget.NavigationBar) {

                ((NavigationBar) navBar).setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doPrintOption();

                    }
                });
            } else if (navBar instanceof NavigationSearchBar) {
                // With the search bar, printing is triggered by a separate ll_print layout in the
                // activity rather than by the bar's right button.
                LinearLayout ll_print = getActivity().findViewById(R.id.ll_print);
                ll_print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doPrintOption();
                    }
                });
            }

        }

    }

    /**
     * Validates the same range fields as initQuery, then fetches up to 2000 rows of page 1 in a
     * single request. It stores the raw JSON response for the print activity instead of filling
     * the table. Its range strings are locals, so jsStartTime and jsendTime and the table's paging
     * are left untouched.
     */
    private void doPrintOption() {
        // Clearing the stored data first means a failed, empty or rejected request leaves nothing
        // from an earlier print behind.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        String startDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            long startTs = 0L;
            long endTs = 0L;
            try {
                startTs = DateUtils.stringToLong(startDate, DEFAULT_SHOWN_PATTERN);
                endTs = DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN);
                // The span endTs - startTs, in the unit DateUtils.stringToLong returns, is
                // compared with 3600 * 24 * 31 = 2,678,400, which is the number of seconds in 31
                // days. Above that limit the user gets a toast and no request is sent.
                int period = 3600 * 24 * 31;
                if ((endTs - startTs) > period) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The fields hold minutes only, so ":00" and ":59" stretch the range to the first
                // and last second: 08:15 to 09:40 becomes 08:15:00 to 09:40:59.
                String jsStartTime = startDate + ":00";
                String jsendTime = endDate + ":59";
                String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;


                if (!compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    return;
                }
                // paramsMap is shared with loadFlowHtml, so it is cleared first to drop keys left
                // by the last table request.
                paramsMap.clear();
                paramsMap.put("deviceId", String.valueOf(device.getId()));
                paramsMap.put("page", "1");
                paramsMap.put("rows", "2000");
                paramsMap.put("startDate", jsStartTime);
                paramsMap.put("endDate", jsendTime);
                APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                        addLoad();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        removeLoad();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        removeLoad();
                    }

                    @Override
                    public void onSuccess(Response response, String jsonResponse) {
                        removeLoad();
                        BaseResponseModelOld responseModel = JsonUtils.fromJson(jsonResponse, BaseResponseModelOld.class);
                        if (responseModel.isSuccess()) {
                            DeviceDataListModelOld model = JsonUtils.fromJson(jsonResponse, DeviceDataListModelOld.class);
                            List<DeviceDataBean> deviceDataBeans = model.getRows();
                            // The print activity receives only the device through the intent; the
                            // rows reach it through the preference_print_data string written just
                            // before.
                            if (deviceDataBeans.size() > 0) {
                                PreferenceUtils.setPrefString(mContext, "preference_print_data", jsonResponse);
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("device", device);
                                IntentUtil.startActivity(mContext, IotPrintActivity1.class, params);
                            } else {

                                // An empty result also replaces the table with the no-data text,
                                // besides the toast.
                                ll_data.setVisibility(View.GONE);
                                txtNoData.setVisibility(View.VISIBLE);
                                txtNoData.setText(R.string.tv_no_data);
                                Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A failed response whose result is the string "login" sends the user
                            // to sign in again. An empty or any other string result gives a
                            // generic server-error toast.
                            if (responseModel.getResult() != null && responseModel.getResult() instanceof String) {
                                String requestResult = (String) responseModel.getResult();
                                if (TextUtils.isEmpty(requestResult)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(requestResult)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // A result that is not a string is read again as an unauthorised
                                // model. Status "201" with a non-empty message shows that message
                                // in place of the table and as a toast; any other status shows
                                // nothing.
                                UnAuthModelOld unauth = JsonUtils.fromJson(jsonResponse, UnAuthModelOld.class);
                                if (unauth != null) {

                                    if (unauth.getStatus().equals("201")) {

                                        String msg = unauth.getMessage();
                                        if (!TextUtils.isEmpty(msg)) {

                                            ll_data.setVisibility(View.GONE);
                                            txtNoData.setVisibility(View.VISIBLE);
                                            txtNoData.setText(msg);
                                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    }
                });

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the second date is strictly later than the first. Both strings are
     * parsed with the given pattern.
     */
    public boolean compareDate(String dateStr1, String dateStr2, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            // Because the start gets ":00" and the end ":59", equal minute fields still pass:
            // 10:00:00 against 10:00:59 gives true. Only an end minute earlier than the start
            // minute fails the check.
            return sdf.parse(dateStr2).getTime() > sdf.parse(dateStr1).getTime() ? true : false;
        } catch (ParseException e) {
            e.getLocalizedMessage();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        // Reached when either string does not parse, so an unreadable date counts as an invalid
        // range.
        return false;
    }

    public IXListViewListener mListViewListener =new IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh restarts the last-shown range from page 1 with the loading dialog,
            // which clears the list before the new rows arrive.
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
     * Validates the text in the two range fields and, when it is valid, saves it for paging and
     * fetches the first page. If either field is empty, the method returns without any message.
     */
    public void initQuery(boolean showDialog) {
        String startDate = mStartDateTime.getText().toString();
        String endDate = mEndDateTime.getText().toString();
        long startTs = 0L;
        long endTs = 0L;
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            try {
                startTs = DateUtils.stringToLong(startDate, DEFAULT_SHOWN_PATTERN);
                endTs = DateUtils.stringToLong(endDate, DEFAULT_SHOWN_PATTERN);
                int period = 3600 * 24 * 31;
                // Same 2,678,400 limit as in doPrintOption. When it is exceeded, jsStartTime and
                // jsendTime keep the last accepted range.
                if ((endTs - startTs) > period) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Saved in the fields only after the span check, so load-more keeps using these
                // values until another query passes both checks.
                jsStartTime = startDate + ":00";
                jsendTime = endDate + ":59";
                String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;


                if (!compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    return;
                }
                loadFlowHtml(showDialog);
            } catch (ParseException e) {
                // A field that does not match DEFAULT_SHOWN_PATTERN only prints the stack trace,
                // so the user sees no message and the table is unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * showDialog marks a fresh query: it shows the loading dialog and clears the list before
     * adding rows. With false, used by load-more, rows are appended with no dialog. Either way the
     * request uses the current page and the saved range.
     */
    public void loadFlowHtml(final boolean showDialog) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);
        APIActionOld.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (showDialog) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both pull animations are stopped on every outcome, since a refresh and a
                // load-more share this callback and either one may be running.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog) {
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String jsonResponse) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (showDialog) {
                    removeLoad();
                }
                BaseResponseModelOld responseModel = JsonUtils.fromJson(jsonResponse, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // Clearing happens only after a success, so a failed fresh query leaves the
                    // old rows on screen.
                    if (showDialog) {
                        deviceDataBeans.clear();
                    }
                    DeviceDataListModelOld model = JsonUtils.fromJson(jsonResponse, DeviceDataListModelOld.class);
                    // This local list shadows the field. The field is reached as
                    // DataPageFragmentOld.this.deviceDataBeans when the rows are appended.
                    List<DeviceDataBean> deviceDataBeans = model.getRows();
                    List<ProbeBean> probeBeanList = model.getProbes();
                    if (deviceDataBeans.size() > 0) {

                        // The header row is removed and rebuilt from the probe list on each
                        // non-empty page, so it always follows the latest response.
                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));
                        // Any label longer than 10 characters uses the smaller sp_30 size, and any
                        // other label uses sp_34. The same rule applies to each probe title below.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                        }
                        // With more than four probes, the time column and each probe column take a
                        // quarter of the screen width, so the header is wider than the screen and
                        // scrolls. For example, 6 probes on a 1080-pixel screen gives seven
                        // columns of 270 pixels each.
                        if (probeBeanList.size() > 4) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            layoutParams.width = (int) (Utils.displayWidth * 0.25f);
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < probeBeanList.size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv = view.findViewById(R.id.itemTitleTv);
                                tv.setText(probeBeanList.get(i).getName());
                                if (tv.getText().length() > 10) {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                            }
                        } else {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                            // With four or fewer probes, the time column and the probes share the
                            // screen equally: 3 probes on a 1080-pixel screen gives 1080 / 4 = 270
                            // pixels per column.
                            layoutParams.width = (Utils.displayWidth / (probeBeanList.size() + 1));
                            tv_time.setLayoutParams(layoutParams);
                            for (int i = 0; i < probeBeanList.size(); i++) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView tv = view.findViewById(R.id.itemTitleTv);
                                tv.setText(probeBeanList.get(i).getName());
                                if (tv.getText().length() > 10) {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(view, new LinearLayout.LayoutParams(Utils.displayWidth / (probeBeanList.size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                            }
                        }
                        DataPageFragmentOld.this.deviceDataBeans.addAll(deviceDataBeans);
                        mAdapter.notifyDataSetChanged();
                        // Only a full page suggests there may be more rows. With 20 rows per page
                        // and 45 records, pages 1 and 2 come back full and advance page to 3,
                        // while page 3 returns 5 rows and turns load-more off.
                        if (deviceDataBeans.size() == rows) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty fresh query replaces the table with the no-data text. An empty
                        // load-more page, such as page 3 when there are exactly 40 records, only
                        // turns load-more off and keeps the rows already shown.
                        if (showDialog) {
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // Same failure handling as the print path: "login" leads to sign-in, and any
                    // other string result gives a server-error toast.
                    if (responseModel.getResult() != null && responseModel.getResult() instanceof String) {
                        String requestResult = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(requestResult)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(requestResult)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        UnAuthModelOld unauth = JsonUtils.fromJson(jsonResponse, UnAuthModelOld.class);
                        if (unauth != null) {

                            // A status of "201" with a message shows that message in place of the
                            // table. Unlike the print path, no toast is shown here.
                            if (unauth.getStatus().equals("201")) {

                                String msg = unauth.getMessage();
                                if (!TextUtils.isEmpty(msg)) {

                                    ll_data.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                    txtNoData.setText(msg);

                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    //处理滚动事件 -监听ListView与HeadView是否滚动
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        /**
         * Passes each touch on the list or the header to the header's horizontal scroll view, so
         * dragging either one moves the header. The scroll view is looked up inside ll_head on
         * every event.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head
                    .findViewById(R.id.myHScrollView);
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // normally, for example scrolling the list or starting a pull.
            return false;
        }

    }


}
