/*
 * Shows a device's current service level, expiry and remaining voice and SMS counts, loads the
 * purchasable plans for a level and package, and starts a WeChat payment for the chosen plan.
 * onCreate reads the device info and ids from the Intent, binds the views, builds the list in
 * initView and then fetches plans with selectDepositView. The plan list, selectedIndex and
 * payMoney are shared by the card renderer, its click handler, the fetch callback and
 * rechargeService. rechargeService sends the order and hands the returned payment fields to
 * WXPayEntryActivity. Prices arrive in fen and are shown, and kept in payMoney, as whole yuan.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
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
import com.bribetix.iot.network.newModel.DeviceServiceDepositResponse;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class RechargeServiceActivity extends BaseActivity {
  @BindView(R.id.nav_bar)
  public NavigationBar nav_bar;
  @BindView(R.id.tv_service_name)
  public TextView tv_service_name;
  @BindView(R.id.tv_service_expire)
  public TextView tv_service_expire;
  @BindView(R.id.tv_voice_count)
  public TextView tv_voice_count;
  @BindView(R.id.tv_sms_count)
  public TextView tv_sms_count;
  @BindView(R.id.rcv_set_meal)
  public RecyclerView rcv_set_meal;
  @BindView(R.id.ll_pay_weichat)
  public LinearLayout ll_pay_weichat;
  @BindView(R.id.btn_recharge)
  public Button btn_recharge;
  public DeviceServiceInfoResponse.DataBean deviceServiceInfo;
  /**
   * The adapter is given this same list object, so each fetch clears and refills it in place
   * rather than replacing it.
   */
  public List<DeviceServiceDepositResponse.DataBean.LevelYearListBean> depositList = new ArrayList<>();
  public String levelName;
  public int levelId;
  public int packageId;
  public CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean> commonRecycleAdapter;
  /**
   * Starts at 0 so the first plan is preselected when the list first loads; each card click
   * updates it to that card's position.
   */
  public int selectedIndex =  0;
  /**
   * Whole-yuan price text of the chosen plan, as shown on its card and the button; rechargeService
   * multiplies it by 100 to get fen again.
   */
  public String payMoney;
  public ProgressDialog mProgressDialog;

  /**
   * Fills the header from deviceServiceInfo, using "--" when no expiry date is set, and sets up a
   * horizontal plan list whose cards repaint from each bean's selected flag. Must run after
   * ButterKnife.bind and before selectDepositView, whose callback calls notifyDataSetChanged on
   * the adapter created here.
   */
  private void initView() {
    nav_bar.setTitleString(levelName);
    tv_service_name.setText(deviceServiceInfo.getLevelName());
    if (TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate())) {
      tv_service_expire.setText("--");
    } else {
      tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
    }
    tv_voice_count.setText("剩余" + deviceServiceInfo.getVoiceCount() + "条");
    tv_sms_count.setText("剩余" + deviceServiceInfo.getSmsCount() + "条");
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    rcv_set_meal.setLayoutManager(linearLayoutManager);
    commonRecycleAdapter = new CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean>(mContext, R.layout.item_service_deposit, depositList) {
      @Override
      public void convert(ViewHolderRecycle holder, final DeviceServiceDepositResponse.DataBean.LevelYearListBean bean) {
        String timeUnit = "";
        int serviceFee = bean.getServiceFee();
        int dataFee = bean.getDataFee();
        TextView tvOriginMoney = (TextView)holder.getView(R.id.tv_origin_money);
        int money;
        int timeLength = bean.getTimeLength();
        int discount = bean.getDiscount();
        if(discount != 100) {
          tvOriginMoney.setVisibility(View.VISIBLE);
          tvOriginMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          // fees are in fen and the discount is a percentage
          money = (serviceFee + dataFee) * discount / 10000;
          tvOriginMoney.setText(String.valueOf((serviceFee + dataFee) / 100));
          // Whole tens give an integer label (80 gives 8折); other values keep one decimal (85
          // gives 8.5折).
          if(discount % 10 == 0) {
            BigDecimal bigDecimal = BigDecimal.valueOf(discount / 10);
            BigDecimal bigDecimal1 = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
            timeUnit = bigDecimal1.toString() + "折";
          } else {
            BigDecimal bigDecimal = BigDecimal.valueOf(discount / 10.0);
            BigDecimal bigDecimal1 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            timeUnit = bigDecimal1.toString() + "折";
          }

          holder.setText(R.id.tv_money, String.valueOf(money));
        }else {
          tvOriginMoney.setVisibility(View.INVISIBLE);
          money = serviceFee + dataFee;
          holder.setText(R.id.tv_money, String.valueOf(money / 100));
        }
        // Terms of twelve months or more show whole years by integer division, so 24 gives 2年 and
        // 18 gives 1年. Shorter terms show months. The discount label is appended, and it stays
        // empty at full price.
        if(timeLength >= 12) {
          holder.setText(R.id.tv_time, timeLength / 12 + "年" + timeUnit);
        }else {
          holder.setText(R.id.tv_time, timeLength + "个月" + timeUnit);
        }
        // The SIM fee note appears only when the plan includes a data fee.
        if (dataFee == 0) {
          holder.setVisibility(R.id.tv_sim_fee, View.GONE);
        }else {
          holder.setVisibility(R.id.tv_sim_fee, View.VISIBLE);
        }
        // The selected flag drives the highlight; unselected price colours follow the darkMode
        // flag.
        if (bean.isSelected()) {
          holder.getView(R.id.ll_item).setSelected(true);
          holder.setVisibility(R.id.iv_selected, View.VISIBLE);
          holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
          holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
        } else {
          holder.getView(R.id.ll_item).setSelected(false);
          holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
          if (darkMode) {
            holder.setTextColor(R.id.tv_money_unit, R.color.white);
            holder.setTextColor(R.id.tv_money, R.color.white);
          } else {
            holder.setTextColor(R.id.tv_money_unit, R.color.black);
            holder.setTextColor(R.id.tv_money, R.color.black);
          }
        }
        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The price is read back from this card's own text, so payMoney matches what the card
            // displays and the button label.
            selectedIndex = holder.getAdapterPosition();
            payMoney = ((TextView)holder.getView(R.id.tv_money)).getText().toString();
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("立即充值").append(payMoney).setProportion(1.5f).append("元").into(btn_recharge);
            // Clearing every other flag and rebinding the whole list leaves exactly one card
            // highlighted.
            for (int i = 0; i < depositList.size(); i++) {
              if (i != selectedIndex) {
                depositList.get(i).setSelected(false);
              }else {
                depositList.get(i).setSelected(true);
              }
            }
            commonRecycleAdapter.notifyDataSetChanged();
          }
        });
      }
    };
    rcv_set_meal.setAdapter(commonRecycleAdapter);
    btn_recharge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Payment goes ahead only when WeChat reports a supported API level; otherwise the user is
        // told to install the client.
        if (isWXAppInstalledAndSupported()) {
          rechargeService();
        } else {
          Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
        }
      }
    });
  }


  /**
   * Creates a WeChat API handle, registers the app with it and compares the installed client's
   * supported API level against the payment threshold.
   */
  private boolean isWXAppInstalledAndSupported() {
    IWXAPI api = WXAPIFactory.createWXAPI(this, null);
    api.registerApp("YOUR_WECHAT_APP_ID");
    int wxSdkVersion = api.getWXAppSupportAPI();
    // lowest WeChat API level that supports payment
    return wxSdkVersion >= 570425345;
  }

  /**
   * Sends the order for the selected plan. totalFee is payMoney times 100, so "85" becomes 8500,
   * while serviceFee is the plan's raw value. The progress dialog shows before the request and is
   * dismissed on failure, success and error alike. A non-zero response code only shows the server
   * message.
   */
  private void rechargeService() {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.clear();
    requestBody.put("applyFlag", false);
    requestBody.put("deviceId", deviceServiceInfo.getDeviceId());
    requestBody.put("levelId", levelId);
    requestBody.put("levelYearId", depositList.get(selectedIndex).getId());
    requestBody.put("payType", 4);
    requestBody.put("serviceFee", depositList.get(selectedIndex).getServiceFee());
    requestBody.put("servicePackageId", packageId);
    requestBody.put("simIccid", deviceServiceInfo.getSimIccid());
    requestBody.put("totalFee", Integer.valueOf(payMoney) * 100);
    APIAction.createDeviceDeposit(mContext, mOkHttpHelper, requestBody, new BaseCallback<String>() {

      @Override
      public void onRequestBefore() {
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
        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
        if (baseResponse.getCode() != 0) {
          Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
          CreateDepositResponse response1 = JsonUtils.fromJson(result, CreateDepositResponse.class);
          // The order's WeChat fields are copied into a PayModel for WXPayEntryActivity, and this
          // screen then finishes; without them a server error toast is shown.
          CreateDepositResponse.DataBean.WechatResultBean wechatResultBean = response1.getData().getWechatResult();
          if(wechatResultBean != null) {
            PayModel model = new PayModel();
            model.setAppId(wechatResultBean.getAppid());
            model.setPartnerId(wechatResultBean.getPartnerid());
            model.setPrepayId(wechatResultBean.getPrepayid());
            model.setNonceStr(wechatResultBean.getNoncestr());
            model.setTimeStamp(wechatResultBean.getTimestamp());
            model.setPackageValue(wechatResultBean.getPackageX());
            model.setSign(wechatResultBean.getPaySign());
            model.setExtData("app data");
            model.setOrderId(response1.getData().getOrderCode());
            // Same yuan-to-fen conversion as totalFee in the request.
            model.setMoney(Integer.valueOf(payMoney) * 100);
            model.setOrderIdNew(response1.getData().getOrderId());
            Intent intent = new Intent(mContext, WXPayEntryActivity.class);
            intent.putExtra("payModel", model);
            intent.putExtra("fromNew", true);
            startActivity(intent);
            finish();
          }else {
            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
          }
        }
      }

      @Override
      public void onError(Response response, int code, Exception e) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
          mProgressDialog.dismiss();
        }
        // Only a 401 whose JSON message matches the token error text triggers relogin; other
        // errors just close the dialog. The body is read as a string once here.
        if (response.code() == 401) {
          try {
            String message = response.body().string();
            ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
            if (errorResponse.getMessage().equals("access_token不正确")) {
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
   * Fetches the plans for levelId and packageId and replaces the list contents. It marks the entry
   * at selectedIndex as selected and writes that plan's price into payMoney and the button label.
   * A transport failure disables the recharge button; a non-zero response code only shows the
   * server message.
   */
  private void selectDepositView() {
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("levelId", levelId);
    requestBody.put("packageId", packageId);
    APIAction.selectDepositView(mContext, mOkHttpHelper, requestBody, new BaseCallback<String>() {

      @Override
      public void onRequestBefore() {
      }

      @Override
      public void onFailure(Request request, Exception e) {
        btn_recharge.setEnabled(false);
        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSuccess(Response response, String result) {
        BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
        if (baseResponse.getCode() != 0) {
          Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
          depositList.clear();
          DeviceServiceDepositResponse response1 = JsonUtils.fromJson(result, DeviceServiceDepositResponse.class);
          depositList.addAll(response1.getData().getLevelYearList());
          // The plan list must be non-empty here, since the entry at selectedIndex is read
          // directly.
          DeviceServiceDepositResponse.DataBean.LevelYearListBean dataBean = depositList.get(selectedIndex);
          dataBean.setSelected(true);
          commonRecycleAdapter.notifyDataSetChanged();
          int money;
          int serviceFee = dataBean.getServiceFee();
          int dataFee = dataBean.getDataFee();
          int discount = dataBean.getDiscount();
          if(discount != 100) {
            // Computed as on the plan card, with the discount applied in fen: 10000 fen at 85
            // gives 85.
            money = (serviceFee + dataFee) * discount / 10000;
          }else {
            // At full price the fen total is divided by 100, matching the card's display.
            money = (serviceFee + dataFee) / 100;
          }
          // Setting payMoney here gives rechargeService a price before any card is clicked.
          payMoney = String.valueOf(money);
          RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("立即充值").append(payMoney).setProportion(1.5f).append("元").into(btn_recharge);
        }
      }

      @Override
      public void onError(Response response, int code, Exception e) {
        // Same token-expiry check as in rechargeService; the response body can be consumed only
        // once.
        if (response.code() == 401) {
          try {
            String message = response.body().string();
            ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
            if (errorResponse.getMessage().equals("access_token不正确")) {
              relogin();
            }
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge_service);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    deviceServiceInfo = (DeviceServiceInfoResponse.DataBean) intent.getSerializableExtra("deviceServiceInfo");
    levelId = intent.getIntExtra("levelId", 0);
    packageId = intent.getIntExtra("packageId", 0);
    levelName = intent.getStringExtra("levelName");
    mProgressDialog = new ProgressDialog(mContext);
    mProgressDialog.setCanceledOnTouchOutside(false);
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    mProgressDialog.setMessage("正在创建订单，请稍后...");
    initView();
    selectDepositView();
  }
}
