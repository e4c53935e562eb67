/*
 * Shows a form where the user enters an email to get login help. The first tap on submit checks
 * the field and sends the email to the back end on a background task. A response with status "OK"
 * marks the form as submitted, and from then on the same button calls onHelpSuccess on the host
 * activity. onAttach requires the host to implement AuthLoadingListener and LoginHelpListener.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.LoginResponse;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;
import com.mayapur.voice.R;

import java.io.IOException;

public final class LoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {
  private LoginHelpListener helpListener;

  private AuthConfig authConfig;

  private EditText emailInput;

  private TextView instructionsView;

  private Button submitButton;

  /**
   * Set to true on an "OK" response and never set back by this class; it switches what onClick
   * does.
   */
  private boolean submitted = false;

  public static interface LoginHelpListener {
    void onHelpSuccess();
  }

  public static LoginHelpFragment newInstance(Bundle configOptions) {
    LoginHelpFragment fragment = new LoginHelpFragment();
    fragment.setArguments(configOptions);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    authConfig = AuthConfig.fromArguments(getArguments(), getActivity());
    View v = inflater.inflate(R.layout.auth_login_help_fragment, container, false);

    ImageView appLogoImageView = (ImageView) v.findViewById(R.id.app_logo);
    instructionsView = (TextView) v.findViewById(R.id.login_help_instructions);
    emailInput = (EditText) v.findViewById(R.id.login_help_email_input);
    submitButton = (Button) v.findViewById(R.id.login_help_submit);

    // Needs both the view and a configured resource; otherwise the layout's own image stays.
    if (appLogoImageView != null && authConfig.logoResId != null) {
      appLogoImageView.setImageResource(authConfig.logoResId);
    }

    // Set up the submit button click handler
    submitButton.setOnClickListener(this);

    return v;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Checks run in order and the first interface the activity lacks throws
    // IllegalArgumentException.
    if (!(activity instanceof AuthLoadingListener)) {
      throw new IllegalArgumentException(
          "Activity must implemement AuthOnLoadingListener");
    } else {
      loadingListener = (AuthLoadingListener) activity;
    }
    if (!(activity instanceof LoginHelpListener)) {
      throw new IllegalArgumentException(
          "Activity must implemement AuthOnLoginHelpSuccessListener");
    } else {
      helpListener = (LoginHelpListener) activity;
    }
  }

  @Override
  public void onClick(View v) {
    // Before success, an empty email only shows a toast; after success every tap reports to the
    // host instead of sending again.
    if (!submitted) {
      String email = emailInput.getText().toString();

      if (email.length() == 0) {
        showToast(R.string.auth_no_email_toast);
        return;
      }

      submitHelpRequest();

    } else {
      helpListener.onHelpSuccess();
    }
  }

  /**
   * Sends the email to the back end's login help off the UI thread. On success the screen says so
   * and the button turns into the way back; on failure the back end's message is shown.
   */
  private void submitHelpRequest() {
    final String email = emailInput.getText().toString();
    // Taken on the UI thread while the fragment is attached, so the background code needs no
    // fragment access.
    final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
    new BackgroundTask() {
      @Override
      protected Object doInBackground() {
        try {
          return appContext.sessionManager.remoteService.loginHelp(email);
        } catch (IOException ex) {
          // The IOException becomes a LoginResponse carrying only its message, so onPostExecute
          // shows that message unless the status reads "OK".
          ErrorLogger.log(ex);
          LoginResponse failed = new LoginResponse();
          failed.message = ex.getMessage();
          return failed;
        }
      }

      @Override
      protected void onPostExecute(Object result) {
        LoginResponse response = (LoginResponse) result;
        // The task can finish after the fragment is detached; isAdded guards the view and resource
        // use, and "OK".equals tolerates a null status.
        if (isAdded()) {
          if ("OK".equals(response.status)) {
            submitted = true;
            instructionsView.setText(R.string.auth_login_help_email_sent);
            submitButton.setText(R.string.auth_login_help_return_to_login);
          } else {
            showToast(response.message);
          }
        }
      }
    }.execute();
  }
}
