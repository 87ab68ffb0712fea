/*
 * Lists the plans passed in the intent, keeps the selected one in chosen, and shows its price as
 * the total. Paying sends the device and that plan to APIActionOld.rechargeSystemService. A
 * successful reply is copied into a PayModel for WXPayEntryActivity, and this screen then closes.
 * A loading indicator is added before the request and removed in each of the three callbacks.
 */
package com.bribetix.iot.unit.device.recharge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.RechargeResponseModel;
import com.bribetix.iot.network.volley.WeiXinPayModelOld;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Buys a service plan of the old platform for a device ("device"): the plans ("serviceFeeVosBeans")
 * are listed with their yearly price, the one of the chosen service type ("chooseServiceType")
 * picked first. Paying orders the plan and hands the WeChat pay request to WXPayEntryActivity.
 */
public class RechargeActivityOld extends BaseActivity {

    public NavigationBar mNav;
    public ListView lv_plans;
    public TextView txtTotalMoney;
    public Button btn_recharge;
    public DeviceBean device;
    /**
     * Read once from the intent; the list's positions match the ListView rows, so choose(position)
     * indexes it directly.
     */
    public List<ServiceFeeVosBean> serviceFeeVosBeans;
    /**
     * Null until choose runs, and recharge() does nothing while it is null.
     */
    public ServiceFeeVosBean chosen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_old);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // The extra must be present: the list is iterated below with no null check.
        serviceFeeVosBeans = (List<ServiceFeeVosBean>) getIntent().getSerializableExtra("serviceFeeVosBeans");
        int chooseServiceType = getIntent().getIntExtra("chooseServiceType", 0);

        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_recharge));
        txtTotalMoney = findViewById(R.id.txtTotalMoney);
        lv_plans = findViewById(R.id.lv_plans);
        List<String> names = new ArrayList<>();
        // Row 0 is selected if no plan has the requested type; if several match, the last one
        // wins. For example, types [1, 2, 2] with chooseServiceType 2 give checked = 2.
        int checked = 0;
        for (int i = 0; i < serviceFeeVosBeans.size(); i++) {
            ServiceFeeVosBean plan = serviceFeeVosBeans.get(i);
            // Prices are stored in fen and shown in yuan, so 36500 is shown as 365.0.
            names.add(plan.getServiceName() + "  " + getString(R.string.recharge_yearly_fee, plan.getServiceMoney() / 100.0));
            if (plan.getServiceType() == chooseServiceType) {
                checked = i;
            }
        }
        lv_plans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        lv_plans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        btn_recharge = findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
        // With no plans nothing is selected, chosen stays null, and the pay button has no effect.
        if (!serviceFeeVosBeans.isEmpty()) {
            choose(checked);
        }
    }

    /**
     * Keeps the checked row, chosen and the total in step, both on first display and on each tap.
     */
    private void choose(int position) {
        lv_plans.setItemChecked(position, true);
        chosen = serviceFeeVosBeans.get(position);
        txtTotalMoney.setText(getString(R.string.recharge_total, chosen.getServiceMoney() / 100.0));
    }

    private void recharge() {
        if (chosen == null) {
            return;
        }
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        paramsMap.put("applyflag", "0");
        paramsMap.put("from", "0");
        paramsMap.put("serviceCode", String.valueOf(chosen.getId()));
        // The price is sent in fen, exactly as the plan holds it.
        paramsMap.put("serviceMoney", String.valueOf(chosen.getServiceMoney()));
        APIActionOld.rechargeSystemService(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The same JSON is parsed twice: once for the status, then again for the WeChat
                // pay fields.
                RechargeResponseModel model = JsonUtils.fromJson(result, RechargeResponseModel.class);
                if (model.isSuccess()) {
                    WeiXinPayModelOld pay = JsonUtils.fromJson(result, WeiXinPayModelOld.class);
                    PayModel payModel = new PayModel();
                    payModel.setAppId(pay.getAppid());
                    payModel.setPartnerId(pay.getPartnerid());
                    payModel.setPrepayId(pay.getPrepayid());
                    payModel.setNonceStr(pay.getNoncestr());
                    payModel.setTimeStamp(pay.getTimestamp());
                    payModel.setPackageValue(pay.getPackageX());
                    payModel.setSign(pay.getSign());
                    payModel.setExtData("app data");
                    payModel.setOrderId(pay.getOrderCode());
                    payModel.setOrderCodeId(pay.getOrderCodeId());
                    // The amount comes from the chosen plan, in fen, not from the server's reply.
                    payModel.setMoney(chosen.getServiceMoney());
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.putExtra("payModel", payModel);
                    intent.putExtra("guid", device.getGuid());
                    startActivity(intent);
                    // Finishing means that leaving the pay screen does not return to this list.
                    finish();
                } else if (model.getResult() instanceof String && "login".equals(model.getResult())) {
                    relogin();
                } else {
                    // A non-string or empty result falls back to the generic error text; a
                    // non-empty string is shown as the server sent it.
                    String message = model.getResult() instanceof String ? (String) model.getResult() : "";
                    Toast.makeText(mContext, TextUtils.isEmpty(message) ? getString(R.string.toast_server_error) : message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
