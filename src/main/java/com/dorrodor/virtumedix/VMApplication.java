/*
 * Holds the app's process-wide state as public static fields on the Application subclass. This
 * covers sign-in and session details, the selected patient, consultation and facility, cached
 * lists, network services and interceptors, branding colors, form inputs and timing intervals. Any
 * class reads and writes these fields directly, with no accessors or locking, and the values last
 * only as long as the process. Android calls onCreate once per process before any activity starts.
 * It sets the connection flags and loads the server list, colors, geocode base URL and tablet flag
 * from resources.
 */
package com.dorrodor.virtumedix;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.ConfigBrands;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.CountryConfigs;
import com.dorrodor.virtumedix.models.api.Day;
import com.dorrodor.virtumedix.models.api.Facility;
import com.dorrodor.virtumedix.models.api.Label;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.api.Policy;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.TfaMethod;
import com.dorrodor.virtumedix.models.api.Upgrade;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.models.util.PickAFaccon;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.network.adapters.BasicRestAdapterBuilder;
import com.dorrodor.virtumedix.network.adapters.LoggingRestAdapterBuilder;
import com.dorrodor.virtumedix.network.adapters.TimeoutRestAdapterBuilder;
import com.dorrodor.virtumedix.network.interceptors.ApiKeyAuthInterceptor;
import com.dorrodor.virtumedix.network.interceptors.ContentTypeInterceptor;
import com.dorrodor.virtumedix.network.interceptors.NoHeaderInterceptor;
import com.dorrodor.virtumedix.network.ApiService;
import com.dorrodor.virtumedix.network.ConsultationConfigService;
import com.dorrodor.virtumedix.network.ConsultationPatientService;
import com.dorrodor.virtumedix.network.GeocodeService;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Android only creates this class if the manifest names it as the application class. The static
 * fields are accessed through `this` in onCreate, but they belong to the class, so every reader
 * sees the same copy.
 */
public class VMApplication extends Application {

    public static boolean patientSearchOpen=false;
    public static boolean isInConsultation=false;
    /**
     * This is null until assigned, like the other object fields here that have no initializer.
     */
    public static LaunchMode consultationLaunchMode;
    public static boolean isQueuePollPending=false;
    public static boolean openedFromListPage=false;
    public static String previousPage="";
    public static Patient selectedPatient;
    public static boolean isTfaRequired=false;
    public static String currentAccountId="";
    public static boolean isDoctorReadyShown=false;
    public static boolean cancelledFromWaitingRoom=false;
    public static boolean isFingerprintLogin=false;
    /**
     * This and the other int limits without an initializer start at 0 until set.
     */
    public static int dependentAgeLimit;
    public static boolean isBrandingEnabled=false;
    public static int retryLimit;
    public static String currentPage="SplashPageFragment";
    public static Upgrade pendingUpgrade;
    public static boolean isAppInForeground= false;
    public static int appointmentLengthMinutes;
    public static String currencySymbol;
    public static Patient signedInPatient;
    public static PatientFacilitator facilitator;
    /**
     * The patient, facility and consultation lists declared without `new ArrayList<>()` are null
     * until assigned. Callers must null-check them before iterating, unlike the lists that are
     * created eagerly.
     */
    public static ArrayList<Patient> patientList;
    public static ArrayList<Facility> facilityList;
    /**
     * Lists created at declaration start empty rather than null, so they can be iterated or
     * appended to at any time.
     */
    public static ArrayList<Clinician> availableClinicians = new ArrayList<>();
    public static ArrayList<Facility> enabledFacilities;
    public static Clinician signedInClinician;
    public static boolean isVideoActive;

    public static String currentAccountType= "";
    public static String currentConsultationId="";

    public static Consultation selectedConsultation;
    public static ArrayList<Consultation> consultationList;
    public static boolean isReadyForStateEvents;
    public static boolean isPatientListReady;
    public static boolean isPaymentSubmitting;
    public static boolean isLoadingConsultations;
    public static boolean isScheduleEnabled;
    public static boolean isWifiConnected;
    public static Consultation currentConsultation;
    public static int upcomingAppointmentCount;
    public static int pendingCount;
    public static int maxTfaMethods;
    public static SendAccessCode sendAccessCode;
    public static Patient currentPatient;
    /**
     * This class only declares the adapter builders, services and interceptors; none of them is
     * built in onCreate, so they stay null until code elsewhere assigns them.
     */
    public static LoggingRestAdapterBuilder loggingAdapterBuilder;
    public static BasicRestAdapterBuilder geocodeAdapterBuilder;
    public static ApiService apiService;
    public static boolean isWebSocketAuthenticated;
    public static ApiService publicApiService;
    public static boolean isReady;
    public static boolean isWebSocketConnected;
    public static boolean isPaused;
    public static String currentLocale="";

    public static ContentTypeInterceptor publicInterceptor;
    /**
     * onCreate fills this from a string-array resource. serverCount below is derived from its
     * length.
     */
    public static String[] serverUrls;
    public static int serverCount;
    public static boolean isEligibilityCheckEnabled;
    public static String selectedAccountId="";
    public static boolean sessionActive;
    public static TimeoutRestAdapterBuilder publicAdapterBuilder;
    public static TimeoutRestAdapterBuilder timeoutAdapterBuilder;
    public static ConsultationPatientService pollingService;
    /**
     * This is created eagerly, so reading its fields never meets a null holder object.
     */
    public static ConfigBrands configBrands= new ConfigBrands();
    public static ConsultationConfigService platformService;
    public static CountryConfigs countryConfigs;
    public static  String selectedFacilityName="";
    /**
     * This starts at -1, which can never be a valid list index, so no row counts as selected until
     * a real position is stored.
     */
    public static int selectedPosition=-1;
    public static boolean hasUnreadMessages;
    public static String selectedFacilityId="";
    public static Policy currentPolicy;
    /**
     * These counts are kept as text and start at "0", so they can be shown without converting a
     * number.
     */
    public static String availableClinicianCount="0";
    public static String secondaryDoctorCount="0";
    public static String tertiaryDoctorCount="0";
    public static String consultationCountText="0";
    public static ArrayList<Consultation> inSessionConsultations = new ArrayList<>();
    public static ArrayList<Consultation> queuedConsultations = new ArrayList<>();
    public static ArrayList<Clinician> secondaryDoctors = new ArrayList<>();
    public static ArrayList<Clinician> tertiaryDoctors = new ArrayList<>();
    public static ArrayList<PickAFaccon> pickAFacconList = new ArrayList<>();
    public static FragmentActivity mainActivity;
    public static String apiKey="";
    public static String accessToken="";
    public static String apiBaseUrl="";
    /**
     * This map uses String keys, and each key maps to its own list of strings. A key that was
     * never put in returns null from get rather than an empty list.
     */
    public static Map<String, ArrayList<String>> clinicianSlots = new HashMap<>();
    public static boolean isOfficeOpen;
    public static int primaryColor;
    public static int primaryDarkColor;
    public static NoHeaderInterceptor noHeaderInterceptor;
    public static int interactiveColor;
    public static ApiKeyAuthInterceptor apiKeyInterceptor;
    public static boolean isNetworkConnected=false;
    public static String pastConsultationId;
    public static GeocodeService geocodeService;
    public static ContentTypeInterceptor authInterceptor;
    public static int secondaryGrayColor;
    public static ArrayList<Consultation> appointmentList = new ArrayList<>();
    public static String geocodeBaseUrl="";
    public static String accessKey="";
    public static boolean useHtmlContentType=false;
    public static int visibleCount=0;
    public static int tfaAction=0;
    public static boolean verifyEmailPromptShown;
    public static ArrayList<String> tfaRequiredAccountTypes = new ArrayList<>();
    public static boolean isTablet;
    public static String opentokApiKey="";
    public static String phoneNumber="";
    public static String officeClosedMessage="";
    public static ArrayList<Day> availableDays = new ArrayList<>();
    public static ArrayList<Day> unavailableDays = new ArrayList<>();
    public static ArrayList<Country> countries = new ArrayList<>();
    public static Label label;
    public static String searchQuery="";
    public static ArrayList<String> stateSuggestions = new ArrayList<>();
    public static String customerTimezone="";
    public static String consultationFee="";
    public static String stripePublicKey="";
    public static String gcmRegistrationId="";
    public static String firstName="";
    public static String localTimezone="";
    public static String selectedFacilityFee="";
    /**
     * This map is keyed by String. Putting a second value under an existing key replaces the
     * first.
     */
    public static Map<String, TfaMethod> tfaMethodMap = new HashMap<>();
    /**
     * The state code geocoded from the device's location, "--" when none was found. The check-in
     * and doctor-search locations below start with the same "--" text.
     */
    public static String detectedStateCode="--";
    public static String selectedSpeciality="";
    public static String subscriberName="";

    public static String policyNumber="";
    public static String currentPassword="";
    public static String selectedLanguage="";
    public static String insuranceProvider="";
    public static String memberId="";
    public static String groupNumber="";
    public static String relationshipToSubscriber="";

    public static String loginUsername="";

    public static String chiefComplaint="";

    public static String couponCode="";

    /**
     * Both locations start with the same "--" text as detectedStateCode.
     */
    public static String checkInLocation="--";
    public static String doctorSearchLocation="--";
    /**
     * The default speciality is the literal text "bundle_speciality" until the field is replaced.
     */
    public static String doctorSearchSpeciality="bundle_speciality";
    public static String notificationPhoneNumber="";
    public static String notificationCountryCode="";
    public static String notificationChannelId="";
    public static int selectedPhotoIndex=0;
    public static String doctorSearchName="";
    public static String insuranceMemberId="";
    public static String insuranceGroupId="";
    public static String savedCardNumber="";
    public static String savedCardExpiry="";
    public static String savedCardSecurityCode="";
    public static int savedPriceOptionIndex=0;
    public static String appVersionName="";
    public static String buildNumber="";
    public static String deviceModel="";
    /**
     * The value is 60 × 60 × 1000 = 3,600,000 ms, which is one hour. The long literals keep the
     * product in long arithmetic.
     */
    public static long sessionTimeoutMs= 60L * 60L * 1000L;
    /**
     * Polling and heartbeat each default to 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
     */
    public static long pollingIntervalMs= 10L * 60L * 1000L;
    public static long heartbeatIntervalMs= 10L * 60L * 1000L;
    /**
     * The reconnect delay and the retry delay below both default to 5 × 60 × 1000 = 300,000 ms,
     * which is five minutes.
     */
    public static long reconnectDelayMs= 5L * 60L * 1000L;
    public static String deviceGuid;
    public static long retryDelayMs= 5L * 60L * 1000L;
    public static ArrayList<String> connectionLog = new ArrayList<>();
    /**
     * This is created at declaration, so reading it before any stats arrive finds an empty object,
     * not null.
     */
    public static Stats liveStats = new Stats();
    public static int scheduleLimitMinutes=30;
    /**
     * This is the default key text used for the custom field until it is changed.
     */
    public static String customFieldKey= "custom_field1";
    public static int defaultFacilityIndex;
    public static boolean consultationsShown;
    /**
     * The X-Count header of the last paged list response.
     */
    public static int totalCount;
    /**
     * Nothing in the app turns these off, so WebSocket ready and state events are handled.
     */
    public static boolean isWebSocketEventsEnabled=true;
    public static String clinicianAccountId;
    public static String scheduledConsultationId;
    public static String sessionNote="";
    public static String sessionLabel="";
    public static String sessionStatus="";
    public static boolean connectionNotified;
    public static boolean sessionStarted;
    public static Consultation activeSession;

    @Override
    public void onCreate() {
        // Calling the superclass first is required by Application. If it is skipped, Android
        // throws when onCreate returns.
        super.onCreate();

        // These lines set the connection starting state. The socket is neither authenticated nor
        // connected and the network is not marked up, while isReady starts true and isPaused
        // starts false.
        this.isWebSocketAuthenticated = false;
        this.isReady = true;
        this.isWebSocketConnected = false;
        this.isPaused = false;
        this.isNetworkConnected = false;

        // Server list depends on the build environment
        if ("Prod".contains("QA")) {
            this.serverUrls = getResources().getStringArray(R.array.servers_qa);
        } else {
            // The condition tests the fixed text "Prod", which does not contain "QA". So this
            // branch runs and the production array is loaded.
            this.serverUrls = getResources().getStringArray(R.array.servers_prod);
        }

        // serverCount is computed once from the array chosen above. If serverUrls is later
        // replaced, the two no longer agree unless serverCount is updated too.
        this.serverCount = serverUrls.length;

        // Set UI-related defaults
        this.primaryColor = getResources().getColor(R.color.primary_color);
        // Each color is resolved once at startup to an int. Changing a color resource therefore
        // only affects these fields after the process restarts.
        this.primaryDarkColor = getResources().getColor(R.color.primary_dark_color);
        this.interactiveColor = getResources().getColor(R.color.interactive_color);
        this.secondaryGrayColor = getResources().getColor(R.color.secondary_gray);

        // This is the base path of the public geocoding web service. Request paths are appended to
        // it elsewhere.
        this.geocodeBaseUrl = "https://maps.googleapis.com/maps/api/geocode";

         // This comes from a boolean resource, so its value follows whichever resource set the
         // system picks for the current device configuration.
         this.isTablet = getResources().getBoolean(R.bool.isTablet);
    }

}
