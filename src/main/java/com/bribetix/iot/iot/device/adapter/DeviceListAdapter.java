/*
 * Fills device list rows with the device's name and type, up to four probe readings, a membership
 * icon and a device image loaded by Glide, and battery and signal icons. Devices that are stopped,
 * unused, deprecated or offline are faded. getView caches looked-up views in a ViewHolder kept in
 * the row's tag. Because rows are recycled, each bind hides all probe rows, resets icon visibility
 * and sets the row alpha before filling in the current device. setProbeValue formats a single
 * probe from the first entry of its detail list, choosing its icon and text color by alarm state.
 */
package com.bribetix.iot.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DeviceListResponse;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;


//设备列表的适配器
public class DeviceListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 so getItem and getView are not reached.
     */
    public List<DeviceListResponse.DataBeanX.ListBean> list;
    public Context mContext;
    public LayoutInflater inflater;


    /**
     * The inflater is created once here and reused for every new row.
     */
    public DeviceListAdapter(Context context, List<DeviceListResponse.DataBeanX.ListBean> dataList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.list = dataList;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {


        // Views are looked up only when a row is first inflated. A recycled row reads its holder
        // back from the tag, so the tag must always hold the ViewHolder set here.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_list_item_new, null);

            holder.ll_device = convertView.findViewById(R.id.ll_device);
            holder.device_name = convertView.findViewById(R.id.device_name);
            holder.tv_device_type = convertView.findViewById(R.id.tv_device_type);
            holder.iv_service_type = convertView.findViewById(R.id.iv_service_type);
            holder.iv_sim_or_wifi = convertView.findViewById(R.id.iv_sim_or_wifi);
            holder.iv_battery = convertView.findViewById(R.id.iv_battery);
            holder.iv_device_type = convertView.findViewById(R.id.iv_device_type);


            holder.ll_probe_detail = convertView.findViewById(R.id.ll_probe_detail);
            holder.ll_probe1 = convertView.findViewById(R.id.ll_probe1);
            holder.iv_probe1 = convertView.findViewById(R.id.iv_probe1);
            holder.tv_probe1_value = convertView.findViewById(R.id.tv_probe1_value);
            holder.tv_probe1_unit = convertView.findViewById(R.id.tv_probe1_unit);

            holder.ll_probe2 = convertView.findViewById(R.id.ll_probe2);
            holder.iv_probe2 = convertView.findViewById(R.id.iv_probe2);
            holder.tv_probe2_value = convertView.findViewById(R.id.tv_probe2_value);
            holder.tv_probe2_unit = convertView.findViewById(R.id.tv_probe2_unit);

            holder.ll_probe3 = convertView.findViewById(R.id.ll_probe3);
            holder.iv_probe3 = convertView.findViewById(R.id.iv_probe3);
            holder.tv_probe3_value = convertView.findViewById(R.id.tv_probe3_value);
            holder.tv_probe3_unit = convertView.findViewById(R.id.tv_probe3_unit);

            holder.ll_probe4 = convertView.findViewById(R.id.ll_probe4);
            holder.iv_probe4 = convertView.findViewById(R.id.iv_probe4);
            holder.tv_probe4_value = convertView.findViewById(R.id.tv_probe4_value);
            holder.tv_probe4_unit = convertView.findViewById(R.id.tv_probe4_unit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceListResponse.DataBeanX.ListBean listBean = list.get(pos);

        holder.device_name.setText(listBean.getDeviceName());
        holder.tv_device_type.setText(listBean.getDeviceTypeName());

        // A recycled row may have shown more probes than this device has, so all four are hidden
        // before the visible ones are turned back on.
        holder.ll_probe1.setVisibility(View.GONE);
        holder.ll_probe2.setVisibility(View.GONE);
        holder.ll_probe3.setVisibility(View.GONE);
        holder.ll_probe4.setVisibility(View.GONE);


        if (listBean.getData() != null && listBean.getData().size() > 0){//数据不为空
            int size = listBean.getData().size();
            // The cases fall through with no break until case 1. Size 3 fills probe 3, then 2,
            // then 1. Sizes 4 to 8 show only the first four entries. A size above 8 reaches
            // default and shows no probes.
            switch (size){
                case 8:
                case 7:
                case 6:
                case 5:
                case 4:
                    holder.ll_probe4.setVisibility(View.VISIBLE);
                    setProbeValue(listBean.getData().get(3),holder.iv_probe4, holder.tv_probe4_value, holder.tv_probe4_unit);
                case 3:
                    holder.ll_probe3.setVisibility(View.VISIBLE);
                    setProbeValue(listBean.getData().get(2),holder.iv_probe3, holder.tv_probe3_value, holder.tv_probe3_unit);
                case 2:
                    holder.ll_probe2.setVisibility(View.VISIBLE);
                    setProbeValue(listBean.getData().get(1),holder.iv_probe2, holder.tv_probe2_value, holder.tv_probe2_unit);
                case 1:
                    holder.ll_probe1.setVisibility(View.VISIBLE);
                    setProbeValue(listBean.getData().get(0),holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                    break;
                default:
                    break;
            }
        }

        //显示会员标识
        Glide.with(mContext).load(listBean.getVipInfo().getLevelIcon()).into(holder.iv_service_type);

        //显示设备图片
        RequestBuilder drawableRequestBuilder = Glide.with(mContext).load(listBean.getDeviceImg());
        // The default device icon is shown while the device image loads.
        drawableRequestBuilder.placeholder(R.mipmap.ic_device_default);
        drawableRequestBuilder.into(holder.iv_device_type);

        // Both icons are reset to visible, then the branches below hide whichever one has no data.
        holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
        holder.iv_battery.setVisibility(View.VISIBLE);
        if(listBean.isOnlineFlag()){

            //显示设备电池状态
            if(listBean.getDevicePower()!=null){
                Integer batteryLevel = listBean.getDevicePower();
                holder.iv_battery.setVisibility(View.VISIBLE);
                // Battery bands: above 75 shows four bars, 51 to 75 three, 26 to 50 two, 1 to 25
                // one, and 0 or below none. So 76 gives four bars and 75 gives three.
                if(batteryLevel > 75){
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                }else if(batteryLevel > 50){
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                }else if(batteryLevel > 25){
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                }else if(batteryLevel > 0){
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                }else {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                }
            }else {
                holder.iv_battery.setVisibility(View.GONE);
            }

            //显示SIM卡信号或Wifi信号
            if(listBean.getSignalStrength()!=null){
                Integer signalstrength = listBean.getSignalStrength();
                // Net type 2 selects SIM icons and 1 selects Wi-Fi icons; any other type hides the
                // signal icon. Both share the bands 80 and above, 51 to 79, 21 to 50, 1 to 20, and
                // 0 or below. Unlike the battery, the top band's bound of 80 is inclusive.
                if(listBean.getNetType() == 2){ //设备使用SIM卡
                    holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    if(signalstrength >= 80){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                    }else if(signalstrength > 50){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                    }else if(signalstrength > 20){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                    }else if(signalstrength > 0){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                    }else {
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                    }
                }else if(listBean.getNetType() == 1){ //设备使用wifi
                    holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                    if(signalstrength >= 80){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                    }else if(signalstrength > 50){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                    }else if(signalstrength > 20){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                    }else if(signalstrength > 0){
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                    }else {
                        holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                    }
                }else{
                    holder.iv_sim_or_wifi.setVisibility(View.GONE);
                }
            }else {
                holder.iv_sim_or_wifi.setVisibility(View.GONE);
            }

        }else {//设备不在线时，设备电量显示和SIM卡/wifi信号显示都应该隐藏
            // An offline device shows neither battery nor signal.
            holder.iv_sim_or_wifi.setVisibility(View.GONE);
            holder.iv_battery.setVisibility(View.GONE);
        }

        //是否已经删除/或停用
        if(listBean.isStopUse() || !listBean.isUseFlag() || listBean.isDeprecated()){
            holder.ll_device.setAlpha(0.3f);
            holder.iv_sim_or_wifi.setVisibility(View.GONE);
            holder.iv_battery.setVisibility(View.GONE);
        }else {
            //是否在线
            if(!listBean.isOnlineFlag()){
                holder.ll_device.setAlpha(0.3f);
            }else {
                holder.ll_device.setAlpha(1.0f);
            }
        }

        return convertView;
    }

    /**
     * Holds the views found once for one row layout, so binding skips repeated findViewById calls.
     */
    public class ViewHolder {
        public TextView device_name;
        public TextView tv_device_type;
        public ImageView iv_service_type;
        public ImageView iv_sim_or_wifi;
        public ImageView iv_battery;
        public ImageView iv_device_type;

        public LinearLayout ll_probe_detail;

        public LinearLayout ll_device;

        public LinearLayout ll_probe1;
        public ImageView iv_probe1;
        public TextView tv_probe1_value;
        public TextView tv_probe1_unit;

        public LinearLayout ll_probe2;
        public ImageView iv_probe2;
        public TextView tv_probe2_value;
        public TextView tv_probe2_unit;

        public LinearLayout ll_probe3;
        public ImageView iv_probe3;
        public TextView tv_probe3_value;
        public TextView tv_probe3_unit;

        public LinearLayout ll_probe4;
        public ImageView iv_probe4;
        public TextView tv_probe4_value;
        public TextView tv_probe4_unit;
    }


    /**
     * Only the first detail entry is read, so an empty detail list throws here. An empty value
     * shows "--" and a missing unit shows nothing. "probe.fault" is replaced by the localized
     * error string with the unit cleared.
     */
    private void setProbeValue(DeviceListResponse.DataBeanX.ListBean.DataBean dataBean,
                               ImageView iv_probe, TextView tv_probe_value, TextView tv_probe_unit){
        String value = dataBean.getDataDetailList().get(0).getValue();
        if (TextUtils.isEmpty(value)){
            value = "--";
        }

        String unitCode = dataBean.getDataDetailList().get(0).getUnitCode();
        if (TextUtils.isEmpty(unitCode)){
            unitCode = "";
        }

        if(value.equals("probe.fault")){
            value = mContext.getString(R.string.probe_error);
            unitCode = "";
        }

        //判断报警状态并显示报警icon
        if (dataBean.getDataDetailList().get(0).getState() == 1){//报警
            if(TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getAlarmPic())){
                // INVISIBLE keeps the icon's space in the layout while hiding any image left from
                // a recycled row.
                iv_probe.setVisibility(View.INVISIBLE);
            }else {
                Glide.with(mContext).load(dataBean.getDataDetailList().get(0).getAlarmPic()).into(iv_probe);
                iv_probe.setVisibility(View.VISIBLE);
            }

            tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
            tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            if(TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getUnitPic())){
                iv_probe.setVisibility(View.INVISIBLE);
            }else {
                Glide.with(mContext).load(dataBean.getDataDetailList().get(0).getUnitPic()).into(iv_probe);
                iv_probe.setVisibility(View.VISIBLE);
            }

            // Matches only after the "probe.fault" replacement above, so a faulty probe without an
            // alarm still shows in red. Other values use the theme's main text color.
            if(value.equals(mContext.getString(R.string.probe_error))){
                tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
                tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
            }else {
                if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
                    tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                    tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                }else {
                    tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                    tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                }
            }
        }
        // Text is set after all color changes, so each path ends with the value and unit resolved
        // above.
        tv_probe_value.setText(value);
        tv_probe_unit.setText(unitCode);
    }
}
