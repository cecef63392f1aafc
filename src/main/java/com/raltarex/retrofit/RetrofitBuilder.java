/*
 * Collects the parts of a DexRetrofit: a required shunt manager, an optional OkHttp builder, and
 * extra converter and call adapter factories. build checks the shunt manager, fills in a default
 * client, takes the base URL from the shunt manager's current value and hands everything to a new
 * RequestManager. The add methods can be called in any order before build, which DexRetrofit and
 * DexRetrofitInstance call.
 */
package com.raltarex.retrofit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.reactivex.annotations.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitBuilder {

    private List<Converter.Factory> converterFactories = new ArrayList<>();
    private List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
    private AbstractShuntManager abstractShuntManager;
    /**
     * If this is still null at build time, a default builder is used with 10-second connect, write
     * and read timeouts and retry on connection failure.
     */
    private OkHttpClient.Builder okHttpBuilder;

    public RetrofitBuilder addShuntManager(@NonNull AbstractShuntManager shuntManager) {
        this.abstractShuntManager = shuntManager;
        return this;
    }

    public RetrofitBuilder addOkHttp(OkHttpClient.Builder okHttpBuilder) {
        this.okHttpBuilder = okHttpBuilder;
        return this;
    }

    /**
     * 请求返回数据格式转换类：需要实现{@link Converter.Factory}，表明如何使用
     */
    public RetrofitBuilder addConverterFactory(Converter.Factory factory) {
        // Added factories come after the built-in scalars converter. Retrofit uses the first
        // factory that handles a type, so String and primitive bodies still go to the scalars
        // converter.
        converterFactories.add(factory);
        return this;
    }

    /**
     * 响应式编程框架介入：需要实现{@link CallAdapter.Factory}，表明如何使用
     */
    public RetrofitBuilder addCallAdapterFactory(CallAdapter.Factory factory) {
        callAdapterFactories.add(factory);
        return this;
    }

    /**
     * Builds a lenient Gson that serializes nulls and uses the tolerant String and Integer
     * adapters below.
     */
    private GsonConverterFactory createGSonConverter() {
        // 处理String & Integer 类型解析异常
        Gson gson = new GsonBuilder()
                .setLenient()
                .registerTypeAdapter(String.class, new StringAdapter())
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .serializeNulls()
                .create();
        return GsonConverterFactory.create(gson);
    }

    DexRetrofit build() {
        if (abstractShuntManager == null)
            throw new IllegalArgumentException("ShuntManger can't be null");
        if (okHttpBuilder == null) {
            okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
        }

        // The base URL is read from the shunt manager at this point, so getShunt must already
        // return a valid HTTP URL; Retrofit rejects one that isn't.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(abstractShuntManager.getShunt())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        if (converterFactories != null) {
            for (Converter.Factory factory : converterFactories) {
                retrofitBuilder.addConverterFactory(factory);
            }
        }

        if (callAdapterFactories != null) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                retrofitBuilder.addCallAdapterFactory(factory);
            }
        }
        // Each build creates a new RequestManager, and with it a new OkHttp client and Retrofit.
        return new DexRetrofit(new RequestManager(abstractShuntManager, okHttpBuilder, retrofitBuilder));
    }

    private static class StringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
            // Every written string is logged at debug level.
            Log.d("RetrofitHelper:", value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // A JSON null is read as an empty string instead of null; fields missing from the JSON
            // are not affected.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return "";
            }
            return in.nextString();
        }
    }

    private static class IntegerAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
            Log.d("RetrofitHelper:", value + "");
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            try {
                // Numbers and numeric strings both parse, so 12 or "12" give 12, while "abc" or
                // "1.5" give -1.
                return Integer.parseInt(in.nextString());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }
}
