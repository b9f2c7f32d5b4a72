/*
 * Lets the rider edit and save a delivery address. The name and phone come from the logged-in
 * session's loginOutputModel, and the address fields are prefilled from a ProfileOutputModel
 * passed in the "PROFILE_INTENT" extra. Saving runs editProfile, which checks the fields and
 * builds an address model; updateProfile then sends that model through the controller. On success
 * the activity returns the same address model in the "RETURN_INTENT" extra with RESULT_OK and
 * closes, so the launching screen can read it from its activity result.
 */
package com.dornerio.driver.edit_profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dornerio.driver.R;
import com.dornerio.driver.api_controller.ApiMethodClasses;
import com.dornerio.driver.api_controller.Controller;
import com.dornerio.driver.api_output_models.APIResultModel;
import com.dornerio.driver.custom_helper_classes.EcomProductRiderBaseActivity;
import com.dornerio.driver.utils.UtilMethods;

public class EditProfileActivity extends EcomProductRiderBaseActivity {
    /**
     * editProfile reads back only the seven address fields. firstName, lastName and phoneNumber
     * are filled from the session for display and are not part of the request.
     */
    private EditText firstName, lastName, flatName, areaName, cityName, phoneNumber, pinCode, districtName, stateName, countryName;
    private Button saveDetails;
    ProfileOutputModel profileOutputModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Both toolbar callbacks are empty, so logout and offline actions do nothing here.
        setToolbar(EditProfileActivity.this, true,
                getResources().getString(R.string.edit_profile), "", new LogoutCallback() {
                    @Override
                    public void logoutClicked() {

                    }
                }, new OfflineButtonCall() {
                    @Override
                    public void offlineButtonClicked(String action) {

                    }
                });

        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        flatName = findViewById(R.id.flatName);
        areaName = findViewById(R.id.areaName);
        cityName = findViewById(R.id.cityName);
        districtName = findViewById(R.id.districtName);
        stateName = findViewById(R.id.stateName);
        countryName = findViewById(R.id.countryName);
        pinCode = findViewById(R.id.pinCode);
        saveDetails = findViewById(R.id.saveDetails);
        phoneNumber = findViewById(R.id.phoneNumber);
        // Null when the caller passes no such extra. In that case setUpUi leaves the address
        // fields blank and editProfile builds a new address model instead.
        profileOutputModel = (ProfileOutputModel) getIntent().getSerializableExtra("PROFILE_INTENT");

        saveDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editProfile();
            }
        });

        setUpUi();

    }

    public void setUpUi() {
        firstName.setText(loginOutputModel.getProfile().getFirstName());
        lastName.setText(loginOutputModel.getProfile().getLastName());
        // String.valueOf turns the stored contact number into text for setText.
        phoneNumber.setText(String.valueOf(loginOutputModel.getData().getContactNumber()));

        // Both the model and its address may be absent, and then every address field starts empty.
        if (profileOutputModel != null && profileOutputModel.getAddress() != null) {
            flatName.setText(profileOutputModel.getAddress().getAddressLine1());
            areaName.setText(profileOutputModel.getAddress().getAddressLine2());
            cityName.setText(profileOutputModel.getAddress().getCity());
            stateName.setText(profileOutputModel.getAddress().getState());
            countryName.setText(profileOutputModel.getAddress().getCountry());
            districtName.setText(profileOutputModel.getAddress().getDistrict());
            pinCode.setText(profileOutputModel.getAddress().getPincode());
        }
    }


    public void editProfile() {
        // Every address field except districtName must pass the empty check, so the district may
        // be left blank. If any one check fails, a single generic error toast is shown and nothing
        // is sent.
        if (!UtilMethods.getEmptyCheck(pinCode.getText().toString()) &&
                !UtilMethods.getEmptyCheck(flatName.getText().toString()) &&
                !UtilMethods.getEmptyCheck(areaName.getText().toString()) &&
                !UtilMethods.getEmptyCheck(cityName.getText().toString()) &&
                !UtilMethods.getEmptyCheck(stateName.getText().toString()) &&
                !UtilMethods.getEmptyCheck(countryName.getText().toString())) {
            // An incoming address is changed in place, so any other values that object carries are
            // sent along unchanged.
            if (profileOutputModel != null && profileOutputModel.getAddress() != null) {
                profileOutputModel.getAddress().setAddressLine1(flatName.getText().toString());
                // The address type is fixed to "Home" in both branches because the form has no
                // field for it.
                profileOutputModel.getAddress().setAddressType("Home");
                profileOutputModel.getAddress().setAddressLine2(areaName.getText().toString());
                profileOutputModel.getAddress().setCity(cityName.getText().toString());
                profileOutputModel.getAddress().setState(stateName.getText().toString());
                profileOutputModel.getAddress().setCountry(countryName.getText().toString());
                profileOutputModel.getAddress().setPincode(pinCode.getText().toString());
                profileOutputModel.getAddress().setDistrict(districtName.getText().toString());
                updateProfile(profileOutputModel.getAddress());
            } else {
                // With no incoming address, a fresh model is filled from the same fields.
                AddressBookModel addressBookModel = new AddressBookModel();
                addressBookModel.setAddressLine1(flatName.getText().toString());
                addressBookModel.setAddressType("Home");
                addressBookModel.setAddressLine2(areaName.getText().toString());
                addressBookModel.setCity(cityName.getText().toString());
                addressBookModel.setState(stateName.getText().toString());
                addressBookModel.setCountry(countryName.getText().toString());
                addressBookModel.setPincode(pinCode.getText().toString());
                addressBookModel.setDistrict(districtName.getText().toString());
                updateProfile(addressBookModel);
            }
        } else
            showMessageToast(getResources().getString(R.string.empty_field_error_message), true);
    }

    /**
     * Shows progress until the controller answers. addressBookModel is final so the callback can
     * return it to the caller.
     */
    public void updateProfile(final AddressBookModel addressBookModel) {
        showProgress();
        Controller.updateAddressDetails(addressBookModel, loginOutputModel, EditProfileActivity.this, new Controller.ApiControllerCallback() {
            @Override
            public void getDataFromApi(APIResultModel apiResultModel, boolean status) {
                dismissProgress();
                // A false status means the request itself failed. The no-internet state is shown
                // and the form keeps what was typed.
                if (status) {
                    // A "false" status code shows the server's message and leaves the screen open
                    // for another try. The API failure code switches to error mode instead.
                    if ("false".equals(apiResultModel.getStatusCode())) {
                        showMessageToast(apiResultModel.getMessage(),true);
                    } else if (apiResultModel.getStatusCode().equalsIgnoreCase(ApiMethodClasses.API_FAILED_ERROR_CODE)) {
                        showErrorMode();
                    } else {
                        showMessageToast(getResources().getString(R.string.profile_updated), true);
                        Intent intent = new Intent();
                        // The result carries the address as it was sent, not data read back from
                        // the server response.
                        intent.putExtra("RETURN_INTENT", addressBookModel);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                } else
                    showNoInternet();

            }
        });
    }
}
