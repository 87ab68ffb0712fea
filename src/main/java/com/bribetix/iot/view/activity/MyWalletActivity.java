/*
 * Shows one number. onCreate sets the title and finds tv_balance, then asks the old platform for
 * the wallet through APIActionOld.getWallet. The success callback parses the reply with JsonUtils
 * into BaseResponseModelOld and writes the converted balance into tv_balance; any other reply
 * gives a server-error toast.
 */
package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The account's wallet on the old platform: the balance of its rebates, in yuan.
 */
public class MyWalletActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting_wallet));
        tv_balance = findViewById(R.id.tv_balance);
        APIActionOld.getWallet(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // A failed request does nothing here, so tv_balance keeps the text it has in the
            // layout.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // The result field is untyped, so the instanceof check guards the cast to Map
                // below; a success reply whose result is a list or a string falls to the toast
                // instead.
                if (model != null && model.isSuccess() && model.getResult() instanceof Map) {
                    // The balance comes in fen.
                    Number balance = (Number) ((Map) model.getResult()).get("balance");
                    // Dividing as a double turns fen into yuan, e.g. 1234 becomes 12.34, which is
                    // formatted into the wallet_balance string.
                    tv_balance.setText(getString(R.string.wallet_balance, balance.doubleValue() / 100));
                } else {
                    Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
