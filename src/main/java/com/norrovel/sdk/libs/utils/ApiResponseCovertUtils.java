/*
 * Builds a Retrofit converter factory on a lenient Gson, so JSON with unquoted names or
 * single-quoted strings still parses.
 */
package com.norrovel.sdk.libs.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiResponseCovertUtils {
    public static GsonConverterFactory createGSonConverter() {
        Gson gson = new GsonBuilder().setLenient().create();
        return GsonConverterFactory.create(gson);
    }
}
