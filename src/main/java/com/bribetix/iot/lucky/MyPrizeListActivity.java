/*
 * Shows the user's lottery prizes in a list and lets them submit a shipping address for a prize
 * that has not been claimed. onCreate builds the views and the adapter, then getMyLotteryList
 * loads the records into prizeList, which the adapter reads from. Tapping the claim button on a
 * status-0 row does one of two things: it shows an "event ended" tip when the stored status_prize
 * flag is false, or it calls getPrizeAddress. That dialog pre-fills any saved contact and, on
 * submit, calls addAddress for that row. All three requests share the inherited paramsMap and
 * clear it before use, and a "login" failure message from any of them leads to relogin.
 */
package com.bribetix.iot.lucky;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.MyPrizeAddressResponse;
import com.bribetix.iot.bean.MyPrizeRecordResponse;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonHelper;
import okhttp3.Request;
import okhttp3.Response;

public class MyPrizeListActivity extends BaseActivity {

    public ImageView iv_close;
    public ListView lv_prize;
    public TextView tv_no_data;

    /**
     * Handed to commonAdapter when it is built; every update in this class changes this same list
     * in place and then calls notifyDataSetChanged, so the adapter and the list stay in step.
     */
    public List<MyPrizeRecordResponse.ResultBean> prizeList = new ArrayList<>();
    public CommonAdapter<MyPrizeRecordResponse.ResultBean> commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prize_list);

        initView();

        // Must come after initView, because the success callback writes to tv_no_data, lv_prize
        // and commonAdapter, which initView assigns.
        getMyLotteryList();
    }

    private void initView() {
        iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_prize = findViewById(R.id.lv_prize);
        tv_no_data = findViewById(R.id.tv_no_data);
        // Binds one record per row: the prize name, an icon picked by the exact prize name, and a
        // claim button whose text, background and click action depend on prizeStatus.
        commonAdapter = new CommonAdapter<MyPrizeRecordResponse.ResultBean>(this, R.layout.item_prize, prizeList) {
            @Override
            public void convert(com.bribetix.iot.bleLogger.common.ViewHolder holder, MyPrizeRecordResponse.ResultBean bean) {
                holder.setText(R.id.tv_prize_name, bean.getPrizeName());
                // Fallback icon for any name that matches none of the cases. Matching is exact
                // after trimming, so surrounding spaces are ignored but any other difference in
                // wording falls through to this icon.
                int image = R.mipmap.ic_launcher;
                String name = bean.getPrizeName().trim();
                switch (name) {
                    case "三合一数据线":
                        image = R.mipmap.ic_prize_2;
                        break;
                    case "精美笔记本":
                        image = R.mipmap.ic_prize_3;
                        break;
                    case "充电宝":
                        image = R.mipmap.ic_prize_4;
                        break;
                    case "智能手环":
                        image = R.mipmap.ic_prize_5;
                        break;
                    case "天猫精灵":
                        image = R.mipmap.ic_prize_6;
                        break;
                    case "高档进口空气检测仪":
                        image = R.mipmap.ic_prize_7;
                        break;
                    case "华为P405G手机":
                        image = R.mipmap.ic_prize_8;
                        break;
                }

                holder.setImageResource(R.id.iv_prize_image, image);
                // Status 0 rows stay claimable: red validity text, highlighted button background,
                // and a click listener attached anew on every bind.
                if (bean.getPrizeStatus() == 0) {
                    // 0：尚未选择地址
                    holder.setText(R.id.tv_get, "立即领取");
                    holder.setText(R.id.tv_prize_time, "有效期至：2020.11.11");
                    holder.setTextColor(R.id.tv_prize_time, getResources().getColor(R.color.red));
                    holder.setBackgroundResource(R.id.tv_get, R.mipmap.ic_prize_btn_bg);
                    holder.getView(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 添加奖品地址
                            boolean status = PreferenceUtils.getPrefBoolean(mContext, "status_prize", false);
                            // The flag defaults to false, so if it was never written the tip
                            // dialog is shown and no request is made.
                            if(!status) {
                                // 自定义dialog
                                View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip,null);

                                ImageView iv_close = viewDialog.findViewById(R.id.iv_close);
                                TextView tv_tip_content = viewDialog.findViewById(R.id.tv_tip_content);
                                tv_tip_content.setText("非常抱歉，活动已结束，奖品无法领取！");
                                Button btn_know = viewDialog.findViewById(R.id.btn_know);

                                // The window is sized after show(): width is 80% of the display
                                // width, so a 1080 px wide display gives 864 px, and the height
                                // wraps the content. Both the close icon and the button only
                                // dismiss it.
                                AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).show();
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                                Display d = MyPrizeListActivity.this.getWindowManager().getDefaultDisplay();
                                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                                p.width = (int) (d.getWidth() * 0.8);
                                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                dialog.getWindow().setAttributes(p);

                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                btn_know.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // The row index from the holder is carried through to addAddress,
                                // which uses it to read the orderId from prizeList and later to
                                // mark that same entry.
                                getPrizeAddress(holder.getPosition());
                            }
                        }
                    });
                } else {
                    // >= 1：已选择地址
                    // 设置已领取
                    holder.getView(R.id.tv_get).setOnClickListener(null);
                    // Clearing the listener is needed because ListView recycles row views; a view
                    // last bound to a status-0 row would otherwise keep its claim action.
                    holder.setBackgroundResource(R.id.tv_get, R.drawable.shape_round_gray_big);
                    // 设置中奖时间
                    String time = DateUtils.formatDate1(bean.getCreateTime().getTime(), "yyyy-MM-dd");
                    holder.setText(R.id.tv_prize_time, "中奖时间：" + time);
                    holder.setTextColor(R.id.tv_prize_time, getResources().getColor(R.color.black));
                    // Status 1 reads as awaiting shipment; any other non-zero value, such as 2,
                    // reads as shipped.
                    if (bean.getPrizeStatus() == 1) {
                        holder.setText(R.id.tv_get, "待发货");
                    } else {
                        holder.setText(R.id.tv_get, "已发货");
                    }
                }
            }
        };
        lv_prize.setAdapter(commonAdapter);
    }

    /**
     * 获取奖品地址并弹框填写
     */
    private void getPrizeAddress(int position) {
        // This request sends no parameters; clearing the shared map drops values left by an
        // earlier addAddress call.
        paramsMap.clear();
        APIActionOld.getPrizeAddress(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            // No loading indicator is shown, and failure and error are not handled, so a failed
            // lookup just leaves no dialog on screen.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first into the generic envelope to check isSuccess,
                // then, on success only, into the typed address response.
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelOld.isSuccess()) {
                    MyPrizeAddressResponse myPrizeAddressResponse = JsonHelper.fromJson(result, MyPrizeAddressResponse.class);

                    // 自定义dialog
                    View view_dialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_address,null);

                    ClearableEditText cet_name = view_dialog.findViewById(R.id.cet_name);
                    ClearableEditText cet_phone = view_dialog.findViewById(R.id.cet_phone);
                    ClearableEditText cet_address = view_dialog.findViewById(R.id.cet_address);
                    MyPrizeAddressResponse.ResultBean resultBean = myPrizeAddressResponse.getResult();
                    // A null result means there is no saved address, so the three fields start
                    // empty for the user to fill in.
                    if(resultBean != null) {
                        cet_name.setText(resultBean.getContactName());
                        cet_phone.setText(resultBean.getContactPhone());
                        cet_address.setText(resultBean.getContactAddress());
                    }
                    Button btn_submit = view_dialog.findViewById(R.id.btn_submit);

                    AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view_dialog).show();
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                    Display d = MyPrizeListActivity.this.getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = (int) (d.getWidth() * 0.8);
                    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(p);

                    // Checks run in the order name, phone, address. The first field that fails
                    // shows a toast and returns, which leaves the dialog open for correction.
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = cet_name.getText().toString();
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String phone = cet_phone.getText().toString();
                            // The phone must be non-empty and also pass
                            // FormatCheckUtil.isMobileNO; either failure gives the same toast.
                            if (TextUtils.isEmpty(phone) || !FormatCheckUtil.isMobileNO(phone)) {
                                Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String address = cet_address.getText().toString();
                            if (TextUtils.isEmpty(address)) {
                                Toast.makeText(mContext, "请输入收货地址！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // 提交地址
                            addAddress(position, name, phone, address);

                            // The dialog closes as soon as the request is started, not when it
                            // succeeds; the outcome is reported later by addAddress's callback as
                            // a toast or a tip dialog.
                            dialog.dismiss();
                        }
                    });
                } else {
                    // On failure the result field holds a message string: "login" triggers
                    // relogin, while an empty message or any other text shows the generic
                    // server-error toast.
                    String msg = (String) baseResponseModelOld.getResult();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * 添加奖品地址
     */
    private void addAddress(final int position, String name, String phone, String contactAddress) {
        // position indexes prizeList as it was when the claim button was bound; the orderId is
        // read before the request starts and sent as a string.
        String orderId = String.valueOf(prizeList.get(position).getOrderId());
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        paramsMap.put("contactName", name);
        paramsMap.put("contactPhone", phone);
        paramsMap.put("contactAddress", contactAddress);
        APIActionOld.addPrizeAddress(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator is added before sending and removed on every outcome:
                // failure, success and error.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelOld.isSuccess()) {
                    Toast.makeText(mContext, "尊敬的用户，你的奖品将在活动结束后7个工作日内寄出！", Toast.LENGTH_SHORT).show();
                    // Setting status 1 locally and refreshing redraws the row as awaiting shipment
                    // and clears its claim action, without reloading the list from the server.
                    prizeList.get(position).setPrizeStatus(1);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    Object obj = baseResponseModelOld.getResult();
                    // The result is type-checked before use, so a failure whose result is not a
                    // string shows nothing.
                    if (obj instanceof String) {
                        String msg = (String) obj;
                        if ("login".equals(msg)) {
                            relogin();
                        } else if("504".equals(msg)) {
                            // 自定义dialog
                            View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip,null);

                            // Reached when the message is "504": shows the same event-ended tip,
                            // with the same 80%-width sizing, as the status_prize check in the
                            // adapter.
                            ImageView iv_close = viewDialog.findViewById(R.id.iv_close);
                            TextView tv_tip_content = viewDialog.findViewById(R.id.tv_tip_content);
                            tv_tip_content.setText("非常抱歉，活动已结束，奖品无法领取！");
                            Button btn_know = viewDialog.findViewById(R.id.btn_know);

                            AlertDialog dialog = new AlertDialog.Builder(mContext).setView(viewDialog).show();
                            dialog.setCancelable(true);
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                            Display d = MyPrizeListActivity.this.getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                            p.width = (int) (d.getWidth() * 0.8);
                            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(p);

                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            btn_know.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Any other message string gives a generic claim-failed toast.
                            Toast.makeText(mContext, "领取奖品失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * 获取我的奖品列表
     */
    private void getMyLotteryList() {
        paramsMap.clear();
        APIActionOld.getMyLotteryList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure and HTTP error both show the generic server-error toast and
                // leave the list empty and the no-data text unchanged.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModelOld = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModelOld.isSuccess()) {
                    MyPrizeRecordResponse myPrizeRecordResponse = JsonHelper.fromJson(result, MyPrizeRecordResponse.class);
                    // A null or empty result shows the no-data text and hides the list; otherwise
                    // the list is shown and the records are added to prizeList.
                    if (myPrizeRecordResponse.getResult() == null || myPrizeRecordResponse.getResult().size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        lv_prize.setVisibility(View.GONE);

                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        lv_prize.setVisibility(View.VISIBLE);
                        // addAll appends rather than replacing; this load is started only from
                        // onCreate, when prizeList is still empty.
                        prizeList.addAll(myPrizeRecordResponse.getResult());
                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Same failure handling as getPrizeAddress: "login" triggers relogin, and
                    // anything else, including an empty message, shows the server-error toast.
                    String msg = (String) baseResponseModelOld.getResult();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
