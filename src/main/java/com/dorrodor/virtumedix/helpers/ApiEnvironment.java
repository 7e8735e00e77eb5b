/*
 * Maps the entry of VMApplication.serverUrls at the chosen index to an API base URL and a display
 * name, then rebuilds the shared REST clients held in VMApplication's static fields.
 * selectEnvironment stores the index and calls applyEnvironment. That method runs the switch first
 * and only then creates interceptors, adapter builders and service proxies. Each service is
 * created from a freshly built builder. Callers pick up the new clients by reading VMApplication's
 * fields after selectEnvironment returns.
 */
package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.network.adapters.BasicRestAdapterBuilder;
import com.dorrodor.virtumedix.network.adapters.LoggingRestAdapterBuilder;
import com.dorrodor.virtumedix.network.adapters.TimeoutRestAdapterBuilder;
import com.dorrodor.virtumedix.network.ApiService;
import com.dorrodor.virtumedix.network.ConsultationConfigService;
import com.dorrodor.virtumedix.network.ConsultationPatientService;
import com.dorrodor.virtumedix.network.GeocodeService;
import com.dorrodor.virtumedix.network.interceptors.ApiKeyAuthInterceptor;
import com.dorrodor.virtumedix.network.interceptors.ContentTypeInterceptor;
import com.dorrodor.virtumedix.network.interceptors.NoHeaderInterceptor;

public class ApiEnvironment {

    /**
     * Index into VMApplication.serverUrls; it is read only by applyEnvironment and keeps its last
     * value between calls.
     */
    private static int environmentIndex = 0;
    /**
     * Display label set by the switch, e.g. the key "vm3" sets "VM3"; it stays null until a known
     * key is applied.
     */
    public static String environmentName;

    /**
     * The index is not range-checked. One outside serverUrls throws ArrayIndexOutOfBoundsException
     * in applyEnvironment, and a null array entry throws NullPointerException at the String
     * switch.
     */
    public static void selectEnvironment(int index) {
        environmentIndex = index;
        applyEnvironment();
    }

    /**
     * Sets the base URL and name before building any client. Every call replaces all the
     * interceptor, builder and service fields, so references taken earlier keep pointing at the
     * old objects.
     */
    private static void applyEnvironment() {

        // An unknown key matches no case, so apiBaseUrl and environmentName keep their
        // previous values, yet every service below is still rebuilt.
        switch(VMApplication.serverUrls[environmentIndex]) {
            case "qa":
                VMApplication.apiBaseUrl = "https://api-qa.hosting.example";
                environmentName = "QA";
                break;
            case "mr-dev":
                VMApplication.apiBaseUrl = "https://api-mr-dev.hosting.example";
                environmentName = "MR-DEV";
                break;
            case "mr-qa":
                VMApplication.apiBaseUrl = "https://api-mr-qa.hosting.example";
                environmentName = "MR-QA";
                break;
            case "mr-cs":
                VMApplication.apiBaseUrl = "https://api-mr-cs.hosting.example";
                environmentName = "MR-CS";
                break;
            case "vm2":
                VMApplication.apiBaseUrl = "https://api-vm2.hosting.example";
                environmentName = "VM2";
                break;
            case "vm3":
                VMApplication.apiBaseUrl = "https://api-vm3.hosting.example";
                environmentName = "VM3";
                break;
            case "vm4":
                VMApplication.apiBaseUrl = "https://api-vm4.hosting.example";
                environmentName = "VM4";
                break;
            case "vm5":
                VMApplication.apiBaseUrl = "https://api-vm5.hosting.example";
                environmentName = "VM5";
                break;
            case "vm6":
                VMApplication.apiBaseUrl = "https://api-vm6.hosting.example";
                environmentName = "VM6";
                break;
            case "cs":
                VMApplication.apiBaseUrl = "https://api-cs.hosting.example";
                environmentName = "CS";
                break;
            case "cs2":
                VMApplication.apiBaseUrl = "https://api-cs2.hosting.example";
                environmentName = "CS2";
                break;
            case "cs3":
                VMApplication.apiBaseUrl = "https://api-cs3.hosting.example";
                environmentName = "CS3";
                break;
            case "demo":
                // Both operands are string literals and "partnerGBR" contains "partner", so this
                // branch picks the partner demo host; the same test decides the prod host below.
                if ( "partnerGBR".contains("partner") )
                    VMApplication.apiBaseUrl = "https://api-partner-demo.hosting.example";
                else
                    VMApplication.apiBaseUrl = "https://api-demo.hosting.example";
                environmentName = "Demo";
                break;
            case "demo3":
                VMApplication.apiBaseUrl = "https://api-dm3.hosting.example";
                environmentName = "DEMO3";
                break;
            case "prod":
                if ( "partnerGBR".contains("partner") )
                    VMApplication.apiBaseUrl =  "https://api-eu.telehealth.example";
                else
                    VMApplication.apiBaseUrl = "https://api.telehealth.example";
                environmentName = "Prod";
                break;
            case "staging":
                VMApplication.apiBaseUrl = "https://api-eu-staging.telehealth.example";
                environmentName = "STAGING";
                break;
        }

        // ContentTypeInterceptor(true) is shared by the "api" and "polling" builders.
        VMApplication.authInterceptor = new ContentTypeInterceptor(true);
        VMApplication.timeoutAdapterBuilder = new TimeoutRestAdapterBuilder(VMApplication.authInterceptor, "api");
        VMApplication.apiService = VMApplication.timeoutAdapterBuilder.build().create(ApiService.class);

        // timeoutAdapterBuilder is reused: first the "api" builder, then "polling"; afterwards it holds
        // the polling builder. authInterceptor is shared by both services.
        VMApplication.timeoutAdapterBuilder = new TimeoutRestAdapterBuilder(VMApplication.authInterceptor, "polling");
        VMApplication.pollingService = VMApplication.timeoutAdapterBuilder.build().create(ConsultationPatientService.class);

        // A second ContentTypeInterceptor, created with false, backs publicApiService, so that
        // service gets a different interceptor from apiService.
        VMApplication.publicInterceptor = new ContentTypeInterceptor(false);
        VMApplication.publicAdapterBuilder = new TimeoutRestAdapterBuilder(VMApplication.publicInterceptor, "api");
        VMApplication.publicApiService = VMApplication.publicAdapterBuilder.build().create(ApiService.class);

        // ConsultationConfigService is built through the logging builder with an
        // ApiKeyAuthInterceptor instead of the timeout builder.
        VMApplication.apiKeyInterceptor = new ApiKeyAuthInterceptor(true);
        VMApplication.loggingAdapterBuilder = new LoggingRestAdapterBuilder(VMApplication.apiKeyInterceptor, "api");
        VMApplication.platformService = VMApplication.loggingAdapterBuilder.build().create(ConsultationConfigService.class);

        // The geocode client uses the basic builder, which takes only the interceptor and no
        // "api"/"polling" label.
        VMApplication.noHeaderInterceptor = new NoHeaderInterceptor();
        VMApplication.geocodeAdapterBuilder = new BasicRestAdapterBuilder(VMApplication.noHeaderInterceptor);
        VMApplication.geocodeService = VMApplication.geocodeAdapterBuilder.build().create(GeocodeService.class);
    }

}
