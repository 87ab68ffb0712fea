/*
 * Form for adding (type 1) or editing (type 2) an invoice record, chosen by the "type" intent
 * extra; in edit mode the record arrives as the serializable "data" extra and is copied into the
 * fields. A radio group switches between personal and company invoices by changing the name label,
 * showing or hiding the tax-number row and setting invoiceType. Save checks each field in order,
 * stops at the first failure with a toast, and otherwise sends the collected map to the insert or
 * update API. A response code of 0 returns RESULT_OK and closes the screen.
 */
package com.bribetix.iot.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.BillListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.FormatCheckUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.Request;

public class AddBillActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.et_user_name)
    public EditText et_user_name;
    @BindView(R.id.ll_taxNumber)
    public LinearLayout ll_taxNumber;
    @BindView(R.id.et_taxNumber)
    public EditText et_taxNumber;
    @BindView(R.id.et_bill_user_name)
    public EditText et_bill_user_name;
    @BindView(R.id.et_email)
    public EditText et_email;
    @BindView(R.id.et_phone)
    public EditText et_phone;
    @BindView(R.id.rg_type)
    public RadioGroup rg_type;
    @BindView(R.id.rb_company)
    public RadioButton rb_company;
    @BindView(R.id.rb_personal)
    public RadioButton rb_personal;
    @BindView(R.id.tv_user_name_title)
    public TextView tv_user_name_title;
    @BindView(R.id.cb_default)
    public CheckBox cb_default;
    @BindView(R.id.btn_cancel)
    public Button btn_cancel;
    @BindView(R.id.btn_save)
    public Button btn_save;

    // 1新增 2修改
    public int type;
    /**
     * Set only in edit mode, from the "data" extra; updateBill and updateView read it, so both
     * depend on type being 2.
     */
    public BillListResponse.DataBean dataBean;

    // 1是个人，2是公司
    public int invoiceType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill);

        // Views must be bound before initView, which attaches listeners to them.
        ButterKnife.bind(this);

        // A missing extra defaults to 1 (add); any value other than 1 or 2 shows the add title but
        // leaves Save doing nothing.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            dataBean = (BillListResponse.DataBean) getIntent().getSerializableExtra("data");
        }

        // Runs after type and dataBean are set, since initView branches on type and may fill the
        // form from dataBean.
        initView();
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        if (type == 2) {
            nav_bar.setTitleString("修改开票信息");
        } else {
            nav_bar.setTitleString("添加开票信息");
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    insertBill();
                } else if (type == 2) {
                    updateBill();
                }
            }
        });

        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches keep invoiceType in step with the visible form; validation reads
                // invoiceType, not the radio buttons, to decide whether a company name and tax
                // number are required.
                switch (checkedId) {
                    case R.id.rb_company:
                        tv_user_name_title.setText("企业名称:");
                        ll_taxNumber.setVisibility(View.VISIBLE);
                        invoiceType = 2;
                        break;
                    case R.id.rb_personal:
                        tv_user_name_title.setText("姓名:");
                        ll_taxNumber.setVisibility(View.GONE);
                        invoiceType = 1;
                        break;
                }
            }
        });

        if (type == 2) {
            // Called after the group listener is attached, so checking a radio button inside
            // updateView also passes through that listener.
            updateView();
        }
    }

    /**
     * 新增开票信息
     */
    private void insertBill() {

        // Fields are checked top to bottom; the first invalid one shows a toast and returns before
        // any request, so the partly filled map is dropped.
        Map<String, Object> params = new HashMap<>();


        String billName = et_name.getText().toString();
        if (TextUtils.isEmpty(billName)) {
            Toast.makeText(mContext, "请输入开票名称！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billName", billName);

        // 1 means personal and 2 means company; the field starts at 1, so a form whose group was
        // never changed is checked as personal.
        params.put("invoiceType", invoiceType);

        if (invoiceType == 1) {
            String name = et_user_name.getText().toString();
            // Example: a 30-character name passes and a 31-character one is rejected; company
            // names get no length limit here.
            if (TextUtils.isEmpty(name) || name.length() > 30) {
                Toast.makeText(mContext, "请输入30字符以内的姓名！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("personalName", name);
        } else if (invoiceType == 2) {
            String name = et_user_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, "请输入企业名称！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("companyName", name);

            // Only company invoices carry a tax number; personal ones send neither companyName nor
            // taxNumber.
            String taxNumber = et_taxNumber.getText().toString();
            if (TextUtils.isEmpty(taxNumber)) {
                Toast.makeText(mContext, "请输入纳税人识别号！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("taxNumber", taxNumber);
        }

        String billUserName = et_bill_user_name.getText().toString();
        if (TextUtils.isEmpty(billUserName)) {
            Toast.makeText(mContext, "请输入开票人姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billUserName", billUserName);

        String billMail = et_email.getText().toString();
        // An empty value and a badly formed one both get the same toast.
        if (TextUtils.isEmpty(billMail) || !FormatCheckUtil.isEmail(billMail)) {
            Toast.makeText(mContext, "请输入正确的邮箱地址！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billMail", billMail);

        String billPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(billPhone) || !FormatCheckUtil.isMobileNO(billPhone)) {
            Toast.makeText(mContext, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billPhone", billPhone);

        // Sent as a boolean, while the text fields are sent as strings.
        boolean billDefaultStatus = cb_default.isChecked();
        params.put("billDefaultStatus", billDefaultStatus);

        APIAction.insertBill(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad, which each of the three result callbacks
                // below calls first.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String json) {
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);

                // The server's message is shown whatever the code; only code 0 reports RESULT_OK
                // and closes the form, so for other codes the user can correct the input and save
                // again.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                if (baseResponse.getCode() == 0) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                // A 401 leads to relogin only when the body's message matches this exact text;
                // other 401s and other error codes just remove the loader.
                if (response.code() == 401) {
                    try {
                        String json = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(json, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 更新开票信息
     */
    private void updateBill() {

        Map<String, Object> params = new HashMap<>();

        // Needs dataBean, so this path works only in edit mode; the id tells the server which
        // record to change.
        params.put("billId", dataBean.getBillId());

        String billName = et_name.getText().toString();
        if (TextUtils.isEmpty(billName)) {
            Toast.makeText(mContext, "请输入开票名称！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billName", billName);

        // The checks from here on repeat insertBill step for step, apart from the toast wording; a
        // change to one method's rules needs the same change in the other.
        params.put("invoiceType", invoiceType);

        if (invoiceType == 1) {
            String name = et_user_name.getText().toString();
            if (TextUtils.isEmpty(name) || name.length() > 30) {
                Toast.makeText(mContext, "请输入30字符以内的姓名！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("personalName", name);
        } else if (invoiceType == 2) {
            String name = et_user_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, "请输入企业名称！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("companyName", name);

            String taxNumber = et_taxNumber.getText().toString();
            if (TextUtils.isEmpty(taxNumber)) {
                Toast.makeText(mContext, "请输入纳税人识别号！", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put("taxNumber", taxNumber);
        }

        String billUserName = et_bill_user_name.getText().toString();
        if (TextUtils.isEmpty(billUserName)) {
            Toast.makeText(mContext, "请输入开票人姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billUserName", billUserName);

        String billMail = et_email.getText().toString();
        if (TextUtils.isEmpty(billMail) || !FormatCheckUtil.isEmail(billMail)) {
            Toast.makeText(mContext, "请输入合法的邮箱地址！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billMail", billMail);

        String billPhone = et_phone.getText().toString();
        if (TextUtils.isEmpty(billPhone) || !FormatCheckUtil.isMobileNO(billPhone)) {
            Toast.makeText(mContext, "请输入合法的手机号！", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("billPhone", billPhone);

        boolean billDefaultStatus = cb_default.isChecked();
        params.put("billDefaultStatus", billDefaultStatus);


        APIAction.updateBill(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String json) {
                // Result handling matches insertBill: the message is always shown, and only code 0
                // returns RESULT_OK and closes.
                removeLoad();

                BaseResponse baseResponse = JsonUtils.fromJson(json, BaseResponse.class);

                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                if (baseResponse.getCode() == 0) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                if (response.code() == 401) {
                    try {
                        String json = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(json, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateView() {
        et_name.setText(dataBean.getBillName());

        // Taken from the stored record so a save without touching the radio group keeps the
        // record's type; any value other than 1 is shown as a company invoice.
        invoiceType = dataBean.getInvoiceType();
        if (invoiceType == 1) {
            ll_taxNumber.setVisibility(View.GONE);
            // When the checked button changes, the group listener also fires and sets the same
            // label, row visibility and invoiceType.
            rb_personal.setChecked(true);
            et_user_name.setText(dataBean.getPersonalName());
        } else {
            ll_taxNumber.setVisibility(View.VISIBLE);
            rb_company.setChecked(true);
            et_user_name.setText(dataBean.getCompanyName());
            et_taxNumber.setText(dataBean.getTaxNumber());
        }

        // These fields are shared by both invoice types, so they are filled whichever branch ran
        // above.
        et_bill_user_name.setText(dataBean.getBillUserName());
        et_email.setText(dataBean.getBillMail());
        et_phone.setText(dataBean.getBillPhone());
        // Pre-fills the default flag so saving unchanged keeps the stored setting.
        cb_default.setChecked(dataBean.isBillDefaultStatus());
    }
}
