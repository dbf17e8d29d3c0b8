/*
 * Reads and checks the sign-up form of the given activity through its view ids. isFormValid runs
 * its checks in a fixed order and stops at the first failure with an alert. createUserFromForm
 * copies the fields into a User and does no checking of its own. createDateTextField attaches a
 * date picker to the birthday field that writes the chosen date as yyyy/MM/dd, and that field text
 * is what createUserFromForm stores as the birthday.
 */
package be.syderel.notele.managers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import be.syderel.notele.R;
import be.syderel.notele.helpers.Utilities;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.user.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SignUpFormManager {

    private Activity activity;
    private EditText birthdayField;
    /**
     * Holds the last picked date, starting at the current time when createDateTextField runs; the
     * picker reopens on it.
     */
    private Calendar calendar;

    public SignUpFormManager(Activity activity){
        this.activity = activity;
    }

    public User createUserFromForm(){

        User user = new User();

        user.setFirstName(Utilities.strFromEditText(this.activity, R.id.sign_field_fname));
        user.setLastName(Utilities.strFromEditText(this.activity, R.id.sign_field_name));
        user.setEmail(Utilities.strFromEditText(this.activity, R.id.sign_field_email));
        user.setPassword(Utilities.strFromEditText(this.activity, R.id.sign_field_password));
        user.setLocalArea(Utilities.strFromEditText(this.activity, R.id.sign_field_region));
        user.setBirthDay(Utilities.strFromEditText(this.activity, R.id.sign_field_birthday));
        user.setPhoneNumber(Utilities.strFromEditText(this.activity, R.id.sign_field_phone));
        user.setPostalAddress(Utilities.strFromEditText(this.activity, R.id.sign_field_address));
        // The locality field holds "zip locality": the whole text is the city (sent without its
        // digits) and its digits are the zip.
        user.setCity(Utilities.strFromEditText(this.activity, R.id.sign_field_locality));
        // Every digit in the text is kept, in order. Example: "7500 Tournai" gives "7500", but
        // "7500 Rue 12" gives "750012", and text without digits gives an empty zip.
        user.setZipCode(user.getCity().replaceAll("\\D", ""));
        user.setAcceptNotify(Utilities.onOffFromSitch(this.activity, R.id.sign_noti));
        user.setUsePersonalData(Utilities.onOffFromSitch(this.activity, R.id.sign_switch_personal_data));
        user.setGdpr(Utilities.onOffFromSitch(this.activity, R.id.sign_cert));

        RadioButton radioButtonMale = this.activity.findViewById(R.id.sign_segment_man);

        // With neither button checked this still yields "mme"; isFormValid rejects that case.
        user.setGender(radioButtonMale.isChecked()? "mr" : "mme"); //Else means female

        return user;
    }


    /**
     * Checks the mandatory fields, the terms switch, the gender and the password
     * (7 characters min with at least 1 digit, 1 uppercase and 1 lowercase letter).
     * Shows an alert on the first failing check.
     */
    public Boolean isFormValid(){
        String fname = Utilities.strFromEditText(this.activity, R.id.sign_field_fname);
        String name = Utilities.strFromEditText(this.activity, R.id.sign_field_name);
        String email = Utilities.strFromEditText(this.activity, R.id.sign_field_email);
        String password = Utilities.strFromEditText(this.activity, R.id.sign_field_password);

        // Only these four fields are mandatory whatever the switches say.
        if(fname.isEmpty() || name.isEmpty() || email.isEmpty() || password.isEmpty()){
            ViewUtilities.createAlert(this.activity, this.activity.getString(R.string.error_mandatory_title), this.activity.getString(R.string.error_field_mandatory), null);
            return false;
        }

        Switch switchUsePersonalData = this.activity.findViewById(R.id.sign_switch_personal_data);
        // With the personal data switch on, birthday, phone and address become mandatory too.
        if(switchUsePersonalData.isChecked()){
            String birthday = Utilities.strFromEditText(this.activity, R.id.sign_field_birthday);
            String phone = Utilities.strFromEditText(this.activity, R.id.sign_field_phone);
            String address = Utilities.strFromEditText(this.activity, R.id.sign_field_address);
            String confirmPassword = Utilities.strFromEditText(this.activity, R.id.sign_field_password);

            if(birthday.isEmpty() || phone.isEmpty() || address.isEmpty() || confirmPassword.isEmpty()){
                ViewUtilities.createAlert(this.activity, this.activity.getString(R.string.error_mandatory_title), this.activity.getString(R.string.error_field_mandatory), null);
                return false;
            }
        }

        // The terms switch must be on in every case.
        Switch switchGDPR = this.activity.findViewById(R.id.sign_cert);
        if(!switchGDPR.isChecked()){
            ViewUtilities.createAlert(this.activity, this.activity.getString(R.string.error_mandatory_title), this.activity.getString(R.string.error_cert), null);
            return false;
        }

        RadioButton radioButtonMale = this.activity.findViewById(R.id.sign_segment_man);
        RadioButton radioButtonFemale = this.activity.findViewById(R.id.sign_segment_woman);

        if(!radioButtonMale.isChecked() && !radioButtonFemale.isChecked()){
            ViewUtilities.createAlert(this.activity, this.activity.getString(R.string.error_mandatory_title), this.activity.getString(R.string.error_gender), null);
            return false;
        }

        // The password rule is checked last, so a missing field or switch is reported before a
        // weak password.
        if(!isValidPassord(password)){
            ViewUtilities.createAlert(this.activity, this.activity.getString(R.string.error_pass_title), this.activity.getString(R.string.error_pass), null);
            return false;
        }

        return true;
    }


    /**
     * Example: "Abcdef1" passes (7 chars, upper, lower, digit); "abcdef1" fails for lack of an
     * uppercase letter; "Ab1" fails on length. Symbols count only toward the length, and
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private boolean isValidPassord(String pass){
        if(pass.length() < 7) return false;

        boolean containsNumber, containsUpper, containsLower;

        containsNumber = containsUpper = containsLower = false;

        for(int ii=0; ii < pass.length(); ii++){
            char cc = pass.charAt(ii);

            if(Character.isDigit(cc)){
                containsNumber = true;
            }
            else if (Character.isUpperCase(cc)){
                containsUpper = true;
            }
            else if (Character.isLowerCase(cc)){
                containsLower = true;
            }
        }

        return containsNumber && containsUpper && containsLower;
    }

    public void createDateTextField(){
        this.birthdayField = this.activity.findViewById(R.id.sign_field_birthday);
        // Calendar.getInstance uses the default time zone and locale and starts at now.
        this.calendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        birthdayField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's date, the last one picked or today.
                new DatePickerDialog(activity, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void updateLabel() {

        String myFormat = "yyyy/MM/dd";
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        birthdayField.setText(sdf.format(calendar.getTime()));
    }

}
