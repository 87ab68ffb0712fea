/*
 * Shows a pageable list of alarms for a chosen start and end date-time and lets the user record
 * how an unhandled alarm was dealt with. The query button, pull-to-refresh and a tap on the empty
 * tip all go through onQuery. onQuery checks the range and stores it in jsStartTime and jsendTime.
 * getAlarmList then sends the page, the row count and second-based timestamps, and merges the
 * response into arrays, which the adapter renders. Load-more calls getAlarmList directly, so it
 * reuses the last range that passed the checks and the page counter advanced by the previous
 * success. Handling an alarm goes through a dialog and handleAlarm, which on success reruns the
 * query from page 1.
 */
package com.bribetix.iot.iot.news;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.AlarmListResponse;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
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
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

public class AllAlarmListFragment extends BaseFragment {

    public View view;
    public AppCompatTextView nullTip;
    public AppCompatTextView mStartDateTime, mEndDateTime;
    public Button mQueryBtn;
    public CommonAdapter<AlarmListResponse.DataBean.ListBean> mListAdapter;
    public XListView mListView;
    /**
     * Backing list shared with the adapter. A refresh clears it and load-more appends to it, so
     * rows stay in the order their pages arrived.
     */
    public List<AlarmListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 on any refresh and goes up by one only after a
     * successful response that is not the last page.
     */
    public int page = 1;
    /**
     * Range with seconds appended (":00" and ":59"). It is set only by onQuery after its checks
     * pass, and load-more reuses it.
     */
    public String jsStartTime, jsendTime;

    public static AllAlarmListFragment getInstance() {
        return new AllAlarmListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a recreated view hierarchy reuses it and
        // showView wires the widgets only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);
            showView();
        }

        return view;
    }

    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so both strings must be
        // changed together.
        MobclickAgent.onPageStart("告警信息列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

    private void showView() {
        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the page and turning off load-more before querying stops a pending
                // scroll from asking for the next page of the old range. A successful response
                // turns load-more back on if more pages exist.
                page = 1;
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });
        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);

        // The default range covers seven calendar days: today at 23:59 back to six days earlier at
        // 00:00. For example, if today is a Wednesday, the range runs from the previous Thursday
        // at 00:00 to Wednesday at 23:59.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String endDay = formatter.format(calendar.getTime()) + " 23:59";
        calendar.add(Calendar.DATE, -6);
        String startDay = formatter.format(calendar.getTime()) + " 00:00";
        mStartDateTime.setText(startDay);
        mEndDateTime.setText(endDay);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty tip retries the current fields as a refresh. getAlarmList resets page
        // to 1 for it.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuery(true);
            }
        });

        mListView = view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // A ColorDrawable with no color set is transparent, so the 30-pixel divider acts only as
        // spacing between items.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListAdapter = new CommonAdapter<AlarmListResponse.DataBean.ListBean>(mContext, R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder viewHolder, final AlarmListResponse.DataBean.ListBean alarmBean) {
                viewHolder.setText(R.id.tv_tip_title, alarmBean.getAlarmName());
                viewHolder.setText(R.id.tv_time, alarmBean.getAlarmTime());
                viewHolder.setText(R.id.tv_content, alarmBean.getAlarmMessage());
                viewHolder.setText(R.id.tv_content_detail, alarmBean.getAlarmMessage());
                // State 0 means unhandled: the action label shows the unhandle text in red. Its
                // handle block is shown only when handle content exists, as after the dialog's
                // no-handle option, which stores fixed text with state 0. Any other state shows
                // the handler name and content, with the content as the action label in green.
                if (alarmBean.getHandleState() == 0) {
                    viewHolder.setText(R.id.tv_action, getString(R.string.unhandle));
                    viewHolder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                    if (TextUtils.isEmpty(alarmBean.getHandleContent())) {
                        viewHolder.setVisibility(R.id.ll_handle_detail, View.GONE);
                    } else {
                        viewHolder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                        viewHolder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                        viewHolder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    }
                    viewHolder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                    viewHolder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));
                } else {
                    viewHolder.setVisibility(R.id.ll_handle_detail, View.VISIBLE);
                    viewHolder.setText(R.id.tv_handle_user, alarmBean.getUserName() + " " + getString(R.string.handled));
                    viewHolder.setText(R.id.tv_handle_result, alarmBean.getHandleContent());
                    viewHolder.setText(R.id.tv_action, alarmBean.getHandleContent());
                    viewHolder.setText(R.id.tv_action_detail, alarmBean.getHandleContent());
                    viewHolder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                    viewHolder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                }
                // showMore is kept on the bean, so the expanded or collapsed choice survives row
                // recycling. Each tap sets it and rebinds the whole list.
                if (alarmBean.isShowMore()) {
                    viewHolder.getView(R.id.ll_content).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_content).setVisibility(View.VISIBLE);
                }
                viewHolder.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(true);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                viewHolder.getView(R.id.ll_content_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alarmBean.setShowMore(false);
                        mListAdapter.notifyDataSetChanged();
                    }
                });
                // Both action labels open the handling dialog only while the alarm's state is 0;
                // rows in any other state ignore the tap.
                viewHolder.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alarmBean.getHandleState() == 0) {
                            showDealAlarm(alarmBean.getId());
                        }
                    }
                });
                viewHolder.getView(R.id.tv_action_detail).setOnClickListener(new View.OnClickListener() {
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
    }


    /**
     * Pull-to-refresh hides the empty tip and turns off load-more until the response decides
     * whether more pages remain.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more skips onQuery's checks and sends the stored range with the current page.
            getAlarmList(false);
        }
    };

    /**
     * Empty fields end the call silently. A ParseException from either field is only printed, so
     * no request is sent and the refresh indicator is not stopped.
     */
    public void onQuery(boolean isRefresh) {
        String start = mStartDateTime.getText().toString();
        String end = mEndDateTime.getText().toString();
        try {
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                return;
            }
            long startTimeStamp = DateUtils.stringToLong(start, "yyyy-MM-dd HH:mm");
            long endTimeStamp = DateUtils.stringToLong(end, "yyyy-MM-dd HH:mm");
            // The gap between the two parsed values is compared with 31*24*3600 = 2,678,400. A
            // larger gap stops the refresh and shows a toast without sending a request.
            if ((endTimeStamp - startTimeStamp) > 31 * 24 * 3600) {
                mListView.stopRefresh();
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
            } else {
                // Seconds are appended so the range covers the whole end minute: "... 00:00"
                // becomes "... 00:00:00" and "... 23:59" becomes "... 23:59:59".
                jsStartTime = start + ":00";
                jsendTime = end + ":59";
                // The end must be strictly after the start. Equal or reversed values stop the
                // refresh and show the time-limit toast.
                if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                    getAlarmList(isRefresh);
                } else {
                    mListView.stopRefresh();
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Returns true only when endTime parses to a later instant than startTime. Equal instants or
     * any parse failure give false, because isClose starts false.
     */
    public boolean compareDate(String startTime, String endTime, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        boolean isClose = false;
        try {
            Date startDate = format.parse(startTime);
            // isClose为true，时间所选合格
            isClose = (format.parse(endTime).getTime() > startDate.getTime());
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return isClose;
    }


    public void getAlarmList(final boolean isRefresh) {
        // paramsMap is shared with handleAlarm, so it is cleared before each request to drop
        // leftover keys.
        paramsMap.clear();
        if (isRefresh) {
            page = 1;
        }
        paramsMap.put("page", String.valueOf(page));
        // The page size is fixed at 20 rows.
        paramsMap.put("rows", String.valueOf(20));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Timestamps are sent in whole seconds: getTime() milliseconds divided by 1000, so
            // 12,345,678 ms becomes 12345.
            paramsMap.put("startTime", String.valueOf(simpleDateFormat.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(simpleDateFormat.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getAlarmAllList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only refreshes show the loading indicator, and every callback below removes it
                // under the same condition so the two stay paired.
                if (isRefresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                // A 401 whose body carries the access-token error message triggers relogin; other
                // errors only stop the list indicators.
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (isRefresh) {
                    removeLoad();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code is an application-level failure: its message is shown and the
                // list is left unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    AlarmListResponse alarmListResponse = JsonUtils.fromJson(result, AlarmListResponse.class);
                    if (alarmListResponse != null) {
                        // A refresh replaces the list and load-more appends to it. The empty tip
                        // is shown whenever the combined list ends up empty.
                        if (isRefresh) {
                            arrays.clear();
                        }
                        arrays.addAll(alarmListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(arrays.size() == 0);
                        // The page counter advances only when the server reports more pages, so
                        // the next load-more asks for the following page. On the last page,
                        // pull-to-load is turned off.
                        if (alarmListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page += 1;
                        }
                    }
                }
            }
        });
    }


    public void showNull(boolean isNullTips) {
        if (isNullTips) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog calls this with handleState 1 and the user's text when the alarm is handled, or 0
     * with fixed text otherwise. A network failure does nothing here.
     */
    private void handleAlarm(final int alarmId, int handleState, String handleContent) {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(alarmId));
        paramsMap.put("handleState", String.valueOf(handleState));
        paramsMap.put("handleResult", handleContent);
        APIAction.handleAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown in either case. On code 0 the list is reloaded from
                // page 1 using the current field values, so the row's new state appears.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    onQuery(true);
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

    private void showDealAlarm(final int alarmId) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm_handle, null);
        TextView tvNoHandle = dialogView.findViewById(R.id.tv_no_handle);
        final EditText et_result = dialogView.findViewById(R.id.et_result);
        final Button cancelButton = dialogView.findViewById(R.id.btn_cancel);
        final Button okButton = dialogView.findViewById(R.id.btn_ok);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(dialogView, false);
        // show() both builds and displays the dialog, so the background and width below are
        // applied to a window that is already showing.
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is 80% of the display width, so 1080 px gives 864; the height wraps the
        // content.
        params.width = (int) (display.getWidth() * 0.8);    //设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        //取消按钮点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定按钮点击事件
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = et_result.getText().toString();
                // The trimmed text must be 1 to 50 characters long; the untrimmed text is what
                // gets sent.
                if (TextUtils.isEmpty(result.trim()) || result.trim().length() > 50) {
                    Toast.makeText(mContext, R.string.please_input_handle_result, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    handleAlarm(alarmId, 1, result);
                }

            }
        });

        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The no-handle option sends state 0 with fixed text. The adapter then shows that
                // text in the handle block while the row stays red and can still be handled.
                handleAlarm(alarmId, 0, "暂不处理");
            }
        });
    }

}
