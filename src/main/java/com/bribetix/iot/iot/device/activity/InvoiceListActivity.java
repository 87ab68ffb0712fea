/*
 * Shows the user's billing entries fetched from the server in a swipe-menu list and lets the user
 * add, edit or delete them. selectBillList loads the entries into billList, which the
 * CommonAdapter renders. It runs at start, after a confirmed delete succeeds, after
 * AddBillActivity returns RESULT_OK, and when the empty-list tip is tapped. Adding (type 1) and
 * editing (type 2 plus the chosen entry) both open AddBillActivity under one request code, while a
 * delete asks for confirmation, calls the server by bill id and then reloads. Each request shows a
 * loading indicator before sending and removes it in every callback.
 */
package com.bribetix.iot.iot.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 开票信息列表
 */
public class InvoiceListActivity extends BaseActivity {

    public NavigationBar nav_bar;
    public SwipeMenuListView lv_invoice;
    public CommonAdapter<BillListResponse.DataBean> commonAdapter;
    /**
     * The adapter is built around this same list object, so updates must change its contents in
     * place rather than assign a new list.
     */
    public List<BillListResponse.DataBean> billList = new ArrayList<>();
    /**
     * Used for both the add and the edit launch, so any RESULT_OK return with this code reloads
     * the list.
     */
    public static final int REQUEST_CODE_ADD_BILL = 1; // 新增开票信息
    public AppCompatTextView nullTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString("开票信息管理");
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> intentMap = new HashMap<>();
                intentMap.put("type", 1);
                // Type 1 with no entry attached marks a new entry; the item click below sends type
                // 2 together with the tapped entry.
                IntentUtil.startActivity(mContext, AddBillActivity.class, intentMap, true, REQUEST_CODE_ADD_BILL);
            }
        });

        nullTip = findViewById(R.id.nullTip);
        nullTip.setEnabled(true);
        // The empty-state tip doubles as a retry control: tapping it reloads the list from the
        // server.
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBillList();
            }
        });
        lv_invoice = findViewById(R.id.lv_invoice);
        commonAdapter = new CommonAdapter<BillListResponse.DataBean>(mContext, R.layout.item_invoice, billList) {
            @Override
            public void convert(ViewHolder holder, BillListResponse.DataBean dataBean) {
                // 个人/企业普通/企业专票
                String billType;
                // Every branch sets the tax-number row's visibility and the name title explicitly,
                // because list rows are recycled and would otherwise keep values from an earlier
                // entry. Any type other than 1 or 2 is shown as the third kind.
                if (dataBean.getInvoiceType() == 1) { // 个人
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.GONE);
                    holder.setText(R.id.tv_user_name_title, "姓名:");
                    holder.setText(R.id.tv_company_name, dataBean.getPersonalName());
                    billType = "个人";
                } else if (dataBean.getInvoiceType() == 2) { // 企业普通
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_user_name_title, "企业名称:");
                    holder.setText(R.id.tv_company_name, dataBean.getCompanyName());
                    holder.setText(R.id.tv_taxNumber, dataBean.getTaxNumber());
                    billType = "企业普通";
                } else {
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_user_name_title, "企业名称:");
                    holder.setText(R.id.tv_company_name, dataBean.getCompanyName());
                    holder.setText(R.id.tv_taxNumber, dataBean.getTaxNumber());
                    billType = "企业专票";
                }
                // Example: a default entry named A of type 2 shows "(默认)A-企业普通", and a non-default
                // one shows "A-企业普通".
                if (dataBean.isBillDefaultStatus()) {
                    holder.setText(R.id.tv_name, "(默认)" + dataBean.getBillName() + "-" + billType);
                } else {
                    holder.setText(R.id.tv_name, dataBean.getBillName() + "-" + billType);
                }
            }
        };
        lv_invoice.setAdapter(commonAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 90 dp converted to pixels for this screen's density, for example 180 px at
                // density 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        lv_invoice.setMenuCreator(creator);
        lv_invoice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The swipe menu holds a single item, so index 0 is the delete button.
                if (index == 0) { // 删除
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title("提示");
                    builder.content("确认要删除该条信息？");
                    builder.positiveText("确定");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            // Uses the position captured when the row was swiped; deleteBill reads
                            // the entry at that position from billList only once the user
                            // confirms.
                            deleteBill(position);
                        }
                    });
                    builder.negativeText("取消");
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                                which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return false;
            }
        });
        lv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Map<String, Object> intentMap = new HashMap<>();
                intentMap.put("type", 2);
                // Type 2 plus the tapped entry, sent under the same request code as an add, so a
                // RESULT_OK return also reloads the list.
                intentMap.put("data", billList.get(position));
                IntentUtil.startActivity(mContext, AddBillActivity.class, intentMap, true, REQUEST_CODE_ADD_BILL);
            }
        });
        selectBillList();
    }

    /**
     * Converts density-independent pixels to device pixels through the display metrics; the int
     * cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    // 获取开票信息列表
    private void selectBillList() {
        APIAction.selectBillList(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response originalResponse, String result) {
                removeLoad();
                // The response is parsed twice: first as BaseResponse to read the status code, and
                // then, only when that code is 0, as BillListResponse for the entries.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    BillListResponse billListResponse = JsonUtils.fromJson(result, BillListResponse.class);
                    // Clear and addAll refill the list the adapter holds, and an empty result
                    // shows the tip in place of the list. A non-zero code shows the server message
                    // and leaves the current entries as they are.
                    billList.clear();
                    billList.addAll(billListResponse.getData());
                    commonAdapter.notifyDataSetChanged();
                    showNull(billList.size() == 0);
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response originalResponse, int errorCode, Exception e) {
                removeLoad();
                // Only an HTTP 401 whose JSON body carries the bad-token message triggers relogin;
                // any other error just hides the indicator.
                if (originalResponse.code() == 401) {
                    try {
                        String message = originalResponse.body().string();
                        ErrorResponse errorInfo = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorInfo.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        // A body that cannot be read is only logged, so no relogin happens.
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }
        });
    }

    // 删除开票信息
    private void deleteBill(int pos) {
        // The bill id is taken from the current list when the user confirms, so the list must
        // still hold the swiped entry at pos.
        final String billId = String.valueOf(billList.get(pos).getBillId());
        APIAction.deleteBill(mContext, mOkHttpHelper, billId, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response originalResponse, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the delete succeeded, and only code 0
                // reloads the list.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    selectBillList();
                }
            }

            @Override
            public void onError(Response originalResponse, int errorCode, Exception e) {
                removeLoad();
                // Same 401 handling as in selectBillList.
                if (originalResponse.code() == 401) {
                    try {
                        String message = originalResponse.body().string();
                        ErrorResponse errorInfo = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorInfo.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_BILL) {
                selectBillList();
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the tip takes no space while entries exist.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
