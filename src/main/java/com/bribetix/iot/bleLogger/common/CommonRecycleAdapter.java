package com.bribetix.iot.bleLogger.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items and one item layout. Subclasses fill an item in
 * {@link #convert(ViewHolderRecycle, Object)}. The list is shared with the caller, so changes to
 * it show after notifyDataSetChanged.
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<ViewHolderRecycle> {

    public Context mContext;
    public List<T> mDatas;
    public int mLayoutId;

    public CommonRecycleAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public ViewHolderRecycle onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderRecycle.get(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolderRecycle holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolderRecycle holder, T t);
}
