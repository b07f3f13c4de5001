/*
 * Runs the account screens under Robolectric against the API that the shared test base exposes as
 * api, with app as the application that stores the user. Each test drives a screen through its
 * views, then checks the next started activity, the saved fields, an error text, a toast or the
 * latest dialog. Accounts are made with a fresh email from newEmail, so tests don't collide on
 * registration. Outcomes that arrive through callbacks are checked with await conditions before
 * toasts and dialogs are read.
 */
package com.garvilix.gdapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.garvilix.gdapplication.activity.DashboardActivity;
import com.garvilix.gdapplication.activity.LoginActivity;
import com.garvilix.gdapplication.activity.SignupActivity;
import com.garvilix.gdapplication.activity.SplashActivity;
import com.garvilix.gdapplication.bean.RegistrationResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Launch, sign up, log in, forgot password, log out, saved flags. */
public class AccountTest extends AppTest {

    /**
     * Creates an account straight through the API, bypassing the sign up screen; execute runs the
     * call synchronously, and the body is the new user.
     */
    private RegistrationResponse register(String email) throws Exception {
        HashMap<String, String> account = new HashMap<>();
        account.put("full_name", "Asha Rao");
        account.put("email", email);
        account.put("mobile_no", "9876543210");
        account.put("password", "secret");
        return api.doRegister(account).execute().body();
    }

    /**
     * Sets a field's text by view id, as typing would.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the error a field is currently showing.
     */
    private static CharSequence error(android.app.Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void launchOpensLoginWithoutSavedUserElseDashboard() {
        // With no saved user, the splash opens login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Saving a user first switches the target to the dashboard, and the splash finishes either
        // way.
        app.saveUserDetails("7", "Asha Rao", "asha@example.com", "9876543210", "secret");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signupCreatesAccountSavesUserAndOpensDashboard() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        String email = newEmail();
        // All four fields are valid, so the click goes through to the server.
        type(signup, R.id.signup_edt_full_name, "Asha Rao");
        type(signup, R.id.signup_edt_phone, "9876543210");
        type(signup, R.id.signup_edt_username, email);
        type(signup, R.id.signup_edt_password, "secret");
        signup.findViewById(R.id.signup_btn_signup).performClick();

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The saved id comes from the server's reply, so only its presence is checked.
        assertFalse(app.getSavedUserId().isEmpty());
        assertEquals(email, app.getEmail());
        assertEquals("9876543210", app.getMobile());

        // On a fresh sign up screen, the login button opens login.
        signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.signup_btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signupChecksFieldsInOrderAndStopsAtTheFirstError() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // An empty form stops at the name, which is the first field checked.
        signup.findViewById(R.id.signup_btn_signup).performClick();
        assertEquals("Please enter your name!", error(signup, R.id.signup_edt_full_name).toString());

        type(signup, R.id.signup_edt_full_name, "Asha Rao");
        // A +91 prefix gets its own message before the length is checked.
        type(signup, R.id.signup_edt_phone, "+919876543210");
        signup.findViewById(R.id.signup_btn_signup).performClick();
        assertEquals("Please remove +91!", error(signup, R.id.signup_edt_phone).toString());

        // Nine digits fail the number check.
        type(signup, R.id.signup_edt_phone, "987654321");
        signup.findViewById(R.id.signup_btn_signup).performClick();
        assertEquals("Invalid mobile number!", error(signup, R.id.signup_edt_phone).toString());

        type(signup, R.id.signup_edt_phone, "9876543210");
        // Text ending in "@" fails the email pattern.
        type(signup, R.id.signup_edt_username, "asha@");
        signup.findViewById(R.id.signup_btn_signup).performClick();
        assertEquals("Invalid email!", error(signup, R.id.signup_edt_username).toString());

        type(signup, R.id.signup_edt_username, "asha@example.com");
        signup.findViewById(R.id.signup_btn_signup).performClick();
        assertEquals("Please enter your password!", error(signup, R.id.signup_edt_password).toString());
        // No screen is started while any field fails.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWithKnownAccountSavesUserAndOpensDashboard() throws Exception {
        String email = newEmail();
        RegistrationResponse account = register(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edt_username, email);
        type(login, R.id.login_edt_password, "secret");
        login.findViewById(R.id.login_btn_login).performClick();

        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The saved id must equal the one the registration returned.
        assertEquals(account.getUserId(), app.getSavedUserId());
        assertEquals("Asha Rao", app.getFullName());
        // No value in the preferences named "user" may equal the password.
        assertFalse(app.getSharedPreferences("user", 0).getAll().containsValue("secret"));
        // The login request's url must not carry the password, so the password has to travel
        // outside the query string.
        assertFalse(api.checkLogin(email, "secret").request().url().toString().contains("secret"));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn_signup).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginWithUnknownAccountOrWrongPasswordShowsMessageAndSavesNothing() throws Exception {
        String email = newEmail();
        register(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edt_username, email);
        // A wrong password for an existing account.
        type(login, R.id.login_edt_password, "wrong");
        login.findViewById(R.id.login_btn_login).performClick();
        await(() -> "Invalid email or password!".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // An unknown email with the same wrong password gets the same toast, so the message never
        // says which part was wrong.
        type(login, R.id.login_edt_username, newEmail());
        login.findViewById(R.id.login_btn_login).performClick();
        await(() -> "Invalid email or password!".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the saved id is still empty and no screen has been started.
        assertEquals("", app.getSavedUserId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsSuccessDialogForRegisteredEmailOnly() throws Exception {
        String email = newEmail();
        register(email);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_edt_username, email);
        login.findViewById(R.id.login_txt_forgot_password).performClick();
        // Waits for the success dialog, then reads its content text through the dialog library's
        // view id.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("An email has been sent to your registered email for resetting password.",
                ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());

        // An email that was never registered gets the error toast instead.
        type(login, R.id.login_edt_username, newEmail());
        login.findViewById(R.id.login_txt_forgot_password).performClick();
        await(() -> "This email is not registered!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsSavedUserAndOpensLogin() {
        app.saveUserDetails("7", "Asha Rao", "asha@example.com", "9876543210", "secret");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Clicking the menu item runs onOptionsItemSelected with action_logout.
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout leaves the saved id as an empty string, not null.
        assertEquals("", app.getSavedUserId());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void savedUserFirstTimeAndReviewFlagsKeepTheirValues() {
        // Defaults before anything is saved: first time and want are true, reviewed is false.
        assertTrue(app.isFirstTime());
        assertTrue(app.getWant());
        assertFalse(app.isReviewed());

        app.saveFirstTime(false);
        // The assertions below show that after saveReviewDone(false, true, date) getWant reads
        // false, isReviewed reads true and the date string comes back unchanged.
        app.saveReviewDone(false, true, "2026-12-16");
        app.saveUserDetails("7", "Asha Rao", "asha@example.com", "9876543210", "secret");

        assertFalse(app.isFirstTime());
        assertFalse(app.getWant());
        assertTrue(app.isReviewed());
        assertEquals("2026-12-16", app.getReviewDate());
        assertEquals("7", app.getSavedUserId());
        // The password given to saveUserDetails reads back as an empty string.
        assertEquals("", app.getPassword());
    }
}
