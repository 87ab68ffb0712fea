/*
 * Shows a fixed charge and, when the button is pressed, creates a service order on the server and
 * starts payment through the WeChat SDK. onCreate registers the app with WeChat, reads the device
 * guid from the Intent and prepares a spinner dialog. onClick first checks the WeChat client's API
 * level, then Recharge posts the order parameters. On a successful response the payment fields are
 * copied into a PayModel and passed with the guid to WXPayEntryActivity, and this screen finishes;
 * other outcomes end in a toast or a relogin.
 */
package com.bribetix.iot.unit.device.recharge.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.RechargeResponseModel;
import com.bribetix.iot.network.volley.WeiXinPayModelOld;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.RxTextToolUtil;
import com.bribetix.iot.util.ime.HideIMEUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import okhttp3.Request;
import okhttp3.Response;

public class RechargeBleConActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar mNav;

    public Button btn_recharge;

    public ProgressDialog mProgressDialog;

    public IWXAPI api;

    public AppCompatTextView txtTotalMoney; //实际付款总额

    /**
     * Device identifier from the launching Intent's "guid" extra, null if the extra is absent; it
     * is sent as deviceGuid and forwarded to the payment screen.
     */
    public String guid;
    /**
     * Amount in fen that is sent as serviceMoney and stored in the PayModel.
     */
    public int totalMoney = 1000;//实付 1000分 == 10元

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_recharge_ble_controller);

        api = WXAPIFactory.createWXAPI(this, null);

        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        Intent intent = getIntent();
        guid = intent.getStringExtra("guid");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");
        initView();


    }

    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getResources().getString(R.string.device_detail_orderdetails));

        txtTotalMoney = findViewById(R.id.txtTotalMoney);

        btn_recharge = findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);

        showMoney();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_recharge) {
            // An order is created only when the WeChat check passes; otherwise a toast is shown
            // and no request is sent.
            if (isWXAppInstalledAndSupported()) {
                Recharge();
            } else {
                Toast.makeText(RechargeBleConActivity.this, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
            }
        }

    }

    private void Recharge() {

        mProgressDialog.show();
        // Clears the shared parameter map so that entries left by an earlier request are not sent
        // with this one.
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);//设备guid
        paramsMap.put("deviceSubid", "0");//设备子id是0
        paramsMap.put("applyflag", "0");
        paramsMap.put("from", "0");
        paramsMap.put("serviceCode", "BLE_CON_ENERGY");
        // serviceMoney is totalMoney as a decimal string, so 1000 becomes "1000".
        paramsMap.put("serviceMoney", String.valueOf(totalMoney));//实付
        // Each terminal callback dismisses the dialog only if it is still showing, and
        // onRequestBefore shows it again only if it is hidden, so the same dialog is not shown or
        // dismissed twice.
        APIActionOld.rechargeSystemService(mContext, mOkHttpHelper, this.paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }


            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The same JSON is parsed twice: RechargeResponseModel supplies the success flag
                // and error details, and WeiXinPayModelOld supplies the payment fields. result
                // must parse to a non-null object here.
                RechargeResponseModel model = JsonUtils.fromJson(result, RechargeResponseModel.class);
                if (model.isSuccess()) {
                    WeiXinPayModelOld mWeiXinPayModel = JsonUtils.fromJson(result, WeiXinPayModelOld.class);
                    if (mWeiXinPayModel != null) {
                        PayModel payModel = new PayModel();
                        payModel.setAppId(mWeiXinPayModel.getAppid());
                        payModel.setPartnerId(mWeiXinPayModel.getPartnerid());
                        payModel.setPrepayId(mWeiXinPayModel.getPrepayid());
                        payModel.setNonceStr(mWeiXinPayModel.getNoncestr());
                        payModel.setTimeStamp(mWeiXinPayModel.getTimestamp());
                        payModel.setPackageValue(mWeiXinPayModel.getPackageX());
                        payModel.setSign(mWeiXinPayModel.getSign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(mWeiXinPayModel.getOrderCode());
                        payModel.setOrderCodeId(mWeiXinPayModel.getOrderCodeId());
                        payModel.setMoney(totalMoney);
                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.putExtra("payModel", payModel);
                        intent.putExtra("guid", guid);
                        // finish follows startActivity, so going back from the payment screen does
                        // not return here.
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only a String result is examined. A present order code takes priority and
                    // returns after a toast saying the order was placed. After that, an empty
                    // message, "login" (relogin) and "serviceType error" are checked in turn, and
                    // anything else gives the generic server-error toast.
                    if (model.getResult() instanceof String) {
                        String result_mess = (String) model.getResult();
                        if (!TextUtils.isEmpty(model.getOrderCode())) {
                            String orderCode = model.getOrderCode();
                            Toast.makeText(mContext, "订单号: " + orderCode + "\n" + "您已经下单成功，我们会在1个工作日处理完毕！", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtils.isEmpty(result_mess)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result_mess)) {
                            relogin();
                        } else if ("serviceType error".equals(result_mess)) {
                            Toast.makeText(mContext, "服务类型错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 判断微信客户端支持的API版本是否满足支付要求
     */
    private boolean isWXAppInstalledAndSupported() {
        // Creates and registers its own IWXAPI instead of using the field, then treats any
        // reported API level below the fixed minimum as unable to pay.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        int wxSdkVersion = api.getWXAppSupportAPI();
        if (wxSdkVersion >= 570425345) {
            return true;
        }
        return false;
    }

    private void showMoney() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Formats the literal 1000 fen: 1000 / 100.0 = 10.0, shown as "10.00" by the 0.00 pattern.
        // The amount is then placed between 应付 and 元 and styled in colorPrimary at 1.5x size.
        String total = df.format(1000 / 100.0F);
        RxTextToolUtil.getBuilder("").setBold().append("应付 ").append(total).setForegroundColor(getResources().getColor(R.color.colorPrimary)).setBold().setProportion(1.5f).append(" 元").into(txtTotalMoney);
    }
}
