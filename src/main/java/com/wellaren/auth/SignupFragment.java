/*
 * Builds the signup form from the config plus a username and password passed in through
 * newInstance, and checks the entries when the create-account button is tapped. Checks run in a
 * fixed order and stop at the first problem with one toast: username, password, minimum length,
 * confirmation, match, then email and name where those fields exist. In email-login mode the
 * username field holds the email and the separate email field is hidden.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.activity.auth.AuthLoginSuccessListener;
import com.mayapur.voice.R;

public final class SignupFragment extends AuthBaseFragment implements View.OnClickListener {

  private AuthConfig authConfig;

  private AuthLoginSuccessListener loginSuccessListener;

  private EditText usernameInput;

  private EditText passwordInput;

  private EditText confirmPasswordInput;

  private EditText emailInput;

  private EditText nameInput;

  private Button createAccountButton;

  /**
   * Set in onCreateView: 6 unless the config supplies its own minimum.
   */
  private int minPasswordLength;

  /**
   * The copy keeps the caller's bundle unchanged; the two keys added here are the ones
   * onCreateView reads back to prefill the fields.
   */
  public static SignupFragment newInstance(Bundle configOptions, String username, String password) {
    SignupFragment fragment = new SignupFragment();
    Bundle args = new Bundle(configOptions);
    args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
    args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    authConfig = AuthConfig.fromArguments(args, getActivity());
    minPasswordLength = 6;

    if(authConfig.minPasswordLength != null) {
        minPasswordLength = authConfig.minPasswordLength;
    }

    String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
    String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

    View v = inflater.inflate(R.layout.auth_signup_fragment, container, false);

    ImageView appLogoImageView = (ImageView) v.findViewById(R.id.app_logo);
    usernameInput = (EditText) v.findViewById(R.id.signup_username_input);
    passwordInput = (EditText) v.findViewById(R.id.signup_password_input);
    confirmPasswordInput = (EditText) v.findViewById(R.id.signup_confirm_password_input);
    emailInput = (EditText) v.findViewById(R.id.signup_email_input);
    nameInput = (EditText) v.findViewById(R.id.signup_name_input);
    createAccountButton = (Button) v.findViewById(R.id.create_account);

    // These views are used without null checks, so the layout must contain them; only the logo,
    // email and name views may be absent.
    usernameInput.setText(username);
    passwordInput.setText(password);

    if (appLogoImageView != null && authConfig.logoResId != null) {
      appLogoImageView.setImageResource(authConfig.logoResId);
    }

    // Change hint for login field based on whether email is optional or
    // required
    if (authConfig.isEmailLogin()) {
      usernameInput.setHint(R.string.auth_email_input_hint);
      // The text class flag is paired with the email variation so the field gets an email
      // keyboard.
      usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      if (emailInput != null) {
          emailInput.setVisibility(View.GONE);
      }
    }

    if (authConfig.createAccountText != null) {
        createAccountButton.setText(authConfig.createAccountText);
    }
    // Every tap runs the checks in onClick.
    createAccountButton.setOnClickListener(this);

    return v;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Checks run in order and the first interface the activity lacks throws; loadingListener is an
    // inherited field.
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
  public void onClick(View v) {
    String username = usernameInput.getText().toString();
    String password = passwordInput.getText().toString();
    String passwordAgain = confirmPasswordInput.getText().toString();
    // email and name stay null when their fields are absent, which skips their checks below; in
    // email-login mode email is the username text.
    String email = null;
    String name = null;
    if (authConfig.isEmailLogin()) {
      email = usernameInput.getText().toString();
    } else {
      if (emailInput != null) {
        email = emailInput.getText().toString();
      }
    }
    if (nameInput != null) {
        name = nameInput.getText().toString();
    }

    if (username.length() == 0) {
      if (authConfig.isEmailLogin()) {
        showToast(R.string.auth_no_email_toast);
      } else {
        showToast(R.string.auth_no_username_toast);
      }
    } else if (password.length() == 0) {
      showToast(R.string.auth_no_password_toast);
    } else if (password.length() < minPasswordLength) {
      showToast(getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
          minPasswordLength, minPasswordLength));
    } else if (passwordAgain.length() == 0) {
      showToast(R.string.auth_reenter_password_toast);
    } else if (!password.equals(passwordAgain)) {
      showToast(R.string.auth_mismatch_confirm_password_toast);
      // Selects the confirmation text and focuses it so the user can retype it at once.
      confirmPasswordInput.selectAll();
      confirmPasswordInput.requestFocus();
    } else if (email != null && email.length() == 0) {
        showToast(R.string.auth_no_email_toast);
    } else if (name != null && name.length() == 0) {
        showToast(R.string.auth_no_name_toast);
    }
  }
}
