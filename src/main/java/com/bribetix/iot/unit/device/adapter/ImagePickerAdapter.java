/*
 * Backs a RecyclerView grid of picked images, adding an extra "add" cell at the end while fewer
 * than maxImgCount images are held. setImages copies the given list and decides whether that
 * trailing blank ImageItem is present, recording the choice in isAdded. getImages, bind and
 * getItemCount all read that flag together with mData. Each cell's click goes to the registered
 * listener with its position, or -1 for the add cell.
 */
package com.bribetix.iot.unit.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bribetix.iot.R;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHolder;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {


    public Context mContext;
    public LayoutInflater mInflater;
    public List<ImageItem> mData;
    public int maxImgCount;
    /**
     * True exactly when the last entry of mData is the blank placeholder added by setImages rather
     * than a real picked image.
     */
    public boolean isAdded;

    public ImagePickerAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    /**
     * Copies data, so later changes to the caller's list do not alter what is shown. Example:
     * maxImgCount 4 with 2 images gives mData of size 3 with the blank at index 2, while 4 images
     * give size 4 and no add cell.
     */
    public void setImages(List<ImageItem> data) {
        this.mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        //由于图片未选满时，最后一张显示添加图片,因此这个方法返回真正的已选图片
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iv_img;
        public ImageView iv_img2;
        /**
         * Value passed to the listener: the adapter position for an image, -1 for the add cell.
         */
        public int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_img2 = itemView.findViewById(R.id.iv_img2);
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = mData.get(position);
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.selector_image_add);
                iv_img2.setImageDrawable(null);
                clickPosition = -1;
            } else {
                // Casts mContext to Activity, so the adapter must be built with an Activity
                // context; width and height are passed as 0.
                ImageLoaderHolder.getInstance().getImageLoader().displayImage((Activity)mContext, item.path, iv_img, 0, 0);
                clickPosition = position;
                iv_img2.setImageResource(R.drawable.install_selector_img);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, clickPosition);
        }
    }

    public OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
