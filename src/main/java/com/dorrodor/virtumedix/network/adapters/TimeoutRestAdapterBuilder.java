/*
 * Configures a Retrofit RestAdapter.Builder for the main API whose OkHttp client waits up to 35
 * seconds to connect and up to 35 seconds to read. A ContentTypeInterceptor adds the headers, a
 * JacksonConverter handles bodies, and the shared RetrofitErrorHandler handles errors. The log
 * setup filters header lines the same way as the logging builder before writing to AppLog under
 * the caller's tag.
 */
package com.dorrodor.virtumedix.network.adapters;

import com.squareup.okhttp.OkHttpClient;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.network.interceptors.ContentTypeInterceptor;
import com.dorrodor.virtumedix.network.json.JacksonConverter;
import com.dorrodor.virtumedix.network.json.RetrofitErrorHandler;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Adapter whose client uses 35 second timeouts
 */
public class TimeoutRestAdapterBuilder extends RestAdapter.Builder {

    public TimeoutRestAdapterBuilder(ContentTypeInterceptor contentTypeInterceptor, final String tag) {
        JacksonConverter converter = new JacksonConverter();
        OkHttpClient client = new OkHttpClient();
        // The connect and read limits are separate, so a request that takes 30 seconds to connect
        // can still wait up to another 35 seconds for data.
        client.setConnectTimeout(35L, TimeUnit.SECONDS);
        client.setReadTimeout(35L, TimeUnit.SECONDS);

        // add the base url, auth interceptor,
        //    the converter, client and error handler
        this.setEndpoint(VMApplication.apiBaseUrl)
                .setRequestInterceptor(contentTypeInterceptor)
                .setConverter(converter)
                .setClient(new OkClient(client))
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
                            // Prefix matching is case-sensitive, so a header logged as
                            // "content-type" would not be filtered out.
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
