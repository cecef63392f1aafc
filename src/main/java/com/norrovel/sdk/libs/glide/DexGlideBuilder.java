/*
 * Wraps one Glide RequestBuilder fixed to a result type and forwards each chained call to it,
 * returning itself so calls chain. A load overload sets the model, optional thumbnail, transition,
 * listener or option calls change that same wrapped request, and into or submit starts it.
 * applyDefaultOption hands off to a DexGlideOption, which gathers RequestOptions and applies them
 * here only when its own into or submit runs.
 */
package com.norrovel.sdk.libs.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;

public class DexGlideBuilder<TransCodeType>
        implements IDexLoadModel<TransCodeType>, IDisplayModel<TransCodeType> {
    private RequestBuilder<TransCodeType> requestBuilder;
    private RequestOptions options;
    private DexGlideManager glideManager;


    /**
     * Package-private: DexGlideManager.as builds it around Glide.with(context).as(type).
     */
    DexGlideBuilder(DexGlideManager glideManager, RequestBuilder<TransCodeType> requestBuilder) {
        this.requestBuilder = requestBuilder;
        this.glideManager = glideManager;
    }

    /**
     * Every load overload funnels into loadGeneric, so they differ only in the static type they
     * accept; Glide picks the loader from the model's runtime class.
     */
    @Override
    public DexGlideBuilder<TransCodeType> load(Uri uri) {
        return loadGeneric(uri);
    }

    @Override
    public DexGlideBuilder<TransCodeType> load(File file) {
        return loadGeneric(file);
    }

    @Override
    public DexGlideBuilder<TransCodeType> load(String path) {
        return loadGeneric(path);
    }

    @Override
    public DexGlideBuilder<TransCodeType> load(Bitmap bitmap) {
        return loadGeneric(bitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DexGlideBuilder<TransCodeType> load(Drawable drawable) {
        return loadGeneric(drawable);
    }

    @Override
    public DexGlideBuilder<TransCodeType> load(int resourceId) {
        return loadGeneric(resourceId);
    }

    @Override
    public DexGlideBuilder<TransCodeType> load(byte[] bytes) {
        return loadGeneric(bytes);
    }


    @SuppressWarnings("unchecked")
    public DexGlideBuilder<TransCodeType> transition(TransitionOptions<?, ? super TransCodeType> options) {
        requestBuilder.transition(options);
        return this;
    }

    /**
     * The thumbnail is loaded at this fraction of the target size, e.g. 0.25 on a 400x400 view
     * requests a 100x100 thumbnail shown until the full image arrives.
     */
    public DexGlideBuilder<TransCodeType> thumbnail(float sizeMultiplier) {
        requestBuilder.thumbnail(sizeMultiplier);
        return this;
    }

    /**
     * Forwards to Glide's varargs thumbnail overload with all the given requests.
     */
    @SuppressWarnings("all")
    public DexGlideBuilder<TransCodeType> thumbnails(RequestBuilder<TransCodeType>... requestBuilders) {
        requestBuilder.thumbnail(requestBuilders);
        return this;
    }

    public DexGlideBuilder<TransCodeType> thumbnail(RequestBuilder<TransCodeType> requestBuilder) {
        this.requestBuilder.thumbnail(requestBuilder);
        return this;
    }

    /**
     * In Glide, listener replaces any listeners set before, while addListener below appends to
     * them.
     */
    public DexGlideBuilder<TransCodeType> listener(RequestListener<TransCodeType> requestListener) {
        requestBuilder.listener(requestListener);
        return this;
    }

    /**
     * Returns a new option object on each call; options set on it reach this builder only through
     * its into or submit.
     */
    public DexGlideOption<TransCodeType> applyDefaultOption() {
        return new DexGlideOption<>(this);
    }

    /**
     * Merges the options into the wrapped request; values set later override earlier ones for the
     * same setting.
     */
    public DexGlideBuilder<TransCodeType> apply(RequestOptions options) {
        requestBuilder.apply(options);
        return this;
    }

    public DexGlideBuilder<TransCodeType> addListener(RequestListener<TransCodeType> requestListener) {
        requestBuilder.addListener(requestListener);
        return this;
    }

    /**
     * Glide requires this on the main thread; the returned target can be passed to Glide's clear
     * to cancel the load.
     */
    @Override
    public ViewTarget<ImageView, TransCodeType> into(ImageView view) {
        return requestBuilder.into(view);
    }

    @Override
    public <Y extends Target<TransCodeType>> Y into(Y target) {
        return requestBuilder.into(target);
    }


    /**
     * With no size Glide loads at the original image size; the FutureTarget's get blocks, so it
     * must not be waited on from the main thread.
     */
    @Override
    public FutureTarget<TransCodeType> submit() {
        return requestBuilder.submit();
    }

    @Override
    public FutureTarget<TransCodeType> submit(int width, int height) {
        return requestBuilder.submit(width, height);
    }

    /**
     * Object-typed so every load overload can share it; the return value of the wrapped load is
     * not kept, and this wrapper keeps using requestBuilder.
     */
    private DexGlideBuilder<TransCodeType> loadGeneric(Object model) {
        requestBuilder.load(model);
        return this;
    }

}
