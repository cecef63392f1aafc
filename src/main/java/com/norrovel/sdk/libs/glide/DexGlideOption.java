/*
 * Gathers RequestOptions for one DexGlideBuilder and applies them only at a terminal call. Each
 * setter changes the private options and returns this for chaining; into and submit first pass the
 * options to the builder's apply, then forward the terminal call to it. The options begin with the
 * AUTOMATIC disk cache strategy, which a later diskCacheStrategy call replaces.
 */
package com.norrovel.sdk.libs.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Request options applied to a {@link DexGlideBuilder}, based on Glide API
 */
@SuppressWarnings("unchecked")
public class DexGlideOption<TransCodeType> implements IDisplayModel<TransCodeType> {
    private RequestOptions options;
    private DexGlideBuilder<TransCodeType> glideBuilder;

    /**
     * Package-private: created only through DexGlideBuilder.applyDefaultOption.
     */
    DexGlideOption(DexGlideBuilder<TransCodeType> glideBuilder) {
        options = new RequestOptions();
        this.glideBuilder = glideBuilder;
        // default disk cache strategy
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    public DexGlideOption<TransCodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy);
        return this;
    }

    // when true, specifies that glide should not cache this request in memory
    public DexGlideOption<TransCodeType> skipMemoryCache(boolean skipMemory) {
        options.skipMemoryCache(skipMemory);
        return this;
    }

    // image shown when the load fails
    public DexGlideOption<TransCodeType> error(int resourceId) {
        options.error(resourceId);
        return this;
    }


    public DexGlideOption<TransCodeType> error(Drawable drawable) {
        options.error(drawable);
        return this;
    }


    /**
     * Shown while the load runs; in Glide it is also shown on failure when no error image is set.
     */
    public DexGlideOption<TransCodeType> placeHolder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public DexGlideOption<TransCodeType> placeHolder(Drawable drawable) {
        options.placeholder(drawable);
        return this;
    }

    // identifier of images
    public DexGlideOption<TransCodeType> signature(String signature) {
        options.signature(new ObjectKey(signature));
        return this;
    }

    public DexGlideOption<TransCodeType> signature(Key signature) {
        options.signature(signature);
        return this;
    }

    // resolve the images

    public DexGlideOption<TransCodeType> override(int width, int height) {
        options.override(width, height);
        return this;
    }

    public DexGlideOption<TransCodeType> override(int size) {
        options.override(size);
        return this;
    }

    // Transformation conversions

    public DexGlideOption<TransCodeType> transformation(Transformation<Bitmap> transformation) {
        options.transform(transformation);
        return this;
    }

    /**
     * Applies all the given transformations in the order passed.
     */
    public DexGlideOption<TransCodeType> transforms(Transformation<Bitmap>... transformations) {
        options.transforms(transformations);
        return this;
    }

    // rounds the corners by the given radius
    public DexGlideOption<TransCodeType> roundingRadius(int round) {
        // The radius is in pixels.
        options.transform(new RoundedCorners(round));
        return this;
    }

    @Override
    public ViewTarget<ImageView, TransCodeType> into(ImageView view) {
        // apply merges these options into the wrapped request, then the request starts; as with
        // the builder, Glide requires this on the main thread.
        return glideBuilder.apply(options).into(view);
    }

    @Override
    public <Y extends Target<TransCodeType>> Y into(Y target) {
        return glideBuilder.apply(options).into(target);
    }

    @Override
    public FutureTarget<TransCodeType> submit() {
        // The get of the returned FutureTarget blocks until the load ends.
        return glideBuilder.apply(options).submit();
    }

    @Override
    public FutureTarget<TransCodeType> submit(int width, int height) {
        return glideBuilder.apply(options).submit(width, height);
    }


}
