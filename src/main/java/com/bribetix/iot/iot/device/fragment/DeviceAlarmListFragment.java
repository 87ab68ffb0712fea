/*
 * Shows a paged list of one device's alarms within a chosen time range, lets the user record a
 * handling result for an alarm, and requests an export of that range. The range is held as
 * "yyyy-MM-dd HH:mm" text in two picker fields. onQuery checks it and stores it with seconds
 * appended in jsStartTime and jsendTime, and getAlarmList turns those into Unix seconds and
 * fetches page by page. The query button, quick-range buttons, refresh and the empty tip all go
 * through onQuery. Load-more calls getAlarmList directly, so it reuses the stored range and the
 * page counter that the previous response advanced.
 */
package com.bribetix.iot.iot.device.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.iot.main.DownloadCenterActivity;
import com.bribetix.iot.network.newModel.AlarmListResponse;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备告警列表界面
 */
public class DeviceAlarmListFragment extends BaseFragment {

    /**
     * Root view, inflated once and kept, so onCreateView hands back the same hierarchy and skips
     * showView when the fragment's view is created again.
     */
    public View view;


    /**
     * Read from the arguments in onCreateView and sent as deviceId in both the list and export
     * requests.
     */
    public long deviceId;
    public String gmtRealTimeData;
    /**
     * Backing list shared with mListAdapter; getAlarmList clears it on refresh, appends each page
     * and then notifies the adapter.
     */
    public List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    public XListView mListView;
    public CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;

    public Button mQueryBtn;

    public AppCompatTextView mStartDateTime;
    public AppCompatTextView mEndDateTime;

    /**
     * Last range that passed onQuery, as "yyyy-MM-dd HH:mm:ss" strings. Load-more and export use
     * these rather than the current field text, so editing a field changes nothing until a query
     * runs. Both are null until onQuery first gets past its length check.
     */
    public String jsStartTime;
    public String jsendTime;
    /**
     * Next page to request: starts at 1, is reset to 1 by every refresh path, and is incremented
     * only after a response that is not the last page.
     */
    public int page = 1;
    public AppCompatTextView nullTip;

    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd"; // 也可以将这些常量放入到资源文件
    /**
     * Format of the picker fields' text, used by onQuery to measure the length of the range.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    public Button btn_today;
    public Button btn_7_day;
    public Button btn_30_day;
    public Button btn_export;


    /**
     * Stores the device id and gmtRealTimeData in the arguments bundle under the same keys
     * onCreateView reads back, so the values survive when the framework recreates the fragment.
     */
    public static DeviceAlarmListFragment getInstance(long deviceId, String gmtRealTimeData) {
        DeviceAlarmListFragment fragment = new DeviceAlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating, reading arguments and wiring listeners happen only on the first call; later
        // calls return the cached view as it is. The root is inflated with a null parent, so no
        // container layout params are applied to it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_alarm_list, null);
            deviceId = getArguments().getLong("deviceId");
            gmtRealTimeData = getArguments().getString("gmtRealTimeData");
            showView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time the visit; the two names must stay identical.
        MobclickAgent.onPageStart("告警信息列表"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

    private void showView() {
        // Several click listeners set up here use buttons and the list view that are looked up
        // further down; this works because those fields are read only on click, after showView has
        // finished.
        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A manual query clears the quick-range selection and gives every button the
                // unselected text colour: black in light mode, white in dark mode.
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
                // Load-more is switched off before the request so it cannot fire while a new first
                // page is loading; getAlarmList switches it back on when the response says more
                // pages exist.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker writes the chosen value into the text view, and onQuery later parses
                // it in the yyyy-MM-dd HH:mm form.
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In light mode the selected button gets white text and the other two black; in
                // dark mode all three are white, so only the selected state marks the choice.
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
                // Both ends fall on today's date, running from 00:00 to 23:59 of the same day.
                Calendar calendar = Calendar.getInstance();
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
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
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                // Going back six days covers seven calendar days including today, from 00:00 six
                // days ago through 23:59 today.
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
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
                String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                // Going back 29 days covers thirty calendar days including today; that span is
                // just under 30 × 24 hours, inside the 31-day limit that onQuery enforces.
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                mStartDateTime.setText(startTime);
                mEndDateTime.setText(endTime);
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });

        // 默认选择今天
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
        // The fields start on today's range, but showView itself sends no request.
        Calendar calendar = Calendar.getInstance();
        String startTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
        String endTime = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(startTime);
        mEndDateTime.setText(endTime);

        nullTip = view.findViewById(R.id.nullTip);
        // The empty-state tip also works as a retry: tapping it reruns the query with the current
        // field values.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onQuery(true);
            }
        });
        mListView = view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        // mListViewListener is set by a field initializer, so it already exists when showView
        // runs.
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);

        // 设置divider高宽
        mListView.setDivider(new ColorDrawable());
        // A ColorDrawable built with no colour is transparent, so the 30 px divider works as blank
        // space between items.
        mListView.setDividerHeight(30);

        // Binds one alarm per row. Listeners are set again on every bind because row views are
        // recycled, and each listener captures the bean of that bind.
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item,
                arrays) {
            @Override
            public void convert(ViewHolder holder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                holder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                holder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                holder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                holder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // Handle state 0 means not handled: the action text shows the unhandled label in
                // red and opens the handling dialog when tapped. The handler detail block still
                // appears if the bean carries handling content, such as the text that the
                // no-handle option in showDealAlarm submits with state 0. Any other state shows
                // the handler's name and content and uses the content as the green action text.
                if (alarmBean.getHandleState() == 0) {
                    holder.setText(R.id.tv_action, getString(R.string.unhandle));
                    holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                    if (TextUtils.isEmpty(alarmBean.getHandleContent())) {
                        holder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    } else {
                        holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                        holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                        holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    }
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                } else {
                    holder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    holder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                    holder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action, alarmBean.getHandleContent());
                    holder.setText(R.id.tv_action_detail, alarmBean.getHandleContent());
                    holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                }
                // The expanded or collapsed state is kept on the bean rather than the view, so it
                // survives scrolling and recycling. Tapping the short text expands, tapping the
                // detail block collapses, and both redraw through notifyDataSetChanged.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a handled alarm do nothing; only state 0 opens the dialog.
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });
                holder.getView(R.id.tv_action_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });
            }

        };
        mListView.setAdapter(mListAdapter);
        btn_export = view.findViewById(R.id.btn_export);
        btn_export.setVisibility(View.VISIBLE);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAlarm();
            }
        });
    }

    /**
     * Asks the server to build an export of the last queried range for this device. Code 0 leads
     * to the download prompt; any other code shows the server's message. Every callback path
     * removes the loading indicator that onRequestBefore added.
     */
    private void exportAlarm() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Times are sent as Unix seconds. If no query has run yet or parsing fails, startTime
            // and endTime are left out of the map and the request still goes out.
            if (jsStartTime != null && jsendTime != null) {
                long startTime = fmt.parse(jsStartTime).getTime() / 1000;
                long endTime = fmt.parse(jsendTime).getTime() / 1000;
                map.put("startTime", String.valueOf(startTime));
                map.put("endTime", String.valueOf(endTime));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.exportAlarmExcel(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // HTTP success alone is not enough; the code field in the body decides the
                // outcome.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    //  弹框提示下载,点击后跳转下载界面
                    goDownLoadCenter();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                removeLoad();
                // Relogin happens only on a 401 whose JSON body message equals the fixed
                // token-error text; other errors are dropped silently. string() consumes the
                // OkHttp body, so it can be read only this once.
                if (httpResponse.code() == 401) {
                    try {
                        String jsonMessage = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(jsonMessage, ErrorResponse.class);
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

    /**
     * Cancelable prompt; only the positive button acts, opening DownloadCenterActivity.
     */
    private void goDownLoadCenter() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.title_download);
        builder.content(R.string.content_download);
        builder.positiveText(R.string.go_download);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                startActivity(new Intent(getActivity(), DownloadCenterActivity.class));
            }
        });
        builder.cancelable(true);
        builder.show();
    }

    /**
     * Sends a handling result for one alarm: state 1 with the user's text, or state 0 with the
     * no-handle text, under the key handleResult. paramsMap is cleared first because getAlarmList
     * fills the same map.
     */
    private void handleAlarm(int id, int handleState, String handleContent) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(id));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleContent);
        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown in both outcomes. On code 0 the list reloads through
                // onQuery(true), which reads the date fields again, so a range edited but not yet
                // queried is checked and used at that point; if the check fails, the list is not
                // reloaded.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                if (httpResponse.code() == 401) {
                    try {
                        String jsonMessage = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(jsonMessage, ErrorResponse.class);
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

    /**
     * Opens a dialog for one alarm with a result text field, a cancel button and a no-handle
     * option; both submit paths dismiss the dialog before calling handleAlarm.
     */
    private void showDealAlarm(final int alarmId) {
        View popView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = popView.findViewById(R.id.tv_no_handle);
        final EditText et_result = popView.findViewById(R.id.et_result);
        Button btn_cancel = popView.findViewById(R.id.btn_cancel);
        Button btn_ok = popView.findViewById(R.id.btn_ok);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(popView, false);
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(true);
        // The window's background and size are changed after show(), once the dialog's window
        // exists.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参值
        // 80% of the display width, e.g. a 1080 px display gives 864 px; the height wraps the
        // content.
        p.width = (int) (d.getWidth() * 0.8);    //宽度为屏幕80%
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = et_result.getText().toString();
                // Empty or blank input is rejected, and so is input whose trimmed length exceeds
                // 50. The untrimmed text is what gets sent.
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // 开始处理告警
                    handleAlarm(alarmId, 1, result);
                }
            }
        });

        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits state 0 with the no_handle string as content and ignores whatever is in
                // the text field.
                dialog.dismiss();
                // 开始处理告警
                handleAlarm(alarmId, 0, getString(R.string.no_handle));
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts at page 1, hides the empty tip and disables load-more until
            // the response decides whether more pages exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more keeps the current page, which was already advanced by the previous
            // response, and the range of the last query.
            getAlarmList(false);
        }
    };

    /**
     * Shows or hides the empty-state tip; getAlarmList calls it after each successful load, based
     * on whether the list has any rows.
     */
    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the range from the two fields, checks its length and order, stores it, and then
     * fetches. If either field is empty, the method returns and nothing is sent.
     */
    public void onQuery(boolean isRefresh) {
        String startDayValue = mStartDateTime.getText().toString();
        String endDayValue = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(startDayValue) || TextUtils.isEmpty(endDayValue)) {
            return;
        }
        try {
            // 最长查询时间为31天
            if (DateUtils.stringToLong(endDayValue, DEFAULT_SHOWN_PATTERN)
                    - DateUtils.stringToLong(startDayValue, DEFAULT_SHOWN_PATTERN) > 24 * 3600 * 31) {

                // The range is too long. The limit 24 × 3600 × 31 = 2,678,400 is the number of
                // seconds in 31 days and is compared strictly against the difference from
                // DateUtils.stringToLong. The pull animations are stopped here because no request
                // will run to stop them.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast.makeText(mContext, R.string.toast_query_time_too_max,
                        Toast.LENGTH_SHORT).show();
            } else {

                // The picker values have minute precision, so seconds are added to cover whole
                // minutes. A start and end of 10:00 become 10:00:00 and 10:00:59, which passes the
                // strictly-later check; a start of 10:01 with an end of 10:00 becomes 10:01:00
                // against 10:00:59 and fails.
                jsStartTime = startDayValue + ":00";
                jsendTime = endDayValue + ":59";
                boolean isRightTime = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");

                if (isRightTime) {
                    getAlarmList(isRefresh);
                }else{
                    // The end is not after the start, or a value could not be parsed: the
                    // animations stop and the time-limit toast is shown.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断结束时间是否大于开始时间
     *
     * @return true 为结束时间大于开始时间,否则为false
     */
    public boolean compareDate(String startDate, String endDate, String pattern) {
        // Any parse error is swallowed and reported as false, so an unreadable value counts as an
        // invalid range; equal instants also give false.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            Date dt1 = df.parse(startDate);
            Date dt2 = df.parse(endDate);
            return dt2.getTime() > dt1.getTime() ? true : false;


        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;
    }

    /**
     * 获取告警列表
     *
     * @param isRefresh 是否从第一页重新加载
     */
    public void getAlarmList(final boolean isRefresh) {
        // paramsMap is shared with handleAlarm, so it is cleared before it is filled.
        paramsMap.clear();
        if (isRefresh) {  //如果是刷新，从第一页开始
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        // Fixed page size of 20, sent under the key rows.
        final int pageSize = 20;
        paramsMap.put("rows", String.valueOf(pageSize));
        paramsMap.put("deviceId", String.valueOf(deviceId));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // jsStartTime and jsendTime must already be set, which onQuery does. Times are sent as
            // Unix seconds; the integer division drops the milliseconds, e.g. 1,234,567,890,123 ms
            // becomes 1,234,567,890. If parsing fails, both keys are left out and the request
            // still goes out.
            long startTime = fmt.parse(jsStartTime).getTime() / 1000;
            long endTime = fmt.parse(jsendTime).getTime() / 1000;
            paramsMap.put("startTime", String.valueOf(startTime));
            paramsMap.put("endTime", String.valueOf(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // Every callback stops both pull animations, whichever action started the load.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed twice: first as BaseResponse to read the code and message,
                // then as the full list response.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse alarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (alarmListResponse != null) {
                        // Refresh replaces the list contents; load-more appends to them.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(alarmListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();

                        if (arrays.size() > 0) {

                            showNull(false);
                        } else {
                            showNull(true);
                        }
                        // page moves forward only when more pages remain, so it always names the
                        // next page to fetch: the first load asks for page 1 and leaves page at 2,
                        // and a load-more then asks for page 2. On the last page, load-more is
                        // disabled and page stays where it is.
                        if (alarmListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }

                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Same 401 handling as in exportAlarm, after the animations have been stopped.
                if (httpResponse.code() == 401) {
                    try {
                        String jsonMessage = httpResponse.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(jsonMessage, ErrorResponse.class);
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
