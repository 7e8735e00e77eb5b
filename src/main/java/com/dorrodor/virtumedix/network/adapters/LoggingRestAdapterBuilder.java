/*
 * Configures a Retrofit RestAdapter.Builder for the main API. The given ApiKeyAuthInterceptor adds
 * the headers, a Gson converter handles bodies, and the shared RetrofitErrorHandler handles
 * errors. A fixed string test picks the log level, and the FULL branch writes to AppLog under the
 * caller's tag.
 */
package com.dorrodor.virtumedix.network.adapters;

import com.google.gson.GsonBuilder;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.network.interceptors.ApiKeyAuthInterceptor;
import com.dorrodor.virtumedix.network.json.RetrofitErrorHandler;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Adapter that serializes nulls and can log API traffic
 */
public class LoggingRestAdapterBuilder extends RestAdapter.Builder {

    /**
     * The Gson instance uses serializeNulls, so null fields are written as JSON null instead of
     * being left out of request bodies.
     */
    public LoggingRestAdapterBuilder(ApiKeyAuthInterceptor apiKeyAuthInterceptor, final String tag) {
        // add the base url, auth interceptor,
        //    the converter and error handler
        this.setEndpoint(VMApplication.apiBaseUrl)
                .setRequestInterceptor(apiKeyAuthInterceptor)
                .setConverter(new GsonConverter(new GsonBuilder().serializeNulls().create()))
                .setErrorHandler(new RetrofitErrorHandler());

        if ("none".contains("all")) {
            this.setLogLevel(RestAdapter.LogLevel.FULL)
                    .setLog(new RestAdapter.Log() {
                        @Override
                        public void log(String msg) {
                            // skip header lines
                            String[] filteredPrefixes = {"Access-Control", "Authorization", "Cache-Control", "Connection", "Content-Length",
                                    "Content-Type", "Date", "Keep-Alive", "Pragma", "Server", "Vary", "X-API-KEY",
                                    "X-Powered-By", "OkHttp", "X-Rate"};
                            // A message is dropped when it starts with any listed prefix, so
                            // header lines such as "Authorization: Bearer ..." never reach AppLog.
                            // The match is case-sensitive.
                            for(String filtered : filteredPrefixes) {
                                if (msg.startsWith(filtered)) {
                                    return;
                                }
                            }

                            AppLog.logDebug(tag, msg);
                        }
                    });

        } else {
            this.setLogLevel(RestAdapter.LogLevel.NONE);
        }
    }

}
