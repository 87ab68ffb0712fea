/*
 * Wraps one inflated item view for a RecyclerView and caches each child it looks up by id, so
 * repeated binds of the same holder search the view tree only once per id; every setter returns
 * the holder so calls can be chained.
 */
package com.bribetix.iot.bleLogger.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Item holder of {@link CommonRecycleAdapter}: caches the child views looked up by id.
 */
public class ViewHolderRecycle extends RecyclerView.ViewHolder {

    public SparseArray<View> mViews;
    public View mConvertView;
    public Context mContext;

    public ViewHolderRecycle(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    public static ViewHolderRecycle get(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView attaches the item itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolderRecycle(context, itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id runs findViewById and stores the result; later calls for the
        // same id reuse it.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    public ViewHolderRecycle setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * @param colorResId a colour resource id such as R.color.black (not a colour value)
     */
    public ViewHolderRecycle setTextColor(int viewId, int colorResId) {
        TextView tv = getView(viewId);
        // ContextCompat.getColor turns the resource id into a colour, and passing a colour value
        // here instead of an id throws Resources.NotFoundException.
        tv.setTextColor(ContextCompat.getColor(mContext, colorResId));
        return this;
    }

    public ViewHolderRecycle setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
}
