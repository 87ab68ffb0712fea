/*
 * Shows one project's devices in a paged, pull-to-refresh list and lets the user open, share,
 * follow or delete a device. init builds the list once and hooks mListViewListener to onQuery,
 * which fetches pages of 10 into deviceList, the list the adapter draws from. Row taps and the
 * long-press popup's share and delete actions all go through selectDevicePermission, which fetches
 * the device's permission list before opening the detail screen, the share screen or the delete
 * dialog. A successful follow sets actionFlag and refreshes, so the next loaded page scrolls back
 * to the first device. Every request refills the shared paramsMap, clearing it first so keys from
 * an earlier call never leak in.
 */
package com.bribetix.iot.iot.product.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.iot.device.activity.DeviceDetailActivity;
import com.bribetix.iot.iot.device.activity.ShareDeviceActivity;
import com.bribetix.iot.iot.device.adapter.DeviceListAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceListResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.Utils;
import com.bribetix.iot.view.base.BaseFragment;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionPopup;
import okhttp3.Request;
import okhttp3.Response;

public class ProjectDeviceListFragment extends BaseFragment {
    /**
     * Created in code in init and added to the layout's container, not inflated; its row 0 is a
     * header, so adapter index is always list position minus 1.
     */
    public XListView mListView;
    /**
     * Cached root view; keeping it lets onCreateView hand back the same list and loaded data when
     * the fragment's view is recreated, instead of building and loading a second list.
     */
    public View view;
    /**
     * Backing list shared with mListAdapter; every change to it must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    public List<DeviceListResponse.DataBeanX.ListBean> deviceList = new ArrayList<>();
    public DeviceListAdapter mListAdapter;
    public long projectId;
    /**
     * One popup reused for every long press; only its content view is replaced each time.
     */
    public ActionPopup popup;
    /**
     * Set after a successful follow; the next successful query scrolls to the first device and
     * then clears it.
     */
    public boolean actionFlag = false;
    /**
     * Page number the next query sends as "start": reset to 1 on refresh and advanced only when
     * the server reports more pages, e.g. after page 1 returns with more to come it becomes 2 and
     * the next load-more asks for page 2.
     */
    public int page = 1;
    public AppCompatTextView nullTip;

    /**
     * Stores projectId in the arguments bundle so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static ProjectDeviceListFragment getInstance(long projectId) {
        ProjectDeviceListFragment sf = new ProjectDeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("projectId", projectId);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in getInstance.
        projectId = getArguments().getLong("projectId");
        popup = new ActionPopup(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflates and runs init only on the first call; later calls return the cached view so the
        // list is neither rebuilt nor reloaded.
        if (view == null) {
            view = inflater.inflate(R.layout.project_device_list_fragment, null);
            init();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageEnd("设备列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表"); //统计页面
    }

    @Override
    public void onStart() {
        super.onStart();
        // These flags are set elsewhere to ask for a reload; clearing them before reloading makes
        // the reload happen once, not on every onStart. mListView already exists here because
        // onCreateView runs before onStart.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDeviceFlag = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        if (addDeviceFlag || payResult) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    private void init() {
        nullTip = view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.no_device));
        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = view.findViewById(R.id.container);
        container.addView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Subtracting 1 skips the header row; a null permission code selects the
                // open-details path in selectDevicePermission.
                selectDevicePermission(position - 1, null);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rejects the header (position 0) and any row past the last device, such as a
                // footer, so deviceList.get below stays in range.
                if (position < 1 || position > deviceList.size()) {
                    return false;
                }
                final DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position - 1);
                // Highlights the pressed row; the popup's dismiss listener restores the white
                // background.
                view.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_light_gray);
                LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //显示自定义popwindow
                View popView = mLayoutInflater.inflate(
                        R.layout.layout_popup_device_action, null);
                View shareDevice = popView.findViewById(R.id.tv_share);
                shareDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_SHARE");
                    }
                });
                TextView focusDevice = popView.findViewById(R.id.tv_top);
                // The label follows the device's current follow state, but the same
                // subscribeDevice request is sent in both cases.
                if (device.isFocusFlag()) {
                    focusDevice.setText("取消关注");
                } else {
                    focusDevice.setText("关注");
                }
                focusDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        subscribeDevice(device.getId());
                    }
                });
                View deleteDevice = popView.findViewById(R.id.tv_delete);
                deleteDevice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popup.isShowing()) {
                            popup.dismiss();
                        }
                        selectDevicePermission(position - 1, "DEVICE_DETAIL_DELETE");
                    }
                });
                // Popup is 150dp wide and shifted 50dp left of the pressed row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dp2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT);
                popView.setLayoutParams(layoutParams);
                popup.setContentView(popView);
                popup.setAnimationStyle(1);
                popup.setXOffset(Utils.dp2px(getActivity(), -50));
                popup.showAsDropDown(view);
                return true;
            }
        });
        // Registered once for the shared popup; on every dismiss it resets the background of the
        // view the popup exposes as its anchor, undoing the highlight set on long press.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.anchor.findViewById(R.id.ll_device).setBackgroundResource(R.drawable.shape_round_white);
            }
        });
        mListAdapter = new DeviceListAdapter(mContext, deviceList);
        mListView.setAdapter(mListAdapter);
        // Starts the initial load once the adapter is attached.
        mListView.firstLoad();

    }

    /**
     * Refresh hides the empty tip and turns off load-more until the response says whether more
     * pages exist, then asks for page 1; load-more asks for the current page value and appends.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * 查询设备列表
     *
     * @param isRefresh 是否从第一页重新加载
     */

    public void onQuery(final boolean isRefresh) {
        // Only a refresh resets the page; load-more keeps the value the last success advanced.
        // Example: refresh sends start=1, pageSize=10; if that page is not the last, page becomes
        // 2 and the next load-more sends start=2.
        if (isRefresh) {
            page = 1;
        }
        paramsMap.clear();
        paramsMap.put("pageSize", "10");
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("projectId", String.valueOf(projectId));
        APIAction.getDeviceListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Only the indicators stop; the list and page stay as they were, so retrying asks
                // for the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code means the server refused; its message is shown and the list is
                // left untouched.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceListResponse deviceListResponse = JsonUtils.fromJson(result, DeviceListResponse.class);
                    if (deviceListResponse != null) {
                        if (isRefresh) {
                            // Cleared only on refresh, so load-more appends to the rows already
                            // shown.
                            deviceList.clear();
                        }
                        deviceList.addAll(deviceListResponse.getData().getList());
                        mListAdapter.notifyDataSetChanged();
                        // The empty tip appears only when the merged list has no devices, e.g. a
                        // refresh that returns zero rows.
                        showNull(deviceList.size() == 0);
                        // Load-more is offered only while the server says more pages remain; page
                        // is advanced only in that branch.
                        if (deviceListResponse.getData().isIsLastPage()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                            page++;
                        }
                        if (actionFlag) {
                            // Posted so the selection applies after the list has laid out the new
                            // rows; selection 1 is the first device under the header. The flag
                            // stays set while the list is empty, so a later non-empty load still
                            // scrolls.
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
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only a 401 whose message matches this exact text triggers relogin; every other
                // error only stops the indicators.
                if (response.code() == 401) {
                    try {
                        String result = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(result, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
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
     * Looks up the server's permission list for the device at position. With no permission code it
     * opens the detail screen and passes the whole list along; with a code it requires a matching
     * entry whose setStatus is 1 before acting.
     */
    private void selectDevicePermission(final int position, final String permissionCode) {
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
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse permissionBases = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    if (permissionBases.getData() != null && permissionBases.getData().size() > 0) {
                        // Null or empty both select the detail path.
                        if (!TextUtils.isEmpty(permissionCode)) {
                            //按钮事件的权限
                            boolean permissionResult = false;
                            for (DevicePermissionResponse.DataBean permissionBase : permissionBases.getData()) {
                                // Example: for "DEVICE_DETAIL_SHARE", an entry with that code and
                                // setStatus 1 grants the action; the same code with setStatus 0,
                                // or no entry with that code, leads to the permission-denied
                                // toast.
                                if (permissionCode.equals(permissionBase.getPermissionCode()) && permissionBase.getSetStatus() == 1) {
                                    permissionResult = true;
                                    break;
                                }
                            }
                            if (permissionResult) {
                                // Delete is not sent at once; it goes through the confirmation
                                // dialog. Share opens the share screen with actionFlag 1 in its
                                // extras.
                                if ("DEVICE_DETAIL_DELETE".equals(permissionCode)) {
                                    showDeleteDialog(position);
                                } else if ("DEVICE_DETAIL_SHARE".equals(permissionCode)) {
                                    Map<String, Object> param = new HashMap<>();
                                    param.put("deviceId", deviceList.get(position).getId());
                                    param.put("actionFlag", 1);
                                    IntentUtil.startActivity(mContext, ShareDeviceActivity.class, param);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //跳转详情页面的权限
                            DeviceListResponse.DataBeanX.ListBean listBean = deviceList.get(position);
                            Map<String, Object> param = new HashMap<>();
                            param.put("deviceId", listBean.getId());
                            param.put("typeId", listBean.getTypeId());
                            param.put("deviceName", listBean.getDeviceName());
                            param.put("deviceGuid", listBean.getDeviceGuid());
                            param.put("deviceTypeName", listBean.getDeviceTypeName());
                            param.put("gmtRealTimeData", listBean.getGmtRealTimeData());
                            param.put("permission", permissionBases.getData());
                            param.put("select", 0);
                            IntentUtil.startActivity(mContext, DeviceDetailActivity.class, param);
                        }
                    } else {
                        // A missing or empty permission list opens nothing, whichever action was
                        // asked for.
                        Toast.makeText(mContext, "权限列表获取失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    try {
                        String result = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(result, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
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
     * Sends a follow request for the device; the server's message is shown whatever the result.
     */
    private void subscribeDevice(final long deviceId) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.subscribeDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // On success, refreshes from page 1 so the new follow state is shown, and sets
                // actionFlag so the list then scrolls to its first device.
                if (baseResponse.getCode() == 0) {
                    actionFlag = true;
                    onQuery(true);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    try {
                        String result = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(result, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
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
     * Sends the single device id as the text of a one-element list; for example id 42 is sent as
     * "[42]".
     */
    private void deleteDevice(final int position) {
        List<Long> deviceIds = new ArrayList<>();
        final DeviceListResponse.DataBeanX.ListBean device = deviceList.get(position);
        deviceIds.add(device.getId());
        APIAction.deleteDevice(mContext, mOkHttpHelper, deviceIds.toString(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message is shown for success and failure alike; only code 0 changes
                // the list.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The device was captured when the request was sent. That row is removed only
                    // after the server confirms the delete.
                    deviceList.remove(device);
                    // Removing by object rather than by index keeps the right row even if the list
                    // changed while the request was pending.
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (response.code() == 401) {
                    try {
                        String result = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(result, ErrorResponse.class);
                        String errorMsg = errorResponse.getMessage();
                        if (errorMsg.equals("access_token不正确")) {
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
     * Shows a confirmation dialog titled with the device name; only the OK button leads to
     * deleteDevice, and cancel just closes the dialog.
     */
    public void showDeleteDialog(final int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_custom_popup_delete_device, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(String.format(getString(R.string.delete_device_title), deviceList.get(position).getDeviceName()));
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnOk = view.findViewById(R.id.btn_ok);

        final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        dialogBuilder.customView(view, false);
        // The dialog is shown first so its window exists before the background and size are
        // changed below.
        final MaterialDialog dialog = dialogBuilder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, truncated to whole pixels, e.g. 1080 px gives 864 px;
        // height wraps the custom view.
        params.width = (int) (defaultDisplay.getWidth() * 0.8);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before sending the request so the dialog does not stay open while the
                // delete is pending.
                dialog.dismiss();
                deleteDevice(position);
            }
        });
    }

}
