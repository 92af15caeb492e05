/*
 * Wraps Universal Image Loader to show images in ImageViews. One placeholder covers loading, an
 * empty address and failure, and images are cached in memory and on disk. loadImageWithListener
 * forwards the loader's callbacks to ImageLoaderListener. loadLocalImage turns absolute paths into
 * file addresses and decodes them at a given size. ImageLoader.getInstance() must already be
 * initialized before these calls.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorlaria.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载（Universal Image Loader）
 */
public class ImageLoaderUtils {

    public interface ImageLoaderListener {
        void onLoadingBegin(View view);

        void onLoadingComplete(View view, Bitmap bitmap);

        void onLoadingFail(View view, Exception e);
    }

    /**
     * The same placeholder is used for all three states, so a failed image looks the same as one
     * still loading.
     */
    private static DisplayImageOptions options(int placeholderRes) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static void loadAvatar(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, R.drawable.default_avatar);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        ImageLoader.getInstance().displayImage(url, imageView, options(placeholderRes));
    }

    public static void loadImageWithListener(Context context, ImageView imageView, String url, int placeholderRes,
                                             final ImageLoaderListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options(placeholderRes), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingBegin(view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(view, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only a cause that is an Exception is passed on; an Error or a missing cause
                // arrives as null.
                listener.onLoadingFail(view, failReason.getCause() instanceof Exception ? (Exception) failReason.getCause() : null);
            }
        });
    }

    /** Loads a file path or an address, decoded for the given size. */
    public static void loadLocalImage(Context context, ImageView imageView, String path, int placeholderRes, int width, int height) {
        String uri = path != null && path.startsWith("/") ? "file://" + path : path;
        // ImageSize makes the loader decode the image to about width by height instead of full
        // size; no loading listener or progress listener is attached.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options(placeholderRes),
                new ImageSize(width, height), null, null);
    }
}
