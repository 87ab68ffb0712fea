/*
 * Receives WeChat SDK login callbacks. The launch intent is passed to handleIntent, which calls
 * onResp; onResp forwards the result to LoginActivityNew and closes this screen.
 */
package com.bribetix.iot.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bribetix.iot.R;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Intent intent = new Intent(this, LoginActivityNew.class);
		intent.putExtra("errCode", baseResp.errCode);
		// The response is read as a SendAuth result, and its code goes out next to errCode so the
		// login screen can check success before it uses the code.
		intent.putExtra("code", ((SendAuth.Resp)baseResp).code);
		startActivity(intent);
		finish();
	}
}
