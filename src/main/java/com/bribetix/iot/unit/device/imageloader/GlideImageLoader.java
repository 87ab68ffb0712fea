/*
 * Implements the app's ImageLoader with Glide, loading path as a local file through a file Uri
 * with full disk caching. displayImage shows ic_default_image while loading and on failure, while
 * displayImagePreview uses no placeholder. Width and height are ignored in both.
 */
package com.bribetix.iot.unit.device.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bribetix.iot.R;

import java.io.File;

import unnamed.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path must be a file-system path, because it is wrapped in a File and not parsed as a
        // URL.
        RequestBuilder  builder= Glide.with(activity).load(  Uri.fromFile(new File(path)));
        builder.placeholder(R.drawable.ic_default_image);//占位图
        builder.error(R.drawable.ic_default_image);//错误加载图
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
        builder.into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestBuilder  builder= Glide.with(activity).load(  Uri.fromFile(new File(path)));
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
        builder.into(imageView);
    }

    public void clearMemoryCache() {
    }
}
