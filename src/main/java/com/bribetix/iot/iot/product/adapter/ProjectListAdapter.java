/*
 * Fills list rows with each project's name, creation time and device count, reading from the list
 * reference passed to the constructor. getView inflates a row only when no recycled view is given,
 * and keeps that row's three text views in a ViewHolder stored as the view's tag.
 */
package com.bribetix.iot.iot.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.ProjectListResponse;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public List<ProjectListResponse.DataBean> list;

	public ProjectListAdapter(Context context, List<ProjectListResponse.DataBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem and getView index the list without a null
		// check.
		return list != null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its holder stored in the tag. A recycled row gets its holder
		// back from the tag, so findViewById is not run again.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_project,null);
			holder.project_name = convertView.findViewById(R.id.project_name);
			holder.project_time = convertView.findViewById(R.id.project_time);
			holder.project_device_num = convertView.findViewById(R.id.project_device_num);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		ProjectListResponse.DataBean project = list.get(position);

		holder.project_name.setText(project.getProjectName());
		holder.project_time.setText(project.getGmtCreate());
		// The count is followed by a fixed Chinese unit, so 3 is shown as "3台设备".
		holder.project_device_num.setText(project.getDeviceNum()+"台设备");


		return convertView;
	}

	public final class ViewHolder{
		public TextView project_name;
		public TextView project_time;
		public TextView project_device_num;
	}
}
