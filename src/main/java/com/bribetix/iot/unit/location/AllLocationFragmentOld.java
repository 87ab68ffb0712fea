/*
 * Shows a device's current position and a day-range track history on a Baidu map, with access
 * gated by the user's authorization level. onCreateView builds the screen once: it hides the map
 * panel when the stored authLevel is below the device's requirement, fills a year-month spinner
 * whose selection fills two day spinners, and marks the device's last known position. Pressing the
 * query button runs initLocation, which checks the chosen range, clears every overlay and requests
 * up to 2000 track points. One point gets a single marker, while several go to initData for start,
 * middle and end markers joined by a polyline. Every marker carries its DeviceDataBean under the
 * "data" key, which the marker-click listener reads to build an info window.
 */
package com.bribetix.iot.unit.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.DeviceDataBean;
import com.bribetix.iot.bean.Location;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.TrackListModelOld;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.MapInfoDetailUtil;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用途：轨迹跟踪页面
 */

public class AllLocationFragmentOld extends BaseFragment {

    /**
     * isVip, vipLevel and authLevel are read from the "APP_DATA_KEY" preferences on first view
     * creation; only authLevel decides whether the map panel is shown.
     */
    public boolean isVip;
    public int vipLevel;
    public int authLevel;
    /**
     * linVip holds the map and query controls; linVipExpired and tv_vip_tip replace it with a
     * message when the user's authLevel is too low.
     */
    public LinearLayout linVip, linVipExpired;
    public TextView tv_vip_tip;

    /**
     * Device whose location and track are shown, read from the "device" argument in onCreate;
     * getInstance must be used so that argument exists.
     */
    public DeviceBean device;
    public MapView mapView;

    //百度地图控制器
    public BaiduMap mBaiduMap;
    /**
     * Default marker icon, used for the current-position marker, a single track point and the
     * middle points of a track; recycled in onDestroy.
     */
    public BitmapDescriptor bitmap;

    public ProgressDialog pd;
    /**
     * spYear holds "yyyy-MM" strings; spstartDay and spendDay share one adapter of two-digit day
     * strings ending in 日.
     */
    public Spinner spstartDay, spendDay, spYear;
    /**
     * Track points in query order, collected by initData as the polyline's point list; cleared
     * before each new query so tracks don't join up.
     */
    public List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Markers currently on the map, kept so initLocation can remove them one by one before drawing
     * a new result.
     */
    public List<Marker> MarkerList = new ArrayList<>();
    public List<PolylineOptions> polylineList = new ArrayList<>();

    /**
     * Rows of the most recent successful track response, in server order; initData treats the
     * first as the start and the last as the end.
     */
    public List<DeviceDataBean> dataList = new ArrayList<>();

    public SharedPreferences sp;

    public InfoWindow mInfoWindow;

    /**
     * Point the map is centered on: the converted current position, the single track point, or the
     * last point of a multi-point track.
     */
    public LatLng cenpt = null;
    public View view;

    /**
     * Selected day strings such as "05日" and the selected "yyyy-MM"; initLocation uses only the
     * first two characters of each day string.
     */
    public String startDayValue;
    public String endDayValue;
    public String yearValue;

    /**
     * Stores the device under the "device" key, which onCreate reads back, so the fragment
     * survives re-creation by the framework with its argument.
     */
    public static AllLocationFragmentOld getInstance(DeviceBean device) {
        AllLocationFragmentOld fragment = new AllLocationFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a map of the location's latitude, longitude and time; the time keeps the formatted
     * text from index 8 on, so "yyyy-MM-dd HH:mm:ss" becomes "dd日HH:mm:ss".
     */
    private Map<String, String> getChargeAtrr(Location location) {
        Map<String, String> map = new HashMap<>();
        map.put("lat", location.getLatitude());
        map.put("lng", location.getLongitude());
        map.put("times", DateUtils.formatDate1(location.getCreateTime().time, "yyyy-MM-dd HH:mm:ss")
                .substring(8).replace(" ", "日"));
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold a "device" entry; every later method reads device without a
        // null check.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);

        // The dialog is created once here and shown by initLocation; each response callback and
        // onDestroy dismiss it only while it is showing.
        pd = new ProgressDialog(mContext);
        pd.setMessage("查询数据中...");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later call returns the same view with its
        // listeners and map state instead of building them again.
        if (view == null) {
            view = inflater.inflate(R.layout.map_fragment_1, container, false);

            isVip = sp.getBoolean("isVip", false);
            vipLevel = sp.getInt("vipLevel", 0);
            authLevel = sp.getInt("authLevel", 0);

            linVipExpired = view.findViewById(R.id.linVipExpired);
            tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
            linVip = view.findViewById(R.id.linVip);
            // The authority value is unboxed to int, so the device's authority map must contain
            // "MAP_LOCATION". Example: requirement 2 with a stored authLevel of 1 hides the map
            // and shows the auth_tip text formatted with 2; a requirement of 3 uses the
            // auth_tip_svip text instead.
            int requireAuthLevel=device.getAuthorityMap().get("MAP_LOCATION");
            if (authLevel < requireAuthLevel) {
                linVipExpired.setVisibility(View.VISIBLE);
                linVip.setVisibility(View.GONE);
                if (requireAuthLevel==3)
                    tv_vip_tip.setText(R.string.auth_tip_svip);
                else
                    tv_vip_tip.setText(String.format(getString(R.string.auth_tip),requireAuthLevel));
            } else {
                linVipExpired.setVisibility(View.GONE);
                linVip.setVisibility(View.VISIBLE);
            }
            mapView = view.findViewById(R.id.bmapView);
            Button btnQuery = view.findViewById(R.id.btn_query);
            spYear = view.findViewById(R.id.sp_year);

            ArrayAdapter<String> spYearAdapter = new ArrayAdapter<String>(
                    getActivity(), R.layout.simple_spinner_item);
            // getDate returns the current month first, so position 0, which a Spinner selects by
            // default after its adapter is set, is the current month.
            List<String> listYear = getDate();
            int i = 0;
            for (i = 0; i < listYear.size(); i++)
                spYearAdapter.add(listYear.get(i));
            spYearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spYear.setAdapter(spYearAdapter);

            spstartDay = view.findViewById(R.id.sp_startDay);
            spendDay = view.findViewById(R.id.sp_endDay);
            bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_gcoding);

            mBaiduMap = mapView.getMap();

            // Changing the year-month resets both day values and then rebuilds the day spinners;
            // setMonSpinnerDate sets the values again to the month's first and last day.
            spYear.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    String year = (String) arg0.getItemAtPosition(arg2);
                    yearValue = year;

                    startDayValue=null;
                    endDayValue=null;
                    setMonSpinnerDate(year);
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            spstartDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    String s = (String) arg0.getItemAtPosition(arg2);
                    startDayValue = s;
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            spendDay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    String s = (String) arg0.getItemAtPosition(arg2);
                    endDayValue = s;
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // The query runs only on an explicit button press; changing a spinner only updates the
            // selected values.
            btnQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLocation();

                }
            });

            //图标单击监听
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Each marker this class adds stores a DeviceDataBean under "data"; a marker
                    // added without that bundle would fail here when clicked.
                    Bundle bundle = marker.getExtraInfo();
                    DeviceDataBean data = (DeviceDataBean) bundle.getSerializable("data");
                    LatLng ll = marker.getPosition();
                    String lngLatString = ll.longitude + "," + ll.latitude;

                    View popupwin = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                    final TextView txtLocation = popupwin.findViewById(R.id.txtLocation);
                    final TextView tv_time = popupwin.findViewById(R.id.tv_time);
                    txtLocation.setText(data.getRealAddress());
                    if (data.getCreateTime() != null)
                        tv_time.setText(DateUtils.formatDate1(data.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));


                    // Fills the remaining probe fields of the popup for this device and data point
                    // before the window is shown.
                    MapInfoDetailUtil.getTrackProbeView(device, data, popupwin);

                    //创建InfoWindow
                    mInfoWindow = new InfoWindow(popupwin, ll, -60);
                    //显示InfoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });

            //点击地图隐藏InfoWindow
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onMapClick(LatLng arg0) {
                    // Any tap on empty map area closes the open info window; POI taps do nothing.
                    mBaiduMap.hideInfoWindow();
                }

                @Override
                public void onMapPoiClick(MapPoi arg0) {
                    return;
                }
            });

            // Runs only when the view is first built, so the device's last known position is shown
            // before any track query.
            initCurrentPosition();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Places one marker at the device's stored position and centers the map on it at zoom 16, only
     * for devices that support maps.
     */
    private void initCurrentPosition() {
        if (device.isSupportMap()) {
            MarkerList.clear();
            try {
                // The stored latitude and longitude are strings; parsing fails for a missing or
                // non-numeric value, and the catch below then skips the marker and map move.
                LatLng oldLL = new LatLng(Double.valueOf(device.getLatitude()), Double.valueOf(device.getLongitude()));
                String lngLatString = device.getLatitude() + "," + device.getLongitude();
                // The device's stored coordinates go through LocationFragment.fromGPStoBD before
                // being drawn; track points in initLocation and initData are drawn as received.
                cenpt = LocationFragment.fromGPStoBD(oldLL);
                String nowLngLatString = cenpt.latitude + "," + cenpt.longitude;

                //准备 marker option
                MarkerOptions markerOpt = new MarkerOptions()
                        .position(cenpt)
                        .icon(bitmap).zIndex(9).draggable(true);
                //添加Marker,显示在地图
                Marker marker = (Marker) (mBaiduMap.addOverlay(markerOpt));
                //用来构造InfoWindow的Marker
                Bundle bundle = new Bundle();
                // The marker gets a DeviceDataBean built from the device itself, so the click
                // listener can show it like a track point.
                bundle.putSerializable("data", new DeviceDataBean(device));
                marker.setExtraInfo(bundle);
                marker.setClickable(true);
                MarkerList.add(marker);

                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                MapStatusUpdate updata = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(updata);
            } catch (Exception e) {
                e.printStackTrace();
                String errormessage = e.getMessage();
            }
        }
    }

    /**
     * Does nothing unless a year-month and both days are selected. A start day later than the end
     * day shows the timeLimit toast and sends no request.
     */
    public void initLocation() {
        if (device.isSupportMap()) {
            if (yearValue == null || "".equals(yearValue))
                return;
            if (startDayValue == null || "".equals(startDayValue))
                return;
            if (endDayValue == null || "".equals(endDayValue))
                return;

            // Day strings look like "05日", so the first two characters give the day number used
            // for both the comparison and the request dates.
            String day1 = startDayValue.substring(0, 2);
            String day2 = endDayValue.substring(0, 2);
            // compare_date returns 1 only when the start day is later. Example: start "12" and end
            // "05" gives 1 and the query stops; equal days pass and cover one full day.
            if (compare_date(day1, day2) == 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                return;
            } else {
                pd.show();
            }

            // Overlays are cleared before the request is sent, so a failed or empty query leaves
            // the map blank rather than showing the previous track.
            dataList.clear();
            for (int i = 0; i < MarkerList.size(); i++) {
                MarkerList.get(i).remove();
            }

            for (int i = 0; i < polylineList.size(); i++) {
                polylineList.get(i).visible(false);
            }

            MarkerList.clear();
            polylineList.clear();
            mBaiduMap.clear();
            mapView.invalidate();
            latLngPolygon.clear();

            // The range covers whole days. Example: year-month "YYYY-MM" with days "05" and "12"
            // sends "YYYY-MM-05 00:00:00" to "YYYY-MM-12 23:59:59".
            String startTM = yearValue + "-" + day1 + " 00:00:00";
            String endTM = yearValue + "-" + day2 + " 23:59:59";
            String time = startTM + "----" + endTM;

            // paramsMap is shared with other requests on this fragment, so it is cleared first to
            // drop keys left from an earlier call.
            paramsMap.clear();
            paramsMap.put("startDate", startTM);
            paramsMap.put("endDate", endTM);
            paramsMap.put("deviceId", String.valueOf(device.getId()));
            // Only the first page of at most 2000 rows is requested; any points after that are not
            // drawn.
            paramsMap.put("page", "1");
            paramsMap.put("rows", "2000");

            APIActionOld.getTrackList(mContext, mOkHttpHelper,paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                }

                // Network failures and error responses only close the progress dialog; no message
                // is shown and the map stays cleared.
                @Override
                public void onFailure(Request request, Exception e) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String resultStr) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    // The body is parsed twice: first as the generic model to check success, then
                    // as the track model for total and rows.
                    BaseResponseModelOld model = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                    if (model.isSuccess()) {
                        TrackListModelOld trackListModel = JsonUtils.fromJson(resultStr, TrackListModelOld.class);
                        int total = trackListModel.getTotal();
                        // A total of -1 means the device has no track feature and 0 means no
                        // points in the range; each shows a toast and draws nothing.
                        if (total == -1) {
                            Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (total == 0) {
                            Toast.makeText(mContext, "暂无轨迹!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {

                                List<DeviceDataBean> list = trackListModel.getRows();
                                dataList.clear();
                                dataList.addAll(list);
                                // More than one point goes to initData for a full track. Exactly
                                // one point gets a single default marker centered at zoom 16. A
                                // positive total with no rows makes get(0) throw, which the outer
                                // catch absorbs.
                                if (dataList.size() > 1) {
                                    initData();
                                } else {

                                    DeviceDataBean data = dataList.get(0);

                                    MarkerList.clear();

                                    try {
                                        LatLng oldLL = new LatLng(data.getLatitude(), data.getLongitude());
                                        cenpt = oldLL;

                                        //准备 marker option
                                        MarkerOptions markerOpt = new MarkerOptions()
                                                .position(cenpt)
                                                .icon(bitmap).zIndex(9).draggable(true);
                                        //添加Marker,显示在地图
                                        Marker marker = (Marker) (mBaiduMap.addOverlay(markerOpt));
                                        //用来构造InfoWindow的Marker
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", data);
                                        marker.setExtraInfo(bundle);
                                        marker.setClickable(true);
                                        MarkerList.add(marker);

                                        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                                        MapStatusUpdate updata = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                        mBaiduMap.setMapStatus(updata);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        String errormessage = e.getMessage();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // For a failed response, the string result "login" triggers relogin and
                        // any other string shows a server-error toast; a non-string result shows
                        // nothing.
                        if (model.getResult() instanceof String) {
                            String resultString = (String) model.getResult();
                            if ("login".equals(resultString)) {
                                relogin();
                            } else
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else{
            Toast.makeText(mContext, "不支持地图轨迹功能!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the current dataList as a track. It is called only when there are at least two points,
     * so the first and last points always get different icons.
     */
    private void initData() {
        // Overlay work is posted to the UI thread through the activity, so the fragment must still
        // be attached when the response arrives.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MarkerList.clear();
                polylineList.clear();

                int markSize = 0;
                int lastIndexSize = 0;

                // Index of the last point; markSize counts points as they are visited and picks
                // the icon. Example: with 5 points, index 0 gets the start icon, 4 gets the end
                // icon and 1 to 3 get the default icon.
                lastIndexSize = dataList.size() - 1;

                for (DeviceDataBean data : dataList) {

                    LatLng point = new LatLng(data.getLatitude(), data.getLongitude());
                    if (markSize == 0) {
                        BitmapDescriptor startBd = BitmapDescriptorFactory
                                .fromResource(R.drawable.start_zh);
                        MarkerOptions markerOpt = new MarkerOptions()
                                .position(point)
                                .icon(startBd);
                        //添加Marker,显示在地图
                        Marker marker = (Marker) (mBaiduMap.addOverlay(markerOpt));
                        //用来构造InfoWindow的Marker
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);
                    } else if (markSize == lastIndexSize) {
                        BitmapDescriptor endBd = BitmapDescriptorFactory
                                .fromResource(R.drawable.end_zh);
                        MarkerOptions markerOpt = new MarkerOptions()
                                .position(point)
                                .icon(endBd);
                        //添加Marker,显示在地图
                        Marker marker = (Marker) (mBaiduMap.addOverlay(markerOpt));
                        //用来构造InfoWindow的Marker
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);

                        // Only the end point sets cenpt, so the map finishes centered on the
                        // latest point of the track.
                        cenpt = point;
                    } else {
                        //准备 marker option
                        MarkerOptions markerOpt = new MarkerOptions()
                                .position(point)
                                .icon(bitmap);
                        //添加Marker,显示在地图
                        Marker marker = (Marker) (mBaiduMap.addOverlay(markerOpt));
                        //用来构造InfoWindow的Marker
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        marker.setExtraInfo(bundle);
                        marker.setClickable(true);
                        MarkerList.add(marker);
                    }
                    markSize++;
                    // Every point, including start and end, is added to latLngPolygon in order, so
                    // the line passes through all markers.
                    latLngPolygon.add(point);
                }
                // All points form one polyline, kept in polylineList so the next query can hide it
                // before clearing the map.
                PolylineOptions ooPolyline = new PolylineOptions().width(3)
                        .color(0xAAFF0000).points(latLngPolygon);

                ooPolyline.clickable(false);
                mBaiduMap.addOverlay(ooPolyline);
                polylineList.add(ooPolyline);


                MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
                MapStatusUpdate updata = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(updata);
            }
        });
    }

    /**
     * Parses with a ParsePosition, so a string that doesn't match the pattern returns null instead
     * of throwing.
     */
    public static Date strToDateLong(String time, String parten) {
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat(parten);
        return sdf.parse(time, pos);
    }

    /**
     * Returns six "yyyy-MM" strings, the current month first and then each of the five months
     * before it, stepping back one calendar month at a time.
     */
    public List<String> getDate() {
        List<String> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        for (int i = 0; i < 6; i++) {
            list.add(format.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        return list;
    }

    /**
     * Fills both day spinners with every day of the given "yyyy-MM" month, e.g. "01日" to "31日" for
     * a 31-day month. The end spinner is moved to the last day and both values are set directly,
     * so a query works without touching the day spinners.
     */
    public void setMonSpinnerDate(String time) {
        ArrayAdapter<String> daySpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);

        SimpleDateFormat df = new SimpleDateFormat("dd");
        // The parsed date is midnight on the 1st, and getMonthStart and getMonthEnd keep that
        // time, so the loop compares whole days and includes the last day.
        Date date1 = strToDateLong(time, "yyyy-MM");

        Date start = getMonthStart(date1);
        Date end = getMonthEnd(date1);

        int i = 0;
        String startM = "";
        String endM = "";
        // Steps one day at a time from the first to the last day; after a 30-day month, i is 30
        // and endM holds "30日".
        while (start.after(end) == false) {
            endM = df.format(start) + "日";
            if (i == 0)
                startM = df.format(start) + "日";
            daySpinnerAdapter.add(df.format(start) + "日");
            start = getNext(start);
            i++;
        }

        daySpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spstartDay.setAdapter(daySpinnerAdapter);
        spendDay.setAdapter(daySpinnerAdapter);
        // Both spinners share one adapter, so index i - 1 is the month's last day in either of
        // them.
        spendDay.setSelection(i - 1, true);
        startDayValue = startM;
        endDayValue = endM;
    }

    /**
     * Returns the date one calendar day later, keeping the time of day; Calendar rolls over month
     * and year ends.
     */
    public static Date getNext(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        date = calendar.getTime();

        return date;

    }

    /**
     * Parses two-digit day strings with only the day field set, so both fall in the same default
     * month and compare by day number. Returns 1 if the first is later, -1 if earlier, and 0 if
     * equal or if either string fails to parse.
     */
    public static int compare_date(String DATE1, String DATE2) {
        SimpleDateFormat df = new SimpleDateFormat("dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * Moves back to day 1 of the same month by adding 1 minus the current day. Example: day 17
     * adds -16 days.
     */
    public static Date getMonthStart(Date date) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_MONTH));


        date = calendar.getTime();

        return date;

    }

    /**
     * Adds one month, then subtracts that month's day number to land on the last day of the
     * original month. Example: the 1st of one month becomes the 1st of the next, then minus 1 day
     * gives the last day of the original month.
     */
    public static Date getMonthEnd(Date date) {

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        calendar.add(Calendar.MONTH, 1);    //加一个月

        calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_MONTH));     //退回到上月最后一天，即当月最后一天


        date = calendar.getTime();

        return date;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView must get the fragment's resume and pause calls to start and stop rendering;
        // this also requires onCreateView to have set mapView.
        mapView.onResume();
        MobclickAgent.onPageStart("轨迹");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment goes away, since it may still be showing if
        // a request is pending.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
        // The map view is destroyed and released after its controller is used; the shared marker
        // icon is recycled last, after which no marker may use it.
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        bitmap.recycle();
    }

}
