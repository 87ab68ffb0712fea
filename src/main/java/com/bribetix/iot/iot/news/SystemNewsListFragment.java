/*
 * Shows a paged list of system messages filtered by a date-time range, and lets the user answer
 * device-transfer messages. The dictionary list passed in the arguments maps numeric message types
 * to display labels. The query button, pull-to-refresh and the empty-list tip all call onQuery.
 * onQuery checks the picked range, stores it with seconds added in jsStartTime and jsendTime, then
 * calls getSystemMsgList, which clears or extends the shared arrays list behind the adapter and
 * saves the row-key cursor and hasNext for the next load-more. Tapping an action label opens a
 * dialog whose buttons send the chosen state through handleAlarm, which reloads the list when the
 * server reports success.
 */
package com.bribetix.iot.iot.news;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DictListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.PageInfoBean;
import com.bribetix.iot.network.newModel.SystemMsgListResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

public class SystemNewsListFragment extends BaseFragment {

    /**
     * Built over the same arrays instance, so the list must be changed in place (clear, addAll)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    public CommonAdapter<SystemMsgListResponse.DataBeanX.DataBean> mListAdapter;
    public XListView mListView;
    public Button mQueryBtn;
    public AppCompatTextView mStartDateTime;
    public AppCompatTextView mEndDateTime;
    public AppCompatTextView nullTip;
    /**
     * Cached root view: onCreateView reuses it when it is already set, so inflation, argument
     * reading and showView run only once per fragment instance.
     */
    public View view;
    /**
     * Shared backing list for the adapter: a refresh clears it and each successful page is
     * appended to it.
     */
    public List<SystemMsgListResponse.DataBeanX.DataBean> arrays = new ArrayList<>();
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Starts true and is replaced from each successful response; on load-more it is sent back in
     * the page info.
     */
    public boolean hasNext=true;
    // 开始时间
    public String jsStartTime;
    // 结束时间
    public String jsendTime;
    /**
     * Type dictionary read from the arguments; getSystemMsgList scans it to label every received
     * message.
     */
    public List<DictListResponse.DataBean> dictList;
    /**
     * Paging cursor from the last successful response, sent again only when loading more rather
     * than refreshing.
     */
    public String startRowKey;
    public String endRowKey;


    public SystemNewsListFragment() {

    }

    /**
     * Factory that stores the dictionary under the "dictList" key. The Serializable cast needs the
     * runtime list class to be serializable (an ArrayList is), or it throws ClassCastException.
     */
    public static SystemNewsListFragment getInstance(List<DictListResponse.DataBean> dictList) {
        SystemNewsListFragment sf = new SystemNewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dictList", (Serializable) dictList);
        sf.setArguments(bundle);
        return sf;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the same view with its
        // listeners and loaded rows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_alarm_list_all, null);
            dictList = (List<DictListResponse.DataBean>) getArguments().getSerializable("dictList");


            showView();


        }
        return view;

    }

    private void showView() {
        mQueryBtn = view.findViewById(R.id.btn_query);
        mQueryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns off pull-up loading until the new first page arrives; onSuccess turns it
                // back on only when the server reports hasNext.
                mListView.setPullLoadEnable(false);
                onQuery(true);
            }
        });


        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);

        // Default range covers seven calendar days including today: today minus six days at 00:00
        // through today at 23:59, in the "yyyy-MM-dd HH:mm" form that onQuery parses.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
        String endDay = format.format(calendar.getTime());
        String endDayValue = endDay + " 23:59";
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        String day = format.format(calendar.getTime());
        String dayValue = day + " 00:00";
        mStartDateTime.setText(dayValue);
        mEndDateTime.setText(endDayValue);
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime)
                ;
            }
        });

        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });

        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // The empty-list tip doubles as a retry button that runs a full refresh.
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


        // A ColorDrawable made without a color is transparent, so each divider is a blank 30-pixel
        // gap between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        // Rows are rebuilt from each bean on every notifyDataSetChanged, so the expand state and
        // action label follow the bean's fields rather than the recycled view.
        mListAdapter = new CommonAdapter<SystemMsgListResponse.DataBeanX.DataBean>(mContext, R.layout.tip_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, SystemMsgListResponse.DataBeanX.DataBean alarmBean) {

                holder.setText(R.id.tv_tip_title, alarmBean.getMsgTypeStr());

                holder.setText(R.id.tv_time, alarmBean.getMsgTime());
                holder.setText(R.id.tv_content, alarmBean.getMsgContent());
                holder.setText(R.id.tv_content_detail, alarmBean.getMsgContent());

                // Only rows whose resolved label equals the device-transfer string get an action
                // label; every other type hides both action views.
                if (alarmBean.getMsgTypeStr().equals(getString(R.string.msg_type_device_transfer))) {
                    // State 0 shows "agree" and state 1 "refuse", both in green. These match the
                    // values handleAlarm sends from the OK (0) and cancel (1) buttons. State 3
                    // hides the action, and any other value shows "unhandled" in red.
                    if (alarmBean.getState() == 0) {
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.msg_agree));
                        holder.setText(R.id.tv_action_detail, getString(R.string.msg_agree));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                    } else if (alarmBean.getState() == 1) {
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.msg_refuse));
                        holder.setText(R.id.tv_action_detail, getString(R.string.msg_refuse));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.green));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.green));
                    } else if (alarmBean.getState() == 3) {
                        holder.setVisibility(R.id.tv_action, View.GONE);
                        holder.setVisibility(R.id.tv_action_detail, View.GONE);

                    } else {
                        holder.setVisibility(R.id.tv_action, View.VISIBLE);
                        holder.setVisibility(R.id.tv_action_detail, View.VISIBLE);
                        holder.setText(R.id.tv_action, getString(R.string.unhandle));
                        holder.setText(R.id.tv_action_detail, getString(R.string.unhandle));
                        holder.setTextColor(R.id.tv_action, getActivity().getResources().getColor(R.color.red));
                        holder.setTextColor(R.id.tv_action_detail, getActivity().getResources().getColor(R.color.red));

                    }

                } else {
                    holder.setVisibility(R.id.tv_action, View.GONE);
                    holder.setVisibility(R.id.tv_action_detail, View.GONE);
                }
                // Each row has a short and a detailed content block, and isShowMore picks which
                // one is visible.
                if (alarmBean.isShowMore()) {
                    holder.getView(R.id.ll_content).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content_detail).setVisibility(View.VISIBLE);

                } else {

                    holder.getView(R.id.ll_content_detail).setVisibility(View.GONE);
                    holder.getView(R.id.ll_content).setVisibility(View.VISIBLE);

                }

                // Listeners are attached again on every bind because the holder's views are
                // recycled; binding them to this call's bean stops a reused row from acting on an
                // earlier message.
                holder.getView(R.id.tv_content).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alarmBean.setShowMore(true);
                                mListAdapter.notifyDataSetChanged();
                            }
                        });

                holder.getView(R.id.ll_content_detail).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alarmBean.setShowMore(false);
                                mListAdapter.notifyDataSetChanged();
                            }
                        });
                // Both the short and detailed action labels open the same handling dialog for this
                // message.
                holder.getView(R.id.tv_action).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDealAlarm(alarmBean);
                            }
                        });

                holder.getView(R.id.tv_action_detail).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDealAlarm(alarmBean);
                            }
                        });


            }
        };

        mListView.setAdapter(mListAdapter);

    }


    /**
     * Returns true only when endTime parses to a strictly later instant than startTime. Equal times return
     * false, and so does a parse failure in either string.
     */
    public boolean compareDate(String startTime, String endTime, String pattern) {
        boolean flag = false;
        //设置转换的日期格式
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date startDate;
        Date endDate;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);

            //比较
            if (endDate.getTime() - startDate.getTime() > 0) {
                flag = true;
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics start and end
        // pair up.
        MobclickAgent.onPageStart("告警信息列表"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

    /**
     * Validates the two picker texts and starts a fetch. isrefresh true asks for the first page,
     * false for the next page using the saved cursor.
     */
    public void onQuery(boolean isrefresh) {

        String startDateTime = mStartDateTime.getText().toString();
        String endtDateTime = mEndDateTime.getText().toString();


        // If either field is empty, nothing happens and no message is shown.
        if (!TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(endtDateTime)) {
            try {

                long startTimeStamp = DateUtils.stringToLong(startDateTime, DEFAULT_SHOWN_PATTERN);
                long endTimeStamp = DateUtils.stringToLong(endtDateTime, DEFAULT_SHOWN_PATTERN);
                if (endTimeStamp - startTimeStamp > 31 * 24 * 60 * 60) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Adds seconds so the range covers whole minutes: 10:30 to 10:30 becomes
                    // 10:30:00 to 10:30:59, which compareDate accepts because the end is 59
                    // seconds later.
                    jsStartTime = startDateTime + ":00";
                    jsendTime = endtDateTime + ":59";
                    String logMessage = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    // getSystemMsgList reads jsStartTime and jsendTime, so it runs only after they
                    // are set here; an end that is not later than the start shows the time-limit
                    // toast instead.
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        getSystemMsgList(isrefresh);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }


                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * Posts the user's decision for one message, identified by its type and time, with the chosen
     * state.
     */
    private void handleAlarm(SystemMsgListResponse.DataBeanX.DataBean alarmBean, int state) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", alarmBean.getMsgType());
        map.put("state", state);
        map.put("msgTime", alarmBean.getMsgTime());
        // Network failures are ignored here, so a failed post leaves the list unchanged and shows
        // nothing.
        APIAction.handleSystemMsg(mContext, mOkHttpHelper, map, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response response, String result) {

                String logMessage = "onSuccess,result->" + result;
                BaseResponse successResponse = JsonUtils.fromJson(result, BaseResponse.class);

                // The server's message is shown whatever the result code is; only code 0 triggers
                // a reload.
                Toast.makeText(mContext, successResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (successResponse.getCode() == 0) {
                    // Reloads the first page so the handled message's new state comes from the
                    // server; this goes through onQuery and so rechecks the current picker range.
                    onQuery(true);
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                String message;
                // Only a 401 whose body holds exactly the expected access-token error text leads
                // to relogin; other errors are dropped.
                if (response.code() == 401) {
                    try {
                        message = response.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Builds a custom dialog showing the message text with three choices: OK sends state 0, cancel
     * sends state 1, and the third option closes without sending anything.
     */
    private void showDealAlarm(final SystemMsgListResponse.DataBeanX.DataBean alarmBean) {


        // Inflated with a null parent because MaterialDialog takes ownership of the view through
        // customView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_sys_msg_handle, null);
        TextView tvNoHandle = view.findViewById(R.id.tv_no_handle);
        TextView tvMsg = view.findViewById(R.id.tv_msg_content);
        tvMsg.setText(alarmBean.getMsgContent());
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnOk = view.findViewById(R.id.btn_ok);


        final MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(mContext)
                .customView(view, false);


        final MaterialDialog mDialog = mBuilder.show();
        mDialog.setCancelable(true);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // The window is resized after show(), so it has a window to change; for example, a display
        // 1080 pixels wide gives a dialog 864 pixels wide with height fitted to its content.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses before posting, so the dialog does not stay open while the
                // request runs.
                mDialog.dismiss();
                handleAlarm(alarmBean, 1);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                handleAlarm(alarmBean, 0);
            }
        });
        tvNoHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });


    }

    /**
     * Pull-down hides the empty tip, blocks load-more and fetches the first page; pull-up fetches
     * the next page with the saved cursor.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        public void onRefresh() {

            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        public void onLoadMore() {
            onQuery(false);
        }
    };


    /**
     * 获取系统消息列表。
     */
    public void getSystemMsgList(final boolean refresh) {
        // Each request asks for up to 20 rows. A refresh sends no cursor, so the server starts
        // from the beginning of the range.
        PageInfoBean pageInfoBean = new PageInfoBean();
        pageInfoBean.setPageSize(20);
        Map<String, Object> map = new HashMap<>();
        // Row keys and hasNext are sent only for load-more, taken from the previous successful
        // response.
        if (!refresh) {
            pageInfoBean.setStartRowKey(startRowKey);
            pageInfoBean.setStartRowKey(endRowKey);
            pageInfoBean.setHasNext(hasNext);
        }
        map.put("pageInfo", pageInfoBean);


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The server takes the range as epoch seconds in strings, so milliseconds are divided
            // by 1000. If parsing fails, the timestamps are left out and the request still goes
            // out.
            long startTimeStamp = simpleDateFormat.parse(jsStartTime).getTime() / 1000;
            map.put("startTimeStamp", String.valueOf(startTimeStamp));
            long endTimeStamp = simpleDateFormat.parse(jsendTime).getTime() / 1000;

            map.put("endTimeStamp", String.valueOf(endTimeStamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        APIAction.getSystemMsgList(mContext, mOkHttpHelper, map, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {

                // The loading indicator is shown only for refreshes, and each completion path
                // below removes it again under the same condition.
                if (refresh) {
                    addLoad();
                }


            }

            @Override
            public void onFailure(Request request, Exception e) {


                // Both refresh and load-more animations are stopped on every completion, because
                // the caller may be either one.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }


            }

            @Override
            public void onSuccess(Response response, String result) {

                String logMessage = "onSuccess,result->" + result;


                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }

                // The response is parsed first as a plain envelope so that a non-zero code can be
                // shown as a toast before the full list model is read.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                SystemMsgListResponse systemMsgListResponse = JsonUtils.fromJson(result, SystemMsgListResponse.class);

                // A missing body or data returns early, before arrays is cleared, so a failed
                // refresh keeps the rows already shown.
                if (systemMsgListResponse == null || systemMsgListResponse.getData() == null)
                    return;


                if (refresh) {
                    arrays.clear();

                }

                List<SystemMsgListResponse.DataBeanX.DataBean> dataBeanList = systemMsgListResponse.getData().getData();
                for (SystemMsgListResponse.DataBeanX.DataBean data : dataBeanList) {

                    int msgType = data.getMsgType();
                    // The first dictionary entry whose value equals the message type gives the
                    // label. If nothing matches, msgTypeStr keeps whatever the parser set.
                    for (DictListResponse.DataBean dict : dictList) {
                        if (msgType == dict.getDataValue()) {
                            data.setMsgTypeStr(dict.getLabel());
                            break;
                        }
                    }
                }
                arrays.addAll(dataBeanList);

                mListAdapter.notifyDataSetChanged();

                // The empty tip appears only when the list is still empty after this page is
                // merged, so an empty load-more page does not hide existing rows.
                showNull(arrays.size() == 0);

                // The cursor and hasNext are replaced only on success, so a failed load-more can
                // be repeated from the same position.
                hasNext = systemMsgListResponse.getData().isHasNext();
                startRowKey = systemMsgListResponse.getData().getStartRowKey();
                endRowKey = systemMsgListResponse.getData().getEndRowKey();
                // 刷新或加载完毕时hasNext有可能为false，如果hasNext为false，关闭上拉加载更多。
                if (!hasNext) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

            }


            @Override
            public void onError(Response response, int code, Exception e) {
                String message;

                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
                if (response.code() == 401) {
                    try {
                        message = response.body().string();
                        String logMessage = "onError message ->" + message;

                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Switches the empty-list tip between VISIBLE and GONE; it is called after each successful
     * fetch and before each pull-down refresh.
     */
    public void showNull(boolean showNull) {
        if (showNull) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);

        }
    }


}
