/*
 * Feeds a prize-record list that scrolls without end: it reports Integer.MAX_VALUE rows and maps
 * each position onto the records by modulo, so the records repeat in order.
 */
package com.bribetix.iot.lucky;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetix.iot.R;
import com.bribetix.iot.bean.PrizeRecordBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {

    public Context context;
    public List<PrizeRecordBean> prizeRecordBeans;
    public LayoutInflater inflater = null;

    public ListAdapter(Context context, List<PrizeRecordBean> prizeRecordBeans){
        this.context = context;
        this.prizeRecordBeans = prizeRecordBeans;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Leaves context, list and inflater null, so they must be set before the adapter is attached.
     */
    public ListAdapter() {}

    @Override
    public int getCount() {
        // The real number of distinct rows is prizeRecordBeans.size(); the rest are repeats.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap around: with 3 records, position 7 gives record 7 % 3 = 1. The list must
        // be non-empty, since a size of 0 makes the modulo throw ArithmeticException.
        return prizeRecordBeans.get(position % prizeRecordBeans.size());
    }

    @Override
    public long getItemId(int position) {
        return position % prizeRecordBeans.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, skipping inflation and view lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lucky_user,null);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_prize =convertView.findViewById(R.id.tv_prize);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_phone.setText(prizeRecordBeans.get(position % prizeRecordBeans.size()).getContactPhone());
        holder.tv_prize.setText(prizeRecordBeans.get(position % prizeRecordBeans.size()).getPrizeName());
        return convertView;
    }


    public final class ViewHolder{
        public TextView tv_phone;
        public TextView tv_prize;
    }
}
