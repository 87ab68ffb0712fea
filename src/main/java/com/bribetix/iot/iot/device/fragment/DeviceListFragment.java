/*
 * Shows the signed-in user's devices as a paged list that can be searched and refreshed, and
 * routes row actions through a device permission check before they run. onQuery fills the shared
 * deviceList page by page, and the DeviceListAdapter built in initAdapterURL renders that same
 * list. A tap or a long-press action first calls selectDevicePermission, which then opens detail,
 * opens sharing, or asks to confirm deletion. paramsMap, page and actionFlag are shared by all
 * requests, so each request clears paramsMap before filling it. After a list load, an onboarding
 * guide walks through the toolbar and first row while the "guide_home" preference is true.
 */
package com.bribetix.iot.iot.device.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.InformationBean;
import com.bribetix.iot.bean.UserBean;
import com.bribetix.iot.iot.device.activity.AddDeviceActivity;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.iot.device.activity.ShareDeviceActivity;
import com.bribetix.iot.iot.device.adapter.DeviceListAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceListResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.activity.InformationDetailActivity;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.view.fragment.ListFragment;
import com.bribetix.iot.view.widget.GuideView2;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopup;
import unnamed.JsonHelper;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceListFragment extends ListFragment {
    /**
     * Backing data for the adapter, which gets this same list instance, so every add, remove or
     * clear here must be followed by notifyDataSetChanged to show up. Index i holds the row at
     * list position i + 1, because position 0 is not a device row.
     */
    public List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();
    public EditText etQuery;
    /**
     * Root layout kept across onCreateView calls, so the inflated views and their listeners are
     * built only once per fragment instance.
     */
    public View view;
    public ImageView iv_menu;
    public ImageView ivAdd;
    /**
     * One popup per fragment, reused for every long press; its content view is replaced each time
     * it is shown.
     */
    public ActionPopup popup;
    public TextView tv_marquee;
    public LinearLayout ll_marqueeView;
    /**
     * Holds the id and serial number read by the marquee and close-notification listeners; it is
     * set to a fresh InformationBean when the root view is first built.
     */
    public InformationBean information;
    public ImageView iv_close_notification;


    /**
     * Builds the fragment with no arguments bundle, so all state comes from preferences and
     * network calls.
     */
    public static DeviceListFragment getInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView because the long-click handler and the dismiss
        // listener set up there both use it.
        popup = new ActionPopup(mContext);
    }

@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached root and skip to the shared
        // list setup below.
        if (view == null) {
            View itemView = super.onCreateView(inflater, container, savedInstanceState);
            // The list view built by the base class is placed inside this layout's container, so
            // the toolbar, search bar and marquee sit around it.
            view = inflater.inflate(R.layout.fragment_my_device, null);
            ViewGroup content = view.findViewById(R.id.container);
            content.addView(itemView);

            ll_marqueeView = view.findViewById(R.id.ll_marqueeView);
            tv_marquee = (TextView)view.findViewById(R.id.tv_marquee);
            tv_marquee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the information id plus whatever title the marquee is
                    // currently showing.
                    Map<String, Object> map = new HashMap<>();
                    map.put("infoId",information.getId());
                    map.put("infoTitle",tv_marquee.getText().toString());
                    IntentUtil.startActivity(mContext, InformationDetailActivity.class, map);
                }
            });
            iv_close_notification = view.findViewById(R.id.iv_close_notification);
            information = new InformationBean();
            iv_close_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the dismissed item's serial number on the application object before
                    // hiding the banner.
                    ApplicationEx.getInstance().setInfoId(information.getSerialNumber());
                    ll_marqueeView.setVisibility(View.GONE);
                }
            });
            LinearLayout layoutQuery = view.findViewById(R.id.ll_query);
            Button btnQuery = view.findViewById(R.id.btn_query);
            etQuery = view.findViewById(R.id.et_query);
            etQuery.setHint(getResources().getString(R.string.d_query_tip));
            etQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any of the four IME actions, or a hardware Enter key press (down only, so
                    // one press does not fire twice), reloads from page 1 with the current text.
                    if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
                            (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()))) {
                        onQuery(true);
                        hideKeyboard();
                    }
                    // Returns true for every action, so the editor never runs its default
                    // handling, even for keys that do not trigger a query.
                    return true;
                }
            });
            etQuery.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including clearing the field, starts a reload from page 1, so
                    // the list tracks the search text as it is typed.
                    onQuery(true);
                }
            });
            btnQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.firstLoad();
                }
            });
            layoutQuery.setVisibility(View.VISIBLE);

            iv_menu = view.findViewById(R.id.iv_menu);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawer is searched from the window's root view; if none is found, the
                    // tap does nothing.
                    DrawerLayout drawer = view.getRootView().findViewById(R.id.drawer_layout);
                    if (drawer != null) {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });

            ivAdd = view.findViewById(R.id.iv_add);
            ivAdd.setVisibility(View.VISIBLE);
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    intent.putExtra("from", "new");
                    startActivity(intent);
                }
            });

        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned again; adding it back while still attached would
            // throw.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }

        // This setup runs on every onCreateView, so it is reapplied to the reused list view as
        // well as a newly built one.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 and anything past the last device are ignored and not consumed. For
                // example, with 3 devices only positions 1 to 3 open the popup.
                if (position < 1 || position > deviceList.size()) {
                    return false;
                }
                // Captured once for this press and used by the subscribe and share-visibility
                // logic below. For example, position 2 maps to deviceList index 1.
                DeviceListResponse.DataBeanX.ListBean deviceCountListResponse = deviceList.get(position - 1);
                //set background color
                view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View contentView = mLayoutInflater.inflate(R.layout.layout_popup_device_action, null);

                TextView tv_share = contentView.findViewById(R.id.tv_share);
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        // Sharing is only opened after the server confirms the DEVICE_DETAIL_SHARE
                        // permission; the popup is closed first so it does not stay over the next
                        // screen.
                        selectDevicePermission(position-1,"DEVICE_DETAIL_SHARE");
                    }
                });

                // Deprecated devices get no share entry in the menu, while subscribe and delete
                // stay available.
                if (deviceCountListResponse.isDeprecated()){
                    tv_share.setVisibility(View.GONE);
                }

                TextView tv_top = contentView.findViewById(R.id.tv_top);
                // The label follows the device's current focus flag, but the click below sends the
                // same subscribe request in either case.
                if (deviceCountListResponse.isFocusFlag()) {
                    tv_top.setText(R.string.unsubscribe);
                } else {
                    tv_top.setText(R.string.subscribe);
                }
                tv_top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        subscribeDevice(deviceCountListResponse.getId());
                    }
                });
                TextView tv_delete = contentView.findViewById(R.id.tv_delete);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        // Delete also goes through the permission check, which opens the
                        // confirmation dialog only if DEVICE_DETAIL_DELETE is granted.
                        selectDevicePermission(position-1,"DEVICE_DETAIL_DELETE");
                    }
                });

                // Fixes the menu at 150 dp wide. Together with the -50 dp x offset, it shows under
                // the pressed row but shifted left.
                contentView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(getActivity(), 150), LinearLayout.LayoutParams.WRAP_CONTENT));
                popup.setContentView(contentView);
                popup.setAnimationStyle(1);
                popup.setXOffset(Utils.dp2px(getActivity(), -50));
                popup.showAsDropDown(view);
                return true;
            }
        });
        // Set once per onCreateView rather than per press. When the popup closes for any reason,
        // it restores the white background on the row it was anchored to, undoing the highlight
        // set above.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.anchor.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired in onResume and onPause, so the analytics page time
        // covers only the visible period.
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设备列表");
    }


    /**
     * 当其他页面操作后，需要刷新改页面
     */
    @Override
    public void onStart() {
        super.onStart();
        // Other screens leave these flags in preferences after a payment or a new device. Both are
        // reset before reloading, so one event causes exactly one refresh.
        boolean paySuccess = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        if (addDevice || paySuccess) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }


    /**
     * adapter 和 url
     */
    @Override
    public void initAdapterURL() {
        // The adapter wraps deviceList itself, not a copy, which is why onQuery and deleteDevice
        // can change the list and just notify.
        mListAdapter = new DeviceListAdapter(mContext, deviceList);
    }

    private void subscribeDevice(long id) {
        // Cleared first because paramsMap is shared with every other request here, and stale keys
        // such as pageSize or dimContent would otherwise be sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(id));
        APIAction.subscribeDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                String logMessage = "onSuccess,result->" + result;
                // The server message is shown whether or not the call succeeded; only code 0
                // triggers the reload.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // actionFlag makes the next successful onQuery scroll back to the first device
                    // row after the list is rebuilt.
                    actionFlag = true;
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception exception) {
                // Only 401 responses are inspected; other error codes end silently. A relogin
                // happens only when the body's message equals the token error text exactly.
                if (httpResponse.code() == 401) {
                    try {
                        String message = httpResponse.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void deleteDevice(final int position) {
        List<Long> ids = new ArrayList<>();
        // The device object is captured now, so the success handler removes that object rather
        // than whatever sits at this index when the response arrives.
        final DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position);
        ids.add(device.getId());
        // The ids are sent as the list's string form. For example, a device with id 42 is sent as
        // "[42]".
        APIAction.deleteDevice(mContext, mOkHttpHelper, ids.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // On success the row is removed locally instead of reloading, so paging state
                    // and scroll position stay as they are.
                    deviceList.remove(device);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception exception) {
                if (httpResponse.code() == 401) {
                    try {
                        String message = httpResponse.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A null code means a plain tap, which opens device detail with the fetched permissions. A
     * non-null code names the one permission that must be granted before that action runs.
     */
    private void selectDevicePermission(final int position, final String code){
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceList.get(position).getId()));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                String logMessage = "onSuccess,result->" + result;
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // The body is parsed twice: first as BaseResponse to read the code, then as
                    // DevicePermissionResponse for the permission list once code 0 is confirmed.
                    DevicePermissionResponse permissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);

                    if(permissionResponse.getData()!=null){

                        if(!TextUtils.isEmpty(code)){
                            boolean hasPermission = false;
                            for (DevicePermissionResponse.DataBean dataBean : permissionResponse.getData()) {
                                // A permission counts only if its code matches and its set status
                                // is 1. For example, an entry DEVICE_DETAIL_DELETE with status 0
                                // still leads to the denied toast.
                                if(code.equals(dataBean.getPermissionCode())&& dataBean.getSetStatus()==1){
                                    hasPermission = true;
                                    break;
                                }
                            }
                            if(hasPermission){
                                // Only the delete and share codes have an action here; any other
                                // granted code does nothing.
                                if("DEVICE_DETAIL_DELETE".equals(code)){
                                    showDeleteDialog(position);
                                }else if("DEVICE_DETAIL_SHARE".equals(code)){
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("deviceId", deviceList.get(position).getId());
                                    map.put("actionFlag", 1);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, map);
                                }
                            }else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else {
                            // Without a code, detail opens with no permission filter. The whole
                            // permission list is passed along, so the detail screen gets the same
                            // data this check received.
                            DeviceListResponse.DataBeanX.ListBean listBean = deviceList.get(position);
                            Map<String, Object> map = new HashMap<>();
                            map.put("deviceId", listBean.getId());
                            map.put("typeId", listBean.getTypeId());
                            map.put("deviceName", listBean.getDeviceName());
                            map.put("deviceGuid", listBean.getDeviceGuid());
                            map.put("deviceTypeName", listBean.getDeviceTypeName());
                            map.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                            map.put("permission", permissionResponse.getData());
                            map.put("select",0);

                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, map,true,2);
                        }
                    }else {
                        // A null permission list is treated the same as a denial.
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception exception) {
                if (httpResponse.code() == 401) {
                    try {
                        String message = httpResponse.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onQuery(final boolean isReload) {
        if (isReload) {
            // A reload restarts paging at 1, and the same reset is repeated after a successful
            // response before rows are added.
            page = 1;
        }
        String dimContent = "";
        if (etQuery != null) {
            dimContent = etQuery.getText().toString();
        }
        paramsMap.clear();
        // "start" carries the page number, not a row offset. For example, the second load-more
        // after a reload sends start=3 with pageSize=10.
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        // An empty search box sends no dimContent key at all instead of an empty filter.
        if (!TextUtils.isEmpty(dimContent)) {
            paramsMap.put("dimContent", dimContent);
        }
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                String logMessage = "onSuccess,result->" + result;
                // Refresh and load-more indicators are stopped on every outcome: failure, error
                // and success, including a non-zero code.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    DeviceListResponse dataListResponse = JsonUtils.fromJson(result, DeviceListResponse.class);
                    if (dataListResponse.getData().getList() != null) {
                        // Old rows stay visible until the new page arrives; they are cleared only
                        // here, just before the fresh rows are added.
                        if (isReload) {
                            deviceList.clear();
                            page = 1;
                        }
                        deviceList.addAll(dataListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        showNull(deviceList.size() == 0);
                        // page only advances when more pages exist. For example, after page 1 of 3
                        // arrives, page becomes 2 and pull-to-load stays enabled; on the last page
                        // it is disabled and page stays put.
                        if (dataListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posted so the selection is set after the list has laid out the new
                            // rows. The flag is only cleared once a row exists, so an empty result
                            // keeps it set for the next load.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (deviceList.size() > 0) {
                                        mListView.setSelection(1);
                                        actionFlag = false;
                                    }
                                }
                            });
                        }
                    } else {
                        // A null list on a reload shows the empty state but leaves existing rows
                        // in deviceList; on load-more it changes nothing.
                        if (isReload) {
                            showNull(true);
                        }
                    }


                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }
                /*
                * 设置完成之后开始新手引导
                * */
                boolean guideHome = PreferenceUtils.getPrefBoolean(mContext,"guide_home",false);
                // Checked after every response that reaches onSuccess, whatever its code, so the
                // guide appears after each load while the preference is true. Posting defers it
                // until the list has laid out, because initGuideView reads list children.
                if (guideHome){
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            initGuideView();
                            guideIndex = 0;
                            showStatusGuideView();
                        }
                    });
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception exception) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The indicators are stopped first so a failed refresh does not leave the spinner
                // running, then the same 401 token check as the other requests applies.
                if (httpResponse.code() == 401) {
                    try {
                        String message = httpResponse.body().string();
                        String logMessage = "onError message ->" + message;
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a device row. Tapping another row checks permissions with a null code,
        // which opens detail for deviceList[position - 1].
        if (position > 0) {
            selectDevicePermission(position-1,null);
        }
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Hiding needs a focused view with a window token; if either is missing the keyboard is
        // left alone. HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showDeleteDialog(final int position) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tv_title = popView.findViewById(R.id.tv_title);
        // The title template is filled with the device's name, read when the dialog is built.
        tv_title.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getDeviceName()));
        final Button btnCancel = popView.findViewById(R.id.btn_cancel);
        final Button btn_ok = popView.findViewById(R.id.btn_ok);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.customView(popView, false);
        final MaterialDialog dialog = dialogBuilder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is sized after show(), since its window attributes are applied then. Width is
        // 80% of the display, so a 1080 px wide screen gives 864 px.
        params.width = (int) (display.getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts, so a slow delete cannot be
                // confirmed twice from the same dialog.
                deleteDevice(position);
            }
        });
    }

    /**
     * Set by a successful subscribe and read by onQuery to scroll to the first device row after
     * the reload.
     */
    public boolean actionFlag = false;

    private void getOldPlatformMyInfo() {
        final SharedPreferences userInfo = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String account = userInfo.getString("username", "");
        paramsMap.clear();
        paramsMap.put("username", account);
        APIActionOld.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                String logMessage = "result->" + result;
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModelOld.isSuccess()) {
                    if ("error".equals((String) baseResponseModelOld.getResult())) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    UserBean user = JsonHelper.fromJson(JsonHelper.toJson(baseResponseModelOld.getResult()), UserBean.class);
                    //将用户信息存入preferences
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("username", user.getUsername());
                    editor.putString("phone", TextUtils.isEmpty(user.getPhone()) ? "--" : user.getPhone());
                    editor.putString("email", TextUtils.isEmpty(user.getEmail()) ? "--" : user.getEmail());
                    editor.putString("userid", "" + user.getId());
                    editor.putString("password", user.getPassword());
                    editor.putString("role", "" + user.getRole());
                    editor.putString("servicetype", "" + user.getServicetype());
                    editor.putString("support_phone", user.getSupportPhone());
                    editor.putString("address", user.getAddress());
                    if (user.getTemperatureUnit()==0){
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    }else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    if (TextUtils.isEmpty(user.getTimezone())){
                        editor.putString("timezone", "GMT+08:00");
                    }else {
                        editor.putString("timezone", user.getTimezone());
                    }
                    if (TextUtils.isEmpty(user.getTimezonecity())){
                        editor.putString("timezonecity", "Asia/Shanghai");
                    }else {
                        editor.putString("timezonecity", user.getTimezonecity());
                    }
                    editor.commit();
                    IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);
                }
            }

            @Override
            public void onError(Response httpResponse, int responseCode, Exception exception) {

            }
        });
    }
    //========================  导航   ========================================

    // 蒙板上的引导视图
    public List<View> guideViewList = new ArrayList<>();
    /**
     * Parallel to guideViewList: the entry at the same index is the text shown for that target
     * view.
     */
    public List<String> descriptionList = new ArrayList<>();
    // 当前引导视图
    public int guideIndex = 0;
    /**
     * Current guide overlay; each step hides it and builds a new one.
     */
    public GuideView2 guideView;
    public View targetView;
    public View targetView2;
    public View layoutView;


    /**
     * Rebuilds both lists from scratch each time so repeated loads do not add duplicate steps. The
     * result is 3 steps, or 4 when at least one device exists.
     */
    private void initGuideView(){
        guideViewList.clear();
        descriptionList.clear();
        guideViewList.add(ivAdd);
        descriptionList.add("添加设备");
        guideViewList.add(iv_menu);
        descriptionList.add("切换选择您需要查看的设备类型");
        guideViewList.add(view.findViewById(R.id.ll_query));
        descriptionList.add("搜索您要查看的设备");
        if (deviceList.size()>0){
            // Child 1 is taken as the first device row, which matches the list's position offset
            // of 1. It must be read after layout, which is why the caller posts this work.
            guideViewList.add(mListView.getChildAt(1).findViewById(R.id.ll_device));
            descriptionList.add("点击查看设备详情");
        }
    }

    public void showStatusGuideView() {
        // Requires 0 <= guideIndex < guideViewList.size(); the Next and Previous handlers check
        // this before calling again.
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        GuideView2.Direction direction = GuideView2.Direction.BOTTOM;
        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);
        TextView tv_guide_top = layoutView.findViewById(R.id.tv_description);
        tv_guide_top.setText(descriptionList.get(guideIndex));
        TextView tv_guide_content = layoutView.findViewById(R.id.tv_guide_content);
        // Step counter shown as one-based. For example, index 1 of 4 steps reads "2/4".
        tv_guide_content.setText((guideIndex+1)+"/"+guideViewList.size());
        final Button btn_next = layoutView.findViewById(R.id.btn_guide_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing past the last step hides the overlay without showing another, which
                // ends the guide. For example, on step 4/4 the index becomes 4 and nothing
                // follows.
                guideIndex ++;
                guideView.hide();
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }
            }
        });
        Button btn_previous = layoutView.findViewById(R.id.btn_guide_previous);
        // On the first step Previous is disabled and greyed, and the Next label is left as the
        // layout sets it.
        if (guideIndex == 0) {
            btn_previous.setEnabled(false);
            btn_previous.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_previous.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_previous.setEnabled(true);
            btn_previous.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_previous.setTextColor(getResources().getColor(R.color.white));
            // The final step relabels Next as a close button, though it still runs the same
            // increment-and-hide path.
            if (guideIndex == guideViewList.size()-1){
                btn_next.setText(R.string.probe_closed);
            }else {
                btn_next.setText(R.string.logger_config_next);
            }
        }
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from step 0 cannot happen since Previous is disabled there, but the
                // check keeps a negative index from reaching showStatusGuideView.
                guideIndex--;
                guideView.hide();
                if (guideIndex >= 0) {

                    showStatusGuideView();
                }
            }
        });
        View tv_skip = layoutView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip resets the index so the next guide run starts at step one.
                guideIndex = 0;
                guideView.hide();
            }
        });

        // Each step builds a new overlay with a rectangular highlight on the current target,
        // placing the custom layout below it. The second target is always null here.
        guideView = GuideView2.Builder
                .newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();
        guideView.show();
    }
}
