/*
 * Shows the outcome of a WeChat Pay payment and then lets the user request an invoice. onCreate
 * reads the PayModel and flags from the intent, loads saved invoice titles unless fromNew is set,
 * and calls initView, which fills the screen and immediately sends the PayReq through pay(). The
 * SDK returns the result through handleIntent, either in onCreate or in onNewIntent, to onResp. On
 * success, onResp shows the invoice button, records payResult in preferences and calls getDevice.
 * getInvoice, getDevice and addInvoice each clear and refill the inherited paramsMap before their
 * request, so their parameters never mix.
 */
package com.bribetix.iot.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.InvoiceBean;
import com.bribetix.iot.iot.device.activity.ApplyBillActivity;
import com.bribetix.iot.lucky.LuckyDrawActivity;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.unit.model.PayModel;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.util.ime.HideIMEUtil;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableAutoCompleteText;
import com.bribetix.iot.view.widget.ClearableEditText;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonHelper;
import unnamed.JsonOption;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("deprecation")
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	public static final String TAG = WXPayEntryActivity.class.getSimpleName();
	/**
	 * Request code for ApplyBillActivity; onActivityResult closes this screen when that activity
	 * returns RESULT_OK.
	 */
	public static final int REQUEST_CODE_APPLY_BILL = 1;

	/**
	 * Created in onCreate and reused by pay() and onNewIntent, so all payment traffic and
	 * callbacks go through one registered instance.
	 */
	public IWXAPI api;
	
	public NavigationBar mNav;
	public TextView tv_orderId;
	public TextView tv_money;
	public TextView tv_pay_result;
	public TextView tv_fapiao;
	
	/**
	 * Read from the "payModel" extra; initView and pay() use it without a null check, so the
	 * launching intent must carry it.
	 */
	public PayModel payModel;
	/**
	 * Picks the invoice flow: true opens ApplyBillActivity, false uses the in-screen dialog and
	 * triggers getInvoice in onCreate.
	 */
	public boolean fromNew;
	/**
	 * Device guid sent by getDevice after a successful payment.
	 */
	public String guid;

	public String userId;
	/**
	 * Saved invoice titles filled by getInvoice and offered as autocomplete suggestions in the
	 * invoice dialog.
	 */
	public List<InvoiceBean> invoiceBeans;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Handles any SDK payload in the launch intent before the view exists; onResp writes to
        // tv_fapiao and tv_pay_result, which initView assigns only later.
        api.handleIntent(getIntent(), this);
        // Created before getInvoice runs, because its success callback clears and refills this
        // list.
        invoiceBeans = new ArrayList<>();
        Intent intent = getIntent();
        payModel = (PayModel)intent.getSerializableExtra("payModel");
        fromNew = intent.getBooleanExtra("fromNew", false);
        guid = intent.getStringExtra("guid");
		// Falls back to an empty user id when "userid" is not stored.
		userId = mSharedPreferences.getString("userid","");
		if(!fromNew){
			getInvoice();
		}
        // Runs last because it starts the payment, which needs payModel and the registered api.
        initView();
    }
    
	/**
	 * When this activity is reused, the SDK result arrives here; setIntent keeps getIntent()
	 * pointing at the latest intent.
	 */
	@Override  
    public void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Only payment responses are handled. A success code, a common error or a user cancel each set
	 * the status text; any other code leaves the text empty and the stored payResult unchanged.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String text = "";
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				text = "支付成功！";
				tv_fapiao.setVisibility(View.VISIBLE);
				PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", true);
				// Refreshes the paid device's VIP data, which can also move on to the lucky draw
				// screen.
				getDevice();
			}
			if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
				text = "未知错误！";
				PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", false);
			}
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				text = "支付取消！";
				PreferenceUtils.setPrefBoolean(WXPayEntryActivity.this, "payResult", false);
			}
			tv_pay_result.setText(text);
		}
	}

	private void initView(){
		HideIMEUtil.wrap(this);
		mNav = findViewById(R.id.nav_bar);
		mNav.setTitleString("微信充值");
		tv_orderId = findViewById(R.id.tv_orderId);
		tv_money = findViewById(R.id.tv_money);
		tv_pay_result = findViewById(R.id.tv_pay_result);
		tv_fapiao = findViewById(R.id.tv_fapiao);
		// Stays hidden until onResp reports a successful payment, so invoices are only offered
		// after payment.
		tv_fapiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fromNew){
					Map<String,Object> params = new HashMap<>();
					// The order code and amount are taken from the displayed text, so money
					// arrives formatted, for example "￥ 19.99".
					params.put("orderCode",WXPayEntryActivity.this.tv_orderId.getText().toString());
					params.put("money",WXPayEntryActivity.this.tv_money.getText().toString());
					params.put("orderId",WXPayEntryActivity.this.payModel.getOrderIdNew());
					IntentUtil.startActivity(WXPayEntryActivity.this.mContext,ApplyBillActivity.class,params,true,REQUEST_CODE_APPLY_BILL);
				} else {
					View customPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_invoice, null);//自定义的布局
					final ClearableAutoCompleteText txtCompanyName = customPopupView.findViewById(R.id.txtCompanyName);
					final ClearableEditText txtEin = customPopupView.findViewById(R.id.txtEin);
					final ClearableEditText txtEmail = customPopupView.findViewById(R.id.txtEmail);
					final ClearableEditText txtPhone = customPopupView.findViewById(R.id.txtPhone);
					// Autocomplete is set up only when getInvoice returned at least one saved
					// title; otherwise every field is typed by hand.
					if(invoiceBeans!=null && invoiceBeans.size()>0){
						String[] strings = new String[invoiceBeans.size()];
						for (int i=0; i<invoiceBeans.size(); i++){
							strings[i] = invoiceBeans.get(i).getCompanyName();
						}
						ArrayAdapter arrayAdapter = new ArrayAdapter(WXPayEntryActivity.this,R.layout.simple_spinner_item2,strings);
						txtCompanyName.setAdapter(arrayAdapter);
						txtCompanyName.addTextChangedListener(new TextWatcher() {

							@Override
							public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

							}

							@Override
							public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

							}

							@Override
							public void afterTextChanged(Editable editable) {
								// Emptying the company name clears the other three fields, so
								// details filled from a saved title don't linger.
								if(TextUtils.isEmpty(txtCompanyName.getText().toString())){
									txtEin.setText("");
									txtEmail.setText("");
									txtPhone.setText("");
								}
							}
						});
						txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Finds the saved title by exact name match and fills the other
								// fields from the first one found, so with duplicate names the
								// earlier entry wins.
								String companyNameInput = txtCompanyName.getText().toString();
								for (int i=0; i<invoiceBeans.size(); i++){
									InvoiceBean invoiceBean = invoiceBeans.get(i);
									if(invoiceBean.getCompanyName().equals(companyNameInput)){
										txtEin.setText(TextUtils.isEmpty(invoiceBean.getTaxNumber())?"":invoiceBean.getTaxNumber());
										txtEmail.setText(TextUtils.isEmpty(invoiceBean.getEmail())?"":invoiceBean.getEmail());
										txtPhone.setText(TextUtils.isEmpty(invoiceBean.getTelephone())?"":invoiceBean.getTelephone());
										break;
									}
								}
							}
						});
					}
					TextView txtSure = customPopupView.findViewById(R.id.txtSure);
					TextView txtCancle = customPopupView.findViewById(R.id.txtCancle);
					// show() is called before the button listeners are set, which is safe because
					// clicks are only handled later on the main thread.
					final AlertDialog customPopup = new AlertDialog.Builder(mContext).setView(customPopupView).show();
					customPopup.setCancelable(true);
					// 设置确定按钮点击事件
					txtSure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Fields are checked in order; the first failure shows its toast and
							// returns, leaving the dialog open for correction.
							if(!checkCompanyName(txtCompanyName.getText().toString())) return;
							if(!checkTaxNumber(txtEin.getText().toString())) return;
							if(!checkEmail(txtEmail.getText().toString())) return;
							if(!checkPhone(txtPhone.getText().toString())) return;
							// Only email and phone are trimmed before sending; company name and
							// tax number go as typed.
							addInvoice(WXPayEntryActivity.this.payModel.getOrderCodeId(),txtCompanyName.getText().toString(),
									txtEin.getText().toString(),txtEmail.getText().toString().trim(),
									txtPhone.getText().toString().trim());
							// The dialog closes right after the request is queued, so the result
							// toast from addInvoice appears after it.
							customPopup.dismiss();
						}
					});
					txtCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customPopup.dismiss();
						}
					});
				}
			}
		});

		String orderId = payModel.getOrderId();
		tv_orderId.setText(orderId);
		// The amount is held in hundredths; for example 1999 becomes 19.99f, which the formatter
		// shows as "19.99", giving "￥ 19.99".
		float amount = (float)payModel.getMoney()/100;
		DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
		String money = df.format(amount);
		tv_money.setText("￥ "+money);
		tv_pay_result.setText("正在请求支付，请稍后...");

		pay();
	}

	/**
	 * Copies the prepared order fields from payModel into a PayReq unchanged and hands it to
	 * WeChat; the result comes back asynchronously through onResp.
	 */
	private void pay(){
		PayReq request = new PayReq();
		request.appId = payModel.getAppId();
		request.partnerId = payModel.getPartnerId();
		request.prepayId= payModel.getPrepayId();
		request.packageValue = payModel.getPackageValue();
		request.nonceStr= payModel.getNonceStr();
		request.timeStamp= payModel.getTimeStamp();
		request.sign= payModel.getSign();
		api.sendReq(request);
	}

	/**
	 * Loads the user's saved invoice titles for the dialog; network failures and errors are
	 * ignored, so the dialog simply has no suggestions.
	 */
	private void getInvoice(){
        paramsMap.clear();
		paramsMap.put("userId", userId);
        APIActionOld.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
				BaseResponseModelOld responseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if(responseModel.isSuccess()){
					Type responseListType = new TypeToken<List<InvoiceBean>>(){}.getType();
					List<InvoiceBean> invoices = JsonHelper.fromJson(JsonHelper.toJson(responseModel.getResult()),responseListType,new JsonOption[0]);
					// An empty or missing result keeps the previous list instead of wiping it.
					if(invoices!=null && invoices.size()>0) {
						invoiceBeans.clear();
						invoiceBeans.addAll(invoices);
					}
                } else {
                    // Only a String result is treated as an error message; "login" means the
                    // session expired and triggers relogin, and any other text shows a generic
                    // server error.
                    if (responseModel.getResult() instanceof String) {
                        String errorMsg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
	}

	private void getDevice(){
        // Asks for the device paid for, whose guid the recharge screen handed over.
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
				// addLoad here is paired with removeLoad in onFailure, onSuccess and onError, so
				// the loading indicator is removed on every outcome.
				addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
				removeLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
				removeLoad();
                BaseResponseModelOld responseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if(responseModel.isSuccess()){
                    DeviceBean deviceBean= JsonHelper.fromJson(JsonHelper.toJson(responseModel.getResult()),DeviceBean.class);
					// Without a parsed device nothing is stored and the screen stays open.
					if(deviceBean==null) return;

					// Stores the device's VIP flag and levels so other screens read the updated
					// state after recharge; commit() writes them right away.
					SharedPreferences.Editor edit = mSharedPreferences.edit();
					edit.putBoolean("isVip", deviceBean.isVip());
					edit.putInt("vipLevel", deviceBean.getVipLevel());
					edit.putInt("authLevel", deviceBean.getAuthLevel());
					edit.commit();
					// When the "status_prize" preference is on, payment success moves to the lucky
					// draw with this order's code id and closes this screen.
					if(PreferenceUtils.getPrefBoolean(mContext,"status_prize",false)){
						Intent intent = new Intent(mContext,LuckyDrawActivity.class);
						intent.putExtra("orderId",payModel.getOrderCodeId());
						startActivity(intent);
						finish();
					}
                } else {
                    if (responseModel.getResult() instanceof String) {
                        String errorMsg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
				removeLoad();

            }
        });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns are handled; a cancelled ApplyBillActivity leaves this screen
		// open so the user can try again.
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case REQUEST_CODE_APPLY_BILL:
					finish();
					break;
			}
		}
	}

	/**
	 * Posts the invoice request for the paid order with the values checked in the dialog; success
	 * and failure are reported only by toast.
	 */
	private void addInvoice(String orderId,String companyName,String taxnumber,String email,String phone){
		paramsMap.clear();
		paramsMap.put("userId", userId);
		paramsMap.put("orderCodeId", orderId);
		paramsMap.put("companyname", companyName);
		paramsMap.put("taxnumber", taxnumber);
		paramsMap.put("email", email);
		paramsMap.put("phone",phone);
		APIActionOld.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {
				addLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
			}

			@Override
			public void onSuccess(Response response, String resultStr) {
				removeLoad();
				BaseResponseModelOld responseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
				if(responseModel.isSuccess()) {
					Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();
				} else {
					if (responseModel.getResult() instanceof String) {
						String errorMsg = (String) responseModel.getResult();
						if (TextUtils.isEmpty(errorMsg)) {
							// An empty error message and any non-login message show the same
							// failure toast.
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						} else if ("login".equals(errorMsg)) {
							relogin();
						} else {
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				removeLoad();
			}
		});
	}

	/**
	 * Rejects an empty company name or one containing emoji, showing a toast for each case.
	 */
	private boolean checkCompanyName(String companyName){
		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
			return false;
		} else if(FormatCheckUtil.containsEmoji(companyName)){
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Same rule as the company name: the tax number may not be empty or contain emoji.
	 */
	private boolean checkTaxNumber(String taxNumber){
		if (TextUtils.isEmpty(taxNumber)) {
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		} else if(FormatCheckUtil.containsEmoji(taxNumber)){
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * The empty check uses the raw text while the format check uses the trimmed text, so
	 * surrounding spaces don't cause a format rejection.
	 */
	private boolean checkEmail(String email){
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
			return false;
		} else if(!FormatCheckUtil.isEmail(email.trim())){
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Rejects an empty phone number, then one whose trimmed text fails the mobile-number format
	 * check.
	 */
	private boolean checkPhone(String phone){
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(WXPayEntryActivity.this, R.string.toast_register_empty_account, Toast.LENGTH_SHORT).show();
			return false;
		} else if(!FormatCheckUtil.isMobileNO(phone.trim())){
			Toast.makeText(WXPayEntryActivity.this, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
