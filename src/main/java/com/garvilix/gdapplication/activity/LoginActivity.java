/*
 * Checks the form on the device before any request is sent. The login call saves the returned user
 * through the application singleton and replaces this screen with the dashboard, while the forgot
 * password call only shows a dialog or a toast. Both flows share validEmail, so the email rules
 * and error texts are the same for each. The dots progress bar appears before each request and
 * hides on every response or failure. Signing up and a successful login both finish this screen,
 * so Back doesn't return to it.
 */
package com.garvilix.gdapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonElement;
import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.LoginResponse;
import com.garvilix.gdapplication.bean.UserData;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login form. A known account is saved and replaced by the dashboard; the forgot password link
 * asks the server to mail a reset for the typed email.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Application singleton that stores the logged-in user.
     */
    private ApplicationContextHolder App;
    private DilatingDotsProgressBar progressBar;
    private Button loginButton, signupButton;
    private TextView forgotPasswordTextView;
    private AppCompatEditText emailEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        App = ApplicationContextHolder.getAppInstance();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        initView();
    }

    private void initView() {
        emailEditText = findViewById(R.id.login_edt_username);
        passwordEditText = findViewById(R.id.login_edt_password);
        loginButton = findViewById(R.id.login_btn_login);
        signupButton = findViewById(R.id.login_btn_signup);
        forgotPasswordTextView = findViewById(R.id.login_txt_forgot_password);
        progressBar = findViewById(R.id.progress);

        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        forgotPasswordTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the three clickable views are wired to this listener in initView.
        switch (v.getId()) {

            case R.id.login_btn_login:
                validateAndLogin();
                break;

            case R.id.login_btn_signup:
                startActivity(new Intent(this, SignupActivity.class));
                finish();
                break;

            case R.id.login_txt_forgot_password:
                forgotPassword();
                break;
        }
    }

    /**
     * Returns the typed email, or null after showing the error of an empty or invalid one.
     */
    private String validEmail() {
        // Trimmed, so spaces around the address neither fail the check nor get sent.
        String username = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            emailEditText.setError("Please enter your email!");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            emailEditText.setError("Invalid email!");
        } else {
            return username;
        }
        return null;
    }

    private void validateAndLogin() {
        String username = validEmail();
        // Read before the email check, but only checked once the email passes, so a tap shows at
        // most one field error.
        String password = passwordEditText.getText().toString().trim();
        if (username == null) {
            return;
        }
        // Only emptiness is checked; a value of spaces only is empty after the trim.
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError("Please enter your password!");
        } else {
            callAPIAndLogin(username, password);
        }
    }

    private void callAPIAndLogin(String username, String password) {
        progressBar.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.checkLogin(username, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progressBar.hide();
                LoginResponse loginResponse = response.body();
                // Boolean.TRUE.equals treats a null flag like false. A false flag, a missing flag
                // and a null body from an error status therefore all end in the same toast.
                if (loginResponse != null && Boolean.TRUE.equals(loginResponse.getIsExists())) {
                    UserData user = loginResponse.getUserData();
                    // The five fields go to saveUserDetails in its parameter order: id, full name,
                    // email, mobile and password.
                    App.saveUserDetails(user.getUserId(), user.getFullName(), user.getEmail(), user.getMobileNo(), user.getPassword());
                    // Finishing after starting the dashboard takes the login screen off the back
                    // stack.
                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "Invalid email or password!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                showError(t);
            }
        });
    }

    private void forgotPassword() {
        // Uses the same validation as login; the password field is ignored here.
        String username = validEmail();
        if (username == null) {
            return;
        }
        progressBar.show();
        // The request carries a single entry, the validated email under "email".
        HashMap<String, String> params = new HashMap<>();
        params.put("email", username);
        ApiClient.getClient().create(ApiInterface.class).doForgotPassword(params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                progressBar.hide();
                // Any 2xx status counts as sent, and the body is never read; any other status is
                // reported as an unregistered email.
                if (response.isSuccessful()) {
                    // Reuses the sign up screen's static success dialog, with this activity as its
                    // context.
                    SignupActivity.showSuccessDialogue(LoginActivity.this);
                } else {
                    Toast.makeText(LoginActivity.this, "This email is not registered!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                showError(t);
            }
        });
    }

    /**
     * Network failures from both requests end here.
     */
    private void showError(Throwable t) {
        progressBar.hide();
        t.printStackTrace();
        Toast.makeText(this, "Oops! Something went wrong. Please check your internet connection", Toast.LENGTH_SHORT).show();
    }
}
