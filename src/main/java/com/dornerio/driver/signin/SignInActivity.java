/*
 * Runs the sign-in screen: it fetches the platform config, stores its login settings in the local
 * session, and takes a phone number that the country code picker validates. onCreate disables the
 * sign-in button and starts getPlatformConfig. navigateScreen then stores either the response
 * values or defaults, and setupUI hides the progress indicator and selects the country from
 * theCountryCodeFromAPI. The button is enabled only while the picker reports a valid number.
 * signIn joins country code and number into digits, then either opens LoginPasswordActivity when
 * isLoginPassword() holds or requests an OTP through login, which opens OtpActivity on success.
 */
package com.dornerio.driver.signin;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.otp.OtpActivity;
import com.dornerio.driver.splash.GetPlatformConfigOutputModel;
import com.dornerio.driver.utils.UtilMethods;
import com.hbb20.CountryCodePicker;

import de.hdodenhof.circleimageview.CircleImageView;

public class SignInActivity extends EcomProductRiderBaseActivity {

    private TextView topSignInString;
    private ImageView signBgImageView;
    private LinearLayout signInLinearLayout;
    private TextView signInString;
    private ImageView logoImageView;
    private Button signInButton;
    private CheckBox stayLoggedInCheckBox;
    private EditText mobileNumber;
    /**
     * Picker that, once the number field is registered with it, validates the typed number for the
     * selected country and reports each change of validity.
     */
    private CountryCodePicker ccp;
    private ImageView greenChillyzLogoImageView;
    private CircleImageView tiptapLogoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated, so the screen is drawn without the status bar from
        // the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        topSignInString = findViewById(R.id.topSignInString);
        signBgImageView = findViewById(R.id.signBgImageView);
        signInLinearLayout = findViewById(R.id.signInLinearLayout);
        signInString = findViewById(R.id.signInString);
        logoImageView = findViewById(R.id.logoImageView);
        signInButton = findViewById(R.id.signInButton);
        mobileNumber = findViewById(R.id.mobileNumber);
        stayLoggedInCheckBox = findViewById(R.id.stayLoggedInCheckBox);
        ccp = findViewById(R.id.ccp);
        greenChillyzLogoImageView = findViewById(R.id.greenChillyzLogoImageView);
        tiptapLogoImageView = findViewById(R.id.tiptapLogoImageView);

        // The button starts disabled and gray; only the picker's validity listener below turns it
        // on.
        signInButton.setEnabled(false);
        signInButton.setTextColor(getResources().getColor(R.color.gray_color));
        signBgImageView.setBackgroundColor(getResources().getColor(R.color.signin_bg_color));

        // Tinting the image with the same color as its background makes the whole image area one
        // flat color.
        signBgImageView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.signin_bg_color)));

        // Starts the config request with the progress indicator shown. The reply arrives later and
        // only then sets the picker's country, so the user may type before the country is final.
        getPlatformConfig();

        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                Log.v("testalex", "hf" + isValidNumber);
                // Keeps the button's enabled state and its text color in step: a valid number gets
                // the normal text color, anything else gets gray and blocks signIn.
                if (isValidNumber) {
                    signInButton.setEnabled(true);
                    signInButton.setTextColor(getResources().getColor(R.color.button_text_color));
                } else {
                    signInButton.setEnabled(false);
                    signInButton.setTextColor(getResources().getColor(R.color.gray_color));
                }
            }
        });
        // Links the number field to the picker, which from here on rechecks the typed digits
        // against the chosen country and drives the validity listener above.
        ccp.registerCarrierNumberEditText(mobileNumber);

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

            }
        });
        // The country selection dialog opens without raising the keyboard.
        ccp.setDialogKeyboardAutoPopup(false);
        // Restricts the soft keyboard to digits.
        mobileNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        signInButton.setOnClickListener(v -> {
            signIn();
        });

    }

    /**
     * Builds the full number and routes it to the password or OTP flow. Both paths pass the digits
     * as DATA_INTENT and the stay-logged-in choice as STAY_CHECKED_INTENT.
     */
    public void signIn() {

        String mobileNumberStr = ccp.getSelectedCountryCode() + mobileNumber.getText().toString();
        // Strips everything but digits. For example, code "91" and typed "98 765-43210" give
        // "919876543210", so separators never reach the server.
        mobileNumberStr = mobileNumberStr.replaceAll("[^0-9]", "");
        if (UtilMethods.getEmptyCheck(mobileNumberStr)) {
            showMessageToast(getResources().getString(R.string.empty_field_error_message), true);
        } else {
            // Password login needs no server call here: the digits go straight to the password
            // screen. Otherwise an OTP is requested first.
            if (isLoginPassword()) {
                Intent intent = new Intent(SignInActivity.this, LoginPasswordActivity.class);
                intent.putExtra("DATA_INTENT", mobileNumberStr);
                intent.putExtra("STAY_CHECKED_INTENT", stayLoggedInCheckBox.isChecked());
                startActivity(intent);
            } else {
                login(mobileNumberStr);
            }
        }
    }

    /**
     * Requests an OTP for the given digits and opens the OTP screen only when the call succeeds
     * with a usable status.
     */
    public void login(String mobileNumberStr) {
        showProgress();
        Controller.getLoginOtpData(mobileNumberStr, SignInActivity.this,
                new Controller.ApiControllerCallback() {
                    @Override
                    public void getDataFromApi(APIResultModel apiResultModel, boolean isSuccess) {
                        // Hidden before any branch, so the indicator disappears whether the result
                        // is a message, an error screen, navigation or no-internet.
                        dismissProgress();
                        if (isSuccess) {
                            // A status of "false" means the server refused the request. Its
                            // message is shown and the user stays on this screen.
                            if ("false".equals(apiResultModel.getStatusCode())) {
                                showMessageToast(apiResultModel.getMessage(), true);
                            } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                                showErrorMode();
                            } else {
                                Intent intent = new Intent(SignInActivity.this, OtpActivity.class);
                                intent.putExtra("DATA_INTENT", mobileNumberStr);
                                intent.putExtra("STAY_CHECKED_INTENT", stayLoggedInCheckBox.isChecked());
                                startActivity(intent);
                            }
                        } else {
                            showNoInternet();
                        }
                    }
                });
    }

    /**
     * Fetches the platform config for the current logged-in model. Every successful reply ends in
     * navigateScreen, which stores settings and hides the progress indicator through setupUI. A
     * failed call hides the indicator itself and shows the no-internet view.
     */
    public void getPlatformConfig() {
        showProgress();
        Controller.getPlatformConfig(getLoggedInModelData(), SignInActivity.this,
                new Controller.ApiControllerCallback() {
                    @Override
                    public void getDataFromApi(APIResultModel apiResultModel, boolean isSuccess) {
                        if (isSuccess) {
                            // A "false" status and a reply without an output model are both
                            // treated like no config, so the default settings get stored.
                            if ("false".equals(apiResultModel.getStatusCode())) {
                                navigateScreen(null);
                            } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                                showErrorMode();
                            } else if (apiResultModel.getAPIOutputModel() != null) {
                                navigateScreen((GetPlatformConfigOutputModel) apiResultModel.getAPIOutputModel());
                            } else {
                                navigateScreen(null);
                            }
                        } else {
                            dismissProgress();
                            showNoInternet();
                        }
                    }
                });
    }

    /**
     * Settings from the response are stored only when the config carries a non-empty vendor type.
     * A null model, or one without a vendor type, stores defaults instead: password login off,
     * country code 91 and empty links.
     */
    private void navigateScreen(GetPlatformConfigOutputModel getPlatformConfigOutputModel) {
        boolean isConfig = false;
        boolean isLoginPasswordOption = false;
        int countryCode = 0;
        String termsUrl = "", privacyUrl = "";
        if (getPlatformConfigOutputModel != null) {
            if (getPlatformConfigOutputModel.getData() != null) {
                if (getPlatformConfigOutputModel.getData().getConfig() != null) {
                    // The vendor type decides whether the reply counts as a real config. Every
                    // other field is read only inside this branch.
                    if (getPlatformConfigOutputModel.getData().getConfig().getVendorType() != null &&
                            !getPlatformConfigOutputModel.getData().getConfig().getVendorType().matches("")) {
                        isConfig = true;
                        isLoginPasswordOption = getPlatformConfigOutputModel.getData().isLoginPassword();
                        countryCode = getPlatformConfigOutputModel.getData().getCountryCode();
                        // The config's login option overrides the data flag. "Password" in any
                        // case forces password login, "otp" forces OTP, and any other non-empty
                        // value or an absent one falls back to isLoginPassword().
                        if (getPlatformConfigOutputModel.getData().getConfig().getLoginOption() != null &&
                                !getPlatformConfigOutputModel.getData().getConfig().getLoginOption().matches("")) {
                            if (getPlatformConfigOutputModel.getData().getConfig().getLoginOption().equalsIgnoreCase("Password")) {
                                isLoginPasswordOption = true;
                            } else if (getPlatformConfigOutputModel.getData().getConfig().getLoginOption().equalsIgnoreCase("otp")) {
                                isLoginPasswordOption = false;
                            } else {
                                isLoginPasswordOption = getPlatformConfigOutputModel.getData().isLoginPassword();
                            }
                        } else {
                            isLoginPasswordOption = getPlatformConfigOutputModel.getData().isLoginPassword();
                        }
                        // A terms or privacy link is copied only when non-null and non-empty, so a
                        // missing link is stored as an empty string.
                        if (getPlatformConfigOutputModel.getData().getConfig().getLinks() != null) {
                            if (getPlatformConfigOutputModel.getData().getConfig().getLinks().getTerms() != null &&
                                    !getPlatformConfigOutputModel.getData().getConfig().getLinks().getTerms().matches("")) {
                                termsUrl = getPlatformConfigOutputModel.getData().getConfig().getLinks().getTerms();
                            }
                            if (getPlatformConfigOutputModel.getData().getConfig().getLinks().getPrivacy() != null &&
                                    !getPlatformConfigOutputModel.getData().getConfig().getLinks().getPrivacy().matches("")) {
                                privacyUrl = getPlatformConfigOutputModel.getData().getConfig().getLinks().getPrivacy();
                            }
                        }
                    }
                }
            }
            if (isConfig) {
                getLocalSession().putBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE", isLoginPasswordOption);
                getLocalSession().putInt("CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE", countryCode);
                getLocalSession().putString("CRUZO_DELIVERY_PARTNER_PRIVACY_POLICY_URL", privacyUrl);
                getLocalSession().putString("CRUZO_DELIVERY_PARTNER_TERMS_URL", termsUrl);
                setupUI();
            } else {
                // Recursing with null stores the defaults from the else branch below. The
                // recursion is only one level deep, because null never reaches this branch again.
                navigateScreen(null);
            }
        } else {
            getLocalSession().putBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE", false);
            getLocalSession().putInt("CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE", 91);
            getLocalSession().putString("CRUZO_DELIVERY_PARTNER_PRIVACY_POLICY_URL", "");
            getLocalSession().putString("CRUZO_DELIVERY_PARTNER_TERMS_URL", "");
            setupUI();
        }
    }

    /**
     * Runs only after the session settings are stored, so the country picked here follows the
     * settings just saved. It also closes the progress indicator opened by getPlatformConfig.
     */
    private void setupUI() {
        dismissProgress();
        ccp.setCountryForPhoneCode(theCountryCodeFromAPI());
    }

    /*
     * Standard way of hiding keypad in android.
     * To hide keyboard when click outside of keypad.
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard when a touch ends or moves outside the focused text field. WebView
        // inputs are excluded by class name. The touch is always passed on to super, so normal
        // dispatch still happens.
        View v = getCurrentFocus();
        if (v != null &&
                (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the screen-space touch into the view's parent coordinates, to compare with
            // left, right, top and bottom. For example, a field with left 20 and right 300 drawn
            // at screen x 50, tapped at raw x 40, gives 40 + 20 - 50 = 10, which is below 20 and
            // so outside.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                UtilMethods.hideKeyboard(this);
        }
        return super.dispatchTouchEvent( event );
    }

}
