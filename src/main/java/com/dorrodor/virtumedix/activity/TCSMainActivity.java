/*
 * Hosts the app's screens in one fragment container and switches them in response to back presses,
 * WebSocket events delivered on the Otto bus, network changes and lifecycle callbacks. Events that
 * arrive while the activity is paused are parked in pendingLaunch or diagnosisReadyPending, and
 * onResume replays them; isAppInForeground, cleared in onPause and set in onResume, decides
 * between navigating now and parking. Fragments reach the bound WebSocketService through static
 * helpers. A two-flag runnable on mainHandler drives the session warning and expiry dialogs, while
 * facilitators get a repeating re-auth on sessionHandler. onCreate builds the dialogs before
 * registering the connectivity receiver, whose first callback may already use them.
 */
package com.dorrodor.virtumedix.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.TabBarFragment;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.fragments.account.TSVSettingsFragment;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.DoctorsSearchFragment;
import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.NotificationTypeDialogFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFinishedFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.fragments.doctor.CaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.CurrentlyBeingSeenFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment;
import com.dorrodor.virtumedix.fragments.doctor.EditDoctorFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacilitatorFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment;
import com.dorrodor.virtumedix.fragments.facilitator.NotificationFacpatDialogFragment;
import com.dorrodor.virtumedix.fragments.history.HistoryFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.login.SplashPageFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.gcm.RegistrationCallback;
import com.dorrodor.virtumedix.gcm.RegistrationTask;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ClientPlatform;
import com.dorrodor.virtumedix.helpers.HeapMonitor;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.helpers.UserRole;
import com.dorrodor.virtumedix.websocket.BusProvider;
import com.dorrodor.virtumedix.websocket.WebSocketService;
import com.dorrodor.virtumedix.websocket.events.WebSocketAuthEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketChatEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketConsultationStateEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketExpiredEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketMedicalHistoryEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketPollEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketReadyEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketStatsEvent;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity where the views are shown and user interactions take place.
 */
public class TCSMainActivity extends FragmentActivity implements RegistrationCallback
{
    /**
     * A single instance is kept so that onConfigurationChanged puts the same login fragment object
     * back on tablets on each change; the back-press handler creates fresh LoginFragment objects
     * instead of reusing this one.
     */
    private LoginFragment loginFragment = new LoginFragment();
    /**
     * The same splash instance is added by onCreate on a first phone launch and by
     * onConfigurationChanged on phones, so both paths show one object rather than building a new
     * splash each time.
     */
    private SplashPageFragment splashFragment = new SplashPageFragment();
    /**
     * Partial wake lock acquired in onCreate and released in onDestroy, so the CPU keeps running
     * for the WebSocket while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Full wake lock that also turns the screen on when acquired. onCreate only creates it; an
     * awaiting_patient event in the background acquires it, and onResume releases it if it is
     * still held.
     */
    private PowerManager.WakeLock fullWakeLock;
    /**
     * Set when an awaiting_patient event disables the keyguard while paused; onPause re-enables
     * the keyguard and nulls this field, so the next such event creates a fresh lock.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    private int tabIndex = 0;

    /**
     * Navigation deferred until the next onResume. A newer event overwrites an older one, so only
     * the last stored action is replayed. onResume sets it back to none after acting, except for
     * launchConsultation while isInConsultation is set.
     */
    private LaunchAction pendingLaunch = LaunchAction.none;
    /**
     * Set together with pendingConsultationId by onWebSocketReady while paused; onResume clears it
     * after deciding whether to call sendNotification.
     */
    private boolean diagnosisReadyPending;
    /**
     * Static, so the value is shared by every instance of this activity; only the consultation ID
     * from the most recent ready event is kept.
     */
    private static String pendingConsultationId;

    private String currencyCode = "USD";
    private String androidId;

    /**
     * Application context stored in onCreate so static code can reach a context; it stays null
     * until the first onCreate runs.
     */
    public static Context appContext;
    /**
     * Created lazily by registerConnectivityReceiver and reused, so unregistering later refers to
     * the same instance that was registered.
     */
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Main-looper handler that carries sessionExpireRunnable. Any removeCallbacksAndMessages(null)
     * on it, as done by killSession, both timer starters and the runnable itself, drops every
     * pending post on this handler, not just the runnable.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A second main-looper handler for facilitatorReauthRunnable, so clearing mainHandler for the
     * patient session timer leaves a running facilitator re-auth loop in place.
     */
    public static Handler sessionHandler = new Handler(Looper.getMainLooper());
    public static Handler defaultHandler = new Handler();

    /**
     * Together with isKillSesssionShowing this is the state of sessionExpireRunnable: both false
     * means the next run starts the long timer, this one true means the next run shows the
     * warning, and the other true means the next run shows the expired dialog.
     */
    public boolean is_session_expire_warning_showing;
    public boolean isKillSesssionShowing;

    /**
     * Static so the static killSession can dismiss it; each onCreate builds a new one through
     * createSessionWarningDialog and overwrites the previous instance.
     */
    public static Dialog sessionWarningDialog;
    public static Builder sessionWarningBuilder;

    /**
     * Shown by sessionExpireRunnable in its last stage, after the warning dialog stayed unanswered
     * for reconnectDelayMs; it is built without cancel so only its OK button closes it.
     */
    public static Dialog sessionExpiredDialog;
    public static Builder sessionExpiredBuilder;

    // Used for displaying network loss / regain interactions to user
    public static Dialog networkDialog;
    /**
     * Static builder re-created in onCreate with this activity just before createNetworkDialog
     * reads it.
     */
    public static Builder networkDialogBuilder;

    /**
     * Task to handle session expiration.
     */
    private Runnable sessionExpireRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Each run first clears every post on mainHandler, including earlier posts of this
                // runnable, so afterwards at most the single post made in the branch below is
                // pending.
                if (mainHandler != null)
                {
                    mainHandler.removeCallbacksAndMessages(null);

                    // Show session expire dialog

                    if (is_session_expire_warning_showing)
                    {
                        // Stage two, reached when the long timer fires: the runnable reschedules
                        // itself for reconnectDelayMs, shows the warning and moves the flags on,
                        // so the next run becomes the expiry stage unless the Continue button
                        // clears isKillSesssionShowing first.
                        AppLog.logDebug("websocket", "Showing session expire warning dialog");

                        // Session expire (kill the session at this point)
                        mainHandler.postDelayed(this, VMApplication.reconnectDelayMs);

                        // Show dialog
                        try
                        {
                            if (sessionWarningDialog != null)
                            {
                                // The warning is not shown while currentPage is LoginFragment, yet
                                // the flags below still advance, so on that page the expired
                                // dialog of the next stage is suppressed as well.
                                if (!VMApplication.currentPage.equals("LoginFragment"))
                                {
                                    sessionWarningDialog.show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("websocket", "Error showing session expire dialog");
                        }

                        // The flags change even when showing the dialog threw, because the inner
                        // catch only logs and execution continues here.
                        is_session_expire_warning_showing = false;
                        isKillSesssionShowing = true;
                    }
                    else if (isKillSesssionShowing)
                    {
                        // Final stage: nothing is posted, so the cycle stops with
                        // isKillSesssionShowing still true; it begins again only when
                        // startSessionExpireTimer resets the flags and posts the runnable.
                        AppLog.logDebug("websocket", "Session expired");

                        // Show dialog
                        try
                        {
                            if (sessionWarningDialog != null)
                            {
                                if (!VMApplication.currentPage.equals("LoginFragment"))
                                {
                                    sessionWarningDialog.dismiss();
                                    // The warning is dismissed before the expired dialog appears,
                                    // so the user never sees both at once.
                                    sessionExpiredDialog.show();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("websocket", "Error showing session expire dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
                        }


                    }
                    else
                    {
                        // Stage one: the warning waits sessionTimeoutMs minus heartbeatIntervalMs.
                        // For example, a timeout of 3,600,000 ms and a heartbeat of 60,000 ms
                        // would show the warning after 3,540,000 ms, that is 59 minutes.
                        AppLog.logDebug("websocket", "Starting session expire timer");

                        // Warn user of session expire
                        mainHandler.postDelayed(this, VMApplication.sessionTimeoutMs - VMApplication.heartbeatIntervalMs);

                        isKillSesssionShowing = false;
                        is_session_expire_warning_showing = true;
                    }
                }
            }
            catch (Exception e)
            {
                AppLog.logError("websocket", "Error running session expire runnable: " + ((e.getMessage() != null) ? e.getMessage() : ""));
            }
        }
    };

    /**
     * Handle Facilitator re-auth
     */
    private Runnable facilitatorReauthRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Every run sets isTfaRequired and then sends the extend message through the
                // WebSocket service before rescheduling.
                VMApplication.isTfaRequired = true;

                AppLog.logDebug("websocket", "Facilitator reauth");

                TCSMainActivity.reauthWebSocket();

                // Clearing sessionHandler first means repeated calls to
                // startFacilitatorReauthTimer collapse into one loop at the first run instead of
                // stacking several.
                sessionHandler.removeCallbacksAndMessages(null);

                // The period depends only on whether sessionTimeoutMs is exactly 3,600,000 ms, one
                // hour: then 620,000 ms (10 min 20 s), otherwise 320,000 ms (5 min 20 s). The loop
                // reposts itself until sessionHandler is cleared, which onDestroy does.
                if (VMApplication.sessionTimeoutMs == 3600000)
                {
                    sessionHandler.postDelayed(this, 620000);
                }
                else
                {
                    sessionHandler.postDelayed(this, 320000);
                }
            }
            catch (Exception e)
            {
                AppLog.logError("websocket", "Error running facilitator session expire runnable: " + ((e.getMessage() != null) ? e.getMessage() : ""));
            }
        }
    };

    // region Websockets

    private static WebSocketService webSocketService;

    /**
     * Bind callback: webSocketService is set once the bind made in onCreate completes and is
     * nulled if the service disconnects; until it is set, the static helpers below throw on null
     * and only log the error.
     */
    private ServiceConnection webSocketConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            WebSocketService.LocalBinder binder = (WebSocketService.LocalBinder) service;
            // The cast relies on the service returning its LocalBinder, as a service bound within
            // the same process does.
            webSocketService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            webSocketService = null;
        }
    };

    // endregion Websockets

    // region Websockets static functions

    /**
     * Public method to send a chat message to the websocket
     *
     * @param message Chat message to send
     */
    public static void sendChatMessage(String message)
    {
        try
        {
            // Any failure, including a call before the service has bound, is logged and the
            // message is dropped with no retry and no signal to the caller.
            webSocketService.sendChat(message);
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error sending chat message: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Public method allow child fragment to call clear session
     */
    public static void killSession()
    {
        try
        {
            // Static so fragments and dialogs can call it without a reference to the activity; it
            // touches only static dialogs, the static mainHandler and VMApplication fields.
            AppLog.logDebug("websocket", "Killing user session");

            AppLog.logDebug("websocket", "Stopping session expire timer");
            // Dismiss session expire dialog
            try
            {
                if (sessionWarningDialog != null)
                {
                    if (sessionWarningDialog.isShowing())
                    {
                        sessionWarningDialog.dismiss();
                    }
                }
            }
            catch (Exception e)
            {
                AppLog.logError("api", "Error closing sesion warning dialog" + ((e.getMessage() != null) ? e.getMessage() : ""));
            }

            // Stops the session expire stages and anything else posted on mainHandler;
            // sessionHandler, which carries the facilitator re-auth loop, is left running.
            mainHandler.removeCallbacksAndMessages(null);


            // isReady goes back to true so that the next authenticated WebSocketAuthEvent counts
            // as a first authentication and starts a new session timer.
            VMApplication.isWebSocketAuthenticated = false;
            VMApplication.isReady = true;
            // These three strings are the ones onWebSocketAuth fills with the formatted warning,
            // expiry and first-authentication times; killing the session blanks them.
            VMApplication.appVersionName = "";
            VMApplication.buildNumber = "";
            VMApplication.deviceModel = "";
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error dismissing session expire dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // Public method allow child fragment to call to connect the websocket
    public static void connectWebSocket()
    {
        try
        {
            AppLog.logDebug("websocket", "Connecting WebSocket");

            // Failures, including a call made before the service has bound, are only logged, so
            // the caller cannot tell that no connection was started.
            webSocketService.connect();
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error connecting WebSocket: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // Public method allow child fragment to call to disconnect the websocket
    public static void disconnectWebSocket()
    {
        try
        {
            AppLog.logDebug("websocket", "Disconnecting WebSocket");

            // onDestroy also calls shutdown directly on the service, outside this wrapper and its
            // catch.
            webSocketService.shutdown();
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error disconnecting WebSocket: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // Public method allow child fragment to call to re-auth the websocket
    public static void reauthWebSocket()
    {
        try
        {
            // Send re-auth message
            webSocketService.sendExtend();
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error re-authing WebSocket: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // endregion Websockets static functions

    public static long currentTimeMillis()
    {
        // Returns the current epoch milliseconds by way of Calendar and Date; onWebSocketAuth adds
        // session durations to it to compute the expiry and warning times it formats.
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return date.getTime();
    }

    /**
     * Create the network disconnected dialog
     */
    private void createNetworkDialog()
    {
        try
        {
            // With a null builder nothing happens and networkDialog keeps its previous value;
            // onCreate creates the builder just before calling this, so the first call builds the
            // dialog.
            if (networkDialogBuilder != null)
            {
                networkDialogBuilder.setMessage("Please check network connection").setTitle("Internet Disconnected");

                // The OK listener is empty because an AlertDialog dismisses itself after a button
                // click, which is all this button has to do.
                networkDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });

                // Built once and reused: ConnectivityReceiver only calls isShowing, show and
                // dismiss on this instance.
                networkDialog = networkDialogBuilder.create();
            }
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error creating session expire dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Create the session warning dialog
     */
    private void createSessionWarningDialog()
    {
        try
        {
            if (sessionWarningBuilder != null)
            {
                sessionWarningBuilder.setMessage("Are you still there?").setTitle("Session Expire");

                // Continue sends the extend message and clears isKillSesssionShowing. Because
                // stage two already cleared the warning flag, the run still pending after
                // reconnectDelayMs falls into stage one and restarts the long timer.
                sessionWarningBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        AppLog.logDebug("websocket", "User pressed continue");

                        TCSMainActivity.reauthWebSocket();
                        isKillSesssionShowing = false;
                    }
                });

                // Logout clears both flags and calls logout, whose killSession clears mainHandler
                // and so also cancels the pending expiry stage.
                sessionWarningBuilder.setNegativeButton("Logout", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        AppLog.logDebug("websocket", "User pressed logout");

                        is_session_expire_warning_showing = false;
                        isKillSesssionShowing = false;
                        logout();
                    }
                });

                // Not cancelable, so back or a tap outside cannot close the warning without
                // picking Continue or Logout.
                sessionWarningBuilder.setCancelable(false);

                sessionWarningDialog = sessionWarningBuilder.create();
            }
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error creating session expire dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Create the session expired dialog
     */
    private void createSessionExpiredDialog()
    {
        try
        {
            if (sessionExpiredBuilder != null)
            {
                sessionExpiredBuilder.setMessage("Session has expired").setTitle("Session Expire");

                sessionExpiredBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        try
                        {
                            // The fragment in the container is told to open login first; the bus,
                            // service binding, session and socket are torn down afterwards, and
                            // the dialog is dismissed last.
                            BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                            if (baseFragment != null)
                            {
                                baseFragment.openLogin();
                            }

                            // Remove Otto bus
                            BusProvider.getBus().unregister(this);

                            // Disconnect WebSocket service
                            unbindService(webSocketConnection);

                            // Kill session
                            TCSMainActivity.killSession();

                            // Disconnect WebSocket
                            TCSMainActivity.disconnectWebSocket();

                            dialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error session expire finish" + ((e.getMessage() != null) ? e.getMessage() : ""));
                        }
                    }
                });

                // Not cancelable, so the OK button is the only way to close the expired dialog.
                sessionExpiredBuilder.setCancelable(false);

                sessionExpiredDialog = sessionExpiredBuilder.create();

                // Building this dialog also resets both timer flags to false, the state in which
                // the next run of sessionExpireRunnable starts the long timer again.
                is_session_expire_warning_showing = false;
                isKillSesssionShowing = false;

                AppLog.logDebug("websocket", "Is session expire warning next: " + is_session_expire_warning_showing);
                AppLog.logDebug("websocket", "Is kill session next: " + isKillSesssionShowing);
            }
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error creating session expire dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Register connectivity receiver
     */
    private void registerConnectivityReceiver()
    {
        try
        {
            // The receiver object is created once and reused, so a later unregister refers to the
            // same instance that was registered.
            if (connectivityReceiver == null)
            {
                connectivityReceiver = new ConnectivityReceiver();
            }

            // CONNECTIVITY_CHANGE is a sticky broadcast. onReceive therefore also runs once right
            // after registration, with the current state, which seeds isNetworkConnected and isWifiConnected.
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error registering data connection receiver");
        }
    }

    /**
     * Unregister connectivity receiver
     */
    private void unregisterConnectivityReceiver()
    {
        try
        {
            if (connectivityReceiver != null)
            {
                // The null check makes a call before any registration do nothing; unregistering a
                // receiver that is not registered throws IllegalArgumentException, which the catch
                // logs.
                unregisterReceiver(connectivityReceiver);
            }
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error unregistering data connection receiver");
        }
    }

    /**
     * Both builders are created in onCreate. logoutDialogBuilder is shared by the logout and
     * facilitator dashboard dialogs, so each show call overwrites its title, message and buttons.
     */
    private Builder genericDialogBuilder;
    private Builder logoutDialogBuilder;
    private AlertDialog logoutDialog;

    /**
     * Counts volume down presses for onKeyDown; it is reset only after a press that takes it past
     * two while the login fragment is present.
     */
    private int logoClickCount;

    /**
     * Broadcast receiver to handle network connectivity changes
     */
    public class ConnectivityReceiver extends BroadcastReceiver
    {
        // Network state changed
        @Override
        public void onReceive(Context c, Intent intent)
        {
            // VMApplication.isNetworkConnected holds the connected state from the previous broadcast,
            // and VMApplication.isWifiConnected holds the Wi-Fi state. Both are overwritten at the end
            // of this method, so every comparison below is against the last event seen.
            AppLog.logDebug("opentok-vm", "Network state changed");

            // The connectivity service is read from the receiving context on every broadcast
            // rather than cached.
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // A link that is still connecting already counts as connected, so the state flips to
            // connected before traffic can flow.
            boolean isConnected = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();

            // mobileInfo is the TYPE_WIFI network info, so isConnectedWiFi is true only for a
            // Wi-Fi link that is connected or connecting.
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isConnectedWiFi = (mobileInfo != null) && mobileInfo.isConnectedOrConnecting();

            AppLog.logDebug("opentok-vm", "WiFi connected: " + isConnectedWiFi);

            // Same overall state as the last broadcast, so only a Wi-Fi change matters. Example:
            // mobile data stays up while Wi-Fi joins; isConnected is true both times, Wi-Fi goes
            // from false to true, and a consultation reconnect is scheduled or parked.
            if (VMApplication.isNetworkConnected == isConnected)
            {
                if (isConnectedWiFi != VMApplication.isWifiConnected)
                {
                    if (isConnectedWiFi)
                    {
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        if (fragmentManager != null)
                        {
                            // The fragment in fragment_container is cast to BaseFragment because
                            // the reconnect task and the handler that runs it belong to that
                            // fragment.
                            BaseFragment bf = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);

                            if (bf != null)
                            {
                                if (VMApplication.isInConsultation)
                                {
                                    // isAppInForeground is true only between onResume and onPause.
                                    // While paused, or while consultations are loading, the
                                    // reconnect is deferred to onResume through pendingLaunch.
                                    // Otherwise networkReconnectTask runs after 2,000 ms.
                                    if (!VMApplication.isAppInForeground || VMApplication.isLoadingConsultations)
                                    {
                                        pendingLaunch = LaunchAction.relaunchConsultationOnNetworkReconnect;
                                    }
                                    else
                                    {
                                        // The reconnect task is posted on the fragment's uiHandler
                                        // 2,000 ms later rather than run at once.
                                        bf.uiHandler.postDelayed(bf.networkReconnectTask, 2000);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        // Losing Wi-Fi while still connected through another network shows the
                        // network dialog, but only while isWebSocketAuthenticated is set.
                        if (VMApplication.isWebSocketAuthenticated)
                        {
                            if (!networkDialog.isShowing())
                            {
                                networkDialog.show();
                            }
                        }
                    }
                }
            }
            else if (isConnected)
            {
                // Network re-connected
                AppLog.logDebug("api", "Network re-connected");
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Network re-connected");
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("opentok-vm", "Network re-connected");

                // Close warning dialog

                if (networkDialog.isShowing())
                {
                    networkDialog.dismiss();
                }

                // Each transition appends a timestamped line to connectionLog. Only the first
                // entry is labelled Connected; later ones say Reconnected, for example
                // "Reconnected: 02:15:07 PM" followed by a newline, on the 12-hour clock in the US
                // locale.
                if (VMApplication.connectionLog.size() == 0)
                {
                    VMApplication.connectionLog.add("Connected: " + (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date())) + "\n");
                }
                else
                {
                    VMApplication.connectionLog.add("Reconnected: " + (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date())) + "\n");
                }

                // After a reconnect the same consultation reconnect rule as the Wi-Fi case runs
                // first, then a poll chosen by account type.
                FragmentManager fragmentManager = getSupportFragmentManager();

                if (fragmentManager != null)
                {
                    BaseFragment bf = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);

                    if (bf != null)
                    {
                        if (VMApplication.isInConsultation)
                        {
                            if (!VMApplication.isAppInForeground || VMApplication.isLoadingConsultations)
                            {
                                pendingLaunch = LaunchAction.relaunchConsultationOnNetworkReconnect;
                            }
                            else
                            {
                                bf.uiHandler.postDelayed(bf.networkReconnectTask, 2000);
                            }
                        }

                        // Patients poll the WebSocket consultation state and facilitators poll the
                        // consultation; clinicians and a null account type get no poll from a
                        // reconnect.
                        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient"))
                        {
                            AppLog.logDebug("websocket", "===================================================");
                            AppLog.logDebug("websocket", "Network re-connect triggered consultation state poll");
                            AppLog.logDebug("websocket", "===================================================");

                            bf.pollWebsocket();
                        }
                        else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                        {
                            AppLog.logDebug("websocket", "===================================================");
                            AppLog.logDebug("websocket", "Network re-connect triggered consultation state poll");
                            AppLog.logDebug("websocket", "===================================================");

                            bf.pollConsultation();
                        }
                    }
                }
            }
            else
            {
                // Network disconnected
                AppLog.logDebug("api", "Network disconnected");
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Network disconnected");
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("opentok-vm", "Network disconnected");
                AppLog.logDebug("ws-disconnected", "Network disconnected");
                AppLog.logDebug("ws-disconnected", "Account ID: " + VMApplication.currentAccountId);

                // The dialog appears only while isWebSocketAuthenticated is set, and it is dismissed on the next
                // reconnect.
                if (VMApplication.isWebSocketAuthenticated)
                {
                    if (!networkDialog.isShowing())
                    {
                        networkDialog.show();
                    }
                }

                // Disconnects are always appended, so connectionLog is non-empty afterwards and
                // the next reconnect is labelled Reconnected.
                VMApplication.connectionLog.add("Disconnected: " + (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date())) + "\n");
            }

            VMApplication.isNetworkConnected = isConnected;
            VMApplication.isWifiConnected = isConnectedWiFi;
        }
    }

    /**
     * Show the UI based on the orientation
     *
     * @param newConfig detected device orientation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Any configuration change delivered here replaces the container content whatever page was
        // showing: tablets get the shared LoginFragment and phones the shared SplashPageFragment.
        // Android calls this only for changes the activity declares it handles; other changes
        // recreate the activity.
        super.onConfigurationChanged(newConfig);

        if (VMApplication.isTablet)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fragment_container, loginFragment, "LoginFragment");

            fragmentTransaction.commit();
        }
        else
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fragment_container, splashFragment, "SplashPageFragment");

            fragmentTransaction.commit();
        }
    }

    /**
     * Create the activity and show the appropriate fragment
     *
     * @param savedInstanceState saved state after screen rotation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the tab container is looked up and before fragments
        // are added to fragment_container.
        setContentView(R.layout.activity_main);

        // Keep a reference to this activity

        VMApplication.mainActivity = this;

        /////////////////////////////////////////////////
        // GET HEAP FREE SPACE
        /////////////////////////////////////////////////

        AppLog.logDebug("api", "Free memory: " + HeapMonitor.logFreeMemory());

        /////////////////////////////////////////////////
        // ANDROID ID
        /////////////////////////////////////////////////

        VMApplication.deviceGuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AppLog.logDebug("ID", "android_id : " + androidId);

        /////////////////////////////////////////////////
        // START WEBSOCKET SERVICE
        /////////////////////////////////////////////////

        // Create WebSocket Service
        Intent intent = new Intent(this, WebSocketService.class);

        // Create binding with service
        bindService(intent, webSocketConnection, Context.BIND_AUTO_CREATE);

        // Start the service
        startService(intent);

        try
        {
            // The WebSocket service was both bound, to obtain webSocketConnection's reference, and
            // started, so it does not live only as long as the binding. The partial lock is
            // acquired now and held until onDestroy, while the full lock is only created here. If
            // this block throws, the locks stay null.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebSocket");
            this.wakeLock.acquire();
            this.fullWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "FULL WAKE LOCK");
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error locking wake state " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        appContext = getApplicationContext();

        /////////////////////////////////////////////////
        // INIT GCM
        /////////////////////////////////////////////////

        try
        {
            // RegistrationTask is given this activity as its RegistrationCallback, so the
            // registration ID comes back through onRegistrationId; a failure to start the task is
            // only logged.
            new RegistrationTask(com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(getApplicationContext()), this).execute();
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error init GCM " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        // The builders are created with this activity, so the dialogs they produce are shown over
        // it.
        genericDialogBuilder = new Builder(this);
        logoutDialogBuilder = new Builder(this);

        /////////////////////////////////////////////////
        // INIT OTTO BUS
        /////////////////////////////////////////////////

        try
        {
            // Registering lets the @Subscribe methods below receive bus events; without it none of
            // the WebSocket events reaches this activity.
            BusProvider.getBus().register(this);
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error init Otto bus");
        }

        /////////////////////////////////////////////////
        // INIT SESSION DIALOG
        /////////////////////////////////////////////////

        sessionWarningBuilder = new Builder(this);
        // Both flags are cleared before building, the stage-one state; createSessionExpiredDialog
        // clears them once more.
        is_session_expire_warning_showing = false;
        isKillSesssionShowing = false;
        // The warning dialog is built before the expired one. Both are static, so a later onCreate
        // replaces the dialogs that an earlier instance built.
        createSessionWarningDialog();

        sessionExpiredBuilder = new Builder(this);
        createSessionExpiredDialog();

        /////////////////////////////////////////////////
        // ROTATE SCREEN
        /////////////////////////////////////////////////

        try
        {
            // Device specific orientation
            if (VMApplication.isTablet)
            {
                // Tablets are locked to landscape and phones to portrait; a failure is only logged
                // and the default orientation stays.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Could not rotate screen: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        // Only phones get the splash fragment here, and only on a first creation; after recreation
        // the fragment manager restores the earlier fragments from the saved state itself.
        if (!VMApplication.isTablet)
        {
            if (savedInstanceState == null)
            {
                // First incarnation of this activity.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.fragment_container, splashFragment, "SplashPageFragment");

                fragmentTransaction.commit();
            }
        }

        // Hide the fragment tab container
        FrameLayout tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);
        // The tab bar container starts hidden; the back-press handler later places tab bar
        // fragments into it.
        tabFragmentContainer.setVisibility(View.GONE);

        /////////////////////////////////////////////////
        // SHOW NETWORK NOTIFICATION
        /////////////////////////////////////////////////

        networkDialogBuilder = new Builder(this);
        // The network dialog must exist before registerConnectivityReceiver, because the sticky
        // broadcast runs onReceive right away and that call may test or show networkDialog.
        createNetworkDialog();

        registerConnectivityReceiver();
    }

    /**
     * Main activity destroyed
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try
        {
            // Apart from the bus and binding steps, which have their own guards, the teardown
            // shares one try block, so the first step that throws skips every step after it.
            AppLog.logDebug("websocket", "onDestroy, Killing app");

            // Close websocket
            try
            {
                // Each unregister and unbind has its own try, so a failure in them still lets the
                // remaining teardown run.
                BusProvider.getBus().unregister(this);
            }
            catch (Exception e)
            {
                AppLog.logError("api", "Error unregistering otto bus");
            }
            try
            {
                unbindService(webSocketConnection);
            }
            catch (Exception e)
            {
                AppLog.logError("websocket", "Error unbinding WebSocket service");
            }
            // shutdown is called directly rather than through disconnectWebSocket, so a null
            // webSocketService here throws into the outer catch and skips the wake lock release
            // and the handler cleanup below.
            webSocketService.shutdown();

            // Unlock the wake state
            wakeLock.release();

            // Close session expire timer
            mainHandler.removeCallbacksAndMessages(null);
            // Clearing both handlers ends the patient session stages and the facilitator re-auth
            // loop, so neither posts again after the activity is gone.
            sessionHandler.removeCallbacksAndMessages(null);

            unregisterConnectivityReceiver();
        }
        catch (Exception e)
        {
            AppLog.logError("websocket", "Error destroying main activity: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Counts volume down presses on the login page to show the mode dialog in QA builds
     *
     * @param keyCode detected key code
     * @param event   key event type
     * @return false for volume down, otherwise the default handling result
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                // Increment click counter
                logoClickCount++;

                // Presses on any page raise the count, but only a press while the login fragment
                // is found by its tag can pass the check. Example: two presses on another page
                // then one on login makes the count 3, so it is reset to 0 at once.
                LoginFragment loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");
                // Check if user pressed it more than twice
                if (loginFragment != null)
                {
                    if (logoClickCount > 2)
                    {
                        // Reset click count
                        logoClickCount = 0;

                        // Show mode dialog
                        if ("Prod".contains("QA"))
                        {
                            loginFragment.showQaServers();
                        }
                    }
                }

                break;
            default:
                // If we did not handle it, let Android handle it
                handled = super.onKeyDown(keyCode, event);
        }

        // For volume down handled stays false and super.onKeyDown is not called; every other key
        // returns whatever the default handling returned.
        return handled;
    }

    /**
     * User navigated from the activity
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        AppLog.logDebug("api", "MainActivity onPause");
        AppLog.logDebug("websocket", "MainActivity onPause");

        // isAppInForeground serves as the foreground flag. It is false from here until onResume sets
        // it again, so events arriving in between store a pendingLaunch instead of navigating.
        VMApplication.isAppInForeground = false;

        // Restore the lock screen that an awaiting_patient event disabled while paused
        if (keyguardLock != null)
        {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        // On the photo pages consultationLaunchMode is left as it was. Every other page switches it to
        // RELAUNCH_ON_RECONNECT_OR_FOREGROUND.
        if (VMApplication.currentPage.equals("AddPhotoFragment"))
        {
            // Do Nothing
        }
        else if (VMApplication.currentPage.equals("PhotoGalleryFragment"))
        {
            // Do Nothing
        }
        else
        {
            // A WebSocket message may be missed while in the background
            VMApplication.consultationLaunchMode = LaunchMode.RELAUNCH_ON_RECONNECT_OR_FOREGROUND;
        }

    }

    /**
     * Restore the activity state.
     *
     * @param savedInstanceState the data most recently saved by the activity
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Call super
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * User navigated back to the activity
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        AppLog.logDebug("api", "MainActivity onResume");
        AppLog.logDebug("websocket", "MainActivity onResume");

        // Set before the pending actions are replayed, so events handled from here on navigate
        // directly instead of being stored.
        VMApplication.isAppInForeground = true;

        // Find the current fragments
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // The dialog fragments are looked up by tag so the replayed navigation can close
        // notification and appointment message dialogs left open while paused.
        NotificationTypeDialogFragment notificationTypeDialog = (NotificationTypeDialogFragment) getSupportFragmentManager().findFragmentByTag("NotificationTypeDialogFragment");

        NotificationFacpatDialogFragment notificationFacpatDialog = (NotificationFacpatDialogFragment) getSupportFragmentManager().findFragmentByTag("NotificationFacpatDialogFragment");

        ApptMessageDialogFragment apptMessageDialogFragment = (ApptMessageDialogFragment) getSupportFragmentManager().findFragmentByTag("ApptMessageDialogFragment");

        // With no fragment in the container nothing below runs, so pendingLaunch and
        // diagnosisReadyPending stay set for a later resume.
        if (baseFragment != null)
        {
            // Only one pending action is replayed per resume, in this else-if order. Every branch
            // except launchConsultation clears pendingLaunch even when it skips navigation because
            // the page is already shown.
            if (pendingLaunch == LaunchAction.launchSurvey)
            {
                AppLog.logDebug("websocket", "===================================================");
                AppLog.logDebug("websocket", "Launch survey was missed, launching survey page");
                AppLog.logDebug("websocket", "===================================================");

                // DONT_RELAUNCH_ON_SURVEY replaces the RELAUNCH_ON_RECONNECT_OR_FOREGROUND mode
                // that onPause set, and it is set before openSurvey is called.
                VMApplication.consultationLaunchMode = LaunchMode.DONT_RELAUNCH_ON_SURVEY;
                baseFragment.openSurvey();

                if (apptMessageDialogFragment != null)
                {
                    apptMessageDialogFragment.dismiss();
                }

                pendingLaunch = LaunchAction.none;
            }
            else if (pendingLaunch == LaunchAction.launchCheckIn)
            {
                // Only launch check in if they are not on the page already
                if (!VMApplication.currentPage.equals("CheckInFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Launch check in was missed, launching check in page");
                    AppLog.logDebug("websocket", "===================================================");

                    // Close notification dialog (if open)
                    if (notificationTypeDialog != null)
                    {
                        notificationTypeDialog.dismiss();
                    }

                    // Close facpat notification dialog (if open)
                    if (notificationFacpatDialog != null)
                    {
                        notificationFacpatDialog.dismiss();
                    }

                    // Both notification dialogs are closed before check-in opens, but only when
                    // check-in is not already the current page.
                    baseFragment.openCheckIn();
                }

                pendingLaunch = LaunchAction.none;
            }
            else if (pendingLaunch == LaunchAction.launchPickAFaccon)
            {
                // Only launch the facilitator dashboard if they are not on the page already
                if (!VMApplication.currentPage.equals("FacilitatorDashboardFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Launch facilitator dashboard was missed, launching facilitator dashboard");
                    AppLog.logDebug("websocket", "===================================================");

                    // Close notification dialog (if open)
                    if (notificationTypeDialog != null)
                    {
                        notificationTypeDialog.dismiss();
                    }

                    // Stored by a cancelled event that reached a facilitator in the background;
                    // only the notification type dialog is closed here, not the facilitator
                    // patient one.
                    baseFragment.openFacilitatorDashboard();
                }

                pendingLaunch = LaunchAction.none;
            }
            else if (pendingLaunch == LaunchAction.launchStartConsultation)
            {
                // Only launch start consultation if they are not on the page already
                if (!VMApplication.currentPage.equals("StartConsultationFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Launch start consultation was missed, launching start consultation");
                    AppLog.logDebug("websocket", "===================================================");

                    // Launch start consultation
                    baseFragment.openStartConsultation();
                }

                // The appointment message dialog is dismissed even when the start consultation
                // page is already showing.
                if (apptMessageDialogFragment != null)
                {
                    apptMessageDialogFragment.dismiss();
                }

                pendingLaunch = LaunchAction.none;
            }
            else if (pendingLaunch == LaunchAction.launchConsultation)
            {
                // While isInConsultation is set, this action is neither run nor cleared, so it
                // waits for a later resume.
                if (!VMApplication.isInConsultation)
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Launch consultation was missed, launching consultation page");
                    AppLog.logDebug("websocket", "===================================================");

                    // NORMAL_LAUNCH replaces the mode onPause stored, and it is set before
                    // openConsultation is called.
                    VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
                    baseFragment.openConsultation();

                    if (apptMessageDialogFragment != null)
                    {
                        apptMessageDialogFragment.dismiss();
                    }

                    pendingLaunch = LaunchAction.none;
                }
            }
            else if (pendingLaunch == LaunchAction.launchWaitingRoom)
            {
                // Only launch waiting room if they are not on the page already
                if (!VMApplication.currentPage.equals("WaitingRoomFragment"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Launch waiting room was missed, launching waiting room page");
                    AppLog.logDebug("websocket", "===================================================");

                    // Close notification dialog (if open)
                    if (notificationTypeDialog != null)
                    {
                        notificationTypeDialog.dismiss();
                    }

                    // Close facpat notification dialog (if open)
                    if (notificationFacpatDialog != null)
                    {
                        notificationFacpatDialog.dismiss();
                    }

                    // Launch waiting room
                    baseFragment.openWaitingRoom();

                    if (apptMessageDialogFragment != null)
                    {
                        apptMessageDialogFragment.dismiss();
                    }
                }

                pendingLaunch = LaunchAction.none;
            }
            else if (pendingLaunch == LaunchAction.relaunchConsultationOnNetworkReconnect)
            {
                // The reconnect that ConnectivityReceiver parked runs 2,000 ms after this resume
                // on the fragment's uiHandler, the same delay as the immediate path.
                baseFragment.uiHandler.postDelayed(baseFragment.networkReconnectTask, 2000);

                pendingLaunch = LaunchAction.none;
            }

            // Handled independently of pendingLaunch, so one resume can both replay a navigation
            // and show a diagnosis notice.
            if (diagnosisReadyPending)
            {
                // Only show diagnosis ready if not in Facilitator mode
                if (VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                {
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Show diagnosis ready was missed, showing diagnosis ready");
                    AppLog.logDebug("websocket", "===================================================");

                    // Unlike the resumed path in onWebSocketReady, the event's recipient is not
                    // checked here; only the account type is, and a null account type skips the
                    // notice.
                    baseFragment.sendNotification(pendingConsultationId);
                }

                // Cleared whether or not the notice was sent, so a skipped notice is not retried.
                diagnosisReadyPending = false;
            }

            // Checked after the replay above; openPickAPatient is called again on every resume
            // while currentPage says PickAPatientFragment.
            if (VMApplication.currentPage.equals("PickAPatientFragment"))
            {
                // Go to current consultation if there is one or show the pick a patient page
                baseFragment.openPickAPatient();
            }
        }

        try
        {
            // Releases the screen wake lock that a background awaiting_patient event acquired; the
            // isHeld check matters because releasing a lock that is not held throws.
            if (fullWakeLock.isHeld())
            {
                // Unlock screen
                fullWakeLock.release();
            }
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error releasing start consultation pop-up wake lock");
        }
    }

    /**
     * User navigated to the activity
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        AppLog.logDebug("api", "MainActivity onStart");
        AppLog.logDebug("websocket", "MainActivity onStart");
    }

    /**
     * User navigated to a different activity
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        AppLog.logDebug("api", "MainActivity onStop");
        AppLog.logDebug("websocket", "MainActivity onStop");

    }

    /**
     * Handle callback after GCM registration
     *
     * @param regId the new registration ID
     */
    @Override
    public void onRegistrationId(String regId)
    {
        // Called back by RegistrationTask; the ID is logged and stored in
        // VMApplication.gcmRegistrationId, replacing any earlier one.
        AppLog.logDebug("api", "GCM registration ID: " + regId);

        // Save the registration ID for push notifications
        VMApplication.gcmRegistrationId = regId;
    }

    /**
     * Session expire timer
     */
    public void startSessionExpireTimer()
    {
        // Resets both flags to the stage-one state and posts the runnable at once, so its first
        // run schedules the warning rather than showing it; the clear beforehand drops any stage
        // already pending.
        is_session_expire_warning_showing = false;
        isKillSesssionShowing = false;

        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(sessionExpireRunnable);
    }

    /**
     * Start the facilitator re-auth timer
     */
    public void startFacilitatorReauthTimer()
    {
        // Clears mainHandler, which cancels any pending patient session stage, but not
        // sessionHandler. Calling this twice before the first run leaves two posts, which collapse
        // into one loop at the first run because facilitatorReauthRunnable clears sessionHandler
        // before reposting.
        mainHandler.removeCallbacksAndMessages(null);

        if (VMApplication.sessionTimeoutMs == 3600000)
        {
            sessionHandler.postDelayed(facilitatorReauthRunnable, 620000);
        }
        else
        {
            sessionHandler.postDelayed(facilitatorReauthRunnable, 320000);
        }
    }

    /**
     * Public method allow child fragment to log out
     */
    public void logout()
    {
        // Order: stop the session timers and reset session state, shut the socket, end the OpenTok
        // session before its fragment is removed, close the notification dialog, then let
        // logoutPresenter log out. The last step is skipped when the container is empty or its
        // fragment has no logoutPresenter.
        TCSMainActivity.killSession();

        // Disconnect WebSocket
        TCSMainActivity.disconnectWebSocket();

        // Disconnect Opentok
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager != null)
        {
            ConsultationFragment consultationFragment = (ConsultationFragment) fragmentManager.findFragmentByTag("ConsultationFragment");

            if (consultationFragment != null)
            {
                // Disconnect opentok session via disconnectSession function
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // disconnectSession is called before the removal is committed, while the
                // consultation fragment is still attached.
                if (fragmentTransaction != null)
                {
                    consultationFragment.disconnectSession();
                    fragmentTransaction.remove(consultationFragment).commit();
                }
            }

            NotificationTypeDialogFragment notificationTypeDialog = (NotificationTypeDialogFragment) fragmentManager.findFragmentByTag("NotificationTypeDialogFragment");

            if (notificationTypeDialog != null)
            {
                notificationTypeDialog.dismiss();
            }
        }

        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (baseFragment != null)
        {
            if (baseFragment.logoutPresenter != null)
            {
                baseFragment.logoutPresenter.logout();
            }
        }
    }

    /**
     * Handle back button presses
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            // A single transaction is opened up front and committed once at the end. Each branch
            // either adds one replace to it, works outside it through dialogs, logout or direct
            // removes, or leaves it empty.
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null)
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                if (fragmentTransaction != null)
                {
                    // Checks run in this fixed order and the first tag found wins.
                    // findFragmentByTag also finds dialog fragments, so a page checked earlier
                    // beats a dialog checked later: a NotificationTypeDialogFragment over the
                    // check-in page is handled by the check-in branch.
                    if (fragmentManager.findFragmentByTag("LoginFragment") != null)
                    {
                        // Remove Otto bus
                        try
                        {
                            // Only the login branch unregisters from the bus before finishing;
                            // onDestroy unregisters again inside its own try, where a second
                            // unregister is only logged.
                            BusProvider.getBus().unregister(this);
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error unregistering otto bus");
                        }

                        finish();
                    }
                    else if (fragmentManager.findFragmentByTag("SplashPageFragment") != null)
                    {
                        finish();
                    }
                    else if (fragmentManager.findFragmentByTag("AccountFragment") != null)
                    {
                        // From the account page each role goes home: patients to check-in,
                        // clinicians to the tracking board for the device type, facilitators to
                        // the dashboard. A null or other account type adds nothing, so the page
                        // stays.
                        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient"))
                        {
                            // The tab bar goes into tab_fragment_container in its own transaction,
                            // committed before the main one, so both containers change on one back
                            // press; if this part throws, the error is logged and the page change
                            // still happens.
                            try
                            {
                                // Initialize TabBarFragment
                                TabBarFragment tabBarFragment = new TabBarFragment();

                                // Replace the tab fragment with this new one
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                ft.commit();
                            }
                            catch (Exception e)
                            {
                                AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                            }

                            fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                        }
                        else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician"))
                        {
                            try
                            {
                                // Initialize TabBarFragment
                                DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                                // Replace the tab fragment with this new one
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                // DoctorHomeTabBarFragment is added under TabBarFragment.TAG, so
                                // either kind of tab bar replaces the other under one tag.
                                ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                ft.commit();
                            }
                            catch (Exception e)
                            {
                                AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                            }

                            if (VMApplication.isTablet)
                            {
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                            }
                            else
                            {
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                            }
                        }
                        else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                        {
                            try
                            {
                                // Initialize TabBarFragment
                                TabBarFragment tabBarFragment = new TabBarFragment();

                                // Replace the tab fragment with this new one
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                ft.commit();
                            }
                            catch (Exception e)
                            {
                                AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                            }

                            fragmentTransaction.replace(R.id.fragment_container, new FacilitatorDashboardFragment(), "CheckInFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("OnCallDoctorsFragment") != null)
                    {
                        // Back from the on-call lists or the doctor appointments list returns a
                        // clinician to the tracking board for this device type with a fresh doctor
                        // tab bar.
                        try
                        {
                            // Initialize TabBarFragment
                            DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        if (VMApplication.isTablet)
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                        }
                        else
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("TrackingBoardFragment") != null)
                    {
                        // Check for the session tab
                        final TrackingBoardFragment trackingBoardFragment = (TrackingBoardFragment) fragmentManager.findFragmentByTag("TrackingBoardFragment");

                        // On the phone tracking board back first leaves the session tab by
                        // clicking the in-queue label; from any other tab, or if the label is
                        // null, it logs out.
                        if (trackingBoardFragment != null)
                        {
                            // Re-click the in queue tab
                            if (trackingBoardFragment.sessionTabSelected && trackingBoardFragment.tvInQueueLabel != null)
                            {
                                trackingBoardFragment.tvInQueueLabel.performClick();
                            }
                            else
                            {
                                // Not on the session tab
                                // Log out on back-press
                                logout();
                            }
                        }
                        else
                        {
                            // Tracking board is null
                            // Log out on back-press
                            logout();
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("OnCallDoctorsTabletFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        // Show tablet fragment if it's a tablet, otherwise show the phone fragment
                        if (VMApplication.isTablet)
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                        }
                        else
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("DoctorAppointmentsFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        if (VMApplication.isTablet)
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                        }
                        else
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("TSVSettingsFragment") != null)
                    {
                        // Both settings pages return to the account page.
                        fragmentTransaction.replace(R.id.fragment_container, new AccountFragment(), "AccountFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("FPSettingsFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new AccountFragment(), "AccountFragment");
                    }
                    else if (VMApplication.previousPage.equals("TSVSettingsFragment") && fragmentManager.findFragmentByTag("TSVSetupFragment") != null)
                    {
                        // The setup page returns to its settings page only when previousPage says
                        // it came from there; otherwise the remaining checks run and, unless a
                        // later tag matches, the login page replaces it.
                        fragmentTransaction.replace(R.id.fragment_container, new TSVSettingsFragment(), "TSVSettingsFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("AddCouponFragment") != null)
                    {
                        // The coupon, insurance and price group pages all go back to the payment
                        // page.
                        fragmentTransaction.replace(R.id.fragment_container, new PaymentFragment(), "PaymentFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("AddInsuranceFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new PaymentFragment(), "PaymentFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("AddPriceGroupFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new PaymentFragment(), "PaymentFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("AddPhotoFragment") != null)
                    {
                        // Back from adding a photo depends on previousPage; a value not listed
                        // here adds nothing to the transaction, so the page stays.
                        if (VMApplication.previousPage.equals("EditPatientFragment"))
                        {
                            try
                            {
                                // Initialize TabBarFragment
                                TabBarFragment tabBarFragment = new TabBarFragment();

                                // Replace the tab fragment with this new one
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                ft.commit();
                            }
                            catch (Exception e)
                            {
                                AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                            }

                            fragmentTransaction.replace(R.id.fragment_container, new EditPatientFragment(), "EditPatientFragment");
                        }
                        else if (VMApplication.previousPage.equals("WaitingRoomFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new WaitingRoomFragment(), "WaitingRoomFragment");
                        }
                        else if (VMApplication.previousPage.equals("ConsultationFragment"))
                        {
                            if (fragmentManager.findFragmentByTag("AddPhotoFragment") != null)
                            {
                                // Over a consultation the photo fragment is removed directly, and
                                // executePendingTransactions applies the removal at once; the main
                                // transaction stays empty and both page names are set back to
                                // ConsultationFragment.
                                Fragment fragment = fragmentManager.findFragmentByTag("AddPhotoFragment");
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.executePendingTransactions();

                                VMApplication.previousPage = "ConsultationFragment";
                                VMApplication.currentPage = "ConsultationFragment";

                                AppLog.logDebug("fragment", "isOnPage: " + VMApplication.currentPage);
                            }
                            else if (fragmentManager.findFragmentByTag("PhotoGalleryFragment") != null)
                            {
                                Fragment fragment = fragmentManager.findFragmentByTag("PhotoGalleryFragment");
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.executePendingTransactions();

                                VMApplication.previousPage = "ConsultationFragment";
                                VMApplication.currentPage = "ConsultationFragment";

                                AppLog.logDebug("fragment", "isOnPage: " + VMApplication.currentPage);
                            }
                        }
                        else if (VMApplication.previousPage.equals("EditDoctorFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new EditDoctorFragment(), "EditDoctorFragment");
                        }
                        else if (VMApplication.previousPage.equals("EditFacilitatorFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new EditFacilitatorFragment(), "EditFacilitatorFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("PhotoGalleryFragment") != null)
                    {
                        // Back from the gallery follows previousPage: the waiting room, history
                        // after a past consultation, or removal of the photo fragments over a
                        // consultation; any other value leaves the page as it is.
                        if (VMApplication.previousPage.equals("WaitingRoomFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new WaitingRoomFragment(), "WaitingRoomFragment");
                        }
                        else if (VMApplication.previousPage.equals("PastConsultationFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new HistoryFragment(), "HistoryFragment");
                        }
                        else if (VMApplication.previousPage.equals("ConsultationFragment"))
                        {
                            if (fragmentManager.findFragmentByTag("AddPhotoFragment") != null)
                            {
                                Fragment fragment = fragmentManager.findFragmentByTag("AddPhotoFragment");
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.executePendingTransactions();
                            }
                            else if (fragmentManager.findFragmentByTag("PhotoGalleryFragment") != null)
                            {
                                Fragment fragment = fragmentManager.findFragmentByTag("PhotoGalleryFragment");
                                fragmentManager.beginTransaction().remove(fragment).commit();
                                fragmentManager.executePendingTransactions();
                            }
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("EditHealthRecordFragment") != null)
                    {
                        // The health record pages ask whether to log out instead of navigating;
                        // the dialog's buttons decide whether logout runs.
                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("HealthRecordReviewFragment") != null)
                    {
                        AppLog.logDebug("api", "On back pressed");

                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("CaseDetailsFragment") != null)
                    {
                        // Tablets always go back to the tablet tracking board from case details.
                        if (VMApplication.isTablet)
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                        }
                        else
                        {
                            // On phones, back returns to the tracking board when the case page was
                            // opened from a list page, else to the in-session list when sessionActive
                            // is set. Otherwise the page stays.
                            if (VMApplication.openedFromListPage)
                            {
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                            }
                            else
                            {
                                if (VMApplication.sessionActive)
                                {
                                    fragmentTransaction.replace(R.id.fragment_container, new CurrentlyBeingSeenFragment(), "CurrentlyBeingSeenFragment");
                                }
                            }
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("DoctorApptCaseDetailsFragment") != null)
                    {
                        // Appointment case details follow the same rule as case details, with the
                        // doctor appointments list in place of the tracking board.
                        if (VMApplication.isTablet)
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new DoctorAppointmentsFragment(), "DoctorAppointmentsFragment");
                        }
                        else
                        {
                            if (VMApplication.openedFromListPage)
                            {
                                fragmentTransaction.replace(R.id.fragment_container, new DoctorAppointmentsFragment(), "DoctorAppointmentsFragment");
                            }
                            else
                            {
                                if (VMApplication.sessionActive)
                                {
                                    fragmentTransaction.replace(R.id.fragment_container, new CurrentlyBeingSeenFragment(), "CurrentlyBeingSeenFragment");
                                }
                            }
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("ChangeEmailFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new AccountFragment(), "AccountFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("ChangePasswordFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new AccountFragment(), "AccountFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("CheckInFragment") != null)
                    {
                        // From check-in: back to scheduling when previousPage says so and an
                        // account type is known; otherwise non-facilitators go to pick a patient,
                        // while facilitators and a null account type go to the dashboard.
                        if (VMApplication.currentAccountType != null && VMApplication.previousPage.equals("ScheduleAppointmentFragment"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new ScheduleAppointmentFragment(), "ScheduleAppointmentFragment");
                        }
                        else if (VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new PickAPatientFragment(), "PickAPatientFragment");
                        }
                        else
                        {
                            fragmentTransaction.replace(R.id.fragment_container, new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("ConsultationFragment") != null && VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                    {
                        // Ask to log out during consult

                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("ConsultationFragment") != null && VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                    {
                        // Facilitator stays on the consultation
                    }
                    else if (fragmentManager.findFragmentByTag("ConsultationFinishedFragment") != null)
                    {
                        // After a finished consultation non-facilitators go back to check-in with
                        // a fresh tab bar; facilitators and a null account type are logged out.
                        if (VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                        {
                            try
                            {
                                // Initialize TabBarFragment
                                TabBarFragment tabBarFragment = new TabBarFragment();

                                // Replace the tab fragment with this new one
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                ft.commit();
                            }
                            catch (Exception e)
                            {
                                AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                            }

                            fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                        }
                        else
                        {
                            logout();
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("CreateDependentFragment") != null)
                    {
                        // Creating a dependent returns to pick a patient, creating a facilitator
                        // patient to the dashboard, and creating a patient to login.
                        fragmentTransaction.replace(R.id.fragment_container, new PickAPatientFragment(), "PickAPatientFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("CreateFacpatFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("CreatePatientFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new LoginFragment(), "LoginFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("CurrentlyBeingSeenFragment") != null)
                    {
                        // The being-seen list returns to the phone tracking board whatever the
                        // device type.
                        fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("EditDoctorFragment") != null)
                    {
                        // A previousPage value not listed in these cases leaves the page
                        // unchanged.
                        switch (VMApplication.previousPage)
                        {
                            // Back from editing a doctor goes to the page named by previousPage;
                            // the case details, on-call and appointment case details routes also
                            // put back the doctor tab bar.
                            case "CaseDetailsFragment":
                                try
                                {
                                    // Initialize TabBarFragment
                                    DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                                    // Replace the tab fragment with this new one
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                    ft.commit();
                                }
                                catch (Exception e)
                                {
                                    AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                                }

                                fragmentTransaction.replace(R.id.fragment_container, new CaseDetailsFragment(), "CaseDetailsFragment");
                                break;
                            case "CurrentlyBeingSeenFragment":
                                fragmentTransaction.replace(R.id.fragment_container, new CurrentlyBeingSeenFragment(), "CurrentlyBeingSeenFragment");
                                break;
                            case "TrackingBoardFragment":
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                                break;
                            case "OnCallDoctorsFragment":
                                try
                                {
                                    // Initialize TabBarFragment
                                    DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                                    // Replace the tab fragment with this new one
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                    ft.commit();
                                }
                                catch (Exception e)
                                {
                                    AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                                }

                                // After the phone on-call list the phone tracking board is used;
                                // the tablet on-call list below leads to the tablet board.
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardFragment(), "TrackingBoardFragment");
                                break;
                            case "OnCallDoctorsTabletFragment":
                                try
                                {
                                    // Initialize TabBarFragment
                                    DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                                    // Replace the tab fragment with this new one
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                    ft.commit();
                                }
                                catch (Exception e)
                                {
                                    AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                                }

                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                                break;
                            case "TrackingBoardTabletFragment":
                                fragmentTransaction.replace(R.id.fragment_container, new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
                                break;
                            case "DoctorApptCaseDetailsFragment":
                                try
                                {
                                    // Initialize TabBarFragment
                                    DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();

                                    // Replace the tab fragment with this new one
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                                    ft.commit();
                                }
                                catch (Exception e)
                                {
                                    AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                                }

                                fragmentTransaction.replace(R.id.fragment_container, new DoctorApptCaseDetailsFragment(), "DoctorApptCaseDetailsFragment");
                                break;
                        }
                    }
                    else if (fragmentManager.findFragmentByTag("EditFacilitatorFragment") != null)
                    {
                        // Editing a facilitator returns to the facilitator dashboard.
                        fragmentTransaction.replace(R.id.fragment_container, new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("EditFacpatFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Send current page
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            // Each tab bar rebuilt with arguments gets an int under "tab": 2 after
                            // the profile editors, 3 after the appointment pages and 1 after a
                            // past consultation; the other branches pass no arguments.
                            bundle.putInt("tab", 2);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new FacpatProfileFragment(), "ProfileFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("EditPatientFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Send current page
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", 2);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new ProfileFragment(), "ProfileFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("DoctorsSearchFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Send current page
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", 3);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        // Doctor search and the missed and cancelled appointment lists all lead
                        // back to the appointments page, with tab 3 in the tab bar's arguments.
                        fragmentTransaction.replace(R.id.fragment_container, new AppointmentsFragment(), "AppointmentsFragment");

                    }
                    else if (fragmentManager.findFragmentByTag("MissedAppointmentsFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Send current page
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", 3);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new AppointmentsFragment(), "AppointmentsFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("CancelAppointmentsFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Send current page
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", 3);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new AppointmentsFragment(), "AppointmentsFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("ScheduleAppointmentFragment") != null)
                    {
                        // Scheduling goes back to the doctor search, and the EULA page goes back
                        // to payment.
                        fragmentTransaction.replace(R.id.fragment_container, new DoctorsSearchFragment(), "DoctorsSearchFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("EulaFragment") != null)
                    {
                        fragmentTransaction.replace(R.id.fragment_container, new PaymentFragment(), "PaymentFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("FacilitatorDashboardFragment") != null && !VMApplication.patientSearchOpen)
                    {
                        // Without the patient search open, back from the dashboard only swaps in
                        // the login fragment; no logout or session teardown runs here.
                        fragmentTransaction.replace(R.id.fragment_container, new LoginFragment(), "LoginFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("FacilitatorDashboardFragment") != null && VMApplication.patientSearchOpen)
                    {
                        // With the patient search open, back closes the patient search on the dashboard in
                        // the container instead of leaving the page.
                        FacilitatorDashboardFragment facilitatorDashboardFragment = (FacilitatorDashboardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                        facilitatorDashboardFragment.closePatientSearch();
                    }
                    else if (fragmentManager.findFragmentByTag("ForgotPasswordFragment") != null)
                    {
                        // Forgot password returns to the login page.
                        fragmentTransaction.replace(R.id.fragment_container, new LoginFragment(), "LoginFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("HistoryFragment") != null)
                    {
                        // History, the video test page, payment, both profile pages and
                        // appointments all return to check-in with a fresh tab bar that carries no
                        // tab argument.
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("NotificationTypeDialogFragment") != null)
                    {
                        // The notification dialogs ask whether to log out; because many page tags
                        // are checked first, this runs only when none of those pages is present.
                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("NotificationFacpatDialogFragment") != null)
                    {
                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("OpentokTestFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("PastConsultationFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tab", 1);
                            tabBarFragment.setArguments(bundle);

                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new HistoryFragment(), "HistoryFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("PickAPatientFragment") != null)
                    {
                        // Back from pick a patient logs the user out instead of navigating.
                        logout();
                    }
                    else if (fragmentManager.findFragmentByTag("PaymentFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("ProfileFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("AppointmentsFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("FacpatProfileFragment") != null)
                    {
                        try
                        {
                            // Initialize TabBarFragment
                            TabBarFragment tabBarFragment = new TabBarFragment();

                            // Replace the tab fragment with this new one
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                            ft.commit();
                        }
                        catch (Exception e)
                        {
                            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
                        }

                        fragmentTransaction.replace(R.id.fragment_container, new CheckInFragment(), "CheckInFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("StartConsultationFragment") != null && VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                    {
                        // Ask to log out during start consultation
                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("StartConsultationFragment") != null && VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                    {
                        // Facilitator stays on start consultation
                    }
                    else if (fragmentManager.findFragmentByTag("SurveyFragment") != null)
                    {
                        // Back from the survey goes to the finished consultation page.
                        fragmentTransaction.replace(R.id.fragment_container, new ConsultationFinishedFragment(), "ConsultationFinishedFragment");
                    }
                    else if (fragmentManager.findFragmentByTag("TrackingBoardFragment") != null)
                    {
                        logout();
                    }
                    else if (fragmentManager.findFragmentByTag("TrackingBoardTabletFragment") != null)
                    {
                        // Back from the tablet tracking board logs out.
                        logout();
                    }
                    else if (fragmentManager.findFragmentByTag("WaitingRoomFragment") != null && VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient"))
                    {
                        // Ask to log out from the waiting room
                        showLogoutDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("WaitingRoomFragment") != null && VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator") && !VMApplication.isWebSocketConnected)
                    {
                        // Ask to go back to the dashboard

                        showFacilitatorDashboardDialog();
                    }
                    else if (fragmentManager.findFragmentByTag("WaitingRoomFragment") != null && VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator") && VMApplication.isWebSocketConnected)
                    {
                        // Ask to log out from the waiting room
                        showLogoutDialog();
                    }
                    else
                    {
                        // Any case not matched above, including an empty container and a waiting
                        // room with a clinician or null account type, ends on a new login
                        // fragment.
                        fragmentTransaction.replace(R.id.fragment_container, new LoginFragment(), "LoginFragment");
                    }

                    // Committed for every branch; branches that only showed a dialog or logged out
                    // commit an empty transaction. commit throws IllegalStateException after the
                    // state was saved, and the catch below logs that.
                    fragmentTransaction.commit();
                }
            }
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error handling onBackPressed " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // region Navigation dialogs

    /**
     * Show the dialog to confirm logging out.
     */
    private void showLogoutDialog()
    {
        try
        {
            // The shared builder gets a fresh title, message and both listeners on every call, so
            // no button of the dashboard dialog carries over; each call creates and shows a new
            // dialog and keeps only the newest in logoutDialog.
            logoutDialogBuilder.setTitle("Logout");
            logoutDialogBuilder.setMessage("Would you like to logout?");
            logoutDialogBuilder.setPositiveButton("Logout", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Log out
                    logout();
                }
            });
            // The No listener is empty because the dialog dismisses itself after any button click.
            logoutDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Dismiss dialog
                }
            });

            // Show dialog
            logoutDialog = logoutDialogBuilder.create();
            logoutDialog.show();
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error showing logout dialog " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Show the dialog to confirm going back to the facilitator dashboard.
     */
    private void showFacilitatorDashboardDialog()
    {
        try
        {
            logoutDialogBuilder.setTitle("Facilitator");
            logoutDialogBuilder.setMessage("Would you like to go back to the dashboard?");
            // Dashboard replaces the container with a new facilitator dashboard without logging
            // out or touching the WebSocket.
            logoutDialogBuilder.setPositiveButton("Dashboard", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Go to facilitator dashboard
                    try
                    {
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        if (fragmentManager != null)
                        {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            if (fragmentTransaction != null)
                            {
                                fragmentTransaction.replace(R.id.fragment_container, new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
                                fragmentTransaction.commit();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        AppLog.logError("api", "Error showing logout dialog " + ((e.getMessage() != null) ? e.getMessage() : ""));
                    }
                }
            });
            logoutDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Dismiss dialog
                }
            });

            // Show dialog
            logoutDialog = logoutDialogBuilder.create();
            logoutDialog.show();
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error showing logout dialog " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    // endregion Navigation dialogs

    // region Appointment dialogs

    /**
     * Public method used to show the appointment cancelled dialog
     *
     * @param baseFragment the current fragment
     */
    public void showAppointmentCancelledDialog(BaseFragment baseFragment)
    {
        // The arguments carry the title, the sender name under is_from and the cancellation text
        // read from resources; the dialog targets the given fragment and is tagged
        // ApptErrorDialogFragment.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_title", "Appointment cancelled.");
        bundle.putString("is_from", "TCSMainActivity");
        bundle.putString("bundle_description", getResources().getString(R.string.appt_canceled_text));
        ApptErrorDialogFragment newFragment = new ApptErrorDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.setTargetFragment(baseFragment);
        newFragment.show(getSupportFragmentManager(), "ApptErrorDialogFragment");
        // Made non-cancelable just after show, so once it is up back presses and outside taps do
        // not close it.
        newFragment.setCancelable(false);
    }

    // endregion Appointment dialogs

    //  //////////////////////////////////////////////////////
//       OTTO BUS FUNCTIONS
    ////////////////////////////////////////////////////////

    /**
     * Receive authentication messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketAuth(WebSocketAuthEvent event)
    {
        // The event is ignored unless it carries auth and isWebSocketAuthenticated is set.
        if ((event.auth != null) && VMApplication.isWebSocketAuthenticated)
        {
            // Patients poll the consultation state on every authenticated auth event, not only the
            // first one.
            if ((VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")))
            {
                FragmentManager fragmentManager = getSupportFragmentManager();

                if (fragmentManager != null)
                {
                    BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);

                    if (baseFragment != null)
                    {
                        AppLog.logDebug("websocket", "===================================================");
                        AppLog.logDebug("websocket", "WebSocket auth triggered consultation state poll");
                        AppLog.logDebug("websocket", "===================================================");

                        baseFragment.pollWebsocket();
                    }
                }
            }

            AppLog.logDebug("websocket", "Authenticated, checking first authentication state...");

            // isReady marks the first authentication since killSession set it; it is cleared at
            // the end of every authenticated event, so only the first of them starts a timer.
            if (VMApplication.isReady)
            {
                AppLog.logDebug("websocket", "First authentication with this ttl, starting timer...");

                // These fields hold display times: now, now plus sessionTimeoutMs, and that minus
                // pollingIntervalMs. Example: at 02:00:00 PM with a 3,600,000 ms timeout and
                // 60,000 ms polling they become 02:00:00 PM, 03:00:00 PM and 02:59:00 PM.
                VMApplication.deviceModel = (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(new Date()));

                long millis = currentTimeMillis() + VMApplication.sessionTimeoutMs;
                Date expiryTime = new Date(millis);
                VMApplication.buildNumber = (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(expiryTime));

                long millis2 = currentTimeMillis() + VMApplication.sessionTimeoutMs - VMApplication.pollingIntervalMs;
                Date warningTime = new Date(millis2);
                VMApplication.appVersionName = (new SimpleDateFormat("hh:mm:ss aa", Locale.US).format(warningTime));

                // Start the session expire handler after 10 seconds
                Handler handler = new Handler();
                // The timer starts 10,000 ms later. new Handler() binds to the looper of the
                // thread delivering this event, so that thread has to have one.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Non-facilitators get the staged session timer; facilitators, and a null
                        // account type, get the re-auth loop instead.
                        if (VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator"))
                        {
                            startSessionExpireTimer();
                        }
                        else
                        {
                            startFacilitatorReauthTimer();
                        }
                    }
                }, 10000);
            }
            else
            {
                AppLog.logDebug("websocket", "Already authenticated the first time");
            }

            // Unset is ready
            VMApplication.isReady = false;
        }
    }

    /**
     * Receive chat messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketChat(WebSocketChatEvent event)
    {
        // Chat text goes only to the consultation fragment found by tag; with no such fragment the
        // message is logged and lost.
        if (event.message != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null)
            {
                ConsultationFragment consultationFragment = (ConsultationFragment) fragmentManager.findFragmentByTag("ConsultationFragment");

                if (consultationFragment != null)
                {
                    consultationFragment.addDoctorChatMessage(event.message);
                }
                else
                {
                    AppLog.logError("websocket", "Could not handle otto message, consultation fragment is null");
                }
            }
            else
            {
                AppLog.logError("websocket", "Could not handle otto message, fragment transaction is null");
            }
        }
        else
        {
            AppLog.logError("websocket", "Received null Otto event message");
        }
    }

    /**
     * Receive expired messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketExpired(WebSocketExpiredEvent event)
    {
        // Disconnect WebSocket
        TCSMainActivity.disconnectWebSocket();
    }

    /**
     * Receive medical history messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketMedicalHistory(WebSocketMedicalHistoryEvent event)
    {
        // Passes when at least one list is present, so updateMedicalHistory may receive null for
        // the other.
        if ((event.medications != null) || (event.allergies != null))
        {
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null)
            {
                // Get the consultation fragment
                ConsultationFragment consultationFragment = (ConsultationFragment) fragmentManager.findFragmentByTag("ConsultationFragment");

                if (consultationFragment != null)
                {
                    consultationFragment.updateMedicalHistory(event.medications, event.allergies);
                }
                else
                {
                    AppLog.logError("websocket", "Could not handle otto message, consultation fragment is null");
                }
            }
            else
            {
                AppLog.logError("websocket", "Could not handle otto message, fragment transaction is null");
            }
        }
        else
        {
            AppLog.logError("websocket", "Received null Otto event message");
        }
    }

    /**
     * Receive event messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketPoll(WebSocketPollEvent event)
    {
        // The type selects who reacts: tracking for clinicians on a board or appointments page,
        // consultation for patients, facilitator for facilitators on the dashboard. Other types,
        // roles and pages do nothing, and no fragment in the container means no action.
        if (event.type != null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null)
            {
                BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);

                if (baseFragment != null)
                {
                    switch (event.type)
                    {
                        case "tracking":
                            // Poll the doctor tracking board
                            if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician"))
                            {
                                if (VMApplication.currentPage.equals("TrackingBoardFragment") || VMApplication.currentPage.equals("TrackingBoardTabletFragment"))
                                {
                                    AppLog.logDebug("websocket", "==================================================================");
                                    AppLog.logDebug("websocket", "Not receiving WebSocket messages triggered doctor tracking board poll");
                                    AppLog.logDebug("websocket", "==================================================================");

                                    // Both tracking board variants use pollQueue on the container
                                    // fragment, while the appointments page is found by tag and
                                    // asked to handle a reconnect.
                                    baseFragment.pollQueue();
                                }
                                else if (VMApplication.currentPage.equals("DoctorAppointmentsFragment"))
                                {
                                    AppLog.logDebug("websocket", "==================================================================");
                                    AppLog.logDebug("websocket", "Not receiving WebSocket messages triggered doctor appointment board poll");
                                    AppLog.logDebug("websocket", "==================================================================");

                                    DoctorAppointmentsFragment doctorAppointmentsFragment = (DoctorAppointmentsFragment) fragmentManager.findFragmentByTag("DoctorAppointmentsFragment");

                                    if (doctorAppointmentsFragment != null)
                                    {
                                        doctorAppointmentsFragment.handleNetworkReconnect();
                                    }
                                }
                            }
                            break;
                        case "consultation":
                            // Poll for consultation state
                            AppLog.logDebug("websocket", "==================================================================");
                            AppLog.logDebug("websocket", "Not receiving WebSocket messages triggered consultation state poll");
                            AppLog.logDebug("websocket", "==================================================================");

                            if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient"))
                            {
                                baseFragment.pollWebsocket();
                            }
                            break;
                        case "facilitator":
                            // Poll for consultation state
                            if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                            {
                                if (VMApplication.currentPage.equals("FacilitatorDashboardFragment"))
                                {
                                    AppLog.logDebug("websocket", "==================================================================");
                                    AppLog.logDebug("websocket", "Not receiving WebSocket messages triggered facilitator dashboard poll");
                                    AppLog.logDebug("websocket", "==================================================================");

                                    // Facilitators on the dashboard get a consultation poll
                                    // followed by status polling.
                                    baseFragment.pollConsultation();

                                    baseFragment.startStatusPolling();
                                }
                            }
                            break;
                        default:
                            break;

                    }
                }
            }
        }
    }

    /**
     * Receive ready sent from the web via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketReady(WebSocketReadyEvent event)
    {
        // Events without a recipient are dropped before the enabled check runs.
        if (event.to != null)
        {
            // Ignore ready messages until WebSocket events are enabled
            if (!VMApplication.isWebSocketEventsEnabled)
            {
                return;
            }

            if (getSupportFragmentManager() != null)
            {
                BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (baseFragment != null)
                {
                    // Resumed: the notice is shown now, but only to non-facilitators and only when
                    // the event is addressed to currentAccountId.
                    if (VMApplication.isAppInForeground)
                    {
                        // Only show diagnosis ready if not in Facilitator mode and the message is addressed to this account
                        if ((VMApplication.currentAccountType != null && !VMApplication.currentAccountType.equals("facilitator")) && event.to.equals(VMApplication.currentAccountId))
                        {
                            AppLog.logDebug("websocket", "===================================================");
                            AppLog.logDebug("websocket", "Showing Diagnosis Ready");
                            AppLog.logDebug("websocket", "===================================================");

                            baseFragment.sendNotification(event.consultationId);
                        }
                    }
                    else
                    {
                        // While paused the event is stored whatever its recipient and account
                        // type; onResume re-checks only the account type, and a second event
                        // before resume overwrites pendingConsultationId.
                        pendingConsultationId = event.consultationId;
                        diagnosisReadyPending = true;
                    }
                }
            }
        }
    }

    /**
     * Receive state change messages sent from server via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketState(WebSocketConsultationStateEvent event)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager != null)
        {
            // State events are handled only when message, source and consultationId are all
            // present, isReadyForStateEvents is set and WebSocket events are enabled.
            if (event.message != null && event.source != null && event.consultationId != null && VMApplication.isReadyForStateEvents)
            {
                // Events failing these checks are dropped, not queued, so state changes that
                // arrive before isReadyForStateEvents is set are lost.
                if (VMApplication.isWebSocketEventsEnabled)
                {
                    BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                    NotificationTypeDialogFragment notificationTypeDialog = (NotificationTypeDialogFragment) fragmentManager.findFragmentByTag("NotificationTypeDialogFragment");

                    NotificationFacpatDialogFragment notificationFacpatDialog = (NotificationFacpatDialogFragment) fragmentManager.findFragmentByTag("NotificationFacpatDialogFragment");

                    // clientPlatform starts as NULL and stays so when a consultation is selected
                    // but its platform is null or neither mobile nor web; such events then match
                    // no platform branch below.
                    ClientPlatform clientPlatform = ClientPlatform.NULL;

                    // This holds isAppInForeground, which onResume sets and onPause clears, so true
                    // here means the activity is resumed. The branches below that test
                    // isAppInForeground true navigate at once. The false branches only store a
                    // pendingLaunch for the next onResume.
                    boolean isAppInForeground = VMApplication.isAppInForeground;

                    // userRole defaults to PATIENT, so a null or unrecognised account type is
                    // handled as a patient below.
                    UserRole userRole = UserRole.PATIENT;

                    String currentPage = VMApplication.currentPage;

                    if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.platform != null && VMApplication.selectedConsultation.platform.equals("mobile"))
                    {
                        clientPlatform = ClientPlatform.MOBILE;
                    }

                    if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.platform != null && VMApplication.selectedConsultation.platform.equals("web"))
                    {
                        clientPlatform = ClientPlatform.WEB;
                    }

                    // Checked after the two platform tests, but those need a selected
                    // consultation, so this order does not change the result.
                    if (VMApplication.selectedConsultation == null)
                    {
                        clientPlatform = ClientPlatform.NO_ACTIVE_CONSULTATION;
                    }

                    if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician"))
                    {
                        // If doctor, do not show dialogs
                        userRole = UserRole.CLINICIAN;
                    }
                    else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                    {
                        userRole = UserRole.FACILITATOR;
                    }

                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Consultation state changed: " + event.message);
                    AppLog.logDebug("websocket", "onPage: " + VMApplication.currentPage);
                    AppLog.logDebug("websocket", "===================================================");

                    if (baseFragment != null)
                    {
                        // Clinicians get no handling at all here, not even the toasts.
                        if (!userRole.equals(UserRole.CLINICIAN))
                        {
                            switch (event.message)
                            {
                                case "in_queue":

                                    // For mobile and web.
                                    Toast.makeText(TCSMainActivity.this, "Consultation is in queue", Toast.LENGTH_LONG).show();

                                    // Patients react only to web-platform consultations. The
                                    // consultation ID goes into currentConsultationId, which
                                    // consultation_complete compares against later.
                                    if (isAppInForeground && userRole.equals(UserRole.PATIENT) && clientPlatform.equals(ClientPlatform.WEB))
                                    {

                                        VMApplication.currentConsultationId = event.consultationId;

                                        if (!VMApplication.currentPage.equals("WaitingRoomFragment"))
                                        {
                                            // Show waiting room page
                                            baseFragment.openWaitingRoom();
                                        }
                                    }
                                    else if (!isAppInForeground && userRole.equals(UserRole.PATIENT) && clientPlatform.equals(ClientPlatform.WEB))
                                    {

                                        VMApplication.currentConsultationId = event.consultationId;

                                        // This will put into the pending action to launch the waiting room whenever onResume is called
                                        pendingLaunch = LaunchAction.launchWaitingRoom;
                                    }

                                    // For facilitator
                                    if (isAppInForeground && userRole.equals(UserRole.FACILITATOR))
                                    {
                                        // Facilitators react on any platform; when resumed they
                                        // also close the facilitator patient notification dialog.
                                        if (!VMApplication.currentPage.equals("WaitingRoomFragment"))
                                        {
                                            baseFragment.openWaitingRoom();
                                        }

                                        if (notificationFacpatDialog != null)
                                        {
                                            notificationFacpatDialog.dismiss();
                                        }
                                    }
                                    else if (!isAppInForeground && userRole.equals(UserRole.FACILITATOR))
                                    {
                                        // Background facilitators store the consultation ID and
                                        // defer to the waiting room, as background patients do.
                                        VMApplication.currentConsultationId = event.consultationId;

                                        // This will put into the pending action to launch the waiting room whenever onResume is called
                                        pendingLaunch = LaunchAction.launchWaitingRoom;
                                    }
                                    break;

                                case "cancelled":

                                    // The toast shows for every non-clinician, whatever branch
                                    // follows.
                                    Toast.makeText(TCSMainActivity.this, "Consultation has been cancelled", Toast.LENGTH_LONG).show();

                                    // Scheduled visits take this branch whatever the role or
                                    // foreground state, so no pendingLaunch is stored for them.
                                    if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.visit_type != null && VMApplication.selectedConsultation.visit_type.equalsIgnoreCase("scheduled"))
                                    {
                                        // From the waiting room with cancelledFromWaitingRoom set, the flag is
                                        // cleared and the appointments list opens. Anywhere else
                                        // the cancelled dialog is shown.
                                        if (VMApplication.currentPage.equals("WaitingRoomFragment") && VMApplication.cancelledFromWaitingRoom)
                                        {
                                            VMApplication.cancelledFromWaitingRoom = false;

                                            baseFragment.openAppointments();
                                        }
                                        else
                                        {
                                            showAppointmentCancelledDialog(baseFragment);
                                        }

                                        // Close dialog if open

                                        if (notificationTypeDialog != null)
                                        {
                                            notificationTypeDialog.dismiss();
                                        }
                                    }
                                    else if (isAppInForeground && userRole.equals(UserRole.PATIENT))
                                    {
                                        if (notificationTypeDialog != null)
                                        {
                                            notificationTypeDialog.dismiss();
                                        }

                                        if (!VMApplication.currentPage.equals("PickAPatientFragment"))
                                        {
                                            // Show pick a patient page
                                            baseFragment.openPickAPatient();
                                        }
                                    }
                                    else if (isAppInForeground && userRole.equals(UserRole.FACILITATOR))
                                    {
                                        if (notificationFacpatDialog != null)
                                        {
                                            notificationFacpatDialog.dismiss();
                                        }

                                        if (!VMApplication.currentPage.equals("FacilitatorDashboardFragment"))
                                        {
                                            // Show facilitator dash
                                            if (VMApplication.isWebSocketConnected)
                                            {
                                                baseFragment.openLogin();
                                            }
                                            else
                                            {
                                                baseFragment.openFacilitatorDashboard();
                                            }
                                        }
                                    }
                                    else if (!isAppInForeground && userRole.equals(UserRole.PATIENT))
                                    {
                                        // This will put into the pending action to launch the check in page whenever onResume is called
                                        pendingLaunch = LaunchAction.launchCheckIn;
                                    }
                                    else if (!isAppInForeground && userRole.equals(UserRole.FACILITATOR))
                                    {
                                        // This will put into the pending action to launch the facilitator dashboard whenever onResume is called
                                        pendingLaunch = LaunchAction.launchPickAFaccon;
                                    }

                                    // Reset the selected consultation
                                    VMApplication.selectedConsultation = null;
                                    // The selected consultation and currentConsultationId are reset
                                    // for every cancellation, whichever branch ran above.
                                    VMApplication.currentConsultationId = "";
                                    break;

                                case "awaiting_patient":

                                    // Patients react only to mobile-platform consultations, while
                                    // facilitators react on any platform.
                                    if (userRole.equals(UserRole.PATIENT))
                                    {
                                        // Update start consultation if on that page
                                        if (isAppInForeground && clientPlatform.equals(ClientPlatform.MOBILE))
                                        {
                                            if (!VMApplication.currentPage.equals("StartConsultationFragment"))
                                            {
                                                baseFragment.openStartConsultation();
                                            }
                                        }
                                        else if (!isAppInForeground && clientPlatform.equals(ClientPlatform.MOBILE))
                                        {
                                            // Start consultation for mobile
                                            pendingLaunch = LaunchAction.launchStartConsultation;

                                            // Wake the screen

                                            // Lock the wake state to wake the device screen
                                            fullWakeLock.acquire();

                                            // With ACQUIRE_CAUSES_WAKEUP the full wake lock turns
                                            // the screen on, and disabling the keyguard lets the
                                            // app show without unlocking; onResume releases the
                                            // lock and onPause re-enables the keyguard.
                                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                                            if (keyguardLock == null)
                                            {
                                                // The keyguard lock is created only while the field
                                                // is null, so further events reuse it until onPause
                                                // clears it.
                                                keyguardLock = keyguardManager.newKeyguardLock("TAG");
                                            }
                                            keyguardLock.disableKeyguard();
                                        }
                                    }
                                    else if (userRole.equals(UserRole.FACILITATOR))
                                    {
                                        if (isAppInForeground)
                                        {
                                            if (!VMApplication.currentPage.equals("StartConsultationFragment"))
                                            {
                                                baseFragment.openStartConsultation();
                                            }
                                        }
                                        else
                                        {
                                            // Start consultation for mobile
                                            pendingLaunch = LaunchAction.launchStartConsultation;

                                            // Wake the screen

                                            // Lock the wake state to wake the device screen
                                            fullWakeLock.acquire();

                                            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                                            if (keyguardLock == null)
                                            {
                                                keyguardLock = keyguardManager.newKeyguardLock("TAG");
                                            }
                                            keyguardLock.disableKeyguard();
                                        }
                                    }
                                    break;

                                // Consultation Started.

                                case "in_session":

                                    // The toast shows for every non-clinician, including those who
                                    // stay on the page.
                                    Toast.makeText(TCSMainActivity.this, "Consultation has started", Toast.LENGTH_LONG).show();

                                    if (isAppInForeground)
                                    {
                                        // && binds tighter than ||, so any role stays on the
                                        // current page while isInConsultation is set. A patient
                                        // who is already on StartConsultationFragment also stays.
                                        if (userRole.equals(UserRole.PATIENT) && currentPage.equals("StartConsultationFragment") || VMApplication.isInConsultation)
                                        {
                                            // Stay on the page
                                        }
                                        else
                                        {
                                            VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;

                                            baseFragment.openConsultation();
                                        }
                                    }
                                    else
                                    {
                                        // This will put into the pending action to launch the consultation whenever onResume is called
                                        pendingLaunch = LaunchAction.launchConsultation;
                                    }
                                    break;

                                // The consultation has ended, show the survey

                                case "session_end":

                                    // While resumed the survey opens unless it is already the
                                    // page; while paused it is deferred, and onResume opens it
                                    // without checking the current page.
                                    Toast.makeText(TCSMainActivity.this, "Consultation has ended", Toast.LENGTH_LONG).show();

                                    if (isAppInForeground)
                                    {
                                        if (!VMApplication.currentPage.equals("SurveyFragment"))
                                        {
                                            baseFragment.openSurvey();
                                        }
                                    }
                                    else
                                    {
                                        // This will put into the pending action to launch the survey whenever onResume is called
                                        pendingLaunch = LaunchAction.launchSurvey;
                                    }
                                    break;

                                case "consultation_complete":

                                    // Only the consultation stored in currentConsultationId is acted
                                    // on, and the selection is kept while on the waiting room.
                                    if (!VMApplication.currentPage.equals("WaitingRoomFragment") && VMApplication.currentConsultationId.equals(event.consultationId))
                                    {
                                        // Reset selected consultation
                                        VMApplication.selectedConsultation = null;
                                    }

                                    // A facilitator with isInConsultation set is sent back to
                                    // login when that consultation completes.
                                    if (userRole.equals(UserRole.FACILITATOR) && VMApplication.isInConsultation && VMApplication.currentConsultationId.equals(event.consultationId))
                                    {
                                        baseFragment.openLogin();
                                    }
                                    break;

                                default:

                                    // Unknown messages are only logged and change no state.
                                    AppLog.logError("websocket", "Otto message unhandled: ");

                                    if (event.message != null)
                                    {
                                        AppLog.logError("websocket", event.message);
                                    }
                                    else
                                    {
                                        AppLog.logError("websocket", "null message");
                                    }
                                    break;
                            } // End switch
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle Stats messages via WebSockets
     *
     * @param event message received from the server
     */
    @Subscribe
    public void onWebSocketStats(WebSocketStatsEvent event)
    {
        if (event.stats != null)
        {
            // The latest stats are stored in VMApplication.liveStats before any fragment lookup,
            // whether or not a fragment shows them.
            VMApplication.liveStats = event.stats;

            FragmentManager fragmentManager = getSupportFragmentManager();

            if (fragmentManager != null)
            {
                TrackingBoardFragment trackingBoardFragment = (TrackingBoardFragment) fragmentManager.findFragmentByTag("TrackingBoardFragment");

                DoctorHomeTabBarFragment doctorHomeTabBarFragment = (DoctorHomeTabBarFragment) fragmentManager.findFragmentByTag(DoctorHomeTabBarFragment.TAG);

                TrackingBoardTabletFragment trackingBoardTabletFragment = (TrackingBoardTabletFragment) fragmentManager.findFragmentByTag("TrackingBoardTabletFragment");

                WaitingRoomFragment waitingRoomFragment = (WaitingRoomFragment) fragmentManager.findFragmentByTag("WaitingRoomFragment");

                PaymentFragment paymentFragment = (PaymentFragment) fragmentManager.findFragmentByTag("PaymentFragment");

                FacilitatorDashboardFragment facilitatorDashboardFragment = (FacilitatorDashboardFragment) fragmentManager.findFragmentByTag("FacilitatorDashboardFragment");

                DoctorAppointmentsFragment doctorAppointmentsFragment = (DoctorAppointmentsFragment) fragmentManager.findFragmentByTag("DoctorAppointmentsFragment");

                // Only the first present fragment in this order receives the stats: payment, phone
                // board, doctor appointments, tablet board, waiting room. With a payment page and
                // a board both added, only payment updates.
                if (paymentFragment != null)
                {
                    paymentFragment.setWaitTime(event.stats);
                }
                else if (trackingBoardFragment != null)
                {
                    // Update tracking board queue stats
                    trackingBoardFragment.showStats(event.stats);
                }
                else if (doctorAppointmentsFragment != null)
                {
                    // Update doctor appointments stats
                    doctorAppointmentsFragment.showStats(event.stats);
                }
                else if (trackingBoardTabletFragment != null)
                {
                    // Update tablet tracking board queue stats
                    trackingBoardTabletFragment.updateStats(event.stats);
                }
                else if (waitingRoomFragment != null)
                {
                    // Update wait times
                    waitingRoomFragment.updateWaitTime(event.stats);
                }

                BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.fragment_container);
                if (baseFragment != null)
                {
                    // Clinicians on either tracking board also trigger a queue poll on the
                    // container fragment after each stats message.
                    if (trackingBoardFragment != null)
                    {
                        // Poll the doctor tracking board
                        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician"))
                        {
                            AppLog.logDebug("websocket", "===================================================");
                            AppLog.logDebug("websocket", "Stats triggered tracking board poll");
                            AppLog.logDebug("websocket", "===================================================");

                            baseFragment.pollQueue();
                        }
                    }
                    else if (trackingBoardTabletFragment != null)
                    {
                        // Poll the doctor tracking board
                        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("clinician"))
                        {
                            AppLog.logDebug("websocket", "===================================================");
                            AppLog.logDebug("websocket", "Stats triggered tracking board poll");
                            AppLog.logDebug("websocket", "===================================================");

                            baseFragment.pollQueue();
                        }
                    }

                    // Facilitators start status polling only once state events are ready and no
                    // queue poll is pending, so a stats burst does not start polling twice.
                    if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator"))
                    {
                        // Start Facilitator consultation polling
                        if (VMApplication.isReadyForStateEvents && !VMApplication.isQueuePollPending)
                        {
                            baseFragment.startStatusPolling();
                        }
                    }
                }
            }
        }
    }

    // //////////////////////////////////////////////////////
    //       END OTTO BUS FUNCTIONS
    ////////////////////////////////////////////////////////

    /**
     * The different states of launching from a websocket message
     */
    private enum LaunchAction
    {
        /**
         * Nothing is pending; onResume resets pendingLaunch to this after replaying an action.
         */
        none,
        /**
         * Stored by session_end while paused; onResume opens the survey and dismisses the
         * appointment message dialog.
         */
        launchSurvey,
        /**
         * Stored by in_session while paused; onResume keeps it as long as isInConsultation is set.
         */
        launchConsultation,
        /**
         * Stored by awaiting_patient while paused, along with waking the screen and disabling the
         * keyguard.
         */
        launchStartConsultation,
        /**
         * Stored by a cancelled event for a patient in the background; onResume opens check-in.
         */
        launchCheckIn,
        /**
         * Stored by a cancelled event for a facilitator in the background; onResume opens the
         * facilitator dashboard.
         */
        launchPickAFaccon,
        /**
         * Stored by in_queue while paused, for patients on the web platform and for facilitators;
         * onResume opens the waiting room.
         */
        launchWaitingRoom,
        /**
         * Stored by ConnectivityReceiver when a consultation needs a reconnect while paused or
         * loading; onResume posts the reconnect task on the fragment's uiHandler.
         */
        relaunchConsultationOnNetworkReconnect,
        startAndroidPayConsultation
    }
}
