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
     * Starts at 0; environmentName stays null until selectEnvironment runs.
     */
    private static int environmentIndex = 0;
    public static String environmentName;

    /**
     * The index must lie within serverUrls, or the switch throws ArrayIndexOutOfBoundsException.
     */
    public static void selectEnvironment(int index) {
        environmentIndex = index;
        applyEnvironment();
    }

    private static void applyEnvironment() {

        // An unknown key matches no case, so warningMessage and environmentName keep their
        // previous values, yet every service below is still rebuilt.
        switch(VMApplication.serverUrls[environmentIndex]) {
            case "qa":
                VMApplication.warningMessage = "https://api-qa.hosting.example";
                environmentName = "QA";
                break;
            case "mr-dev":
                VMApplication.warningMessage = "https://api-mr-dev.hosting.example";
                environmentName = "MR-DEV";
                break;
            case "mr-qa":
                VMApplication.warningMessage = "https://api-mr-qa.hosting.example";
                environmentName = "MR-QA";
                break;
            case "mr-cs":
                VMApplication.warningMessage = "https://api-mr-cs.hosting.example";
                environmentName = "MR-CS";
                break;
            case "vm2":
                VMApplication.warningMessage = "https://api-vm2.hosting.example";
                environmentName = "VM2";
                break;
            case "vm3":
                VMApplication.warningMessage = "https://api-vm3.hosting.example";
                environmentName = "VM3";
                break;
            case "vm4":
                VMApplication.warningMessage = "https://api-vm4.hosting.example";
                environmentName = "VM4";
                break;
            case "vm5":
                VMApplication.warningMessage = "https://api-vm5.hosting.example";
                environmentName = "VM5";
                break;
            case "vm6":
                VMApplication.warningMessage = "https://api-vm6.hosting.example";
                environmentName = "VM6";
                break;
            case "cs":
                VMApplication.warningMessage = "https://api-cs.hosting.example";
                environmentName = "CS";
                break;
            case "cs2":
                VMApplication.warningMessage = "https://api-cs2.hosting.example";
                environmentName = "CS2";
                break;
            case "cs3":
                VMApplication.warningMessage = "https://api-cs3.hosting.example";
                environmentName = "CS3";
                break;
            case "demo":
                // The literal "partnerGBR" always contains "partner", so the partner host is
                // always chosen here.
                if ( "partnerGBR".contains("partner") )
                    VMApplication.warningMessage = "https://api-partner-demo.hosting.example";
                else
                    VMApplication.warningMessage = "https://api-demo.hosting.example";
                environmentName = "Demo";
                break;
            case "demo3":
                VMApplication.warningMessage = "https://api-dm3.hosting.example";
                environmentName = "DEMO3";
                break;
            case "prod":
                // Same literal test: the first host is always chosen.
                if ( "partnerGBR".contains("partner") )
                    VMApplication.warningMessage =  "https://api-eu.telehealth.example";
                else
                    VMApplication.warningMessage = "https://api.telehealth.example";
                environmentName = "Prod";
                break;
            case "staging":
                VMApplication.warningMessage = "https://api-eu-staging.telehealth.example";
                environmentName = "STAGING";
                break;
        }

        // Each interceptor is created before the builder that takes it, and every service is
        // recreated on each selection, replacing earlier instances.
        VMApplication.apiClient = new ContentTypeInterceptor(true);
        VMApplication.localDataStore = new TimeoutRestAdapterBuilder(VMApplication.apiClient, "api");
        VMApplication.notificationStore = VMApplication.localDataStore.build().create(ApiService.class);

        // localDataStore is reused: first the "api" builder, then "polling"; afterwards it holds
        // the polling builder. apiClient is shared by both services.
        VMApplication.localDataStore = new TimeoutRestAdapterBuilder(VMApplication.apiClient, "polling");
        VMApplication.dataHelper = VMApplication.localDataStore.build().create(ConsultationPatientService.class);

        VMApplication.syncClient = new ContentTypeInterceptor(false);
        VMApplication.localCache = new TimeoutRestAdapterBuilder(VMApplication.syncClient, "api");
        VMApplication.analyticsStore = VMApplication.localCache.build().create(ApiService.class);

        VMApplication.configStore = new ApiKeyAuthInterceptor(true);
        VMApplication.offlineQueue = new LoggingRestAdapterBuilder(VMApplication.configStore, "api");
        VMApplication.platformService = VMApplication.offlineQueue.build().create(ConsultationConfigService.class);

        VMApplication.sessionManager = new NoHeaderInterceptor();
        VMApplication.syncState = new BasicRestAdapterBuilder(VMApplication.sessionManager);
        VMApplication.networkHelper = VMApplication.syncState.build().create(GeocodeService.class);
    }

}
