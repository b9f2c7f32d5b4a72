/*
 * Shows the splash screen with the app version and runs an immediate in-app update check on each
 * resume. When the update manager reports version code 0 or 1, it checks airplane mode and
 * connectivity, then fetches the platform config. navigateScreen stores the config's login
 * settings, or defaults, in the local session. setupUI then waits one second on a background
 * thread and replaces the task with the sign-in or home screen, depending on the stored login
 * status. onActivityResult forwards results to the update manager, which onResume creates.
 */
package com.dornerio.driver.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.custom_helper_classes.InAppUpdateDemoManager;
import com.dornerio.driver.home.HomeActivity;
import com.dornerio.driver.network.ConnectivityAndInternetAccessCheck;
import com.dornerio.driver.signin.SignInActivity;
import com.google.android.play.core.install.model.AppUpdateType;

public class SplashActivity extends EcomProductRiderBaseActivity {

    private TextView versionNameTextView;
    private ImageView logoImageView;
    private ImageView splashBgImageView;
    private RelativeLayout splashBg;
    InAppUpdateDemoManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        versionNameTextView = findViewById(R.id.versionNameTextView);
        logoImageView = findViewById(R.id.logoImageView);
        splashBgImageView = findViewById(R.id.splashBgImageView);
        splashBg = findViewById(R.id.splashBg);

        // If the package lookup fails, the version text keeps its layout value and only a stack
        // trace is printed.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNameTextView.setText("v " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is built on every resume, so the update check and the config fetch can
        // repeat each time the screen returns to the foreground.
        mUpdateManager = InAppUpdateDemoManager.Builder(this);
        mUpdateManager.mode(AppUpdateType.IMMEDIATE)
                .start();
        mUpdateManager.addUpdateInfoListener(new InAppUpdateDemoManager.UpdateInfoListener() {
            @Override
            public void onReceiveVersionCode(int code) {
                // Only codes 0 and 1 let startup continue. Any other code leaves the splash
                // waiting, with no config request and no navigation.
                if (code == 0 || code == 1) {
                    // Airplane mode is checked before general connectivity, so it gets its own
                    // message rather than the no-internet view.
                    if (ConnectivityAndInternetAccessCheck.isAirplaneModeOn(SplashActivity.this)) {
                        showAirplaneMode();
                    } else if (!ConnectivityAndInternetAccessCheck.
                            isConnected(SplashActivity.this)) {
                        showNoInternet();
                    } else {
                        getPlatformConfig();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on onResume having created mUpdateManager. Results are handed over so the update
        // manager can react to the outcome of its update flow.
        mUpdateManager.activityResult(requestCode, resultCode, data);
    }

    /**
     * Same request as on the sign-in screen. Here the API failure branch hides the progress
     * indicator before showing the error view, while success paths end in setupUI and navigation.
     */
    public void getPlatformConfig() {
        showProgress();
        Controller.getPlatformConfig(getLoggedInModelData(), SplashActivity.this,
                new Controller.ApiControllerCallback() {
                    @Override
                    public void getDataFromApi(APIResultModel apiResultModel, boolean isSuccess) {
                        if (isSuccess) {
                            if ("false".equals(apiResultModel.getStatusCode())) {
                                // A "false" status, like a reply without an output model, is
                                // handled as no config, so the defaults are stored and startup
                                // still proceeds.
                                navigateScreen(null);
                            } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                                dismissProgress();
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
     * Picks the login mode, country code and links from the reply, using the same rules as the
     * sign-in screen. A config with a non-empty vendor type has its values stored in the local
     * session. Null, or a config without a vendor type, stores password login off, country code 91
     * and empty links. Either way it ends in setupUI.
     */
    private void navigateScreen(GetPlatformConfigOutputModel getPlatformConfigOutputModel) {
        boolean isConfig = false;
        boolean isLoginPasswordOption = false;
        int countryCode = 0;
        String termsUrl = "", privacyUrl = "";
        if (getPlatformConfigOutputModel != null) {
            if (getPlatformConfigOutputModel.getData() != null) {
                if (getPlatformConfigOutputModel.getData().getConfig() != null) {
                    if (getPlatformConfigOutputModel.getData().getConfig().getVendorType() != null &&
                            !getPlatformConfigOutputModel.getData().getConfig().getVendorType().matches("")) {
                        isConfig = true;
                        isLoginPasswordOption = getPlatformConfigOutputModel.getData().isLoginPassword();
                        countryCode = getPlatformConfigOutputModel.getData().getCountryCode();
                        // An explicit login option of "Password" or "otp", in any case, overrides
                        // the data flag. Any other value, or none, keeps isLoginPassword().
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
            // A model without a vendor type is taken as no model: the defaults are stored.
            if (isConfig) {
                getLocalSession().putBoolean("CRUZO_DELIVERY_PARTNER_UPDATE_PASSWORD_AVAILABLE", isLoginPasswordOption);
                getLocalSession().putInt("CRUZO_DELIVERY_PARTNER_PHONE_NUMBER_AVAILABLE", countryCode);
                getLocalSession().putString("CRUZO_DELIVERY_PARTNER_PRIVACY_POLICY_URL", privacyUrl);
                getLocalSession().putString("CRUZO_DELIVERY_PARTNER_TERMS_URL", termsUrl);
                setupUI();
            } else {
                // Passing null makes the else branch below store the defaults. The recursion stops
                // after one level.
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
     * The one-second pause runs on its own thread, so the main thread is not blocked while the
     * splash stays visible.
     */
    private void setupUI() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so navigation happens even if the sleep is interrupted.
                    // CLEAR_TASK with NEW_TASK empties the back stack, and finish removes the
                    // splash, so Back cannot return to it.
                    if (!checkTheUserIsloginStatus()) {
                        Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
