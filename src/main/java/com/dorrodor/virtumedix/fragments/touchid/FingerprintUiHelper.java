/*
 * Drives one fingerprint authentication session and the small status UI around it. startListening
 * opens a session through FingerprintManager with a fresh CancellationSignal, and the manager then
 * calls the overridden callbacks. Failures and hints show a temporary error state, which a delayed
 * runnable resets after 600 ms. A hard error falls back to the password through the owner's
 * callback. Success shows a confirmation and reports after 300 ms. stopListening cancels the
 * session and marks the cancel as self-caused so it is not reported as an error.
 */
package com.dorrodor.virtumedix.fragments.touchid;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrodor.virtumedix.helpers.CredentialCipher;
import com.virtumedix.videodoc.gbr.R;

public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;

    private final TextView statusView;
    private final ImageView iconView;
    private final TextView errorView;
    private final TextView descriptionView;
    private final TextView usePasswordView;
    /**
     * True after stopListening, so the error callback that a cancel produces is ignored; reset to
     * false at each start.
     */
    private boolean selfCancelled;

    private final FingerprintCallback callback;

    /**
     * Null while no session is running. A cancelled signal cannot be reused, so each start creates
     * a new one.
     */
    private CancellationSignal cancellationSignal;

    /**
     * Restores the normal prompt after an error: the use-password text, the status line with the
     * decrypted online ID, and the plain fingerprint icon.
     */
    private Runnable resetErrorRunnable = new Runnable() {
        @Override
        public void run() {
            usePasswordView.setText("Use Password");
            usePasswordView.setVisibility(View.VISIBLE);
            String onlineid=getOnlineId();
            statusView.setText("Sign in with Online ID \n"+onlineid);
            iconView.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    /**
     * Constructor for {@link FingerprintUiHelper}.
     */
    FingerprintUiHelper(FingerprintManager fingerprintManager,
                        ImageView icon,
                        TextView status,
                        TextView error,
                        TextView description,
                        TextView usePassword,
                        FingerprintCallback callback) {
        this.fingerprintManager = fingerprintManager;
        iconView = icon;
        statusView = status;
        errorView = error;
        descriptionView = description;
        usePasswordView = usePassword;
        this.callback = callback;
    }

    /**
     * Starts listening for fingerprint events.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {

        // Without hardware or enrolled fingerprints no session is opened and cancellationSignal
        // stays null, so a later stopListening does nothing.
        if (!isFingerprintAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        selfCancelled = false;
        // FingerprintManager#authenticate has to be called to start listening for fingerprint events.
        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        iconView.setImageResource(R.drawable.ic_fp_40px);

    }

    /**
     * Checks whether fingerprint feature is available.
     * @return Return true if fingerprint is available, otherwise return false.
     */
    public boolean isFingerprintAvailable() {

        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Stops listening for fingerprint events.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            selfCancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Show the error to user by changing the icon and texts, then reset the views
     * after a short delay.
     * @param error The text to indicate the error message.
     */
    private void showError(CharSequence error) {

        iconView.setImageResource(R.drawable.ic_fingerprint_error);
        errorView.setText("Try again");
        usePasswordView.setText("Use Password");
        usePasswordView.setVisibility(View.VISIBLE);
        String onlineid=getOnlineId();
        statusView.setText("Sign in with Online ID \n"+onlineid);

        // Removing any pending reset before posting restarts the 600 ms timer. For example, a
        // failure at 0 ms and another at 400 ms give a single reset at 1000 ms.
        statusView.removeCallbacks(resetErrorRunnable);
        statusView.postDelayed(resetErrorRunnable, 600L);
    }
    /**
     * Reads the stored online ID from the preference file and decrypts it with CredentialCipher.
     * If decryption throws CipherException, the stack trace is printed and null is returned, and
     * string concatenation then shows it as the word null.
     */
    private String getOnlineId() {

        Context ctx = statusView.getContext();
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("com.dorrodor.virtumedix.preferences", Context.MODE_PRIVATE);
        String onlineId = sharedPreferences.getString("com.dorrodor.virtumedix.username", "");
        String username=null;

        try {
            CredentialCipher credentialCipher = new CredentialCipher(ctx);
            username=credentialCipher.decrypt(onlineId);

        } catch (CredentialCipher.CipherException e) {
            e.printStackTrace();
        }

        return username;

    }


    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        // Errors after stopListening come from the helper's own cancel and are dropped. Any other
        // error shows the error state and, 600 ms later, switches the owner to the password
        // screen.
        if (!selfCancelled) {
            showError(errString);
            iconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onUsePassword();
                }
            }, 600L);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger does not end the session, so only the error state is shown and the
        // user can try again.
        showError(iconView.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Sensor hints are shown the same way as a failed match, without ending the session.
        showError(helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Cancels a pending reset so it cannot overwrite the success text.
        statusView.removeCallbacks(resetErrorRunnable);
        iconView.setImageResource(R.drawable.ic_fingerprint_success);
        statusView.setTextColor(statusView.getResources().getColor(R.color.gray, null));
        statusView.setText(statusView.getResources().getString(R.string.fingerprint_success));
        descriptionView.setVisibility(View.GONE);
        // The 300 ms delay leaves the success icon and text on screen before the owner dismisses
        // the dialog.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAuthenticated();
            }
        }, 300L);
    }

    /**
     * Implemented by the dialog that owns this helper. Both methods are called from runnables
     * posted on the helper's views.
     */
    public interface FingerprintCallback {
        /**
         * Called when the fingerprint is recognized.
         */
        void onAuthenticated();

        /**
         * Called when fingerprint authentication ends with an error and the password
         * should be used instead.
         */
        void onUsePassword();
    }
}
