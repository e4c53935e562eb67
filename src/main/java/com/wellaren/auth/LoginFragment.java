/*
 * Drives the login screen. onCreateView reads an AuthConfig from the fragment arguments, then
 * shows and wires each login method whose flag is set and whose view exists in the layout. The
 * Google button connects a GoogleApiClient, and onConnected starts GoogleLoginTask off the UI
 * thread, which fetches a Google token and sends it with the profile to the back end.
 * onPostExecute then stores the user and finishes the host activity on success. When connecting
 * needs user action, onConnectionFailed launches a resolution with request code 0, and its outcome
 * returns as a LoginResultEvent over EventBus, which clears the pending flag and reconnects.
 */
package com.wellaren.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.activity.auth.AuthLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.LoginResultEvent;
import com.wellaren.data.model.LoginRequest;
import com.wellaren.data.model.LoginResponse;
import com.wellaren.task.BackgroundTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.mayapur.voice.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * One instance receives the client's connected, suspended and failed callbacks and the people-load
 * result, since the client built in onCreate and the loadVisible call both pass this.
 */
public final class LoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback {

    /**
     * Log tag for the errors caught in loginWithGoogle.
     */
    protected static final String TAG = "Wellaren";

    /**
     * Rebuilt each time onCreateView runs; the login button handler reads isEmailLogin from it at
     * click time, not at setup.
     */
    AuthConfig authConfig;

    private View loginContainer;
    EditText usernameInput;
    EditText passwordInput;
    private TextView loginHelpView;
    private Button loginButton;
    private Button signupButton;
    private Button facebookButton;
    private Button twitterButton;
    private Button googleButton;

    LoginFragmentListener fragmentListener;
    private AuthLoginSuccessListener loginSuccessListener;

    /**
     * True from launching a Google resolution until a LoginResultEvent with request code 0 arrives
     * or the launch fails; while true, further connection failures are ignored so only one
     * resolution screen is opened.
     */
    private boolean resolutionInProgress;

    /**
     * Built once in onCreate and disconnected in onDestroy; the Google button, the callbacks, the
     * event handler and GoogleLoginTask all share this client.
     */
    GoogleApiClient googleApiClient;

    /**
     * This class only ever assigns false to it, when the resolution activity returns a result
     * other than RESULT_OK.
     */
    boolean loginSucceeded;

    /**
     * Set in onCreate; GoogleLoginTask uses it for the session manager and for toasts that outlive
     * the screen.
     */
    private ApplicationContext appContext;

    /**
     * The bundle becomes the fragment arguments, which Android keeps across fragment re-creation,
     * and onCreateView turns it into the AuthConfig.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(configOptions);
        return fragment;
    }

    /**
     * Contract for the host activity; onAttach throws unless the activity implements it, and the
     * signup button calls onSignupRequested.
     */
    public static interface LoginFragmentListener {

        void onSignupRequested();

        void onLogin(String username, String password);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException unless the application object is an ApplicationContext.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

        // Only builds the client with Plus profile and login scopes; connecting starts later, from
        // the Google button click.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_PROFILE)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .build();

        // register runs only while isRegistered is false, so a repeated call does not repeat it.
        // onDestroy calls unregister under the same check, keeping the two paired.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setEmailLogin(false) and setLoginEnabled(false) are called on the fresh config before
        // any of its flags are read below.
        authConfig = AuthConfig.fromArguments(getArguments(), getActivity());
        authConfig.setEmailLogin(false);
        authConfig.setLoginEnabled(false);
        View v = inflater.inflate(R.layout.auth_login_fragment, container, false);

        ImageView appLogoImageView = (ImageView) v.findViewById(R.id.app_logo);
        loginContainer = v.findViewById(R.id.auth_login);

        usernameInput = (EditText) v.findViewById(R.id.login_username_input);
        passwordInput = (EditText) v.findViewById(R.id.login_password_input);
        loginHelpView = (Button) v.findViewById(R.id.auth_login_help);
        loginButton = (Button) v.findViewById(R.id.auth_login_button);
        signupButton = (Button) v.findViewById(R.id.auth_signup_button);
        facebookButton = (Button) v.findViewById(R.id.facebook_login);
        twitterButton = (Button) v.findViewById(R.id.twitter_login);
        googleButton = (Button) v.findViewById(R.id.google_login);

        // Needs both the view and a configured resource; otherwise the layout's own image stays.
        if (appLogoImageView != null && authConfig.logoResId != null) {
            appLogoImageView.setImageResource(authConfig.logoResId);
        }

        // The flags are Boolean objects, so null counts as off: loginEnabled null gives false and
        // the whole username and password block is skipped.
        boolean usernameOrPasswordLoginEnabled = authConfig.loginEnabled != null && authConfig.loginEnabled;
        if (usernameOrPasswordLoginEnabled) {
            if(usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }

            if(passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }

            if(loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }

            if(signupButton == null) {
                 getString(R.string.auth_login_warning_layout_missing_signup_button);
            }

            if(loginHelpView == null) {
                 getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }

            // Stays on only if all five views exist; one missing view, such as the help button,
            // turns the whole block off so none of these views is touched below.
            usernameOrPasswordLoginEnabled &= (usernameInput != null
                    && passwordInput != null
                    && loginButton != null
                    && signupButton != null
                    && loginHelpView != null );

            if(!usernameOrPasswordLoginEnabled) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }

        if (usernameOrPasswordLoginEnabled) {

            loginContainer.setVisibility(View.VISIBLE);

            // Change hint for login field based on whether email is optional or required
            if (authConfig.isEmailLogin()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (authConfig.loginButtonText != null) {
                loginButton.setText(authConfig.loginButtonText);
            }

            // Checks the username before the password and shows one toast for the first empty
            // field; for email login the username toast asks for an email.
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (username.length() == 0) {
                        if (authConfig.isEmailLogin()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    }
                }
            });

            // Set up the signup button
            if (authConfig.signupButtonText != null) {
                signupButton.setText(authConfig.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // fragmentListener is set in onAttach, which runs before onCreateView, so it
                    // is set by the time of a click.
                    fragmentListener.onSignupRequested();
                }
            });

            // Set up the login help button
            if (authConfig.loginHelpText!= null) {
                loginHelpView.setText(authConfig.loginHelpText);
            }
            loginHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Facebook, Twitter and Google follow the same rule as above: a null flag means off, and a
        // missing button turns the method off instead of failing.
        boolean facebookLoginEnabled = authConfig.facebookEnabled != null && authConfig.facebookEnabled;
        if (facebookLoginEnabled) {

            if(facebookButton == null) {
                getString(R.string.auth_login_warning_disabled_facebook_login);
            }

            facebookLoginEnabled &= facebookButton != null;
        }

        if (facebookLoginEnabled) {
            facebookButton.setVisibility(View.VISIBLE);

            if (authConfig.facebookButtonText != null) {
                facebookButton.setText(authConfig.facebookButtonText);
            }
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        boolean twitterLoginEnabled = authConfig.twitterEnabled != null && authConfig.twitterEnabled;
        if (twitterLoginEnabled) {

            if(twitterButton == null) {
                getString(R.string.auth_login_warning_disabled_twitter_login);
            }

            twitterLoginEnabled &= twitterButton != null;
        }

        if (twitterLoginEnabled) {
            twitterButton.setVisibility(View.VISIBLE);

            if (authConfig.twitterButtonText != null) {
                twitterButton.setText(authConfig.twitterButtonText);
            }
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        boolean googleLoginEnabled = authConfig.googleEnabled != null && authConfig.googleEnabled;
        if (googleLoginEnabled) {

            if(googleButton == null) {
                getString(R.string.auth_login_warning_disabled_google_login);
            }

            googleLoginEnabled &= googleButton != null;
        }

        if (googleLoginEnabled) {
            googleButton.setVisibility(View.VISIBLE);

            if (authConfig.googleButtonText != null) {
                googleButton.setText(authConfig.googleButtonText);
            }
            googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leads to onConnected, which starts the login task, or to onConnectionFailed,
                    // which may launch a resolution.
                    googleApiClient.connect();
                }
            });
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checks run in order and the first interface the activity lacks throws; loadingListener,
        // set last, is an inherited field.
        if (!(activity instanceof LoginFragmentListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthLoginFragmentListener");
        } else {
            fragmentListener = (LoginFragmentListener) activity;

        }

        if (!(activity instanceof AuthLoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        } else {
            loginSuccessListener = (AuthLoginSuccessListener) activity;
        }

        if (!(activity instanceof AuthLoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        } else {
            loadingListener = (AuthLoadingListener) activity;
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The login task starts at once without waiting for the people result, and runs again on
        // each later connection, such as after reconnect.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        new GoogleLoginTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure with no resolution, or one arriving while a resolution is already open, is
        // dropped without a retry.
        if (!resolutionInProgress && connectionResult.hasResolution()) {
            try {
                resolutionInProgress = true;
                // Request code 0 is what onEventMainThread checks in the event; the activity, not
                // this fragment, launches it and so receives the result.
                getActivity().startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // Clears the flag so a later failure may try again, and starts a new connection
                // attempt at once.
                resolutionInProgress = false;
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public void onDestroy() {
        // Undoes the register call from onCreate before the fragment is destroyed, and lets go of
        // the Google connection.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        googleApiClient.disconnect();
        super.onDestroy();
    }

    // Google plus login task
    private final class GoogleLoginTask extends BackgroundTask {

        /**
         * Joined into the scope string audience:server:client_id:<id>, which makes getToken
         * request a token issued for that server client.
         */
        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Sent to the back end as the request's clientId.
         */
        private String androidClientId = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Written on the background thread by loginWithGoogle and read on the main thread in
         * onPostExecute.
         */
        private LoginResponse response;

        @Override
        protected void onPostExecute(Object result) {
            // response is still null when loginWithGoogle returned early or threw. The resulting
            // exception lands in the catch below and shows the same "failed" toast. The toasts use
            // the application, which is still there when the user has left the screen.
            try {

                // Shows the back end's status text first, whether or not it is a success.
                Toast.makeText(appContext, response.status, Toast.LENGTH_LONG).show();

                // Only the exact status "SUCCESS" stores the user on the session manager and
                // closes the host activity, if it is still there.
                if (response.status.equals("SUCCESS")) {

                    // Stored on the application's session manager, so the user outlives this
                    // fragment and the finished activity.
                    appContext.sessionManager.user = response.user;

                    if (getActivity() != null) getActivity().finish();

                } else {
                    Toast.makeText(appContext, "failed", Toast.LENGTH_LONG)
                    .show();
                }
            } catch (Exception ex) {
                Toast.makeText(appContext, "failed", Toast.LENGTH_LONG)
                .show();
            }
        }

        @Override
        protected Object doInBackground() {
            // onPostExecute ignores this returned token; the outcome travels through the response
            // field.
            return loginWithGoogle();
        }

        private String loginWithGoogle() {
            // Returns null before any network call when the Plus API gives no current person,
            // leaving response null.
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (currentPerson == null) return null;
            String personName = currentPerson.getDisplayName();
            currentPerson.getImage();
            currentPerson.getUrl();

            // userName and email both hold the signed-in account name: email picks the account the
            // token is for, userName fills the request's email field.
            String userName = Plus.AccountApi.getAccountName(googleApiClient);
            String email = Plus.AccountApi.getAccountName(googleApiClient);
            Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            String scopes = "audience:server:client_id:" + serverClientId;
            String sToken = "";
            try {
                // getToken blocks, so it must run in doInBackground; an exception from it skips
                // the back end call.
                sToken = GoogleAuthUtil.getToken(getActivity(), account, scopes);

                LoginRequest request = new LoginRequest();
                request.uuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
                request.provider = "GOOGLE";
                request.token = sToken;
                request.name = personName;
                request.email = userName;
                request.clientId = androidClientId;

                // Any exception from this call falls to the generic catch and is logged with the
                // same token message.
                response = appContext.sessionManager.remoteService.login(request);

            } catch (IOException e) {
                Log.e(TAG, "Error retrieving ID token.", e);
            } catch (GoogleAuthException e) {
                Log.e(TAG, "Error retrieving ID token.", e);
            } catch (Exception e) {
                Log.e(TAG, "Error retrieving ID token.", e);
            }

            // Still the empty string if getToken threw.
            return sToken;

        }
    }

    /**
     * EventBus delivers each LoginResultEvent here on the main thread while registered. Only
     * request code 0 is handled, and any result code clears the flag and reconnects when not
     * connected; after a cancelled resolution, that reconnect can fail and launch the resolution
     * again.
     */
    public void onEventMainThread(LoginResultEvent event) {
        if (event.requestCode == 0) {
            if (event.resultCode != Activity.RESULT_OK) {
                loginSucceeded = false;
            }

            resolutionInProgress = false;
            if (!googleApiClient.isConnected()) {
                googleApiClient.reconnect();
            }
        }
    }
}
