/*
 * Lets the user pick one saved invoice profile and request an invoice for the single order passed
 * in by the caller. onCreate reads orderId, orderCode and money from the launching intent, then
 * initView wires the views and loads the profiles through selectBillList. billList and
 * selectIndexList are kept the same length: selectIndexList marks which rows show the chosen icon,
 * and selectIndex holds the index that will be sent. Both a load and a row tap update these.
 * Confirming sends the profile at selectIndex through applyBatchInvoice, and on success returns
 * RESULT_OK to the caller and closes.
 */
package com.bribetix.iot.iot.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.BillListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 申请发票界面
 */
public class ApplyBillActivity extends BaseActivity {
    /**
     * Request code used when opening AddBillActivity, so that onActivityResult can tell that a
     * profile may have been added.
     */
    public static final int REQUEST_CODE_ADD_BILL = 1;
    public NavigationBar nav_bar;
    public Button btn_add_bill, btn_ok;
    public TextView tv_orderCode, tv_money;
    public AppCompatTextView nullTip;
    public CommonAdapter<BillListResponse.DataBean> commonAdapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    public List<BillListResponse.DataBean> billList = new ArrayList<>();
    public XListView mListView;
    /**
     * One flag per entry of billList, in the same order; convert draws each row's icon from it.
     */
    public List<Boolean> selectIndexList = new ArrayList<>();
    /**
     * Index into billList of the profile that applyBatchInvoice sends. It starts at 0 and changes
     * only when a load finds a default entry or when a row is tapped.
     */
    public int selectIndex;

    public long orderId;
    public String orderCode, money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_bill);
        // Falls back to 0 when the caller passes no orderId extra.
        orderId = getIntent().getLongExtra("orderId", 0);
        orderCode = getIntent().getStringExtra("orderCode");
        money = getIntent().getStringExtra("money");
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("申请开票");
        tv_orderCode = findViewById(R.id.tv_orderCode);
        tv_orderCode.setText("订单号:" + orderCode);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText(money);
        nullTip = findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // Tapping the empty-list tip retries the load.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBillList();
            }
        });

        mListView = findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());// 去除XListView的分隔线
        mListView.setDividerHeight(0);

        commonAdapter = new CommonAdapter<BillListResponse.DataBean>(mContext, R.layout.item_select_bill, billList) {
            @Override
            public void convert(ViewHolder viewHolder, BillListResponse.DataBean item) {
                String type;
                // Invoice types 1 and 2 each get their own label; any other value, including 0,
                // gets the third label.
                if (item.getInvoiceType() == 1) {
                    type = "个人";
                } else if (item.getInvoiceType() == 2) {
                    type = "企业普通";
                } else {
                    type = "企业专票";
                }
                if (item.isBillDefaultStatus()) {
                    viewHolder.setText(R.id.tv_name, "(默认)" + item.getBillName() + "-" + type);
                } else {
                    viewHolder.setText(R.id.tv_name, item.getBillName() + "-" + type);

                }
                // Icons are set only after a load has filled the flags. getPosition indexes
                // selectIndexList, which matches billList row for row.
                if (selectIndexList.size() > 0) {
                    if (selectIndexList.get(viewHolder.getPosition())) {
                        viewHolder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);

                    } else {
                        viewHolder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);

                    }
                }


            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list header, so row i of billList arrives as position i + 1.
                // For example, tapping the first profile gives position 1, which sets flag 0 and
                // selectIndex 0 and clears every other flag.
                for (int i = 0; i < selectIndexList.size(); i++) {
                    if (i == position - 1) {
                        selectIndexList.set(i, true);
                        selectIndex = i;
                    } else {
                        selectIndexList.set(i, false);
                    }

                }

                // Redraws every row so the previous choice loses its green icon.
                commonAdapter.notifyDataSetChanged();

            }
        });
        btn_add_bill = findViewById(R.id.btn_add_bill);
        btn_add_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(mContext, AddBillActivity.class, true, REQUEST_CODE_ADD_BILL);
            }
        });
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyBatchInvoice();
            }
        });

        // Initial load; later loads come from tapping the empty tip and from returning from
        // AddBillActivity.
        selectBillList();

    }

    /**
     * 查询发票列表
     */
    private void selectBillList() {

        APIAction.selectBillList(mContext, mOkHttpHelper, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }


            @Override
            public void onFailure(Request request, Exception e) {
                // Every callback path stops the list's refresh and load-more state before doing
                // anything else.
                mListView.stopRefresh();
                mListView.stopLoadMore();

            }


            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // Parsed first as a BaseResponse only to read the code and message; the same text
                // is parsed again as BillListResponse when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                if (code != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    BillListResponse billListResponse = JsonUtils.fromJson(result, BillListResponse.class);
                    // Both lists are cleared together and rebuilt from the same data, so they stay
                    // the same length.
                    billList.clear();
                    selectIndexList.clear();
                    billList.addAll(billListResponse.getData());
                    // Each default entry is flagged true and moves selectIndex to itself. With
                    // several defaults, all show as chosen but the last one is sent; with none,
                    // selectIndex keeps its earlier value.
                    for (int i = 0; i < billListResponse.getData().size(); i++) {
                        if (billListResponse.getData().get(i).isBillDefaultStatus()) {
                            selectIndexList.add(true);
                            selectIndex = i;
                        } else
                            selectIndexList.add(false);
                    }


                    commonAdapter.notifyDataSetChanged();
                    // Shows the tip only when the server returned no profiles.
                    showNull(billList.size() == 0);


                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // Only a 401 whose body parses to the exact token-error message leads to relogin;
                // other errors change nothing beyond the stopped list state. Reading the body can
                // throw IOException, which is only printed.
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and unknown request codes, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_BILL:
                    //添加发票信息之后返回重新查询数据
                    selectBillList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 申请开具发票
     */
    private void applyBatchInvoice() {


        // The server call takes a list of order ids; this screen always sends just the one it was
        // opened for.
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        Map<String, Object> paramsMap = new HashMap<>();
        // Nothing is sent unless billList holds at least selectIndex + 1 entries. The chosen bill
        // is either the server default or the last row tapped.
        if (selectIndex >= billList.size()) {
            return;
        }
        paramsMap.put("billId", billList.get(selectIndex).getBillId());
        paramsMap.put("orderIds", orderIds);


        APIAction.applyBatchInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // addLoad here is matched by removeLoad in each of the other three callbacks.
                addLoad();
            }


            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();

            }


            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whatever the code; only code 0 reports success back
                // to the caller and closes.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }


            }


            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Same 401 handling as in selectBillList.
                if (response.code() == 401) {
                    String message = null;
                    try {
                        message = response.body().string();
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
     * 展示暂无发票信息
     */
    public void showNull(boolean show) {

        // Called after each successful load with whether billList is empty.
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
