/*
 * Runs the login screen. onViewCreated binds views, resets the shared session fields in
 * VMApplication, wires listeners, restores a remembered email, asks the presenter for country,
 * state, config and upgrade data, and prepares fingerprint sign-in when the hardware exists.
 * Password login runs from onClick through checkVersionAndLogin to presenter.login. Fingerprint
 * login runs from FingerprintClickListener through showFingerprintDialog and initCipher, then back
 * via onFingerprintAuthenticated to encryptAndLogin and submitLogin. Emails and passwords are
 * stored encrypted with CredentialCipher in one SharedPreferences file, beside a key that names
 * the email owning fingerprint sign-in. initFingerprint must run before any fingerprint click
 * because it creates keyStore and keyGenerator.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.touchid.FingerprintDialogFragment;
import com.dorrodor.virtumedix.fragments.touchid.TermsnConditionsFingerPrint;
import com.dorrodor.virtumedix.helpers.ApiEnvironment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.dorrodor.virtumedix.helpers.FieldValidator;
import com.dorrodor.virtumedix.presenters3.LoginPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * The fragment is itself the click and long-click listener for its buttons. onClick and
 * onLongClick tell the sources apart by comparing the view with the bound fields.
 */
public class LoginFragment extends BaseFragment
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * These fields are filled by LoginFragment$$ViewBinder in onViewCreated and nulled in
     * onDestroyView. None of them may be used before binding or after unbinding.
     */
    @Bind(R.id.btnLogin) Button btnLogin;
    @Bind(R.id.btnCreateAccount) Button btnCreateAccount;
    @Bind(R.id.etLoginEmail) EditText etLoginEmail;
    @Bind(R.id.etPassword) EditText etPassword;
    @Bind(R.id.tvForgotPassword) TextView tvForgotPassword;
    @Bind(R.id.tvVersion) Button tvVersion;
    @Bind(R.id.cbRememberEmail) CheckBox cbRememberEmail;
    @Bind(R.id.ivSplashLogo) ImageView ivSplashLogo;
    @Bind(R.id.tvTouchID) TextView tvTouchID;
    @Bind(R.id.textView7) TextView tvNewUser;
    @Bind(R.id.ivLine) ImageView ivLine;

    /**
     * The presenter is created with the fragment, before any view exists, so the presenter calls
     * made in onViewCreated already have an instance tied to this fragment.
     */
    private LoginPresenter presenter = new LoginPresenter(this);
    /**
     * One builder serves every server and login picker. Each picker overwrites the title and items
     * before calling create, and dialog keeps only the dialog built last.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * The OK handler in showClientError dismisses errorDialog, so errorDialog must hold the dialog
     * that was just shown.
     */
    private AlertDialog.Builder errorDialogBuilder;
    private AlertDialog errorDialog;
    private SharedPreferences preferences;
    private LocationManager locationManager;
    private Location lastLocation;
    /**
     * showVersion and both server pickers use this as the version label text.
     */
    private String appVersion = "3.7.2";
    /**
     * TAG is also the name of the private file that holds the cipher IV. initCipher writes and
     * reads that file under this name.
     */
    final static private String TAG = "LoginFragment";
    /**
     * Handler() binds to the looper of the thread that constructs the fragment.
     * VersionTouchListener posts serverSelectRunnable on this handler and removes it again.
     */
    final Handler handler = new Handler();
    /**
     * setClickListeners builds this runnable. VersionTouchListener schedules it on touch-down and
     * cancels it on release, so the same instance must be used for both calls.
     */
    private Runnable serverSelectRunnable;

    /**
     * Runs doFinal on the cipher the fingerprint dialog authenticated. Success shows that the
     * user-bound key was unlocked, and only then does submitLogin run. isFingerprintLogin is set
     * after submitLogin returns. A padding or block-size failure shows a toast, logs the error and
     * leaves the flag unchanged.
     */
    private void encryptAndLogin(Cipher cipher) {

        try {
            byte[] confirmation = cipher.doFinal("Very secret message".getBytes());
            logConfirmation(confirmation);
            submitLogin();
            VMApplication.isFingerprintLogin = true;
        } catch (BadPaddingException  | IllegalBlockSizeException e) {
            Toast.makeText(getHostContext(), "Failed to encrypt the data with the generated key. Retry the login", Toast.LENGTH_LONG).show();
            Log.e(TAG, "Failed to encrypt the data with the generated key." + e.getMessage());
        }
    }

    /**
     * Logs only a non-null, non-empty result. The null passed from onFingerprintAuthenticated on a
     * failed scan logs nothing.
     */
    private void logConfirmation(byte[] confirmation) {
        if (confirmation != null && confirmation.length>0)
            Log.d(TAG, "Confirmation"+confirmation);
    }
    /**
     * Only initFingerprint assigns these two fields, so it must run before addTouchIdKey or
     * initCipher use them.
     */
    private KeyGenerator keyGenerator;
    private KeyStore keyStore;

    /**
     * Prepares cipher with the keystore key named keyName. In encrypt mode the provider picks a
     * fresh IV, and that IV is saved to the private file named TAG. In any other mode the file is
     * read back whole and used as the IV, so decryption needs an earlier encrypt with the same
     * key. Any exception, such as a missing key, missing file or invalidated key, returns false.
     * showFingerprintDialog answers false with the NEW_FINGERPRINT_ENROLLED stage.
     */
    private boolean initCipher(Cipher cipher, String keyName, int mode) {

        try {
            // Loading with a null parameter is how the AndroidKeyStore provider is opened before
            // any key lookup.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, key);
                // The IV is kept in a private file so that decryption can reuse it.
                byte[] IV = cipher.getParameters()
                        .getParameterSpec(IvParameterSpec.class)
                        .getIV();
                FileOutputStream fos = getHostActivity().openFileOutput(TAG, Context.MODE_PRIVATE);
                fos.write(IV);
                fos.close();
            } else {
                SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
                // The file length sizes the buffer, so the whole IV is read in one call. For
                // AES-CBC that IV is 16 bytes.
                int fileSize = (int) new File(getHostActivity().getFilesDir() + "/" + TAG).length();
                byte[] file = new byte[fileSize];
                FileInputStream inputStream = getHostActivity().openFileInput(TAG);
                inputStream.read(file, 0, fileSize);
                inputStream.close();
                // Reusing the stored IV with the same key is what lets this cipher decrypt data
                // encrypted earlier in encrypt mode.
                cipher.init(mode, secretKey, new IvParameterSpec(file));
            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Generates an AES key named keyName in AndroidKeyStore, for CBC with PKCS7 padding, usable
     * only after the user authenticates. Any failure is logged and swallowed. A key that was never
     * created therefore surfaces later as initCipher returning false.
     */
    public void addTouchIdKey(String keyName, boolean userAuth) {
        try {
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            if (!getHostActivity().getSystemService(FingerprintManager.class).isHardwareDetected()) {
                builder.setInvalidatedByBiometricEnrollment(userAuth);
            }

            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            AppLog.logError("api", "Error adding touch ID: " + (e.getMessage()!=null?e.getMessage():""));
        }
    }

    /**
     * Click handler for tvTouchID that carries the cipher and key name passed on to
     * showFingerprintDialog. With at least one enrolled fingerprint, it opens the dialog at once
     * when the typed email equals the stored fingerprint email. Otherwise it validates and saves
     * the email, then shows the dialog, the terms dialog or an error. The error appears when
     * fingerprint sign-in belongs to another email.
     */
    private class FingerprintClickListener implements View.OnClickListener {
        Cipher cipher;
        String keyName;

        FingerprintClickListener(Cipher cipher, String keyName) {
            this.cipher = cipher;
            this.keyName = keyName;
        }

        @Override
        public void onClick(View v) {

            FingerprintManager fingerprintManager = (FingerprintManager) getHostActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            if(fingerprintManager.hasEnrolledFingerprints()) {
                // At least one fingerprint is registered.
                String username = etLoginEmail.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String fromPreference = preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "");

                if (!(preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase("")) && (preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase(username))) {
                    showFingerprintDialog(cipher, keyName);
                }
                else {
                    // An invalid email goes straight to the error dialog without saving anything.
                    if (FieldValidator.isValid(etLoginEmail)) {
                        saveUsername(etLoginEmail.getText().toString());
                        // matchesTouchIdUser is also true when no fingerprint user is stored yet,
                        // so a first-time setup reaches the password check.
                        if (matchesTouchIdUser(etLoginEmail.getText().toString())) {
                            if (!(FieldValidator.isValid(etLoginEmail)) ||
                                    password.equalsIgnoreCase("")) {
                                showErrorDialog2("Invalid Fields / Required", "Please enter a valid email and password");
                            } else {
                                // getStoredBoolean reads a preference keyed by the email itself.
                                // False, which is the default when that key was never written,
                                // sends the user through the terms dialog first.
                                if (getStoredBoolean(username)) {
                                    showFingerprintDialog(cipher, keyName);
                                } else {
                                    showTermsDialog();
                                }
                            }
                        }
                        else {

                            showTfaError("Fingerprint Authentication is already set up", "\"Log in with Fingerprint\" is set up for use with different credentials.\n \n"
                                    + "To use these credentials, log in to the account that uses Fingerprint Authentication via the \"Log in\" button. In the Account menu turn off Fingerprint Authentication and Log out. Then log in using \"Log in with Fingerprint\" with your credentials.\n \n"
                                    +"Fingerprint Authentication will be turned off and credentials removed if the app is deleted.");
                        }
                    }
                    else {
                        showErrorDialog2("Invalid Fields / Required", "Please enter a valid email and password");
                    }
                }
            }else{
                showTfaError("Authentication Error", "Fingerprint Authentication is not enabled on this device. Set up Fingerprint Authentication in Settings, or Log in without it.");
            }
        }
    }

    /**
     * Opens FingerprintDialogFragment with cipher wrapped in a CryptoObject. A null
     * FingerprintManager is treated the same as enrolled fingerprints. When initCipher succeeds,
     * the stage follows the use-fingerprint preference, which defaults to true. When it fails, the
     * NEW_FINGERPRINT_ENROLLED stage is shown and no login fragment is handed to the dialog.
     * Without enrolled fingerprints, the stored fingerprint email is cleared. In every case the
     * typed email is saved encrypted at the end.
     */
    public void showFingerprintDialog(Cipher cipher, String keyName) {

        String password = etPassword.getText().toString().trim();
        String username = etLoginEmail.getText().toString().trim();
        FingerprintManager fmanager = getHostActivity().getSystemService(FingerprintManager.class);

        if(fmanager == null || fmanager.hasEnrolledFingerprints()) {

            if (initCipher(cipher, keyName, Cipher.ENCRYPT_MODE)) {
                FingerprintDialogFragment fragment
                        = new FingerprintDialogFragment();
                // The CryptoObject ties the fingerprint prompt to this cipher, so only after a
                // successful scan can the cipher be used with the authentication-bound key.
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
                boolean useFingerprintPreference = preferences
                        .getBoolean(getString(R.string.use_fingerprint_to_authenticate_key), true);
                if (useFingerprintPreference) {
                    fragment.setStage(
                            FingerprintDialogFragment.DialogStage.FINGERPRINT);
                } else {
                    fragment.setStage(
                            FingerprintDialogFragment.DialogStage.PASSWORD);
                }

                fragment.setLoginFragment(this);
                // This dialog goes on the activity's fragment manager, while the error and terms
                // dialogs use the child manager.
                fragment.show(getHostActivity().getFragmentManager(), "myFragment");
            } else {
                FingerprintDialogFragment fragment
                        = new FingerprintDialogFragment();
                fragment.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
                fragment.setStage(
                        FingerprintDialogFragment.DialogStage.NEW_FINGERPRINT_ENROLLED);
                fragment.show(getHostActivity().getFragmentManager(), "myFragment");
            }
        }
        else {
            showTfaError("Authentication Error", "Fingerprint Authentication is not enabled on this device. Set up Fingerprint Authentication in Settings, or Log in without it.");
            // With the stored fingerprint email cleared, the next fingerprint click goes through
            // the validation branch of FingerprintClickListener again.
            clearTouchIdUsername();
        }

        saveUsername(username);
    }

    /**
     * Shows a non-cancelable TFAErrorDialogFragment in the child fragment manager, passing title
     * and body as arguments. Every fingerprint error in this class uses it.
     */
    public void showTfaError(String title, String body) {
        Bundle args = new Bundle();
        args.putString("bundle_title", title);
        args.putString("bundle_description", body);
        TFAErrorDialogFragment fragment = new TFAErrorDialogFragment();
        fragment.setArguments(args);
        fragment.show(getChildManager(), "TFAErrorDialogFragment");
        fragment.setCancelable(false);
    }

    /**
     * Callback from FingerprintDialogFragment. On success the cipher must come from the
     * authenticated CryptoObject, because only that instance is unlocked for the key. On failure
     * only the no-op logConfirmation(null) runs.
     */
    public void onFingerprintAuthenticated(boolean authenticated, FingerprintManager.CryptoObject cryptoObject) {
        if (authenticated) {
            assert cryptoObject != null;
            encryptAndLogin(cryptoObject.getCipher());
        } else {
            logConfirmation(null);
        }
    }

    /**
     * Only asks the presenter to load upgrade data. onViewCreated calls it at the end of setup,
     * and it can be called again on reconnect.
     */
    public void handleNetworkReconnect() {
        this.presenter.loadUpgrade();
    }

    /**
     * Wires the buttons to this fragment's onClick and the version label to onLongClick. Because
     * the fixed environment string contains "Prod", it also builds serverSelectRunnable and
     * attaches VersionTouchListener. That listener opens showProdServers after a five-second hold.
     */
    private void setClickListeners() {
        btnLogin.setOnClickListener(this);
        btnCreateAccount.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvVersion.setOnLongClickListener(this);

        if ("Prod".contains("QA") && dialogBuilder != null) {
            ivSplashLogo.setOnLongClickListener(this);
        } else if ("Prod".contains("Prod")) {
            serverSelectRunnable = new Runnable() {
                @Override
                public void run() {
                    showProdServers();
                }
            };
            tvVersion.setOnTouchListener(new VersionTouchListener());
        }
    }

    /**
     * Builds the label as "Version: " plus appVersion, for example "Version: 3.7.2".
     */
    private void showVersion() {
        String versionString = "Version: " + appVersion;

        if ("Prod".contains("QA")) {
            versionString += " " + ApiEnvironment.environmentName;
        }

        tvVersion.setText(versionString);
    }

    /**
     * Lists the server names from the resource array. Choosing item which selects that environment
     * index, reloads state suggestions and config against it, and appends the environment name to
     * the label, giving "Version: 3.7.2 " followed by the name. dialogBuilder must already exist,
     * which onViewCreated arranges when a host activity is present.
     */
    public void showQaServers(){
        String[] servers = getResourcesSafe().getStringArray(R.array.servers_qa);

        dialogBuilder.setTitle("Select Server");
        dialogBuilder.setItems(servers, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ApiEnvironment.selectEnvironment(which);
                presenter.loadStateSuggestions();
                presenter.loadConfig();

                String versionString = "Version: " + appVersion + " " + ApiEnvironment.environmentName;
                tvVersion.setText(versionString);
            }
        });

        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same flow as showQaServers over the production array. The chosen index is passed unchanged
     * to ApiEnvironment.selectEnvironment, so the array order must match the environment indexes.
     */
    public void showProdServers(){
        String[] servers = getResourcesSafe().getStringArray(R.array.servers_prod);

        dialogBuilder.setTitle("Select Server");
        dialogBuilder.setItems(servers, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ApiEnvironment.selectEnvironment(which);
                presenter.loadStateSuggestions();
                presenter.loadConfig();

                String versionString = "Version: " + appVersion + " " + ApiEnvironment.environmentName;
                tvVersion.setText(versionString);
            }
        });

        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Picks the tablet or phone layout from VMApplication.isTablet. Both layouts must contain
     * every id the ViewBinder requires, or binding fails in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root;

        if (VMApplication.isTablet) {
            root = inflater.inflate(R.layout.fragment_login_tablet, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_login, container, false);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before every view access below. preferences is needed by
        // loadSavedUsername and by the fingerprint checks further down.
        ButterKnife.bind(this, view);
        preferences = getHostActivity().getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);

        // The two builders are created once per view and reused by every picker and by
        // showClientError.
        if (getHostActivity() != null) {
            dialogBuilder = new AlertDialog.Builder(getHostActivity());
            errorDialogBuilder = new AlertDialog.Builder(getHostActivity());
        }

        // Resets the shared session fields in VMApplication, so nothing from a previous signed-in
        // session remains once the login screen shows.
        VMApplication.currentConsultationId = "";
        VMApplication.selectedAccountId = "";
        VMApplication.currentPassword = "";

        VMApplication.selectedConsultation = null;
        VMApplication.signedInPatient = null;
        VMApplication.selectedPatient = null;
        VMApplication.apiKey = "YOUR_APP_KEY";
        AppLog.logDebug("websocket", "===================================================");
        AppLog.logDebug("websocket", "Ignoring consultation state messages!");
        AppLog.logDebug("websocket", "===================================================");
        // Clearing this flag makes consultation state messages be ignored until something sets it
        // again, as the debug lines above announce.
        VMApplication.isReadyForStateEvents = false;
        VMApplication.verifyEmailPromptShown = false;
        VMApplication.checkInLocation = "--";
        VMApplication.isPaymentSubmitting = false;
        VMApplication.isInConsultation = false;

        VMApplication.facilitator = null;
        VMApplication.facilityList = new ArrayList<>();
        VMApplication.consultationList = new ArrayList<>();
        VMApplication.patientList = new ArrayList<>();
        VMApplication.pickAFacconList = new ArrayList<>();
        VMApplication.enabledFacilities = new ArrayList<>();
        VMApplication.selectedFacilityName = "";
        VMApplication.selectedFacilityId = "";
        VMApplication.selectedPosition = 0;

        setClickListeners();

        // Environment index 0 is selected before showVersion and before any presenter request, so
        // every load below targets the first environment unless the server picker changes it.
        ApiEnvironment.selectEnvironment(0);
        showVersion();
        loadSavedUsername();


        // With this string, countries and state suggestions are loaded instead of the GPS-based
        // lookup in fetchLocation.
        if ("videodocGBR".contains("videodoc")) {
            this.presenter.loadCountries();
            this.presenter.loadStateSuggestions();
        }
        else {
            this.presenter.loadStateSuggestions();
            this.fetchLocation();
        }

        this.presenter.loadConfig();

        // Multiplying keeps the drawable's shading while tinting the buttons with the app's
        // colours.
        btnLogin.getBackground().setColorFilter(
                VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        btnCreateAccount.getBackground().setColorFilter(
                VMApplication.secondaryGrayColor, PorterDuff.Mode.MULTIPLY);

        getHostActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        // Glide makes the signature string part of its cache key, so the cached logo is tied to
        // that string.
        Glide.with(this).load(Integer.valueOf(R.drawable.logo))
                .signature(new StringSignature(String.valueOf("YOUR_APP_KEY")))
                .into(ivSplashLogo);

        VMApplication.isDoctorReadyShown = false;
        doctorReadyIcon.setVisibility(View.GONE);

        handleNetworkReconnect();
        // The fingerprint APIs exist only from API 23 (M). Below that, and when the manager or
        // hardware is missing, the fingerprint label is made unclickable and grey.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            FingerprintManager fmanager = getHostActivity().getSystemService(FingerprintManager.class);
            if(fmanager == null || !fmanager.isHardwareDetected()){
                tvTouchID.setClickable(false);
                tvTouchID.setTextColor(VMApplication.secondaryGrayColor);
            }
            else {
                initFingerprint();

                String username = getSavedUsername();

                // Starts fingerprint sign-in automatically only when three conditions hold. The
                // remembered email must be non-empty, it must equal the stored fingerprint email,
                // and the user must have arrived from the splash screen or this screen, as on app
                // launch. Otherwise, if the flag stored under the offon key is set for the same
                // arrival pages, a notice says fingerprint sign-in is paused.
                if((username!=null && !username.equalsIgnoreCase("")) && (preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "")).equalsIgnoreCase(username) && ((VMApplication.previousPage.equalsIgnoreCase("SplashPageFragment") || VMApplication.previousPage.equalsIgnoreCase("LoginFragment")))) {
                    loadSavedUsername();
                    tvTouchID.performClick();
                }
                else if (preferences.getBoolean("com.dorrodor.virtumedix.fragments.offon", false) && (VMApplication.previousPage.equalsIgnoreCase("SplashPageFragment") || VMApplication.previousPage.equalsIgnoreCase("LoginFragment"))) {
                    this.showTfaError("For your security, Fingerprint \nAuthentication is temporarily disabled\n", "We've detected a change to this device.\nPlease sign in with your Online ID and \nPasscode so we can verify your identity.\n\nYou can use Fingerprint Authentication sign-in the next time you open the app.\n");

                }
            }
        }
        else {
            tvTouchID.setClickable(false);
            tvTouchID.setTextColor(VMApplication.secondaryGrayColor);
        }

    }


    /**
     * Creates keyStore, keyGenerator and two AES/CBC/PKCS7 ciphers, logging and continuing if any
     * step throws. Without a secure lock screen, or without enrolled fingerprints, it clears the
     * stored fingerprint email, showing an error first if one was stored. With enrolled
     * fingerprints it generates both keys again. The listener attached at the end uses
     * defaultCipher with "default_key" and replaces the listener set earlier.
     */
    public void initFingerprint() {

        Cipher defaultCipher = null;
        Cipher cipherNotInvalidated = null;
        KeyguardManager kmanager = getHostActivity().getSystemService(KeyguardManager.class);
        FingerprintManager fmanager = getHostActivity().getSystemService(FingerprintManager.class);


        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

        } catch (KeyStoreException e) {
            AppLog.logError("api", "Error adding touch ID: " + (e.getMessage()!=null?e.getMessage():""));
        }

        try {
            keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            AppLog.logError("api", "Error adding touch ID: " + (e.getMessage()!=null?e.getMessage():""));
        }

        try {
            defaultCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            AppLog.logError("api", "Error adding touch ID: " + (e.getMessage()!=null?e.getMessage():""));
        }

        FingerprintManager fingerPrintManager = (FingerprintManager) getHostActivity().getSystemService(Context.FINGERPRINT_SERVICE);

        if (fingerPrintManager.isHardwareDetected()) {
            tvTouchID.setClickable(true);
            tvTouchID.setOnClickListener(new FingerprintClickListener(cipherNotInvalidated, "key_not_invalidated"));
        } else {
            tvTouchID.setClickable(false);
        }

        // Keys that require user authentication can only be used when the device has a secure lock
        // screen, so without one the stored fingerprint user is dropped.
        if (!kmanager.isKeyguardSecure()) {
            String username = preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "");

            // Show a message that the user hasn't set up a fingerprint or lock screen.
            if (!(username.equalsIgnoreCase(""))) {
                this.showTfaError("Authentication Error", "Fingerprint Authentication is not enabled on this device. Set up Fingerprint Authentication in Settings, or Log in without it.");
            }

            tvTouchID.setEnabled(false);
            clearTouchIdUsername();

        }

        // Check whether at least one fingerprint is registered
        if (!fmanager.hasEnrolledFingerprints()) {
            tvTouchID.setEnabled(false);
            String username = preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "");

            if (!(username.equalsIgnoreCase(""))) {
                this.showTfaError("Authentication Error", "Fingerprint Authentication is not enabled on this device. Set up Fingerprint Authentication in Settings, or Log in without it.");
            }

            clearTouchIdUsername();
        } else {
            // Create the keys used for fingerprint authentication
            addTouchIdKey("default_key", true);
            // The two keys differ only in the userAuth flag passed to addTouchIdKey. Both are
            // regenerated every time this method runs.
            addTouchIdKey("key_not_invalidated", false);
        }

        tvTouchID.setEnabled(true);
        tvTouchID.setOnClickListener(new FingerprintClickListener(defaultCipher, "default_key"));

    }

    /**
     * Shows TermsnConditionsFingerPrint as non-cancelable in the child manager and hands it this
     * fragment for its callbacks.
     */
    public void showTermsDialog() {
        TermsnConditionsFingerPrint dialog = new TermsnConditionsFingerPrint();
        dialog.show(getChildManager(), "TermsnConditionsFingerPrint");
        dialog.setLoginFragment(this);
        dialog.setCancelable(false);

    }

    /**
     * Repeats the fingerprint click only when the stored boolean for the remembered email is true.
     * It refills the email field first, so FingerprintClickListener sees that email.
     */
    public void retryTouchIdLogin() {
        String username = getSavedUsername();

        if(getStoredBoolean(username)) {
            loadSavedUsername();
            getSavedPassword();
            this.tvTouchID.performClick();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Acts only after a fingerprint login has set isFingerprintLogin and while the views are still
     * bound. It records the typed email as the fingerprint user, clears the offon flag and saves
     * the email encrypted. It also saves the password encrypted unless the field is empty. A later
     * fingerprint login with an empty field can then fall back to that saved password in
     * submitLogin.
     */
    public void saveCredentials() {
        if(VMApplication.isFingerprintLogin && etLoginEmail != null && etPassword != null) {
            String username = etLoginEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.dorrodor.virtumedix.fragments.touchid", username);
            editor.putBoolean("com.dorrodor.virtumedix.fragments.offon", false);
            editor.apply();
            saveUsername(username);

            if(!password.equalsIgnoreCase("")) {
                savePassword(password);
            }

        }
    }

    /**
     * Takes the last known GPS fix and falls back to the network provider. If a fix exists, it
     * passes the coordinates to the presenter as strings. With no fix, or on any exception such as
     * a missing location permission, detectedStateCode becomes "--". An error dialog appears only
     * when the previous page was the splash screen.
     */
    private void fetchLocation(){
        boolean gpsSet = false;

        try {
            if (getHostActivity() != null && getHostActivity().getSystemService(Context.LOCATION_SERVICE) != null) {

                locationManager = (LocationManager) getHostActivity()
                        .getSystemService(Context.LOCATION_SERVICE);

                if(locationManager != null) {
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    if(lastLocation == null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    if (lastLocation != null) {
                        gpsSet = true;
                        this.presenter.loadLocationSuggestions("" + lastLocation.getLatitude(), "" + lastLocation.getLongitude());
                    }
                }
            }

            if(!gpsSet) {
                if (VMApplication.previousPage.equalsIgnoreCase("SplashPageFragment")) {
                    showErrorDialog2("Configuration", "Could not get GPS location");
                }
                VMApplication.detectedStateCode = "--";
            }
        } catch (Exception e) {
            if (VMApplication.previousPage.equalsIgnoreCase("SplashPageFragment")) {
                showErrorDialog2("Configuration", "Could not get GPS location");
            }
            AppLog.logError("api", "Error getting GPS location: " + (e.getMessage()!=null?e.getMessage():""));
            VMApplication.detectedStateCode = "--";
        }
    }

    /**
     * Reuses errorDialogBuilder, so each call overwrites the previous title, message and button.
     * It does nothing if the builder was never created. Failures in creating or dismissing the
     * dialog are logged, not thrown.
     */
    public void showClientError(String title, String msg) {
        try {
            if(errorDialogBuilder != null) {
                errorDialogBuilder.setTitle(title);
                errorDialogBuilder.setMessage(msg);

                errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    errorDialog.dismiss();
                                }
                                catch (Exception ex) {
                                    AppLog.logError("api", "Could not kill app");
                                }
                            }
                        });
                errorDialogBuilder.setCancelable(false);
                errorDialog = errorDialogBuilder.create();
                errorDialog.show();
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error creating client side error dialog");
        }
    }

    /**
     * Nulls all bound view fields through the ViewBinder. Any callback that arrives afterwards
     * must check those fields for null, as saveCredentials does.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void openMainActivity() {
        TCSMainActivity.connectWebSocket();
    }

    /**
     * Sends the typed password, except when the field is empty and the typed email equals the
     * stored fingerprint email, ignoring case. In that case the saved, decrypted password is sent.
     * Unlike checkVersionAndLogin, this calls presenter.login without consulting pendingUpgrade.
     */
    public void submitLogin() {
        String username = etLoginEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if(password == null || password.isEmpty() || password.equalsIgnoreCase("")) {
            if(preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase(username)) {
                password = getSavedPassword();
            }
            else {
                password = etPassword.getText().toString().trim();
            }
        }
        else {
            password = etPassword.getText().toString().trim();
        }


        presenter.login(username, password);
    }

    /**
     * Logs in straight away when there is no pending upgrade or its code is 0. Code 1 shows an
     * optional upgrade dialog and code 2 a required one. Both dialogs are non-cancelable, are
     * marked as coming from LoginFragment and get this fragment as parent. Any other code does
     * nothing.
     */
    public void checkVersionAndLogin(String username, String password) {

        if(VMApplication.pendingUpgrade == null) {
            presenter.login(username, password);
        }
        else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 0) {
            presenter.login(username, password);
        }
        else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 1) {
            Bundle args = new Bundle();
            args.putBoolean("is_required", false);
            args.putString("is_from", "LoginFragment");
            VersionUpgradeDialogFragment fragment = new VersionUpgradeDialogFragment();
            fragment.setArguments(args);
            fragment.setParentFragment(this);
            fragment.show(getChildManager(), "VerificationCodeDialogFragment");
            fragment.setCancelable(false);

        }
        else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 2) {
            Bundle args = new Bundle();
            args.putBoolean("is_required", true);
            args.putString("is_from", "LoginFragment");
            VersionUpgradeDialogFragment fragment = new VersionUpgradeDialogFragment();
            fragment.setArguments(args);
            fragment.setParentFragment(this);
            fragment.show(getChildManager(), "VerificationCodeDialogFragment");
            fragment.setCancelable(false);
        }
    }


    /**
     * Stores the value encrypted with CredentialCipher. If encryption throws, null is written, and
     * SharedPreferences treats a null string as removing the key.
     */
    private void saveUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();

        String encryptedId = null;
        try {
            encryptedId = new CredentialCipher(getHostActivity()).encrypt(username);

        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }
        editor.putString("com.dorrodor.virtumedix.username", encryptedId);
        editor.apply();
    }

    private void savePassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        String encryptedId = null;
        try {
            encryptedId = new CredentialCipher(getHostActivity()).encrypt(password);

        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }
        editor.putString("com.dorrodor.virtumedix.password", encryptedId);
        editor.apply();
    }


    public boolean matchesTouchIdUser(String username) {
        String savedUsername = preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "");
        if(savedUsername.equalsIgnoreCase(""))
            return true;
        if(username.equalsIgnoreCase(savedUsername)){
            return true;
        }else{
            return false;
        }
    }
    /**
     * The email itself serves as the preference key, and the default is false.
     */
    public boolean getStoredBoolean(String username) {
        return this.preferences.getBoolean(username, false);
    }


    /**
     * Writes an empty string instead of removing the key, and every reader here treats an empty
     * value as "no fingerprint user".
     */
    public void clearTouchIdUsername(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("com.dorrodor.virtumedix.fragments.touchid", "");
        editor.apply();
    }
    /**
     * Decrypts the stored email. When an entry exists, it ticks remember-email and fills the
     * field. A decryption failure leaves fieldValue null, and the field is then set empty.
     */
    private void loadSavedUsername() {
        String savedUsername = preferences.getString("com.dorrodor.virtumedix.username", "");
        String fieldValue = null;
        try {
            fieldValue = new CredentialCipher(getHostActivity()).decrypt(savedUsername);
        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }
        if (!savedUsername.equalsIgnoreCase("")) {
            cbRememberEmail.setChecked(true);
            etLoginEmail.setText(fieldValue);
        }
    }

    /**
     * Returns the decrypted email, or null when decryption throws. onViewCreated checks the result
     * for null and empty before comparing.
     */
    private String getSavedUsername() {
        String savedUsername = preferences.getString("com.dorrodor.virtumedix.username", "");
        String fieldValue = null;
        try {
            fieldValue = new CredentialCipher(getHostActivity()).decrypt(savedUsername);
        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Returns the decrypted password, or null when decryption throws. submitLogin can then pass
     * that null on to presenter.login.
     */
    private String getSavedPassword(){
        String savedPassword = preferences.getString("com.dorrodor.virtumedix.password", "");
        String fieldValue = null;
        try {
            fieldValue = new CredentialCipher(getHostActivity()).decrypt(savedPassword);
        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }
        return fieldValue;
    }

    /**
     * Opens account creation directly, skipping the upgrade check that the Create Account button
     * applies.
     */
    public void onCreateAccount() {
        openCreatePatient();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnLogin)) {
            // A password login clears isFingerprintLogin, so saveCredentials stores nothing after
            // it.
            VMApplication.isFingerprintLogin = false;
            String username = etLoginEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            if (!(FieldValidator.isValid(etLoginEmail)) ||
                    password.equalsIgnoreCase("")) {
                showErrorDialog2("Invalid Fields / Required", "Please enter a valid email and password");
            }
            else{
                if(cbRememberEmail.isChecked()){
                    saveUsername(username);
                }else{
                    // Saving an empty value when the box is unticked overwrites any remembered
                    // email.
                    saveUsername("");
                }

                checkVersionAndLogin(username, password);
            }
        }
        else if (view.equals(btnCreateAccount)) {
            // Applies the same upgrade codes as checkVersionAndLogin, but marks the dialog as
            // coming from CreatePatientFragment.
            if(VMApplication.pendingUpgrade == null) {
                openCreatePatient();
            }
            else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 0) {
                openCreatePatient();
            }
            else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 1) {
                Bundle args = new Bundle();
                args.putBoolean("is_required", false);
                args.putString("is_from", "CreatePatientFragment");
                VersionUpgradeDialogFragment fragment = new VersionUpgradeDialogFragment();
                fragment.setArguments(args);
                fragment.setParentFragment(this);
                fragment.show(getChildManager(), "VerificationCodeDialogFragment");
                fragment.setCancelable(false);

            }
            else if(VMApplication.pendingUpgrade != null && VMApplication.pendingUpgrade.code == 2) {
                Bundle args = new Bundle();
                args.putBoolean("is_required", true);
                args.putString("is_from", "CreatePatientFragment");
                VersionUpgradeDialogFragment fragment = new VersionUpgradeDialogFragment();
                fragment.setArguments(args);
                fragment.setParentFragment(this);
                fragment.show(getChildManager(), "VerificationCodeDialogFragment");
                fragment.setCancelable(false);
            }

        }
        else if (view.equals(tvForgotPassword)) {
            openForgotPassword();
        }
    }

    // Holding the version label for five seconds opens the server picker.
    public class VersionTouchListener implements View.OnTouchListener {

        /**
         * Returns false so the event still reaches the view's own handling, including long clicks.
         * Each DOWN posts a new 5000 ms runnable. An UP or a cancelled gesture before then removes
         * it, so only an unbroken five-second hold opens the picker.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.postDelayed(serverSelectRunnable, 5000);
                    AppLog.logDebug("LP", "DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(serverSelectRunnable);
                    AppLog.logDebug("LP", "UP");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(serverSelectRunnable);
                    AppLog.logDebug("LP", "UP");
                    break;
            }
            return false;
        }
    }

    /**
     * Returns true for every view, consuming the long press so no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.equals(tvVersion)) {

            if ("Prod".contains("QA") && dialogBuilder != null) {
                showQaServers();
            } else if ("Prod".contains("Prod") && dialogBuilder != null) {

            }
        } else if (view.equals(ivSplashLogo)) {
            if ("Prod".contains("QA") && dialogBuilder != null) {
                final String[] logins = getResourcesSafe().getStringArray(R.array.logins);
                final String[] passwords = getResourcesSafe().getStringArray(R.array.passwords);

                dialogBuilder.setTitle("Select Login");
                dialogBuilder.setItems(logins, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        etLoginEmail.setText(logins[which]);
                        etPassword.setText(passwords[which]);

                    }
                });

                dialog = dialogBuilder.create();
                dialog.show();
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // On tablets the keyboard is hidden using the email field's window token, so the field
        // must still be bound when the fragment pauses.
        if (VMApplication.isTablet) {
            InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLoginEmail.getWindowToken(), 0);
        }
    }
}
