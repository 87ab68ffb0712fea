/*
 * Shows projects in a pull-to-refresh list, with a search box that filters by project name, a
 * switch to the old main screen and a button that opens a side drawer. onQuery fetches the list
 * through APIAction, keeps the full result in projectList and copies the entries matching
 * querytext into arrays, which the adapter renders. Typing in the search box re-filters
 * projectList locally without a request, while the query button stores the text and starts a
 * reload through the list view. Tapping a row opens ProjectDetailActivity with that entry.
 */
package com.bribetix.iot.iot.product.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.iot.product.activity.ProjectDetailActivity;
import com.bribetix.iot.iot.product.adapter.ProjectListAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.newModel.ProjectListResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.view.fragment.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ProjectListFragment extends ListFragment implements AdapterView.OnItemClickListener{
	/**
	 * Full list from the last successful response; both filters work from this copy.
	 */
	public List<ProjectListResponse.DataBean> projectList=new ArrayList<ProjectListResponse.DataBean>();
	/**
	 * Rows shown on screen. The adapter is built over this same list object in initAdapterURL, so
	 * it must be changed in place (clear/add) and followed by notifyDataSetChanged, not replaced
	 * by a new list.
	 */
	public List<ProjectListResponse.DataBean> arrays=new ArrayList<ProjectListResponse.DataBean>();
	/**
	 * Filter applied on each server reload; only the query button sets it, typing does not.
	 */
	public String querytext="";
	public ImageView iv_menu;
	public TextView tv_old_version;
	public TextView tv_new_version;
	public  View v_new_version;
	public  View v_old_version;

	public static ProjectListFragment getInstance() {
		return new ProjectListFragment();
	}
	/**
	 * Does nothing unless an input method is active and the activity has a focused view with a
	 * window token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm.isActive()&&this.getActivity().getCurrentFocus()!=null){
			if (this.getActivity().getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}


	@Override
	public void initAdapterURL() {
		// Handing arrays to the adapter is what links the filter code below to the rows on screen.
		mListAdapter = new ProjectListAdapter(getActivity(), arrays);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class builds the list view; it is placed into this layout's container at the
		// end of the method.
		View listview = super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.fragment_my_project, null);
		// Marks the new-version tab as current: white text and a visible indicator view, while the
		// old-version tab below gets grey text and a hidden indicator.
		tv_new_version=view.findViewById(R.id.tv_new_version);
		tv_new_version.setTextColor(getResources().getColor(R.color.white));
		v_new_version=view.findViewById(R.id.v_new_version);
		v_new_version.setVisibility(View.VISIBLE);
		v_old_version=view.findViewById(R.id.v_old_version);
		v_old_version.setVisibility(View.INVISIBLE);
		tv_old_version=view.findViewById(R.id.tv_old_version);
		tv_old_version.setTextColor(getResources().getColor(R.color.lightgray));
		tv_old_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the app-wide index to 0 before switching to the old main activity; the
				// current activity is finished, so Back does not return here.
				ApplicationEx.getInstance().setCurrentIndex(0);
				IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);

			}
		});
		ImageView iv_add=view.findViewById(R.id.iv_add);
		iv_add.setVisibility(View.INVISIBLE);
		nullTip.setText(getString(R.string.pj_list_hint));
		LinearLayout ll_query=view.findViewById(R.id.ll_query);
		Button btn_query=view.findViewById(R.id.btn_query);
		final EditText et_query=view.findViewById(R.id.et_query);
		et_query.setHint(getResources().getString(R.string.e_query_tip));

		// Enter only hides the keyboard and consumes the key; it does not run a query.
		et_query.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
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
			public void afterTextChanged(Editable edt) {
				// With nothing loaded yet, typing changes nothing. Matching is a case-insensitive
				// substring test: query "Ab" keeps "Lab Tower" because "lab tower" contains "ab".
				// Entries with null or empty names are skipped; an empty query shows every entry.
				if(projectList.size()>0){
					arrays.clear();
					String query=edt.toString();
					if( !TextUtils.isEmpty(query) ){
						for (ProjectListResponse.DataBean item : projectList){
							if(item.getProjectName()!=null && item.getProjectName().length()>0){
								if(item.getProjectName().toLowerCase().contains(query.toLowerCase())){
									arrays.add(item);
								}
							}
						}
					}else{
						arrays.addAll(projectList);
					}
					showNull( arrays.size() == 0);
					mListAdapter.notifyDataSetChanged();
				}

			}
		});
		btn_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the text for onQuery's filter before the list view restarts loading from
				// its first page.
				querytext=et_query.getText().toString();
				mListView.firstLoad();
				hideKeyboard();
			}
		});
        ll_query.setVisibility(View.VISIBLE);

		iv_menu=view.findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.VISIBLE);
		iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the drawer up from the root view because it sits outside this fragment's
                // layout; the null check leaves the button inert when no drawer is present.
                DrawerLayout drawerLayout = view.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

		mListView.setFetchMore(1);
		mListView.setHeaderDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDivider(new ColorDrawable());
		mListView.setDividerHeight(-1);
		
		ViewGroup container_view = view.findViewById(R.id.container);
		container_view.addView(listview);
		return view;
	}

	@Override
	public void onQuery(final boolean showDialog) {

		// Every callback except onRequestBefore stops the refresh and load-more indicators so the
		// list does not stay in its loading state.
		APIAction.queryDeviceProjectInfo(mContext,mOkHttpHelper,new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception ex) {
				getListView().stopRefresh();
				getListView().stopLoadMore();

			}

			@Override
			public void onError(Response response, int code, Exception ex) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
				// Only a 401 whose body parses to the fixed invalid-token message triggers
				// relogin; other errors just end the loading state. An OkHttp body can be read
				// only once, so it is read into message first.
				if (response.code()==401){
					try {
						String message = response.body().string();
						ErrorResponse errorResponse= JsonUtils.fromJson(message,ErrorResponse.class);
						if (errorResponse.getMessage().equals("access_token不正确"))
							relogin();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onSuccess(Response response, String result) {
				getListView().stopRefresh();
				getListView().stopLoadMore();
				// Parsed twice: first as BaseResponse to check the status code, and only on code 0
				// as ProjectListResponse for the data. A nonzero code shows the server message in
				// a toast and keeps the current rows.
				BaseResponse baseResponse =JsonUtils.fromJson(result,BaseResponse.class);
				if (baseResponse.getCode()!=0){
					Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
					return;
				}else {
					ProjectListResponse projectResponse = JsonUtils.fromJson(result, ProjectListResponse.class);
					if (projectResponse.getData() != null) {
						// With showDialog true the shown rows are cleared and redrawn empty before
						// being rebuilt below.
						if(showDialog)
						{
							arrays.clear();
							mListAdapter.notifyDataSetChanged();
						}

						projectList.clear();
						projectList.addAll(projectResponse.getData());
						if(projectList!=null && projectList.size()>0){
							// Same filter as the text watcher, but using the saved querytext
							// rather than the box's current text.
							if(querytext != null&&querytext.length()>0){
								for (ProjectListResponse.DataBean item : projectList){
									if(item.getProjectName()!=null && item.getProjectName().length()>0){
										if(item.getProjectName().toLowerCase().contains(querytext.toLowerCase())){
											arrays.add(item);
										}
									}
								}
							}else{
								arrays.addAll(projectList);
							}
						}

						// Shows the empty tip when nothing matches or the server returned no
						// entries.
						showNull(arrays.size() == 0);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is not a data row, so positions are shifted by one: position 3 opens
		// arrays.get(2). The entry travels whole under the "data" key, with request code 2.
		if(position>0){
			ProjectListResponse.DataBean entity = arrays.get(position-1);
			Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
			intent.putExtra("data",entity);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported under the same fixed page name so the analytics library can
		// pair them.
		MobclickAgent.onPageStart("项目列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("项目列表");
	}
}
