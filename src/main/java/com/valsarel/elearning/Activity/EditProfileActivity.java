/*
 * Lets the user edit the profile held in prefs and sends it to the server. onCreate fills the form
 * from the stored UserDetails and shows the stored photo. A picked gallery image replaces that
 * preview and is kept as a Base64 JPEG string, and the date picker sets both the shown date and
 * the date value that is sent. On update, validate checks the fields in a fixed order, and
 * processToUpdateProfile posts them with the image string. A parsed reply replaces the stored
 * UserDetails and closes the screen. Spinner position 0 is a prompt, and positions 1 and 2 map to
 * the two values sent.
 */
package com.valsarel.elearning.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.UserDetails;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener and as the date picker callback, so taps arrive in onClick and
 * picked dates in onDateSet.
 */
public class EditProfileActivity extends ActivityBase implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText editTextFullName, editTextEmail, editTextAddress, editTextReligion, editTextCast, editTextClass, editTextSection;
    private TextView textViewDOB,profileImageBtn;
    private Spinner spinnerGender, spinnerType;
    /**
     * profileOriginalImg shows the stored photo loaded by Glide, and profileImg shows the newly
     * picked one. onActivityResult swaps which one is visible.
     */
    private ImageView profileImg,profileOriginalImg;

    /**
     * displayDateFormat formats the shown text and apiDateFormat formats the sent value. For
     * example, 1 Jan 2000 shows as "01-01-2000" and is sent as "2000-01-01".
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The dob value sent on update. It starts as the stored dob, in its stored form, and only
     * onDateSet rewrites it in apiDateFormat. The shown text is kept separately.
     */
    private String date;
    /**
     * The last decoded pick. It is null when the chosen file did not decode.
     */
    private Bitmap bitmap;
    /**
     * Used with String.matches, which needs the whole trimmed email to fit the pattern, not just
     * part of it.
     */
    private final String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    /**
     * Base64 of the picked image. It stays null until a pick decodes, and the update sends
     * whatever it holds as "image".
     */
    String encodedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        editTextFullName = findViewById(R.id.editTextFullName);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextAddress = findViewById(R.id.editTextAddress);
        editTextReligion = findViewById(R.id.editTextReligion);
        editTextCast = findViewById(R.id.editTextCast);
        editTextClass = findViewById(R.id.editTextClass);
        editTextSection = findViewById(R.id.editTextSection);
        textViewDOB = findViewById(R.id.textViewDOB);
        spinnerGender = findViewById(R.id.spinnerGender);
        spinnerType = findViewById(R.id.spinnerType);
        profileImageBtn= findViewById(R.id.profileImageBtn);
        profileImg= findViewById(R.id.profileImg);
        profileOriginalImg= findViewById(R.id.profileOriginalImg);

        // The app must hold READ_EXTERNAL_STORAGE before it reads the gallery, and the picker
        // opens only after that permission is granted.
        profileImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withContext(EditProfileActivity.this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Request code 1 is the value onActivityResult checks for this pick.
                        startActivityForResult(Intent.createChooser(intent, "Select Image"), 1);
                    }

                    // A denial does nothing: no picker opens and no message is shown.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        // Goes on to the system prompt without showing an explanation first.
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        });

        // Both lists start with a prompt at position 0, which validate rejects. The order of the
        // other two entries must match setDataInFields and the mapping in processToUpdateProfile.
        ArrayAdapter arrayAdapterGender = new ArrayAdapter(this, R.layout.spinner_textview, getGenderList());
        arrayAdapterGender.setDropDownViewResource(R.layout.spinner_textview_2);
        ArrayAdapter arrayAdapterType = new ArrayAdapter(this, R.layout.spinner_textview, getTypeList());
        arrayAdapterType.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerGender.setAdapter(arrayAdapterGender);
        spinnerType.setAdapter(arrayAdapterType);

        findViewById(R.id.textViewUpdate).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        textViewDOB.setOnClickListener(this);
        // Runs last, after the adapters are set, because it selects spinner positions.
        setDataInFields();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick that carries data is handled. A cancel leaves the current photo
        // showing.
        if(requestCode == 1 && resultCode == RESULT_OK && data != null){

            Uri path = data.getData();
            try {
                profileImg.setVisibility(View.VISIBLE);
                profileOriginalImg.setVisibility(View.GONE);
                // The preview replaces the server photo view. The bitmap is decoded at full size;
                // a file that does not decode gives no bitmap and nothing new to send.
                InputStream inputStream = getContentResolver().openInputStream(path);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // With a null bitmap this clears the preview, and the stored photo stays hidden.
                profileImg.setImageBitmap(bitmap);
                if (bitmap != null) imagestore(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses at quality 100 and encodes with Base64.DEFAULT, which wraps lines. The text is
     * about 4/3 the JPEG size, so a 3,000,000-byte JPEG gives about 4,000,000 characters plus line
     * breaks.
     */
    private void imagestore(Bitmap bitmap){

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
        byte[] imgbyte = outputStream.toByteArray();
        encodedImage = Base64.encodeToString(imgbyte,Base64.DEFAULT);
    }

    private void setDataInFields() {
        // Every field comes from the stored UserDetails, so the form shows whatever was last
        // stored.
        UserDetails userDetails = prefs.getUserDetails();
        editTextFullName.setText(userDetails.fullname);
        editTextEmail.setText(userDetails.emailid);
        // The dob is shown as stored, not through displayDateFormat. It is also the value sent
        // unless a new date is picked.
        textViewDOB.setText(userDetails.dob);
        date = userDetails.dob;
        editTextAddress.setText(userDetails.address);
        editTextReligion.setText(userDetails.religion);
        editTextCast.setText(userDetails.cast);
        editTextClass.setText(userDetails.class_);
        editTextSection.setText(userDetails.section);
        // Any SEX other than MALE, in any letter case, selects Female. Sending maps the choice
        // back to MALE or FEMALE.
        if (userDetails.SEX.equalsIgnoreCase("MALE")) {
            spinnerGender.setSelection(1);
        } else {
            spinnerGender.setSelection(2);
        }
        // Likewise, any type other than Normal selects Disabled.
        if (userDetails.student_type.equalsIgnoreCase("Normal")) {
            spinnerType.setSelection(1);
        } else {
            spinnerType.setSelection(2);
        }

        // The photo value is appended to the server base to form the image URL.
        Glide.with(this).load("https://school-portal.example/myclass/" + userDetails.photo).into(profileOriginalImg);
    }

    /**
     * Built fresh on each call. Index 0 is the prompt, and the positions of the two real choices
     * are relied on elsewhere.
     */
    public static List<String> getGenderList() {
        List<String> genderList = new ArrayList<>();
        genderList.add("Choose Gender");
        genderList.add("Male");
        genderList.add("Female");
        return genderList;
    }

    public static List<String> getTypeList() {
        List<String> typeList = new ArrayList<>();
        typeList.add("Choose Type");
        typeList.add("Normal");
        typeList.add("Disabled");
        return typeList;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textViewUpdate) {
            processToUpdateProfile();
        } else if (view.getId() == R.id.textViewDOB) {
            // The picker always opens on 1 Jan 2000, with a zero-based month, and not on the
            // current dob.
            showDate(2000,0,1,R.style.DatePickerSpinner);
        } else if (view.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Validation runs first and shows its own errors. When offline, a valid form is silently not
     * sent.
     */
    private void processToUpdateProfile() {
        if (!validate())
            return;
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userid", prefs.getUserId());
            params.put("fullname", editTextFullName.getText().toString());
            params.put("emailid", editTextEmail.getText().toString());
            // Sends date, not the shown text, so a dob that was never re-picked goes back in its
            // stored form.
            params.put("dob", date);
            // Position 1 sends MALE and any other position sends FEMALE; validate has already
            // ruled out 0. The type is mapped the same way.
            params.put("SEX", (spinnerGender.getSelectedItemPosition() == 1) ? "MALE" : "FEMALE");
            params.put("student_type", (spinnerType.getSelectedItemPosition() == 1) ? "NORMAL" : "DISABLED");
            params.put("address", editTextAddress.getText().toString());
            params.put("religion", editTextReligion.getText().toString());
            params.put("cast", editTextCast.getText().toString());
            params.put("class", editTextClass.getText().toString());
            params.put("section", editTextSection.getText().toString());
            // Null unless a picture was picked during this visit.
            params.put("image",encodedImage);

            LogUtil.debug("Update Profile Params : : : : : " + params.toString());
            Log.e("ContentValues", "Update Profile Params: "+params.toString());

            asyncHttpClient.post("https://school-portal.example/myclass/api/update_user_details.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Update Profile Response : : : : " + response);
                    try {
                        // The toast is shown once the reply is parsed and stored. If parsing fails,
                        // the screen stays open and the stored details are unchanged.
                        UserDetails userDetails = new Gson().fromJson(response, UserDetails.class);
                        // The reply replaces the stored details as a whole, so the next time the
                        // form opens it shows the server's copy.
                        prefs.setUserDetails(userDetails);
                        Toast.makeText(EditProfileActivity.this, "Update Profile Successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failure only logs. The form keeps its entries and the user gets no
                    // message.
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);

                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field is marked per
     * tap, and address is not checked. For example, an empty name and a bad email mark only the
     * name.
     */
    private boolean validate() {
        if (editTextFullName.getText().toString().isEmpty()) {
            editTextFullName.setError("Enter full name");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextFullName);
            return false;
        } else if (editTextEmail.getText().toString().isEmpty()) {
            editTextEmail.setError("Enter Email");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextEmail);
            return false;
        } else if (!editTextEmail.getText().toString().trim().matches(emailPattern)) {
            editTextEmail.setError("Enter Valid Email");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextEmail);
            return false;
        } else if (textViewDOB.getText().toString().isEmpty()) {
            textViewDOB.setError("Choose DOB");
            YoYo.with(Techniques.Shake).duration(500).playOn(textViewDOB);
            return false;
        } else if (spinnerGender.getSelectedItemPosition() == 0) {
            setSpinnerValidation(spinnerGender, "Choose Gender");
            YoYo.with(Techniques.Shake).duration(500).playOn(spinnerGender);
            return false;
        } else if (spinnerType.getSelectedItemPosition() == 0) {
            setSpinnerValidation(spinnerType, "Choose Type");
            YoYo.with(Techniques.Shake).duration(500).playOn(spinnerType);
            return false;
        } else if (editTextReligion.getText().toString().isEmpty()) {
            editTextReligion.setError("Enter Religion");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextReligion);
            return false;
        } else if (editTextCast.getText().toString().isEmpty()) {
            editTextCast.setError("Enter Cast");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextCast);
            return false;
        } else if (editTextClass.getText().toString().isEmpty()) {
            editTextClass.setError("Enter Class");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextClass);
            return false;
        } else if (editTextSection.getText().toString().isEmpty()) {
            editTextSection.setError("Enter Section");
            YoYo.with(Techniques.Shake).duration(500).playOn(editTextSection);
            return false;
        }
        return true;
    }


    private void setSpinnerValidation(Spinner spinner, String errorMsg) {
        // Casts the shown item to TextView, which assumes the spinner_textview layout is one.
        TextView selectedTextView = (TextView) spinner.getSelectedView();
        selectedTextView.setError(errorMsg);
        selectedTextView.setTextColor(Color.RED);
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // For example, picking 9 March 2005 arrives as 2005, 2, 9 because the month is zero-based.
        // date becomes "2005-03-09" and the text shows "09-03-2005".
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        date = apiDateFormat.format(calendar.getTime());
        textViewDOB.setText(displayDateFormat.format(calendar.getTime()));
    }
}
