/*
 * Shows the remote parameter-setting page for a device in a WebView. DeviceDetailActivityOld uses
 * it when the device's type code is missing or below 0x8000. The device travels through the
 * fragment arguments from getInstance to onCreate. onCreateView inflates once, reads authLevel
 * from the APP_DATA_KEY preferences and compares it with the device's REMOTE_PARAM_SET
 * requirement. When the user falls short, a tip replaces the WebView; otherwise loadFlowHtml
 * enables JavaScript and loads the settings page for this device and user. onResume and onPause
 * mark the page for analytics under its own label.
 */
package com.bribetix.iot.unit.device;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.network.okhttp.OkHttpHelper;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 远程设置-网页版
 */
public class DevSetFragmentHtml extends BaseFragment {

    /**
     * Inflated root cached on the instance, so a recreated view reuses it and the settings page is
     * not reloaded.
     */
    public View view;
    public WebView webView;

    public String username;
    public String password;

    public DeviceBean device;
    public TextView tv_vip_tip;
    public LinearLayout linVipExpired;
    public boolean isVip;
    public int vipLevel;
    public int authLevel;



    /**
     * Stores the device under "device", the key onCreate reads; creating the fragment any other
     * way leaves getArguments null.
     */
    public static DevSetFragmentHtml getInstance(DeviceBean device) {
        DevSetFragmentHtml fragment = new DevSetFragmentHtml();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadFlowHtml() {
        WebSettings settings = webView.getSettings();

        // Unlike the energy page, this one does not let JavaScript open windows automatically.
        settings.setJavaScriptEnabled(true);


        // Reflection keeps the call optional: on API 16 and above it disables universal file-URL
        // access, and any failure is printed while loading continues.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = webView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        String objId =device.getId()+"";
        // The request carries the device id, the device type and the current user id from
        // ApplicationEx, so the page depends on both the device and the user.
        String requestUrl = "http://www.iot-platform.example/apiDeviceSetAction.do?method=index&id=" + device.getId()+ "&deviceType=" + device.getType()+ "&userId=" + ApplicationEx.getUserId(getActivity());
        webView.loadUrl(OkHttpHelper.resolve(requestUrl));// 载入网页
        // Every page start calls addLoad and every finish calls removeLoad; errors are left to the
        // default handling.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                removeLoad();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                addLoad();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which needs the device for the authority check and the URL.
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded so the preference read, visibility setup and page load happen only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_linedata, null);
            SharedPreferences sp = getActivity().getSharedPreferences("APP_DATA_KEY", getActivity().MODE_PRIVATE);
            username = sp.getString("username", "");
            password = sp.getString("password", "");
            isVip = sp.getBoolean("isVip", false);
            vipLevel = sp.getInt("vipLevel", 0);
            authLevel = sp.getInt("authLevel", 0);

            linVipExpired = view.findViewById(R.id.linVipExpired);
            tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
            webView = view.findViewById(R.id.webview_request);
            // The value is unboxed into an int, so the device's authority map must hold
            // REMOTE_PARAM_SET. Example: authLevel 0 against needLevel 1 hides the WebView and
            // shows auth_tip formatted with 1; needLevel 3 shows auth_tip_svip.
            int needLevel = device.getAuthorityMap().get("REMOTE_PARAM_SET");
            if(authLevel<needLevel){
                linVipExpired.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (needLevel==3) tv_vip_tip.setText(R.string.auth_tip_svip);
                else tv_vip_tip.setText(String.format(getString(R.string.auth_tip),needLevel));
            }else {
                linVipExpired.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                loadFlowHtml();
            }


        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same label as onResume so the start and end events pair up in analytics.
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置");
    }
}
