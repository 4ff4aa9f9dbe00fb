/*
 * Collects a user's registration details on one screen, checks them, and uploads them together
 * with a profile photo and an ID-proof photo as one multipart request. Taps on the form feed
 * shared fields: dialogs set s_gender, s_id_proof_type and s_dob, and ImagePickerActivity results
 * set the two File fields and their selected flags, which onClick then checks in a fixed order
 * before usersubmitdata runs. On a successful registration the returned id, name, contact, image
 * and access token are written to five SharedPreferences files held in PrefsApplication.
 * userupdatephonedetails then sends the device details, and when that succeeds Home is opened. The
 * contact number comes from the launching Intent and cannot be edited.
 */
package com.jalbelio.cycle;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalbelio.customimagepicker.ImagePickerActivity;
import com.jalbelio.models.UserRegister;
import com.jalbelio.models.UserUpdatePhoneDetails;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves every view registered in onCreate and dispatches on the view id, so a new
 * clickable view needs both a setOnClickListener call and a case in that switch.
 */
public class Register extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the profile photo; onActivityResult uses it to tell this result apart from
     * the ID-proof result (REQUEST_IMAGE1).
     */
    public static final int REQUEST_IMAGE = 100;
    /**
     * Request code for the ID-proof photo; it must differ from REQUEST_IMAGE, or the two results
     * would overwrite each other's File and flag.
     */
    public static final int REQUEST_IMAGE1 = 101;
    LinearLayout lin_gender,lin_id_proof;
    TextView txt_gender,txt_id_proof;
    String newfilepath = "", newfilepath1 = "";
    /**
     * Set only by onActivityResult; usersubmitdata reads them, and it is reached only after
     * onClick has seen both selected flags true.
     */
    File sourceFileImage,sourceFileImageIdProof;
    /**
     * Become true only when the matching picked image decoded without an IOException, and go back
     * to false when a later pick fails; they gate submission.
     */
    boolean image_selected = false,image_selected1 = false;
    ImageView img_user_image,img_user_id_proof;
    Button btn_submit;
    CheckBox che_terms;
    TextView txt_terms;
    EditText edt_name,edt_contact,edt_address,edt_pincode,edt_password,edt_confirm_password;
    /**
     * Holds the last NetworkUtils.getConnectivityStatus result, which usersubmitdata compares with
     * "404".
     */
    String status;
    TextView txt_dob;
    /**
     * mYear, mMonth and mDay hold the date when onCreate ran and become the date the birth-date
     * picker opens on; mMonth is zero-based, as Calendar returns it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * s_contact is filled from the Intent, and the others are re-read from their EditTexts on
     * every submit tap.
     */
    String s_name,s_contact,s_address,s_pincode,s_password,s_confirm_password;
    boolean terms_condition = false;
    /**
     * Option lists for the two MaterialDialogs; the chosen entry's text itself becomes the value
     * sent to the server, so editing a label changes what is sent.
     */
    List<String> genderTypeLists_str = new ArrayList<>();
    List<String> idproofTypeLists_str = new ArrayList<>();
    /**
     * null means "not chosen yet"; onClick tests these for null, and the dialogs and the date
     * picker are the only writers.
     */
    String s_gender = null,s_dob = null,s_id_proof_type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        TextView txt_screen_title = findViewById(R.id.txt_screen_title);
        txt_screen_title.setText("Register Here");


        // The contact arrives as the "use_contact" extra from the activity that opened this
        // screen, and it is this value, not the EditText, that usersubmitdata sends.
        Intent i = getIntent();
        s_contact = i.getStringExtra("use_contact");


        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        img_user_image = findViewById(R.id.img_user_image);
        img_user_image.setOnClickListener(this);

        img_user_id_proof = findViewById(R.id.img_user_id_proof);
        img_user_id_proof.setOnClickListener(this);

        edt_name = findViewById(R.id.edt_name);
        edt_contact = findViewById(R.id.edt_contact);
        // The field only shows the number and is disabled, so the sent contact always matches the
        // Intent extra.
        edt_contact.setText(s_contact);
        edt_contact.setEnabled(false);
        edt_address = findViewById(R.id.edt_address);
        edt_pincode = findViewById(R.id.edt_pincode);
        edt_password = findViewById(R.id.edt_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);

        // Captured once here, so the picker's starting date is the day this screen was created,
        // not the day it is opened.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        txt_dob = findViewById(R.id.txt_dob);
        txt_dob.setOnClickListener(this);

        txt_terms = findViewById(R.id.txt_terms);

        txt_gender = findViewById(R.id.txt_gender);
        txt_gender.setOnClickListener(this);

        txt_id_proof = findViewById(R.id.txt_id_proof);
        txt_id_proof.setOnClickListener(this);

        che_terms = findViewById(R.id.che_terms);
        // Mirrors the checkbox into terms_condition each time it changes.
        che_terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    terms_condition = true;
                } else {
                    terms_condition = false;
                }
            }
        });

        // The row and its label both open the same dialog, so a tap anywhere on the row works; the
        // same holds for lin_id_proof and txt_id_proof below.
        lin_gender = findViewById(R.id.lin_gender);
        lin_gender.setOnClickListener(this);

        lin_id_proof = findViewById(R.id.lin_id_proof);
        lin_id_proof.setOnClickListener(this);

        // List order is the order shown in the gender dialog; the selected string, for example
        // "Female", is sent as use_gender.
        genderTypeLists_str.add("Male");
        genderTypeLists_str.add("Female");

        // Shown in this order in the ID-proof dialog; the chosen text is sent as use_id_type.
        idproofTypeLists_str.add("Aadhar card");
        idproofTypeLists_str.add("Driving License");
        idproofTypeLists_str.add("Election Card");
        idproofTypeLists_str.add("Passport");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Values are read at tap time, so edits made after a failed check are picked up on
                // the next tap.
                s_name = edt_name.getText().toString();
                s_address = edt_address.getText().toString();
                s_pincode = edt_pincode.getText().toString();
                s_password = edt_password.getText().toString();
                s_confirm_password = edt_confirm_password.getText().toString();

                // Checks run in this nesting order, and the first one that fails shows its toast
                // and stops; with a name given but no gender, only "select gender" appears, even
                // if the password is also empty.
                if (s_name.length() != 0) {
                    if (s_gender != null) {
                        if (s_dob != null) {
                            if (s_id_proof_type != null) {

                                if (s_address.length() != 0) {
                                    if (s_pincode.length() != 0) {
                                        if (s_password.length() != 0) {
                                            if (s_confirm_password.length() != 0) {
                                                // Both bounds are inclusive: a 7-character password
                                                // is rejected, while 8 and 20 characters pass.
                                                if (s_password.length() >= 8 && s_password.length() <= 20) {
                                                    // The confirm field gets the same 8 to 20 bound
                                                    // before equality is tested, so a short confirm
                                                    // entry reports its length rather than a mismatch.
                                                    if(s_confirm_password.length() >= 8 && s_confirm_password.length()  <= 20) {
                                                        // Exact, case-sensitive comparison: "Secret123" and
                                                        // "secret123" do not match.
                                                        if (s_password.equals(s_confirm_password)) {
                                                            // The profile image is checked before the ID-proof
                                                            // image, so with neither picked only "select user
                                                            // image" is shown.
                                                            if (image_selected == true){
                                                                if (image_selected1 == true) {
                                                                    // Reached only when every field, both choices, the
                                                                    // date and both images are set.
                                                                    usersubmitdata();
                                                                } else {
                                                                    Toast.makeText(this, "select user idproof image", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }else {
                                                                Toast.makeText(this, "select user image", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }else {
                                                            Toast.makeText(this, "Password Doesn't match", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }else {
                                                        Toast.makeText(this, "confirm password must be 8 to 20 character", Toast.LENGTH_SHORT).show();
                                                    }
                                                }else {
                                                    Toast.makeText(this, "password must be 8 to 20 character", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(this, "enter confirm password", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(this, "enter password", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(this, "enter pincode", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "enter address", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(Register.this, "select id proof type", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Register.this, "select date of birth", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Register.this, "select gender", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Register.this, "enter name", Toast.LENGTH_SHORT).show();
                }
                break;
            // The picker opens only on a tap where the storage permission is already held;
            // otherwise isStoragePermissionGranted shows the system request and nothing opens on
            // this tap.
            case R.id.img_user_id_proof:
                if (isStoragePermissionGranted()){
                    selectuseridimage();
                }else {
                    isStoragePermissionGranted();
                }
                break;

            case R.id.img_user_image:
                if (isStoragePermissionGranted()){
                    selectuserimage();
                }else {
                    isStoragePermissionGranted();
                }
                break;

            // Opens a date picker on the stored date and fills both the visible text and s_dob
            // when a date is set.
            case R.id.txt_dob:
                DatePickerDialog datePickerDialog = new DatePickerDialog(Register.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The listener's month is zero-based, hence the +1; 5 March 2001
                                // arrives as (2001, 2, 5) and is shown as "5-3-2001".
                                txt_dob.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                                // Sent as user_dob in year-month-day order without zero padding,
                                // so the same date becomes "2001-3-5".
                                s_dob = year + "-"+(monthOfYear + 1)+"-"+dayOfMonth;
                            }
                        }, mYear, mMonth, mDay);

                // The current time becomes the picker's maximum date, so a birth date in the
                // future cannot be chosen.
                Calendar myCal = Calendar.getInstance();
                myCal.add(Calendar.DAY_OF_MONTH, 0);
                Date d =myCal.getTime();
                datePickerDialog.getDatePicker().setMaxDate(d.getTime());
                datePickerDialog.show();
                break;

            // Both gender views share one dialog, and both ID-proof views below share another.
            case R.id.lin_gender:
                onGendertype();
                break;

            case R.id.txt_gender:
                onGendertype();
                break;

            case R.id.lin_id_proof:
                onIdProoftype();
                break;

            case R.id.txt_id_proof:
                onIdProoftype();
                break;
        }

    }

    /**
     * Builds the two file parts and the text fields, then sends them in one Retrofit call; the
     * button is disabled first so repeated taps cannot start a second request, and both callbacks
     * enable it again.
     */
    private void usersubmitdata() {
        btn_submit.setEnabled(false);
        // The dialog is local and is captured by the callbacks, which dismiss it when the call
        // returns or fails.
        ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        HashMap<String, String> params = new HashMap<>();

        RequestBody requestFile;
        MultipartBody.Part fileToUpload;
        RequestBody filename ;

        RequestBody requestFileIdProof;
        MultipartBody.Part fileToUploadIdProof;
        RequestBody filenameIdProof ;

        requestFile = RequestBody.create(MediaType.parse("*/*"), sourceFileImage);
        fileToUpload = MultipartBody.Part.createFormData("use_image", sourceFileImage.getName(), requestFile);
        filename = RequestBody.create(MediaType.parse("text/plain"), sourceFileImage.getName());

        requestFileIdProof = RequestBody.create(MediaType.parse("*/*"), sourceFileImageIdProof);
        fileToUploadIdProof = MultipartBody.Part.createFormData("use_id_proof", sourceFileImageIdProof.getName(), requestFileIdProof);
        filenameIdProof = RequestBody.create(MediaType.parse("text/plain"), sourceFileImageIdProof.getName());

        // Text fields go in a plain map passed with the file parts; s_dob, s_gender and
        // s_id_proof_type are non-null here because onClick checked them.
        params.put("public_key",Config.public_key);
        params.put("use_name",s_name);
        params.put("use_contact",s_contact);
        params.put("use_address",s_address);
        params.put("use_id_type",s_id_proof_type);
        params.put("use_gender",s_gender);
        params.put("user_dob",s_dob);
        params.put("use_pincode",s_pincode);
        params.put("use_password",s_password);

        // When NetworkUtils reports "404", the internet toast is shown, no request is made, and
        // the dialog and button are released so that submit can be tapped again.
        status = NetworkUtils.getConnectivityStatus(this);
        if (status.equals("404")) {
            progressdialog.dismiss();
            btn_submit.setEnabled(true);
            Toast.makeText(this, R.string.internet, Toast.LENGTH_SHORT).show();
        }else {

            // the password is kept out of the log
            HashMap<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("use_password");
            Log.d("fgh",String.valueOf(loggedParams));
            // A service is built from ApiClient's Retrofit client on each call.
            ApiService service = ApiClient.getClient().create(ApiService.class);
            Call<UserRegister> call = service.getuserregister(fileToUpload, filename, fileToUploadIdProof, filenameIdProof, params);

            // enqueue runs the request in the background, and Retrofit delivers these callbacks on
            // Android's main thread, so they can touch views directly.
            call.enqueue(new Callback<UserRegister>() {
                @Override
                public void onResponse(Call<UserRegister> call, Response<UserRegister> response) {
                    progressdialog.dismiss();
                    btn_submit.setEnabled(true);

                    // isSuccessful is true only for HTTP 2xx codes; any other code shows the
                    // generic server error toast below.
                    if (response.isSuccessful()) {
                        UserRegister userReg = response.body();

                        Log.d("fgh",userReg.getResponseCode());
                        Log.d("fgh",userReg.getResponseMessage());
                        Log.d("fgh",userReg.getStatus());

                        // The body's status and response code are strings: "true" with "200"
                        // stores the session and continues, "false" with "201" opens Logout, and
                        // every other pair shows the server's message.
                        if (userReg.getStatus().equals("true")){

                            if (userReg.getResponseCode().equals("200")) {

                                // Each value goes into its own preferences file, and the
                                // SharedPreferences objects are kept in static PrefsApplication
                                // fields; only the first entry of getData is used.
                                PrefsApplication.prefs = getSharedPreferences(PrefsApplication.prefsFileName,MODE_PRIVATE);
                                PrefsApplication.prefs.getString("use_id", null);
                                final SharedPreferences.Editor useIdEditor = PrefsApplication.prefs.edit();
                                useIdEditor.putString("use_id", String.valueOf(userReg.getData().get(0).getUse_id()));
                                // commit writes synchronously, so the values are stored before the
                                // next step.
                                useIdEditor.commit();

                                PrefsApplication.prefs1 = getSharedPreferences(PrefsApplication.prefsFileName1,MODE_PRIVATE);
                                PrefsApplication.prefs1.getString("use_name", null);
                                final SharedPreferences.Editor useNameEditor = PrefsApplication.prefs1.edit();
                                useNameEditor.putString("use_name", String.valueOf(userReg.getData().get(0).getUse_name()));
                                useNameEditor.commit();

                                PrefsApplication.prefs2 = getSharedPreferences(PrefsApplication.prefsFileName2,MODE_PRIVATE);
                                PrefsApplication.prefs2.getString("use_contact", null);
                                final SharedPreferences.Editor useContactEditor = PrefsApplication.prefs2.edit();
                                useContactEditor.putString("use_contact", String.valueOf(userReg.getData().get(0).getUse_contact()));
                                useContactEditor.commit();

                                PrefsApplication.prefs3 = getSharedPreferences(PrefsApplication.prefsFileName3,MODE_PRIVATE);
                                PrefsApplication.prefs3.getString("use_image", null);
                                final SharedPreferences.Editor useImageEditor = PrefsApplication.prefs3.edit();
                                useImageEditor.putString("use_image", String.valueOf(userReg.getData().get(0).getUse_image()));
                                useImageEditor.commit();

                                PrefsApplication.prefs4 = getSharedPreferences(PrefsApplication.prefsFileName4,MODE_PRIVATE);
                                PrefsApplication.prefs4.getString("user_access_token", null);
                                final SharedPreferences.Editor accessTokenEditor = PrefsApplication.prefs4.edit();
                                accessTokenEditor.putString("user_access_token", String.valueOf(userReg.getData().get(0).getUser_access_token()));
                                // After this the access token is stored, and the same token is
                                // passed on with the device details.
                                accessTokenEditor.commit();

                                // The device's ANDROID_ID is sent as phone_uuid in the follow-up
                                // call.
                                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                // Registration counts as finished only when this second call
                                // succeeds and opens Home.
                                userupdatephonedetails(Config.public_key,userReg.getData().get(0).getUse_id(),Config.app_version,Config.phone_os,android_id,userReg.getData().get(0).getUser_access_token());
                            } else {
                                Toast.makeText(Register.this, userReg.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else if (userReg.getStatus().equals("false")){

                            if (userReg.getResponseCode().equals("201")) {
                                // Logout is opened and this screen finished, so back does not
                                // return to the form.
                                startActivity(new Intent(Register.this, Logout.class));
                                finish();
                            }else {
                                Toast.makeText(Register.this, userReg.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(Register.this, userReg.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(Register.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UserRegister> call, Throwable t) {
                    // A transport failure logs the Throwable, closes the dialog, enables the
                    // button again, so the user can tap submit once more, and tells the user.
                    Log.d("fgh",String.valueOf(t));
                    progressdialog.dismiss();
                    btn_submit.setEnabled(true);
                    Toast.makeText(Register.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the stored user id, app version, OS version, ANDROID_ID and access token as a JSON
     * body; on "true"/"200" it opens Home, and on "false"/"201" it opens Logout.
     */
    private void userupdatephonedetails(String public_key, String use_id,
                                        String app_version, String phone_os_version,
                                        String phone_uuid,String user_access_token) {
        btn_submit.setEnabled(false);
        final ProgressDialog progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.show();

        // Unlike registration this call sends a JSON object, built with Gson's JsonObject, rather
        // than form parts.
        JsonObject params = new JsonObject();
        params.addProperty("public_key",public_key);
        params.addProperty("use_id",use_id);
        params.addProperty("app_version",app_version);
        params.addProperty("phone_os_version",phone_os_version);
        params.addProperty("phone_uuid",phone_uuid);
        params.addProperty("user_access_token",user_access_token);

        // the access token is kept out of the log
        Log.d("fgh", "use_id=" + use_id + ", app_version=" + app_version + ", phone_os_version=" + phone_os_version);
        ApiService api = ApiClient.getClient().create(ApiService.class);

        // Runs in the background like the registration call, and its callbacks also arrive on the
        // main thread.
        Call<UserUpdatePhoneDetails> call = api.getuserupdatephonedetails(params);
        call.enqueue(new Callback<UserUpdatePhoneDetails>() {
            @Override
            public void onResponse(Call<UserUpdatePhoneDetails> call, Response<UserUpdatePhoneDetails> response) {

                btn_submit.setEnabled(true);
                progressdialog.dismiss();

                // A non-2xx response shows the generic server error.
                if (response.isSuccessful()) {

                    UserUpdatePhoneDetails userdetails = response.body();
                    Log.d("fgh", userdetails.getResponseCode());
                    Log.d("fgh", userdetails.getResponseMessage());
                    Log.d("fgh", userdetails.getStatus());

                    if (userdetails.getStatus().equals("true")) {

                        if (userdetails.getResponseCode().equals("200")) {

                            // Home replaces this screen with a slide transition, and finish
                            // removes the form from the back stack.
                            startActivity(new Intent(Register.this, Home.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        } else {
                            Toast.makeText(Register.this, userdetails.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (userdetails.getStatus().equals("false")) {
                        if (userdetails.getResponseCode().equals("201")) {

                            // Same Logout branch as in registration: status "false" with code
                            // "201".
                            startActivity(new Intent(Register.this, Logout.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        } else {
                            Toast.makeText(Register.this, userdetails.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Register.this, userdetails.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Register.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserUpdatePhoneDetails> call, Throwable t) {
                btn_submit.setEnabled(true);
                progressdialog.dismiss();
                Toast.makeText(Register.this, R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Offers camera or gallery for the profile photo; the tapped label is compared with the
     * literal strings, so a renamed option must be renamed in both places.
     */
    private void selectuserimage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    launchuserCameraIntent();
                }else if (options[item].equals("Choose from Gallery")) {
                    launchuserGalleryIntent();

                }
            }
        });
        builder.show();
    }

    /**
     * Option 1 asks ImagePickerActivity for a gallery pick cropped to a locked 1:1 ratio, and the
     * result returns under REQUEST_IMAGE.
     */
    private void launchuserGalleryIntent() {
        Intent intent = new Intent(Register.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_GALLERY_IMAGE);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Option 0 uses the camera with the same 1:1 crop and also asks for the bitmap to be capped at
     * 1000 by 1000.
     */
    private void launchuserCameraIntent() {
        Intent intent = new Intent(Register.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_IMAGE_CAPTURE);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Same choice as selectuserimage, but both launchers return under REQUEST_IMAGE1, so the
     * result fills the ID-proof fields.
     */
    private void selectuseridimage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    launchuserIdCameraIntent();
                }else if (options[item].equals("Choose from Gallery")) {
                    launchuserIdGalleryIntent();

                }
            }
        });
        builder.show();
    }

    /**
     * Gallery pick for the ID proof with the same 1:1 crop, returned under REQUEST_IMAGE1.
     */
    private void launchuserIdGalleryIntent() {
        Intent intent = new Intent(Register.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_GALLERY_IMAGE);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE1);
    }

    /**
     * Camera capture for the ID proof with the same 1:1 crop and 1000 by 1000 cap as the profile
     * camera.
     */
    private void launchuserIdCameraIntent() {
        Intent intent = new Intent(Register.this, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", ImagePickerActivity.REQUEST_IMAGE_CAPTURE);
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_IMAGE){
                // The picker returns its image as a Uri in the "path" extra; it is decoded once
                // for the on-screen preview.
                Uri uri = data.getParcelableExtra("path");
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    img_user_image.setImageBitmap(bitmap);
                    newfilepath = uri.toString().replace("file://", "");
                    sourceFileImage = new File(newfilepath);
                    image_selected = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    image_selected = false;
                }
            }

            // Same steps for the ID-proof image, filling newfilepath1, sourceFileImageIdProof and
            // image_selected1.
            if (requestCode == REQUEST_IMAGE1){
                Uri uri = data.getParcelableExtra("path");
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    img_user_id_proof.setImageBitmap(bitmap);
                    newfilepath1 = uri.toString().replace("file://", "");
                    sourceFileImageIdProof = new File(newfilepath1);
                    image_selected1 = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    image_selected1 = false;
                }
            }
        }
    }

    /**
     * Opens a single-choice gender list with nothing preselected (-1); picking an entry stores its
     * text and shows it on the form.
     */
    public void  onGendertype(){
        MaterialDialog dialog = new MaterialDialog.Builder(this).title("Select Gender")
                .items(genderTypeLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // A null text leaves the earlier choice unchanged.
                        if (text != null){
                            txt_gender.setText(text.toString());
                            s_gender = text.toString();
                        }
                        // Returning true lets the choice stand in the dialog.
                        return true;
                    }

                }).positiveText("Choose")
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    // Cancel only closes the dialog, keeping any earlier choice.
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same single-choice dialog for the ID-proof type; the chosen text is kept in s_id_proof_type
     * and sent as use_id_type.
     */
    public void  onIdProoftype(){
        MaterialDialog dialog = new MaterialDialog.Builder(this).title("Select Id Proof Type")
                .items(idproofTypeLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (text != null){
                            txt_id_proof.setText(text.toString());
                            s_id_proof_type = text.toString();
                        }
                        return true;
                    }

                }).positiveText("Choose")
                .negativeText("Cancel")
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is held; on API 23 and later, when it is missing,
     * it starts the runtime request with request code 1 and returns false right away, before the
     * user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Toast.makeText(this,R.string.back_button, Toast.LENGTH_SHORT).show();

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
