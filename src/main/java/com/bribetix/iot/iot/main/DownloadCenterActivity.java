/*
 * Shows a paged list of server-generated files that can be filtered by type and device name, and
 * downloads a chosen file into the app's external Export folder to open or share it. onCreate
 * builds the progress dialog, wires the views in initView and loads the type dictionary with
 * queryDictByType. Every filter change, pull-to-refresh or load-more goes through onQuery, which
 * shares the page counter with the listeners and refills the arrays list behind the adapter. A
 * download streams the response body on a worker thread, which posts DOWNLOAD_* messages to the
 * handler so the dialog and the open or share step run on the thread that owns the handler.
 */
package com.bribetix.iot.iot.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.FileShareUtil;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.FileDownTypeListResponse;
import com.bribetix.iot.network.newModel.FileDownloadListResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.widget.ClearableEditText;
import com.bribetix.iot.view.widget.xlistview.IXListViewListener;
import com.bribetix.iot.view.widget.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载中心
 */
public class DownloadCenterActivity extends BaseActivity {

    //    下载中心
    public ClearableEditText et_query;
    public TextView tv_type;
    public XListView mListView;
    public CommonAdapter<FileDownloadListResponse.DataBean.ListBean> commonAdapter;
    /**
     * page is the page number onQuery sends next, not a row offset, and rows is the page size. A
     * successful response raises page by one only when it returned rows and reports a next page.
     */
    public int page = 1, rows = 20;
    public List<FileDownloadListResponse.DataBean.ListBean> arrays = new ArrayList<>();
    /**
     * Labels shown in the type picker, rebuilt on each successful dictionary load with the
     * all-types label first and then one label per entry of typeBeanList, in the same order.
     */
    public List<String> typeList = new ArrayList<>();
    public List<FileDownTypeListResponse.DataBean> typeBeanList = new ArrayList<>();
    /**
     * Set only by the picker, with 0 meaning the first picker entry. onQuery sends it only when
     * tv_type shows a real type label.
     */
    public int typeId;
    public AppCompatTextView nullTip;
    public NavigationBar nav_bar;
    public ProgressDialog mProgressDialog;

    /**
     * Message codes the download thread posts to the handler. The two success codes carry the
     * saved File in obj, and the progress code carries an Integer percentage.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_PROGRESS = 202;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * dialog calls below leave the worker thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    mProgressDialog.dismiss();
                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    mProgressDialog.dismiss();
                    File shareFile = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, shareFile);
                    break;
                case DOWNLOAD_PROGRESS:
                    // obj was boxed from an int by the download thread, so the cast unboxes it.
                    // The dialog max of 100 matches the percentage scale.
                    int process = (int) msg.obj;
                    mProgressDialog.setProgress(process);
                    break;
                case DOWNLOAD_ERROR:
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
        // The dialog is built before initView because the list and the download callbacks use it.
        // The max of 100 means the progress values are treated as percentages.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // initView must run before any query, since onQuery reads tv_type and et_query. The type
        // dictionary load below runs alongside the first list load, so rows bound before it
        // returns show an empty type label until they are bound again.
        initView();
        queryDictByType();
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view still has a
     * window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_download_center));
        tv_type = findViewById(R.id.tv_type);
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(DownloadCenterActivity.this, tv_type, typeList, new PickerUtils.MyPickClickListener2() {
                    @Override
                    public void onPickClick(int index, String msg) {
                        tv_type.setText(msg);
                        // Resets to the first page so the new type filter is not applied at a
                        // later offset.
                        // typeList starts with the "all" label, so type i of the list is bean i - 1.
                        typeId = index == 0 ? 0 : typeBeanList.get(index - 1).getDataValue();
                        page = 1;
                        onQuery(true);
                    }
                });
            }
        });
        et_query = findViewById(R.id.et_query);
        // Runs a fresh first-page query for send, done, search and go actions and for an Enter
        // key-down. It returns true for every action, so the field consumes all editor actions,
        // including those that trigger nothing.
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_GO
                        || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    page = 1;

                    onQuery(true);

                    hideKeyboard();

                }
                return true;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads from page 1, so typing sends one request per change. The
                // editor action above sends another request for the same text.
                page = 1;
                onQuery(true);
            }
        });


        nullTip = findViewById(R.id.nullTip);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state tip doubles as a retry button. A refresh-mode query clears the
                // list when its response succeeds.
                onQuery(true);
            }
        });
        // The list view is created in code and added to the container. Load-more stays off until
        // onQuery sees a response with a next page.
        mListView = new XListView(this);

        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ViewGroup container = this.findViewById(R.id.container);
        container.addView(mListView);
        // The adapter holds the arrays list itself, so onQuery changes arrays in place and then
        // calls notifyDataSetChanged instead of handing over a new list.
        commonAdapter = new CommonAdapter<FileDownloadListResponse.DataBean.ListBean>(mContext, R.layout.item_download_center_file, arrays) {
            @Override
            public void convert(ViewHolder holder, final FileDownloadListResponse.DataBean.ListBean listBean) {

                holder.setText(R.id.tv_title, listBean.getTitle());
                holder.setText(R.id.tv_deviceName, listBean.getDeviceName());
                // The row's type label comes from matching dataValue against the loaded types.
                // With no match, tv_type is left empty.
                holder.setText(R.id.tv_type, "");
                for (FileDownTypeListResponse.DataBean bean : typeBeanList) {
                    if (bean.getDataValue() == listBean.getTypeId()) {
                        holder.setText(R.id.tv_type, bean.getLabel());
                        break;
                    }
                }
                holder.setText(R.id.tv_gmtCreate, listBean.getGmtCreate());
                // Files still being generated show a status label instead of the download button,
                // so downloads can only start for rows marked as created.
                if (listBean.isFileCreated()) {
                    holder.setVisibility(R.id.tv_status, View.GONE);
                    holder.setVisibility(R.id.tv_download, View.VISIBLE);
                } else {
                    holder.setText(R.id.tv_status, "文件生成中...");
                    holder.setVisibility(R.id.tv_status, View.VISIBLE);
                    holder.setVisibility(R.id.tv_download, View.GONE);
                }
                holder.getView(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FileShareUtil.chooseAction(mContext, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Downloads go to an Export folder under the app's external files
                                // directory, which mkdirs creates along with any missing parents
                                // on first use.
                                String exportPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
                                File filePath = new File(exportPath);
                                if (!filePath.exists()) {
                                    filePath.mkdirs();
                                }
                                String fileUrl = listBean.getPath();
                                // The name keeps its leading slash, and File(parent, child) joins
                                // the two into one path. For example, a path ending in
                                // "dir/report.csv" gives "/report.csv" and saves to
                                // Export/report.csv. A later download with the same name
                                // overwrites that file.
                                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/"));
                                File file = new File(filePath, fileName);
                                // Choice 0 opens the file and choice 1 shares it. Any other index
                                // downloads nothing.
                                switch (which) {
                                    case 0:
                                        downLoadSysFile(listBean.getId(), file.getAbsolutePath(), 0);
                                        break;
                                    case 1:
                                        downLoadSysFile(listBean.getId(), file.getAbsolutePath(), 1);
                                        break;
                                }

                            }
                        });

                    }
                });

            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.firstLoad();
    }

    /**
     * Fetches file id and writes the body to savedfilepath. A type of 0 ends by opening the file,
     * and any other value ends by sharing it. The dialog is shown before the request, and every
     * outcome ends with a handler message that dismisses it, except the 401 branch, which
     * dismisses it directly.
     */
    public void downLoadSysFile(final long id, final String savedfilepath, final int type) {

        APIAction.downLoadSysFile(mContext, mOkHttpHelper, String.valueOf(id), new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Message message = new Message();
                message.what = DOWNLOAD_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(final Response response, String result) {

                // The body is read on a new thread so the copy loop stays off the thread that runs
                // the callbacks. All results reach the UI only as handler messages.
                new Thread() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // The length comes from the response headers and is the divisor for
                            // the percentage below.
                            long total = response.body().contentLength();
                            File file = new File(savedfilepath);
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // The float math keeps the fraction before scaling. For example,
                                // with total 10000 the first 2048-byte chunk gives 2048 / 10000 *
                                // 100 = 20.48, stored as 20. Integer division would give 0 until
                                // the end. One progress message is posted per chunk read.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // 下载中
                                Message message = new Message();
                                message.what = DOWNLOAD_PROGRESS;
                                message.obj = progress;
                                handler.sendMessage(message);
                            }
                            fos.flush();
                            Message message = new Message();
                            message.obj = file;
                            // The saved File travels in obj, so the handler can open or share it
                            // without knowing the path.
                            if (type == 0) {
                                message.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                message.what = DOWNLOAD_SUCCESS_SHARE;
                            }

                            handler.sendMessage(message);
                        } catch (Exception e) {
                            Message message = new Message();
                            message.what = DOWNLOAD_ERROR;
                            handler.sendMessage(message);
                        } finally {
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                            }
                        }

                    }
                }.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

                // A 401 always closes the dialog, but re-login starts only when the body's message
                // equals the exact token-error text. Other 401 bodies end silently. Any other
                // error code goes through the handler as a download error.
                if (response.code() == 401) {
                    mProgressDialog.dismiss();
                    try {
                        String message = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Message message = new Message();
                    message.what = DOWNLOAD_ERROR;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Refresh resets page to 1, hides the empty tip and turns load-more off until a response
     * reports a next page. Load-more sends the page already advanced by the previous success and
     * appends the result.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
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
     * isRefesh decides whether the success handler replaces the list or appends to it. The request
     * itself is the same either way and uses the current page value.
     */
    public void onQuery(final boolean isRefesh) {

        Map<String, Object> params = new HashMap<>();
        params.put("start", page);
        params.put("pageSize", rows);

        String type = tv_type.getText().toString();
        // The type filter is sent only when tv_type shows something other than the all-types
        // label. An empty label or the all-types entry means no typeId, so typeId 0 is never sent
        // from the first entry.
        if (!TextUtils.isEmpty(type) && !type.equals(getString(R.string.logger_device_nearby_tab))) {
            params.put("typeId", typeId);
        }
        String query = et_query.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            // Whitespace-only text is not sent, but non-blank text is sent untrimmed, so " abc" is
            // sent as " abc".
            if(!TextUtils.isEmpty(query.trim())){
                params.put("deviceName", query);
            }
        }
        APIAction.getPageInfoByCondition(mContext, mOkHttpHelper, params, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failure only stops the pull indicators. The current rows stay and no
                // message is shown.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed twice: first as BaseResponse to check code, then as the list
                // type. A non-zero code shows the server message and leaves the list, page and
                // load-more state unchanged.
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                if (base.getCode() != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    FileDownloadListResponse fileListResponse = JsonUtils.fromJson(result, FileDownloadListResponse.class);
                    // A refresh empties the list and restarts at page 1 before adding rows. For
                    // example, a refresh returning 20 rows with a next page leaves page at 2, so
                    // the next load-more sends start=2. When a page reports no next page,
                    // load-more turns off and page stays put.
                    if (isRefesh) {
                        arrays.clear();
                        page = 1;
                    }
                    if (fileListResponse.getData() != null && fileListResponse.getData().getList() != null && fileListResponse.getData().getList().size() > 0) {
                        arrays.addAll(fileListResponse.getData().getList());
                        if (fileListResponse.getData().isHasNextPage()) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        // An empty or missing page turns load-more off without changing page.
                        // After a refresh, this leaves arrays empty so the tip below appears.
                        mListView.setPullLoadEnable(false);
                    }
                    commonAdapter.notifyDataSetChanged();
                    // The empty-state tip is updated only here, after a successful, code-0
                    // response. Failures and errors leave it as it was.
                    showNull(arrays.size() == 0);

                }
            }


            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Same 401 handling as in downLoadSysFile: re-login only for the exact token-error
                // message. Other error codes only stop the indicators.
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
     * Loads the file-type dictionary that feeds both the picker labels and the per-row type label.
     * Failures and error codes other than 401 leave both lists as they were, which is empty when
     * the first load fails.
     */
    public void queryDictByType() {

        // paramsMap is shared through the base activity, so it is cleared first to keep earlier
        // entries out of this request.
        paramsMap.clear();
        paramsMap.put("dataType", "FILE_DOWN_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                if (base.getCode() != 0) {
                    Toast.makeText(mContext, base.getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    FileDownTypeListResponse typeListResponse = JsonUtils.fromJson(result, FileDownTypeListResponse.class);

                    // Both lists are rebuilt together so picker index i still matches typeBeanList
                    // entry i - 1 after a reload.
                    typeBeanList.clear();
                    typeBeanList.addAll(typeListResponse.getData());
                    typeList.clear();
                    typeList.add(getString(R.string.logger_device_nearby_tab));
                    for (FileDownTypeListResponse.DataBean bean : typeBeanList) {
                        typeList.add(bean.getLabel());
                    }
                }
            }


            @Override
            public void onError(Response response, int code, Exception e) {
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
     * Toggles the empty-state tip, which is also the retry target in initView. GONE rather than
     * INVISIBLE lets the list take its space.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
