/*
 * Shows the title passed in the intent right away, then asks the old API for the notice by its id
 * and fills in the text when the reply arrives. A failed request, an unsuccessful reply or an
 * empty result shows the no-notice text. A successful reply replaces the passed title with the
 * server's own title.
 */
package com.bribetix.iot.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.InformationBean;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import okhttp3.Request;
import okhttp3.Response;

import unnamed.JsonHelper;

/**
 * A notice of the platform ("infoId", titled "infoTitle") with its text; without a notice it says
 * there is none.
 */
public class InformationDetailActivity extends BaseActivity {

    public NavigationBar mNav;
    public TextView tv_info_title;
    public TextView tv_info_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.information_title));
        tv_info_title = findViewById(R.id.tv_info_title);
        tv_info_title.setText(getIntent().getStringExtra("infoTitle"));
        tv_info_content = findViewById(R.id.tv_info_content);
        // paramsMap is not declared here, so it is cleared to keep any earlier entries out of this
        // request.
        paramsMap.clear();
        String infoId = getIntent().getStringExtra("infoId");
        // A missing id is sent as an empty string rather than left out.
        paramsMap.put("id", infoId == null ? "" : infoId);
        APIActionOld.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                tv_info_content.setText(R.string.information_none);
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // The generic result is written back to JSON and read again as InformationBean,
                // turning the parsed map into the typed bean; an unsuccessful reply gives null and
                // so the no-notice text.
                InformationBean information = model.isSuccess()
                        ? JsonHelper.fromJson(JsonHelper.toJson(model.getResult()), InformationBean.class) : null;
                if (information == null) {
                    tv_info_content.setText(R.string.information_none);
                } else {
                    tv_info_title.setText(information.getTitle());
                    tv_info_content.setText(information.getContent());
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
