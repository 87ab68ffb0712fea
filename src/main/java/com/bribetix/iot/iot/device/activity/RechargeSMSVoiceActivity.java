/*
 * Lets the user buy SMS and voice packages for one device and pay for them through WeChat.
 * onCreate reads the device's service info from the launching intent, initView fills the header
 * and sets up two horizontal lists that share one item layout, and selectSMSDepositView loads the
 * package lists and preselects one package of each kind. Item clicks and the initial load both
 * write the shared fields selectedSmsIndex, selectedVoiceIndex, smsFee and voiceFee, which drive
 * the total shown on the recharge button. Pressing that button calls rechargeSMS, which creates an
 * order on the server and, when it returns WeChat payment data, hands a PayModel to
 * WXPayEntryActivity and closes this screen.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonRecycleAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolderRecycle;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.CreateDepositResponse;
import com.bribetix.iot.network.newModel.DeviceSMSDepositResponse;
import com.bribetix.iot.network.newModel.DeviceServiceInfoResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.RxTextToolUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class RechargeSMSVoiceActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.rcv_voice_meal)
    public RecyclerView rcv_voice_meal;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.rcv_sms_meal)
    public RecyclerView rcv_sms_meal;
    @BindView(R.id.ll_pay_weichat)
    public LinearLayout ll_pay_weichat;
    @BindView(R.id.btn_recharge)
    public Button btn_recharge;

    /**
     * Package lists behind the two adapters. The adapters hold these same list instances, so the
     * lists are cleared and refilled in place rather than replaced, and each bean stores whether
     * it is selected.
     */
    public List<DeviceSMSDepositResponse.DataBean.SmsListBean> smsList = new ArrayList<DeviceSMSDepositResponse.DataBean.SmsListBean>();
    public List<DeviceSMSDepositResponse.DataBean.VoiceListBean> voiceList = new ArrayList<DeviceSMSDepositResponse.DataBean.VoiceListBean>();
    public CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean> commonRecycleSMSAdapter;
    public CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean> commonRecycleVoiceAdapter;
    public ProgressDialog mProgressDialog;
    public DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    /**
     * Fees of the chosen SMS and voice packages in the whole units shown on each item, or 0 when
     * none is chosen. Their sum is the button total and, times 100, the order's totalFee.
     */
    public int smsFee = 0;
    public int voiceFee = 0;
    /**
     * Adapter positions of the chosen packages, or -1 for none. Both start at 0, so the first load
     * preselects the first package in each list.
     */
    public int selectedSmsIndex = 0;
    public int selectedVoiceIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_sms);
        ButterKnife.bind(this);
        // This extra must be present, because initView and rechargeSMS read deviceServiceInfo
        // without a null check.
        deviceServiceInfo = (DeviceServiceInfoResponse.DataBean) getIntent().getSerializableExtra("deviceServiceInfo");
        // Built once and reused by rechargeSMS, which shows it before the order request and
        // dismisses it in each result callback.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");
        // initView must run before selectSMSDepositView, because the load callback calls
        // notifyDataSetChanged on the adapters that initView creates.
        initView();
        selectSMSDepositView();
    }

    private void initView() {
        nav_bar.setTitleString("语音短信购买");
        //服务名称、服务期
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        // TextUtils.isEmpty covers both null and empty, so either case shows a dash.
        if(TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate())){
            tv_service_expire.setText("--");
        }else{
            tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
        }

        tv_voice_count.setText("剩余" + deviceServiceInfo.getVoiceCount() + "条");
        tv_sms_count.setText("剩余" + deviceServiceInfo.getSmsCount() + "条");
        //短信RecyclerView
        LinearLayoutManager subRcvLl = new LinearLayoutManager(this);
        // A horizontal layout lets each list's packages scroll sideways in a single row.
        subRcvLl.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_sms_meal.setLayoutManager(subRcvLl);

        //语音RecyclerView
        LinearLayoutManager voiceRcvLl = new LinearLayoutManager(this);
        voiceRcvLl.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_voice_meal.setLayoutManager(voiceRcvLl);
        //短信Adapter
        commonRecycleSMSAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean>
                (mContext, R.layout.item_sms_deposit, smsList) {
            // Binds one SMS package: its price, its count and its selection styling. All of these
            // are rebuilt from the bean on every bind, so recycled views do not keep a stale
            // state.
            @Override
            public void convert(final ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.SmsListBean bean) {
                int smsPrice = bean.getPackageFee();
                int discount = bean.getDiscount();
                //整数
                String integerRxString = "";
                // Package fees are in hundredths and discount is a percentage, so a discounted
                // price divides by 100 twice, and integer division drops any fraction. For
                // example, fee 1999 at discount 85 gives 169915 / 10000 = 16, and at discount 100
                // it gives 1999 / 100 = 19.
                if (discount != 100) {
                    int smsPriceInt = (smsPrice * discount) / 10000;
                    integerRxString = String.valueOf(smsPriceInt);
                } else {
                    integerRxString = String.valueOf(smsPrice / 100);
                }
                holder.setText(R.id.tv_money, integerRxString);
                //条数
                holder.setText(R.id.tv_content, "/" + bean.getSmsCount() + "条");

                // Selected items use the primary colour. Other items use white or black depending
                // on the inherited darkMode flag.
                if (bean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if(darkMode){
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    }else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }

                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the view's own selected state decides between choosing this
                        // package and clearing the choice. Tapping a different, unselected item
                        // selects it, and the loop below clears the previous one.
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) { //选中

                            selectedSmsIndex = holder.getAdapterPosition();
                            // The fee is parsed back from the price text on screen, so it equals
                            // the integer figure the user sees.
                            smsFee = Integer.valueOf(((TextView) holder.getView(R.id.tv_money)).getText().toString());
                        } else {
                            selectedSmsIndex = -1;
                            smsFee = 0;
                        }

                        // Marks only the chosen index on the beans; with -1 every bean is cleared.
                        // notifyDataSetChanged then rebinds all items from these flags.
                        for (int i = 0; i < smsList.size(); i++) {
                            if (i != selectedSmsIndex) {
                                smsList.get(i).setSelected(false);
                            } else {
                                smsList.get(i).setSelected(true);
                            }
                        }
                        // The button label is rebuilt from both fees, so changing the SMS choice
                        // keeps the voice choice in the total. For example, 16 and 19 show as 35.
                        commonRecycleSMSAdapter.notifyDataSetChanged();

                        //总充值价格
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("立即充值").append(String.valueOf(smsFee + voiceFee))
                                .setProportion(1.5f).append("元")
                                .into(btn_recharge);
                    }
                });
            }
        };
        rcv_sms_meal.setAdapter(commonRecycleSMSAdapter);
        //语音Adapter
        commonRecycleVoiceAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean>
                (mContext, R.layout.item_sms_deposit, voiceList) {
            // Uses the same binding, fee rule and toggle as the SMS adapter, but writes
            // selectedVoiceIndex and voiceFee.
            @Override
            public void convert(final ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.VoiceListBean bean) {
                int smsPrice = bean.getPackageFee();
                int discount = bean.getDiscount();
                //整数
                String integerRxString = "";
                if (discount != 100) {
                    int smsPriceInt = (smsPrice * discount) / 10000;
                    integerRxString = String.valueOf(smsPriceInt);
                } else {
                    integerRxString = String.valueOf(smsPrice / 100);
                }
                holder.setText(R.id.tv_money, integerRxString);
                //条数
                holder.setText(R.id.tv_content, "/" + bean.getSmsCount() + "条");

                if (bean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if(darkMode){
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    }else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }

                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves smsFee untouched, so both choices add up in the label.
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) { //选中
                            selectedVoiceIndex = holder.getAdapterPosition();
                            voiceFee = Integer.valueOf(((TextView) holder.getView(R.id.tv_money)).getText().toString());
                        } else {
                            selectedVoiceIndex = -1;
                            voiceFee = 0;
                        }

                        for (int i = 0; i < voiceList.size(); i++) {
                            if (i != selectedVoiceIndex) {
                                voiceList.get(i).setSelected(false);
                            } else {
                                voiceList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        //总充值价格
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("立即充值").append(String.valueOf(smsFee + voiceFee))
                                .setProportion(1.5f).append("元")
                                .into(btn_recharge);
                    }
                });
            }
        };
        rcv_voice_meal.setAdapter(commonRecycleVoiceAdapter);
        // Payment needs WeChat, so the client check comes before the selection check and the order
        // request.
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isWXAppInstalledAndSupported()) {
                    // Both indices at -1, or no packages loaded, means no package is chosen.
                    if ((selectedSmsIndex == -1 || smsList.isEmpty()) && (selectedVoiceIndex == -1 || voiceList.isEmpty())) {
                        Toast.makeText(mContext, "请至少选择一种进行充值！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    rechargeSMS();
                } else {
                    Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Creates a WeChat API handle, registers an app id with it, and reports true only when the
     * client's reported support level reaches the fixed threshold.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(RechargeSMSVoiceActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // minimum WeChat SDK version that supports payment
        return msgApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Sends the order request for the current choices. A package id is added only for a list that
     * has a choice, while both fees are always sent, as 0 for a list without one.
     */
    private void rechargeSMS() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.clear();
        param.put("applyFlag", false);
        param.put("deviceId", deviceServiceInfo.getDeviceId());
        param.put("payType", 4); //微信支付
        if (selectedSmsIndex != -1) {
            param.put("smsPackageId", smsList.get(selectedSmsIndex).getPackageId());
        }
        param.put("smsFee", smsFee);
        if (selectedVoiceIndex != -1) {
            param.put("voicePackageId", voiceList.get(selectedVoiceIndex).getPackageId());
        }
        param.put("voiceFee", voiceFee);
        // totalFee goes back to hundredths: 16 + 19 = 35 becomes 3500. It is built from the
        // whole-unit fees, so any fraction dropped for display is not added back.
        param.put("totalFee", (smsFee + voiceFee) * 100);
        APIAction.createSmsDeposit(mContext, mOkHttpHelper, param, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The guard keeps a repeated request from showing the dialog a second time.
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The response is parsed twice. It is first read as BaseResponse to check the
                // code, and any non-zero code shows the server's message; only code 0 reaches the
                // full CreateDepositResponse parse.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    CreateDepositResponse createDepositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    CreateDepositResponse.DataBean.WechatResultBean wechatResultBean = createDepositResponse.getData().getWechatResult();
                    // Without WeChat payment data the order cannot be paid, so a generic
                    // server-error toast is shown and the screen stays open.
                    if(wechatResultBean!=null){
                        PayModel payModel = new PayModel();
                        payModel.setAppId(wechatResultBean.getAppid());
                        payModel.setPartnerId(wechatResultBean.getPartnerid());
                        payModel.setPrepayId(wechatResultBean.getPrepayid());
                        payModel.setNonceStr(wechatResultBean.getNoncestr());
                        payModel.setTimeStamp(wechatResultBean.getTimestamp());
                        payModel.setPackageValue(wechatResultBean.getPackageX());
                        payModel.setSign(wechatResultBean.getPaySign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(createDepositResponse.getData().getOrderCode());
                        // Money is passed in hundredths, matching the totalFee that was sent.
                        payModel.setMoney((smsFee + voiceFee) * 100);
                        payModel.setOrderIdNew(createDepositResponse.getData().getOrderId());
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.putExtra("payModel", payModel);
                        intent.putExtra("fromNew",true);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so the user does not
                        // come back to this selection after paying.
                        finish();
                    }else{
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only a 401 is handled. Its body is read as an ErrorResponse, and relogin runs
                // when the message matches the access_token error text. Other error codes only
                // close the dialog.
                if (response.code() == 401) {
                    try {
                        String errorMessage = response.body().string();
                        ErrorResponse erroResponse = JsonUtils.fromJson(errorMessage, ErrorResponse.class);
                        if (erroResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads both package lists from the server and preselects the package at the current index in
     * each list, working out its fee the same way the item binding does. No progress dialog is
     * shown, and a failure leaves the lists as they were.
     */
    private void selectSMSDepositView() {
        APIAction.selectSmsDepositView(mContext, mOkHttpHelper, new BaseCallback<String>() {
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
                    // Both lists are cleared before they are refilled, so the adapters never hold
                    // packages from an earlier load.
                    smsList.clear();
                    voiceList.clear();
                    DeviceSMSDepositResponse deviceSMSDepositResponse = JsonUtils.fromJson(result, DeviceSMSDepositResponse.class);
                    smsList.addAll(deviceSMSDepositResponse.getData().getSmsList());
                    int discount;
                    if (smsList.isEmpty()) {
                        selectedSmsIndex = -1;
                        smsFee = 0;
                    } else {
                        // On the first load selectedSmsIndex is 0, so the first package is chosen,
                        // and notifyDataSetChanged redraws it highlighted.
                        DeviceSMSDepositResponse.DataBean.SmsListBean smsBean = smsList.get(selectedSmsIndex);
                        smsBean.setSelected(true);
                        commonRecycleSMSAdapter.notifyDataSetChanged();
                        smsFee = smsBean.getPackageFee();
                        discount = smsBean.getDiscount();
                        // The fee is computed as in the item display. For example, 1000 at
                        // discount 80 gives 1000 * 80 / 10000 = 8.
                        if (discount != 100) {
                            smsFee = (smsFee * discount) / 10000;
                        } else {
                            smsFee = smsFee / 100;
                        }
                    }

                    voiceList.addAll(deviceSMSDepositResponse.getData().getVoiceList());
                    // An empty list sets index -1 and fee 0, which the recharge button treats as
                    // nothing chosen for that kind.
                    if (voiceList.isEmpty()) {
                        selectedVoiceIndex = -1;
                        voiceFee = 0;
                    } else {
                        DeviceSMSDepositResponse.DataBean.VoiceListBean voiceBean = voiceList.get(selectedVoiceIndex);
                        voiceBean.setSelected(true);
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        voiceFee = voiceBean.getPackageFee();
                        discount = voiceBean.getDiscount();
                        // Uses the same hundredths and percentage rule as the SMS fee. For
                        // example, fee 500 at discount 100 gives 5.
                        if (discount != 100) {
                            voiceFee = (voiceFee * discount) / 10000;
                        } else {
                            voiceFee = voiceFee / 100;
                        }
                    }

                    //总充值价格
                    RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("立即充值").append(String.valueOf(smsFee + voiceFee))
                            .setProportion(1.5f).append("元")
                            .into(btn_recharge);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Handles a 401 the same way as the order request, but there is no dialog to
                // dismiss here.
                if (response.code() == 401) {
                    try {
                        String errorMessage = response.body().string();
                        ErrorResponse erroResponse = JsonUtils.fromJson(errorMessage, ErrorResponse.class);
                        if (erroResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        });
    }

}
