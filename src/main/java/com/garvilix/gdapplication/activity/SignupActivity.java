/*
 * Collects a new user's name, mobile number, email and password, checks them one field at a time,
 * and posts them to the registration endpoint. A click on the sign-up button runs
 * validateAndSignup, which stops at the first bad field and marks it with an error, or passes the
 * trimmed values to callAPIAndSignup. On a successful reply the returned user details are stored
 * through the application holder and the dashboard replaces this screen; a network failure hides
 * the progress dots and shows a toast. The login button swaps to the login screen instead.
 */
package com.garvilix.gdapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.RegistrationResponse;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends AppCompatActivity implements View.OnClickListener{

    private ApplicationContextHolder App;
    private DilatingDotsProgressBar progressBar;
    private Button loginButton,signupButton;
    private AppCompatEditText fullnameEditText,emailEditText,mobileNumberEditText,passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App=ApplicationContextHolder.getAppInstance();
        setContentView(R.layout.activity_signup);
        App= ApplicationContextHolder.getAppInstance();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so it is hidden only
        // when present.
        if (actionBar != null)
            actionBar.hide();

        initView();
    }

    private void initView() {
        fullnameEditText=findViewById(R.id.signup_edt_full_name);
        emailEditText=findViewById(R.id.signup_edt_username);
        mobileNumberEditText=findViewById(R.id.signup_edt_phone);
        passwordEditText=findViewById(R.id.signup_edt_password);
        loginButton=findViewById(R.id.signup_btn_login);
        signupButton=findViewById(R.id.signup_btn_signup);
        progressBar=findViewById(R.id.progress);

        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and do nothing.
        switch (v.getId()){

            case R.id.signup_btn_login:
                goToLogin();
                break;

            case R.id.signup_btn_signup:
                validateAndSignup();
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first failing field gets an error, so a form with
     * an empty name and a bad email shows only the name error. All values are trimmed first, so a
     * password made only of spaces counts as empty.
     */
    private void validateAndSignup() {
        String fullName=fullnameEditText.getText().toString().trim();
        String mobileNumber=mobileNumberEditText.getText().toString().trim();
        String username=emailEditText.getText().toString().trim();
        String password=passwordEditText.getText().toString().trim();

        if(TextUtils.isEmpty(fullName)){
            fullnameEditText.setError("Please enter your name!");
        }else if(TextUtils.isEmpty(mobileNumber)){
            mobileNumberEditText.setError("Please enter your mobile number!");
        }else if(!TextUtils.isDigitsOnly(mobileNumber)){
            mobileNumberEditText.setError("Please remove +91!");
        }else if(mobileNumber.length()!=10){
            mobileNumberEditText.setError("Invalid mobile number!");
        }else if(TextUtils.isEmpty(username)){
            emailEditText.setError("Please enter your email!");
        }else if(!isEmailValid(username)){
            emailEditText.setError("Invalid email!");
        }else if(TextUtils.isEmpty(password)){
            passwordEditText.setError("Please enter your password!");
        }else{
            callAPIAndSignup(fullName,mobileNumber,username,password);
        }
    }

    /**
     * Shows the progress dots before the call; both callback paths hide them again.
     */
    private void callAPIAndSignup(String fullName, String mobileNumber, String username, String password) {
        progressBar.show();
        ApiInterface apiInterface=ApiClient.getClient().create(ApiInterface.class);
        HashMap<String,String> params=new HashMap<>();
        params.put("user_id",null);
        params.put("full_name",fullName);
        params.put("email",username);
        params.put("mobile_no",mobileNumber);
        params.put("password",password);
        apiInterface.doRegister(params).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                progressBar.hide();
                // Only 2xx replies are acted on; any other status hides the dots and leaves the
                // form as it is with no message.
                if(response.isSuccessful()){
                    RegistrationResponse loginResponse=response.body();
                    // Stores the details from the server reply, not the values typed into the
                    // form.
                    App.saveUserDetails(loginResponse.getUserId(),loginResponse.getFullName(),loginResponse.getEmail(),loginResponse.getMobileNo(),loginResponse.getPassword());
                    startActivity(new Intent(SignupActivity.this,DashboardActivity.class));
                    // finish removes this screen, so going back from the dashboard does not return
                    // to the form.
                    finish();
                }

            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                progressBar.hide();
                t.printStackTrace();
                Toast.makeText(SignupActivity.this, "Oops! Something went wrong. Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goToLogin() {
        startActivity(new Intent(this,LoginActivity.class));
        // finish makes the two screens replace each other instead of stacking up.
        finish();
    }
    /**
     * Uses the platform email pattern; the caller has already rejected empty input.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows a success dialog with a single Ok button that dismisses it with animation; the given
     * Context must be able to host a dialog, such as an activity.
     */
    static void showSuccessDialogue(Context context) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success")
                .setContentText("An email has been sent to your registered email for resetting password.")
                .setConfirmText("Ok")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
}
