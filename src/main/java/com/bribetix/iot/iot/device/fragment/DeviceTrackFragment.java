/*
 * Shows a device's location history on a Baidu map. When the view is first built, it fills the
 * start and end fields with today's full day and asks the server for the device's details, then
 * places one marker at the current position along with a geocoded address. Choosing a preset range
 * or pressing query runs getTrack, which checks the history-track permission and the time window,
 * then loadFlowHtml, which clears the map and requests track points for that window. A single
 * point is drawn directly; several go to PrepareDataThread, which adds the markers and collects
 * the path that updateData draws on the UI thread. Every marker carries its point under "data",
 * which the marker click listener reads to fill an info window.
 */
package com.bribetix.iot.iot.device.fragment;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.bleLogger.utils.PickerUtils;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DeviceDetailResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DeviceTrackResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Map screen fragment; its lists and cenpt are shared between the network callbacks, the worker
 * threads and the UI-thread drawing code.
 */
public class DeviceTrackFragment extends BaseFragment {
    /**
     * Kept so the lifecycle methods below can forward onResume, onPause and onDestroy to it, as
     * Baidu's MapView expects.
     */
    public MapView mapView;
    /**
     * Cached root view; once set, onCreateView returns it as is and skips all setup, so listeners
     * are attached and device details are requested only once per fragment instance.
     */
    public View view;
    public long deviceId;
    /**
     * History-track permissions read from the arguments; only used in onCreate to set
     * trackPermission.
     */
    public List<DevicePermissionResponse.DataBean> permissionList;
    public String gmtRealTimeData;

    /**
     * Default marker icon, used for the current-position marker, a lone track point and the middle
     * points of a track; recycled in onDestroy.
     */
    public BitmapDescriptor bitmap;
    public BaiduMap mBaiduMap;
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the text in the two date-time fields, minute precision, such as "… 08:15";
     * getTrack parses both fields with it.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Path points in the order the server returned them; filled by PrepareDataThread and drawn as
     * one polyline by updateData. Cleared at the start of each load.
     */
    public List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Markers added to the map during the current load; cleared together with the map so it never
     * lists markers that have been removed.
     */
    public List<Marker> MarkerList = new ArrayList<>();
    /**
     * Track points from the latest successful response; PrepareDataThread iterates it, so it is
     * replaced before that thread starts.
     */
    public List<DeviceTrackResponse.DataBean> dataList = new ArrayList<>();

    /**
     * Point the camera centres on: the device's current position, a lone track point, or the last
     * point of a multi-point track. updateData reads it after PrepareDataThread sets it.
     */
    public LatLng cenpt = null;


    /**
     * Only one info window is shown at a time; each marker click replaces it, and a tap on the map
     * hides it.
     */
    public InfoWindow mInfoWindow;
    public AppCompatTextView mStartDateTime;

    public AppCompatTextView mEndDateTime;
    public Button btn_today;
    public Button btn_12_hour;
    public Button btn_half_hour;

    /**
     * True only if a DEVICE_HISTORY_TRACK entry with setStatus 1 exists; getTrack refuses to query
     * without it.
     */
    public boolean trackPermission = false;


    /**
     * Start of the query window with seconds added (":00") by getTrack; loadFlowHtml parses it, so
     * getTrack must set both strings before loadFlowHtml runs.
     */
    public String jsStartTime;
    /**
     * End of the query window with ":59" added, so the whole last minute is included.
     */
    public String jsendTime;

    /**
     * Builds the fragment with its arguments in a Bundle so they survive re-creation. The
     * permission list is cast to Serializable, so the caller must pass a list type that implements
     * it, such as ArrayList.
     */
    public static DeviceTrackFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList,
                                                  String gmtRealTimeData) {
        DeviceTrackFragment fragment = new DeviceTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read back under the same keys getInstance wrote.
        this.deviceId = getArguments().getLong("deviceId");
        this.permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        this.gmtRealTimeData = getArguments().getString("gmtRealTimeData");

        // Scans for the history-track permission and stops at the first enabled match; with no
        // match, trackPermission stays false and every track query shows a permission-denied
        // toast.
        for (DevicePermissionResponse.DataBean permissionBean : permissionList) {
            if (permissionBean.getPermissionCode().equals("DEVICE_HISTORY_TRACK") && permissionBean.getSetStatus() == 1) {
                trackPermission = true;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the UI only on the first call; later calls reuse the cached view with its text,
        // selection and map overlays unchanged.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_track, container, false);
            mapView = view.findViewById(R.id.bmapView);
            // Decoded once here and reused for every default marker until onDestroy recycles it.
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            mBaiduMap = mapView.getMap();
            mStartDateTime = view.findViewById(R.id.actv_start_date_time);
            mEndDateTime = view.findViewById(R.id.actv_end_date_time);
            // Each field opens a picker that writes the chosen date-time straight into that field;
            // nothing is queried until a button is pressed.
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
                }
            });

            Button btn_query = view.findViewById(R.id.btn_query);
            // Query uses whatever is in the two fields, so it clears the preset selection.
            // btn_today and the other buttons are assigned further down, but this listener only
            // reads them when clicked, after setup has finished.
            btn_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    // 是否为暗黑模式
                    boolean isTheme = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                    // In dark mode all three preset buttons keep white text; in light mode, with
                    // no preset selected, all three turn black.
                    if (isTheme) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    getTrack();
                }
            });

            btn_today = view.findViewById(R.id.btn_today);
            // Presets share a pattern: mark this button selected, recolour the three buttons,
            // write a window into both fields, then run getTrack.
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_today.setSelected(true);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    // 是否为暗黑模式
                    boolean isTheme = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                    if (isTheme) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // In light mode the selected button alone has white text and the other two
                        // are black.
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Window is today from 00:00 to 23:59 in the device's local time zone;
                    // getTrack later widens the end to 23:59:59.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date = simpleDateFormat.format(calendar.getTime());
                    String shownDateTimeStringStart = date + " 00:00";
                    String shownDateTimeStringEnd = date + " 23:59";
                    mStartDateTime.setText(shownDateTimeStringStart);
                    mEndDateTime.setText(shownDateTimeStringEnd);
                    getTrack();
                }
            });
            btn_12_hour = view.findViewById(R.id.btn_12_hour);
            btn_12_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_12_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_half_hour.setSelected(false);
                    // 是否为暗黑模式
                    boolean isTheme = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                    if (isTheme) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    // End is now, start is exactly 12 hours earlier; for example, at 08:15 the
                    // start becomes 20:15 on the previous day, since Calendar.add rolls over the
                    // date.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String shownDateTimeStringEnd = simpleDateFormat.format(calendar.getTime());
                    calendar.add(Calendar.HOUR_OF_DAY, -12);
                    String shownDateTimeStringStart = simpleDateFormat.format(calendar.getTime());
                    mStartDateTime.setText(shownDateTimeStringStart);
                    mEndDateTime.setText(shownDateTimeStringEnd);
                    getTrack();
                }
            });
            btn_half_hour = view.findViewById(R.id.btn_half_hour);
            btn_half_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_half_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    // 是否为暗黑模式
                    boolean isTheme = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                    // Half-hour preset sets the other two buttons by theme and then gives its own
                    // button white text in either theme.
                    if (isTheme) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String shownDateTimeStringEnd = simpleDateFormat.format(calendar.getTime());
                    // Start is 30 minutes before now; for example, 08:15 gives 07:45.
                    calendar.add(Calendar.MINUTE, -30);
                    String shownDateTimeStringStart = simpleDateFormat.format(calendar.getTime());
                    mStartDateTime.setText(shownDateTimeStringStart);
                    mEndDateTime.setText(shownDateTimeStringEnd);
                    getTrack();
                }
            });

            // Every marker added in this fragment carries a DeviceTrackResponse.DataBean under
            // "data", so this cast holds for all of them. Returning true marks the click as
            // handled.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    DeviceTrackResponse.DataBean dataBean = (DeviceTrackResponse.DataBean) marker.getExtraInfo().getSerializable("data");
                    LatLng ll = marker.getPosition();
                    String location = ll.longitude + "," + ll.latitude;
                    View oneInfoView = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                    AppCompatTextView txtLocation = oneInfoView.findViewById(R.id.txtLocation);
                    AppCompatTextView tv_time = oneInfoView.findViewById(R.id.tv_time);
                    // Address and time come from the stored data bean rather than the marker
                    // position, so a marker shows the server's address string for its point.
                    txtLocation.setText(dataBean.getAddress());
                    tv_time.setText(dataBean.getMonitorTime());
                    LinearLayout ll_state = oneInfoView.findViewById(R.id.ll_state);
                    //隐藏状态指示
                    ll_state.setVisibility(View.GONE);
                    // -60 is the window's y offset from the marker point, lifting it above the
                    // marker icon.
                    mInfoWindow = new InfoWindow(oneInfoView, ll, -60);
                    mBaiduMap.showInfoWindow(mInfoWindow);

                    return true;
                }
            });
            // Any tap on empty map closes the open info window; POI taps are ignored.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapPoiClick(MapPoi poi) {
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    mBaiduMap.hideInfoWindow();
                }
            });

            // 设置当天日期
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = simpleDateFormat.format(calendar.getTime());
            String shownDateTimeStringStart = date + " 00:00";
            String shownDateTimeStringEnd = date + " 23:59";
            mStartDateTime.setText(shownDateTimeStringStart);
            mEndDateTime.setText(shownDateTimeStringEnd);

            // Only places the current-position marker; the track itself is loaded by getTrack.
            queryDeviceDetailInfo();
        }

        return view;
    }

    /**
     * 根据经纬度获取地址
     */
    private String getAddress(double latitude, double longitude) {
        String addressStr = "";
        List<Address> addList = new ArrayList<>();
        try {
            Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
            // Asks for at most one result.
            List<Address> list = ge.getFromLocation(latitude, longitude, 1);
            if (list.size() > 0) {
                Address ad = list.get(0);
                try {
                    addressStr = ad.getAddressLine(0) + ad.getAddressLine(1);
                } catch (Exception e) {
                    addressStr = ad.getAddressLine(0);
                }
            }
            addList = list;
            if (addList.size() > 0) {
                addressStr = addressStr.replace("null", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            addressStr = "";
        }
        return addressStr;
    }

    /**
     * Places a marker at the device's current position. Geocoding runs on a new thread, and the
     * marker is added on the UI thread afterwards. Returns early when either Gaode coordinate is
     * null.
     */
    private void initCurrentPosition(DeviceDetailResponse.DataBeanX device) {
        if (device.getGaodeLatitude() == null || device.getGaodeLongitude() == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Address lookup uses the Google coordinates, while the marker below is placed
                // with the Gaode coordinates.
                final String address = getAddress(device.getGoogleLatitude(), device.getGoogleLongitude());
                Activity activity = getActivity();
                // Fragment may have been detached while the lookup ran; with no activity there is
                // no UI thread to post to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MarkerList.clear();
                        try {
                            LatLng lng = new LatLng(device.getGaodeLatitude(), device.getGaodeLongitude());
                            String location = device.getGaodeLatitude() + "," + device.getGaodeLongitude();
                            cenpt = lng;
                            String finalLocation = cenpt.latitude + "," + cenpt.longitude;

                            MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(bitmap).zIndex(9).draggable(true);
                            //创建Marker对象,此处设置为添加覆盖物的类型
                            Marker mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));

                            //创建bundle
                            Bundle bundle = new Bundle();
                            //将数据放入bundle
                            DeviceTrackResponse.DataBean dataBean = new DeviceTrackResponse.DataBean();
                            dataBean.setLatitude(String.valueOf(device.getGaodeLatitude()));
                            dataBean.setLongitude(String.valueOf(device.getGaodeLongitude()));
                            dataBean.setAddress(address);
                            dataBean.setMonitorTime(device.getGmtRealTimeData());
                            bundle.putSerializable("data", dataBean);
                            //将bundle与Marker绑定
                            mMarkerA.setExtraInfo(bundle);
                            mMarkerA.setClickable(true);
                            MarkerList.add(mMarkerA);

                            // Centres the camera on the device at zoom level 16, the same level
                            // used for track results.
                            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                            mBaiduMap.setMapStatus(mMapStatusUpdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String string = e.getMessage();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    private void queryDeviceDetailInfo() {
        // Fetches device details; the loading indicator is shown in onRequestBefore and removed
        // first in every other callback.
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String msg) {
                String message = "onSuccess,result->" + msg;
                removeLoad();
                // Body is parsed first as BaseResponse to read its code; only code 0 is then
                // parsed as DeviceDetailResponse, and any other code shows the server's message.
                BaseResponse baseResponse = JsonUtils.fromJson(msg, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(msg, DeviceDetailResponse.class);
                    // Checks for data and a Gaode latitude before calling initCurrentPosition;
                    // initCurrentPosition checks the longitude too.
                    if (deviceDetailResponse.getData() != null && deviceDetailResponse.getData().getGaodeLatitude() != null) {
                        initCurrentPosition(deviceDetailResponse.getData());
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only a 401 whose body carries the server's access-token-invalid message triggers
                // relogin; other errors just remove the loading indicator.
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        String message = "onError message ->" + string;
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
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
     * Final step of a multi-point load: draws the collected path and centres on cenpt. It may be
     * called from a worker thread, so the drawing is posted to the UI thread, and it does nothing
     * once the fragment is detached.
     */
    private void updateData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeLoad();
                // Draws one 3-pixel line through latLngPolygon in order, with an ARGB colour;
                // clickable(false) keeps taps on the line from being handled as overlay clicks.
                PolylineOptions mOverlayOptions = new PolylineOptions()
                        .width(3)
                        .color(0xAAFF0000)
                        .points(latLngPolygon);
                mOverlayOptions.clickable(false);
                mBaiduMap.addOverlay(mOverlayOptions);
                // cenpt is the last track point set by PrepareDataThread, so the view opens at
                // zoom 16 on where the device ended up.
                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
        });

    }

    /**
     * 判断结束时间是否大于开始时间 true 为大于  false 为小于
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public boolean compareDate(String startTime, String endTime, String DEFAULT_SHOWN_PATTERN) {
        boolean flag = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN);
        try {
            Date dt1 = dateFormat.parse(startTime);
            Date dt2 = dateFormat.parse(endTime);
            if (dt2.getTime() > dt1.getTime()) {
                flag = true;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return flag;
    }


    /**
     * Checks permission and the time window, then starts a track load. It returns silently when
     * either field is empty and shows a toast when the range is too long or the end is not after
     * the start.
     */
    public void getTrack() {
        if (!trackPermission) {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            return;
        } else if (TextUtils.isEmpty(endTime)) {
            return;
        }
        try {
            long endSeconds = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN);
            long startSeconds = DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
            // Ranges wider than 24*60*60*31 = 2,678,400 units of the parsed difference are refused
            // with a toast.
            if ((endSeconds - startSeconds) > (24 * 60 * 60 * 31)) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // Seconds are added to reach the server-side format; for example, "… 00:00" to "…
            // 23:59" becomes "… 00:00:00" to "… 23:59:59".
            jsStartTime = startTime + ":00";
            jsendTime = endTime + ":59";

            String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;

            // Because the start ends in :00 and the end in :59, equal field values still pass;
            // 10:00 to 10:00 becomes 10:00:00 to 10:00:59.
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                loadFlowHtml();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e2) {
            e2.printStackTrace();
        }


    }

    //获取轨迹
    public void loadFlowHtml() {
        addLoad();
        dataList.clear();
        MarkerList.clear();
        // Removes every overlay, including the current-position marker, so only the new result is
        // visible; MarkerList and latLngPolygon are cleared with it to stay in step.
        mBaiduMap.clear();
        //刷新地图
        mapView.invalidate();
        //每次加载HTML时临时性的覆盖物（线）也需要清空
        latLngPolygon.clear();
        // paramsMap is shared, so it is cleared first so that no key from an earlier request is
        // sent again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("coordinateSystem", "2");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        Date date2 = null;
        try {
            date = simpleDateFormat.parse(jsStartTime);
            // Times are sent as Unix epoch seconds: the millisecond value from Date.getTime is
            // divided by 1000 and rounded down.
            paramsMap.put("startTime", String.valueOf(date.getTime() / 1000));
            date2 = simpleDateFormat.parse(jsendTime);
            paramsMap.put("endTime", String.valueOf(date2.getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        APIAction.getDeviceTrack(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String msg) {
                String message = "onSuccess,result->" + msg;
                BaseResponse baseResponse = JsonUtils.fromJson(msg, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    removeLoad();
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceTrackResponse deviceTrackResponse = JsonUtils.fromJson(msg, DeviceTrackResponse.class);
                    // A null or empty list shows a no-track toast and leaves the map empty.
                    if (deviceTrackResponse.getData() == null || deviceTrackResponse.getData().size() < 1) {
                        removeLoad();
                        Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            List<DeviceTrackResponse.DataBean> dataBeans = deviceTrackResponse.getData();
                            dataList.clear();
                            dataList.addAll(dataBeans);
                            // Two or more points are drawn as a path on PrepareDataThread; a
                            // single point has no path, so it is drawn as one default marker right
                            // here.
                            if (dataList.size() > 1) {
                                new PrepareDataThread().start();
                            } else {
                                //只有一个点的情况下
                                removeLoad();
                                DeviceTrackResponse.DataBean dataBean = dataList.get(0);
                                // Coordinates arrive as strings; a value that does not parse
                                // throws, and the catch below removes the loading indicator.
                                LatLng lng = new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude()));
                                cenpt = lng;

                                MarkerOptions ooA = new MarkerOptions().position(cenpt).icon(bitmap).zIndex(9).draggable(true);
                                //创建Marker对象,此处设置为添加覆盖物的类型
                                Marker mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));

                                //创建bundle
                                Bundle bundle = new Bundle();
                                //将数据放入bundle
                                bundle.putSerializable("data", dataBean);
                                //将bundle与Marker绑定
                                mMarkerA.setExtraInfo(bundle);
                                mMarkerA.setClickable(true);
                                MarkerList.add(mMarkerA);

                                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                mBaiduMap.setMapStatus(mMapStatusUpdate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            removeLoad();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Same 401 handling as in queryDeviceDetailInfo: relogin only for the server's
                // invalid-token message.
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        String message = "onError message ->" + string;
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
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
     * Turns dataList into markers and path points, then calls updateData to draw the line. It is
     * started only when dataList has at least two points, so the first and last points always fall
     * in different branches.
     */
    public class PrepareDataThread extends Thread {
        @Override
        public void run() {
            MarkerList.clear();
            int index = 0;
            // With n points the last index is n-1; for example, three points give a start marker
            // at 0, a default marker at 1 and an end marker at 2.
            int endIndex = dataList.size() - 1;
            for (DeviceTrackResponse.DataBean dataBean : dataList) {
                LatLng lng = new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude()));

                if (index == 0) {
                    BitmapDescriptor startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.start_zh);
                    MarkerOptions ooA = new MarkerOptions().position(lng).icon(startBitmap);
                    //创建Marker对象,此处设置为添加覆盖物的类型
                    Marker mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));

                    //创建bundle
                    Bundle bundle = new Bundle();
                    //将数据放入bundle
                    bundle.putSerializable("data", dataBean);
                    //将bundle与Marker绑定
                    mMarkerA.setExtraInfo(bundle);
                    mMarkerA.setClickable(true);
                    MarkerList.add(mMarkerA);
                } else if (index == endIndex) {
                    BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.end_zh);
                    MarkerOptions ooA = new MarkerOptions().position(lng).icon(endBitmap);
                    //创建Marker对象,此处设置为添加覆盖物的类型
                    Marker mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));

                    //创建bundle
                    Bundle bundle = new Bundle();
                    //将数据放入bundle
                    bundle.putSerializable("data", dataBean);
                    //将bundle与Marker绑定
                    mMarkerA.setExtraInfo(bundle);
                    mMarkerA.setClickable(true);
                    MarkerList.add(mMarkerA);

                    // Last point becomes the camera target that updateData uses.
                    cenpt = lng;
                } else {
                    MarkerOptions ooA = new MarkerOptions().position(lng).icon(bitmap);
                    //创建Marker对象,此处设置为添加覆盖物的类型
                    Marker mMarkerA = (Marker)(mBaiduMap.addOverlay(ooA));

                    //创建bundle
                    Bundle bundle = new Bundle();
                    //将数据放入bundle
                    bundle.putSerializable("data", dataBean);
                    //将bundle与Marker绑定
                    mMarkerA.setExtraInfo(bundle);
                    mMarkerA.setClickable(true);
                    MarkerList.add(mMarkerA);
                }
                index++;
                // Every point, including the first and last, goes into the path in list order, so
                // the line connects the markers in the order the server sent them.
                latLngPolygon.add(lng);

            }
            // Runs once after the loop, whatever the number of points.
            updateData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Map teardown: location display is turned off, the MapView is destroyed and released, and
        // the shared marker icon is recycled, so no map method may be called after this.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView follows the fragment's resume and pause, and the page visit is recorded with
        // Umeng under the same name on start and end.
        mapView.onResume();
        //友盟统计
        MobclickAgent.onPageStart("轨迹");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Ends the page visit begun in onResume.
        MobclickAgent.onPageEnd("轨迹");
    }

}
