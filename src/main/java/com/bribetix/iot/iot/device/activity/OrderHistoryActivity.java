/*
 * Lists the user's orders page by page, with pull-to-refresh and load-more. Each row shows an
 * order's fee, invoice status and pay status, and tapping a paid order that has not yet applied
 * for an invoice opens ApplyBillActivity. initView builds an XListView in code, attaches an
 * adapter over arrays and calls firstLoad. The listener's onRefresh and onLoadMore call onQuery,
 * which requests the current page, replaces or appends arrays, and advances page when the server
 * reports a next page. A successful invoice application returns through onActivityResult and
 * reloads from page 1.
 */
package com.bribetix.iot.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.OrderHistoryResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 订单历史纪录
 */
public class OrderHistoryActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks so that it reloads only after the invoice
     * application screen returns.
     */
    public final static int REQUEST_CODE_APPLY_BILL = 1;
    public CommonAdapter<OrderHistoryResponse.DataBean.ListBean> commonAdapter;
    public AppCompatTextView nullTip;

    public XListView mListView;
    public NavigationBar nav_bar;


    /**
     * 1-based number of the next page to request; reset to 1 on each reload and incremented only
     * after a non-empty page whose response reports a next page.
     */
    public int page = 1;
    public int rows = 20;

    /**
     * Backs the adapter; the click handler reads it with a position offset of one.
     */
    public List<OrderHistoryResponse.DataBean.ListBean> arrays = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.order_history));

        nullTip = findViewById(R.id.nullTip);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载第一页
                page = 1;
                onQuery(true);
            }
        });

        // The list is built in code and added to the container view; load-more stays off until a
        // response reports a further page.
        mListView = new XListView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(params);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ViewGroup vg = findViewById(R.id.container);
        vg.addView(mListView);


        commonAdapter = new CommonAdapter<OrderHistoryResponse.DataBean.ListBean>(mContext, R.layout.order_history_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, OrderHistoryResponse.DataBean.ListBean item) {
                holder.setText(R.id.txtOrderNo, item.getOrderCode());
                // payFee / 100 is shown here, and the same division gives the money passed to
                // ApplyBillActivity on a click, so the two match.
                holder.setText(R.id.txtFee, String.valueOf(item.getPayFee() / 100));
                // Invoiced takes priority; otherwise the row shows applied or not applied.
                if (item.isInvoiceStatus()) {
                    holder.setText(R.id.txtInvoiceStatus, "已开票");
                } else {
                    if(item.isApplyFlag()){
                        holder.setText(R.id.txtInvoiceStatus, "已申请");
                    }else{
                        holder.setText(R.id.txtInvoiceStatus, "未申请");
                    }

                }
                holder.setText(R.id.txtTime, item.getGmtCreate());
                // For status 2 and 4, iv_bu is shown only when no application exists, the same
                // test the click handler uses to open the application screen; for 3 and all other
                // statuses it is hidden.
                int payStatus = item.getPayStatus();
                if (payStatus == 2) {
                    holder.setText(R.id.txtOrderStatus, "已支付");

                    if (!item.isApplyFlag()){
                        holder.setVisibility(R.id.iv_bu, View.VISIBLE);
                    }else{
                        holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                    }

                } else if (payStatus == 3) {
                    holder.setText(R.id.txtOrderStatus, "已退款");
                    holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                } else if(payStatus==4){
                    holder.setText(R.id.txtOrderStatus, "已支付未处理");
                    if (!item.isApplyFlag()){
                        holder.setVisibility(R.id.iv_bu, View.VISIBLE);
                    }else{
                        holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                    }
                }else {
                    holder.setText(R.id.txtOrderStatus, "未支付");

                    holder.setVisibility(R.id.iv_bu, View.INVISIBLE);

                }
            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of arrays indices, so the row at position 1 is
                // arrays[0].
                OrderHistoryResponse.DataBean.ListBean item = arrays.get(position - 1);

                // Only paid orders (status 2 or 4) that have not applied open ApplyBillActivity;
                // clicks on all other rows do nothing.
                if (item.getPayStatus() == 2||item.getPayStatus()==4) {
                    if(!item.isApplyFlag()){
                        Map<String, Object> params = new HashMap<>();
                        params.put("orderCode", item.getOrderCode());
                        params.put("money", "￥ " + item.getPayFee() / 100);
                        params.put("orderId", item.getOrderId());
                        IntentUtil.startActivity(mContext, ApplyBillActivity.class, params, true, REQUEST_CODE_APPLY_BILL);
                    }

                }
            }
        });
        mListView.firstLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the invoice application screen triggers a reload from page 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_APPLY_BILL) {//申请发票
                page = 1;
                onQuery(true);
            }
        }
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts at page 1, hides the empty tip and turns off load-more until the
            // response decides whether more pages exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * @param refresh true->刷新，   false->加载更多
     */
    public void onQuery(final boolean refresh) {
        // paramsMap is an inherited map shared by requests, so it is cleared first so that each
        // request carries only start and pageSize; "start" holds the page number, not a row
        // offset.
        paramsMap.clear();
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(rows));

        APIAction.selectMyOrderList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both stop calls run on every outcome, because the same callback serves a refresh
                // and a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String message) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponse baseResponse = JsonUtils.fromJson(message, BaseResponse.class);
                // Code 0 means success; any other code only toasts the server's message and leaves
                // the list unchanged.
                if (baseResponse.getCode() == 0) {//正常
                    OrderHistoryResponse orderHistoryResponse = JsonUtils.fromJson(message, OrderHistoryResponse.class);
                    if (null != orderHistoryResponse) {
                        // Old rows are cleared only after a successful refresh, so a failed
                        // refresh keeps the previous list on screen.
                        if (refresh) {
                            arrays.clear();
                        }
                        if (orderHistoryResponse.getData().getList() != null && orderHistoryResponse.getData().getList().size() > 0) {
                            arrays.addAll(orderHistoryResponse.getData().getList());
                            // Example: page 1 returns 20 orders with hasNextPage, so page becomes
                            // 2 and load-more is enabled; the next onLoadMore sends start=2. An
                            // empty page turns load-more off and leaves page unchanged.
                            if (orderHistoryResponse.getData().isHasNextPage()) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        commonAdapter.notifyDataSetChanged();

                        // The empty tip appears when no rows remain after the merge; tapping it
                        // reloads page 1.
                        showNull(arrays.size() == 0);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Only a 401 is handled: the body is parsed as an ErrorResponse, and relogin runs
                // only when its message equals the access-token error text.
                if (response.code() == 401) {
                    try {
                        String error = response.body().string();

                        ErrorResponse errorResponse = JsonUtils.fromJson(error, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            //还没有登录
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }

    }

}
