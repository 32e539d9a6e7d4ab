/*
 * Collects a new user's personal details and enrolment choices, checks them, and registers the
 * user with the backend before handing off to OTP verification. School, medium, standard, course
 * and division are five chained spinners. Choosing an item in one resets every spinner after it to
 * a single placeholder and, unless the placeholder itself was chosen, posts the chosen ids to
 * fetch the next level's items. All network calls go through the one asyncHttpClient field, which
 * is cancelled and replaced before each new request, while CommonClass's loader covers requests
 * and is dismissed in their callbacks. Registration is two requests: response_Login first looks up
 * the mobile number, and only an unregistered number leads to the registration post, whose
 * response_Sendotp handler opens ActivityOtpVerification with a freshly generated six-digit code.
 */
package com.valsarel.elearning.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.CourseResponse;
import com.valsarel.elearning.Response.DivisionResponse;
import com.valsarel.elearning.Response.MediumResponse;
import com.valsarel.elearning.Response.SchoolResponse;
import com.valsarel.elearning.Response.StandardResponse;
import com.valsarel.elearning.Response.UserDetails;

import cz.msebera.android.httpclient.Header;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements OnDateSetListener so that the date picker built in showDate can hand the chosen date
 * straight back to this activity's onDateSet.
 */
public class SignUpActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    LinearLayout btnReigster;
    LinearLayout btnLogin;
    EditText textFullName;
    EditText textEmail;
    EditText textMobile;
    TextView textDob;
    RelativeLayout openDateDialog;
    /**
     * The launching intent, kept so onCreate can read the "mobileNo" extra that pre-fills the
     * mobile field.
     */
    Intent data;
    /**
     * Set by response_Sendotp from the registration response and forwarded to the OTP screen as
     * the "userid" extra; sendSMS also reads it.
     */
    String userid;




    private Spinner spinnerGender;
    private Spinner spinnerSchool;
    private Spinner spinnerMedium;
    private Spinner spinnerStandard;
    private Spinner spinnerCourse;
    private Spinner spinnerDivision;
    /**
     * The date of birth is shown to the user as day-month-year, while apiDateFormat produces the
     * year-month-day form that is sent to the server.
     */
    SimpleDateFormat displayDateFormat=new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat apiDateFormat=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date of birth in API form, assigned only in onDateSet and posted as "dob"; it stays null
     * until a date is picked, which the textDob check on Register guards against.
     */
    String date;

    /**
     * Backing lists for the five cascading spinners. Once filled, each list holds a placeholder
     * with id "0" at index 0, so position 0 always means "nothing chosen".
     */
    List<SchoolResponse.SchoolDatum> schoolDatumList;
    List<MediumResponse.MediumDatum> mediumDatumList;
    List<StandardResponse.StanderdDatum> standerdDatumList;
    List<CourseResponse.CourseDatum> courseDatumList;
    List<DivisionResponse.DivisionDatum> divisionDatumList;


    /**
     * Each adapter holds a reference to its list, so the lists are always cleared and refilled in
     * place followed by notifyDataSetChanged. Assigning a new list object to a field would leave
     * its spinner showing stale data.
     */
    ArrayAdapter<SchoolResponse.SchoolDatum> schoolAdapter;
    ArrayAdapter<MediumResponse.MediumDatum> mediumAdapter;
    ArrayAdapter<StandardResponse.StanderdDatum> standerdAdapter;
    ArrayAdapter<CourseResponse.CourseDatum> courseAdapter;
    ArrayAdapter<DivisionResponse.DivisionDatum> divisionAdapter;


    /**
     * Server ids of the current selections. An empty string means no real item is selected; these
     * values are posted to the lookup endpoints and to registration.
     */
    private String schoolId = "";
    private String mediumId = "";
    private String standardId = "";
    private String courseId = "";
    private String divisionId = "";

    /**
     * Shared by every request. Each caller cancels the previous client's requests for this
     * activity before creating a new one, so a slow response from an older selection is less
     * likely to overwrite newer data.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        data=getIntent();
        btnReigster=findViewById(R.id.btnReigster);
        btnLogin=findViewById(R.id.btnLogin);
        textFullName=findViewById(R.id.textFullName);
        textMobile=findViewById(R.id.textMobile);
        textEmail=findViewById(R.id.textEmail);
        textDob=findViewById(R.id.textDob);
        openDateDialog=findViewById(R.id.openDateDialog);
        // Pre-fills the number passed in by the previous screen; if the extra is absent,
        // setText(null) leaves the field empty.
        textMobile.setText(data.getStringExtra("mobileNo"));

        spinnerGender=findViewById(R.id.spinnerGender);
        spinnerSchool=findViewById(R.id.spinnerSchool);
        spinnerMedium=findViewById(R.id.spinnerMedium);
        spinnerStandard=findViewById(R.id.spinnerStandard);
        spinnerCourse=findViewById(R.id.spinnerCourse);
        spinnerDivision=findViewById(R.id.spinnerDivision);

        // The school list starts empty and gets its placeholder only when loadSchoolData succeeds.
        // The other four lists get their placeholders right away, so those spinners show a prompt
        // before anything is loaded.
        schoolDatumList = new ArrayList<>();
        mediumDatumList = new ArrayList<>();
        standerdDatumList = new ArrayList<>();
        courseDatumList = new ArrayList<>();
        divisionDatumList = new ArrayList<>();

        mediumDatumList.add(new MediumResponse.MediumDatum("0", "Select Medium"));
        standerdDatumList.add(new StandardResponse.StanderdDatum("0", "Select Standard"));
        courseDatumList.add(new CourseResponse.CourseDatum("0", "Select Course"));
        divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));

        // Uses the same row layouts as the cascading spinners. Index 0 of getGenderList is the
        // "Choose Gender" prompt, which the Register check rejects.
        ArrayAdapter genderAdapter=new ArrayAdapter(this,R.layout.spinner_textview,getGenderList());
        genderAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerGender.setAdapter(genderAdapter);

        schoolAdapter = new ArrayAdapter<SchoolResponse.SchoolDatum>(this, R.layout.spinner_textview, schoolDatumList);
        schoolAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerSchool.setAdapter(schoolAdapter);

        mediumAdapter = new ArrayAdapter<MediumResponse.MediumDatum>(this, R.layout.spinner_textview, mediumDatumList);
        mediumAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerMedium.setAdapter(mediumAdapter);

        standerdAdapter = new ArrayAdapter<StandardResponse.StanderdDatum>(this, R.layout.spinner_textview, standerdDatumList);
        standerdAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerStandard.setAdapter(standerdAdapter);

        courseAdapter = new ArrayAdapter<CourseResponse.CourseDatum>(this, R.layout.spinner_textview, courseDatumList);
        courseAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerCourse.setAdapter(courseAdapter);

        divisionAdapter = new ArrayAdapter<DivisionResponse.DivisionDatum>(this, R.layout.spinner_textview, divisionDatumList);
        divisionAdapter.setDropDownViewResource(R.layout.spinner_textview_2);
        spinnerDivision.setAdapter(divisionAdapter);

        // Top of the cascade. Any new school selection invalidates everything below it, so all
        // four downstream lists are reset before a new medium list is requested.
        spinnerSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Cleared first so that choosing the placeholder leaves no stale school id behind
                // for later requests or for registration.
                schoolId = "";

                // Each downstream list is reduced to its single placeholder and its adapter is
                // notified, so no spinner keeps showing items from a previous school.
                mediumDatumList.clear();
                mediumDatumList.add(new MediumResponse.MediumDatum("0", "Select Medium"));
                mediumAdapter.notifyDataSetChanged();

                standerdDatumList.clear();
                standerdDatumList.add(new StandardResponse.StanderdDatum("0", "Select Standard"));
                standerdAdapter.notifyDataSetChanged();

                courseDatumList.clear();
                courseDatumList.add(new CourseResponse.CourseDatum("0", "Select Course"));
                courseAdapter.notifyDataSetChanged();

                divisionDatumList.clear();
                divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));
                divisionAdapter.notifyDataSetChanged();

                // Index 0 is the "Select School" placeholder and the size check skips an unfilled
                // list. Only a real school sets schoolId and triggers the medium request.
                if (schoolDatumList.size() > 0 && spinnerSchool.getSelectedItemPosition() != 0) {
                    // The listener's position matches the list index. For example, position 2
                    // takes the id of the second school returned by the server, since index 0 is
                    // the placeholder.
                    schoolId = schoolDatumList.get(position).id;
                    loadMediumData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The second level resets standard, course and division, then loads standards for the
        // chosen school and medium pair.
        spinnerMedium.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                standerdDatumList.clear();
                standerdDatumList.add(new StandardResponse.StanderdDatum("0", "Select Standard"));
                standerdAdapter.notifyDataSetChanged();

                courseDatumList.clear();
                courseDatumList.add(new CourseResponse.CourseDatum("0", "Select Course"));
                courseAdapter.notifyDataSetChanged();

                divisionDatumList.clear();
                divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));
                divisionAdapter.notifyDataSetChanged();

                // Picking the "Select Medium" placeholder at position 0 clears mediumId instead of
                // keeping the previous value. The item's id is read from its mediumid field.
                if (mediumDatumList.size() > 0 && spinnerMedium.getSelectedItemPosition() != 0) {
                    mediumId = mediumDatumList.get(position).mediumid;
                    loadStandardData();
                } else {
                    mediumId = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The third level resets course and division, and loads courses for the chosen standard.
        spinnerStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                courseDatumList.clear();
                courseDatumList.add(new CourseResponse.CourseDatum("0", "Select Course"));
                courseAdapter.notifyDataSetChanged();

                divisionDatumList.clear();
                divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));
                divisionAdapter.notifyDataSetChanged();

                // Standards carry their id in standardid. Position 0 is the placeholder and leaves
                // standardId empty.
                if (standerdDatumList.size() > 0 && spinnerStandard.getSelectedItemPosition() != 0) {
                    standardId = standerdDatumList.get(position).standardid;
                    loadCourseData();
                } else {
                    standardId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The fourth level resets only division, then loads divisions for the chosen course.
        spinnerCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                divisionDatumList.clear();
                divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));
                divisionAdapter.notifyDataSetChanged();
                // A course's id is read from its id field and later sent as "semesterid" by
                // loadDivisionData.
                if (courseDatumList.size() > 0 && spinnerCourse.getSelectedItemPosition() != 0) {
                    courseId = courseDatumList.get(position).id;
                    loadDivisionData();
                } else {
                    courseId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The last level triggers no further request; it only records the chosen division's id.
        spinnerDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Division items expose their id through semesterid, and that value is what
                // registration posts as "devisionid".
                if (divisionDatumList.size() > 0 && spinnerDivision.getSelectedItemPosition() != 0) {
                    divisionId = divisionDatumList.get(position).semesterid;
                } else {
                    divisionId = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starts the cascade. Nothing below school can be filled until this request succeeds and
        // the user picks a school.
        loadSchoolData();

        textMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field reaches ten characters the keyboard is hidden and focus dropped,
                // because ten digits is the length the Register check expects.
                if (s.length() == 10) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(SignUpActivity.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    // hideSoftInputFromWindow needs some view for its window token. When nothing
                    // has focus, a throwaway view is used so the call still has a receiver.
                    if (view == null) {
                        view = new View(SignUpActivity.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    textMobile.clearFocus();
                }
            }
        });

        textDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at 1 January 2000. The month argument is zero-based, as the
                // calendar classes used in onDateSet expect, so 0 means January.
                showDate(2000,0,1, R.style.DatePickerSpinner);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the OTP-based login screen on top of this one without finishing the
                // sign-up activity.
                Intent createLogin=new Intent(SignUpActivity.this,SendOTPActivity.class);
                startActivity(createLogin);
            }
        });

        // Checks run in a fixed order and stop at the first failure, which gets an error and a 500
        // ms shake. The network is used only when every field and all six spinners pass.
        btnReigster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textFullName.getText().toString().isEmpty()){
                    textFullName.setError("Enter full name");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textFullName);
                } else if (textMobile.getText().toString().isEmpty()){
                    textMobile.setError("Enter mobile no");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textMobile);
                } else if (textMobile.getText().length()<10){
                    textMobile.setError("Enter valid number");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textMobile);
                } else if (textEmail.getText().toString().isEmpty()){
                    textEmail.setError("Enter emil");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textEmail);
                }
                else if(!textEmail.getText().toString().trim().matches(Patterns.EMAIL_ADDRESS.pattern())) {
                    textEmail.setError("Enter valid email address");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textEmail);
                }else if (textDob.getText().toString().isEmpty()){
                    textDob.setError("Select Dob");
                    YoYo.with(Techniques.Shake).duration(500).playOn(textDob);
                }else if (spinnerGender.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerGender, "Choose Gender");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerGender);
                } else if (spinnerSchool.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerSchool, "Select School");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerSchool);
                } else if (spinnerMedium.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerMedium, "Select Medium");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerMedium);
                } else if (spinnerStandard.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerStandard, "Select Standard");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerStandard);
                } else if (spinnerCourse.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerCourse, "Select Course");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerCourse);
                } else if (spinnerDivision.getSelectedItemPosition() == 0) {
                    setSpinnerValidation(spinnerDivision, "Select Division");
                    YoYo.with(Techniques.Shake).duration(500).playOn(spinnerDivision);
                }else {
                    // Registration begins by looking up the number. response_Login decides whether
                    // to stop with an "already registered" dialog or continue with the
                    // registration post.
                    if (isNetworkConnected()) {
                        CommonClass.showLoader(SignUpActivity.this);
                        // Cancels any in-flight lookup still attached to this activity before the
                        // shared client is replaced.
                        if (asyncHttpClient != null)
                            asyncHttpClient.cancelRequests(SignUpActivity.this, true);

                        asyncHttpClient = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        // The lookup needs only the mobile number; the other form values are read
                        // later, when response_Login builds the registration request.
                        params.put("contact", textMobile.getText().toString());
                        asyncHttpClient.post("https://eclass-portal.example/myclass/api/api_login.php", params, new response_Login());

                    } else {
                        // The offline dialog cannot be dismissed by tapping outside it. Its button
                        // only closes it, so the user has to press Register again once connected.
                        final Dialog dialog = new Dialog(SignUpActivity.this);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_nointernet);

                        LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
                        btnConnectNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * Generates a one-time code, texts it to the entered number through an SMS gateway, and on
     * success opens the OTP screen with the code and the current userid.
     */
    private void sendSMS() {
        SecureRandom random = new SecureRandom();
        // nextInt(1000000) gives 0 to 999999 and %06d left-pads with zeros. For example, 4271
        // becomes "004271", so the code always has six digits.
        String otp = String.format("%06d", random.nextInt(1000000));

        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("username", "sms_account_user");
            params.put("message", "Your EClass One Time Password(OTP) is " +otp +". Don't share it with anyone. We don't call/email you to verify OTP.");
            params.put("sendername", "EClass");
            params.put("smstype", "TRANS");
            params.put("numbers", textMobile.getText().toString());
            params.put("apikey", "YOUR_SMS_API_KEY");
            asyncHttpClient.post("http://sms.bulksmsind.in/sendSMS", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The loader is dismissed as soon as the gateway answers, before the next
                    // screen starts.
                    CommonClass.dismissLoader();
                    try {
                        Intent otpIntent=new Intent(SignUpActivity.this,ActivityOtpVerification.class);
                        otpIntent.putExtra("mobileNo",textMobile.getText().toString());
                        // The generated code travels to the verification screen as an intent
                        // extra, where it can be compared with what the user types.
                        otpIntent.putExtra("code",otp);
                        otpIntent.putExtra("userid",userid);
                        startActivity(otpIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonClass.dismissLoader();

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Only the status code is logged and the loader closed; no OTP screen is
                    // opened and no message is shown to the user.
                    Log.e("msg", "Api ErrorCode : " + i);
                    CommonClass.dismissLoader();
                }
            });
        } else {
            // The same non-cancellable offline dialog as on Register; its button only dismisses
            // it.
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * Builds a spinner-style date picker themed with the given style resource. Passing this
     * activity as the callback routes the chosen date to onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(SignUpActivity.this)
                .callback(SignUpActivity.this
                )
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }

    /**
     * Receives the picked date from the dialog built in showDate.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Picking 5 March 2001 arrives as (2001, 2, 5) because months are zero-based. It is stored
        // in date as "2001-03-05" and displayed as "05-03-2001".
        GregorianCalendar calendar=new GregorianCalendar(year, monthOfYear,dayOfMonth);
        date=apiDateFormat.format(calendar.getTime());
        textDob.setText(displayDateFormat.format(calendar.getTime()));



    }

    /**
     * Returns false when there is no active network or when it is not yet connected. Every request
     * path checks this first and shows the offline dialog instead.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * The prompt sits at index 0, so registration can map position 1 to MALE and anything else,
     * which after validation means position 2, to FEMALE.
     */
    public static List<String> getGenderList(){
        List<String> list=new ArrayList<String>();
        list.add("Choose Gender");
        list.add("Male");
        list.add("Female");

        return list;
    }

    public static List<String> getMediumList(){
        List<String> list=new ArrayList<String>();
        list.add("Choose Medium");
        list.add("English");
        list.add("Hindi");
        list.add("Gujrati");

        return list;
    }

    /**
     * Casts the selected row to TextView, which depends on the spinner_textview row layout being a
     * TextView. The red text and error icon mark the spinner that failed validation.
     */
    private void setSpinnerValidation(Spinner spinner, String message) {
        TextView errorText = (TextView)spinner.getSelectedView();
        errorText.setError(message);
        errorText.setTextColor(Color.RED);
    }

    /**
     * Fetches all schools with no parameters. A successful response replaces the school list with
     * a placeholder followed by the server's entries.
     */
    private void loadSchoolData() {
        if (isNetworkConnected()) {
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            CommonClass.showLoader(this);

            asyncHttpClient = new AsyncHttpClient();
            // Posted without a Context argument, unlike the other lookups, which pass this
            // activity.
            asyncHttpClient.post("https://eclass-portal.example/myclass/api/api_school.php" , null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    // The body is decoded with the platform default charset before Gson parses it.
                    String responce = new String(bytes);
                    Log.d("RESPONSE","=====>>>>"+responce);
                    try {
                        // Clearing happens before parsing, so a response Gson cannot read leaves
                        // the school list empty and the exception is only logged.
                        schoolDatumList.clear();
                        SchoolResponse schoolResponse = new Gson().fromJson(responce, SchoolResponse.class);
                        // The placeholder is inserted ahead of the server entries so that index 0
                        // stays "Select School" and the listener's position check keeps working.
                        schoolDatumList.add(new SchoolResponse.SchoolDatum("0", "Select School"));
                        schoolDatumList.addAll(schoolResponse.schoolData);
                        schoolAdapter.notifyDataSetChanged();
                        Log.d("RESPONSE","LIST=====>>>>"+schoolDatumList.size());
                    } catch (Exception e) {
                        Log.d("RESPONSE","EXCEPT=====>>>>"+i);
                        Log.e("msg", "Api ErrorCode : " + i);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request only closes the loader and logs the status; the school
                    // spinner stays empty until the screen is opened again.
                    CommonClass.dismissLoader();
                    Log.d("RESPONSE","STATUS=====>>>>"+i);
                    Log.e("msg", "Api ErrorCode : " + i);
                }
            });

        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the lookup dialogs the button retries the same load and then closes. A
                    // retry while still offline builds and shows a new dialog.
                    loadSchoolData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests the media offered by the selected school. It is called only from the school
     * listener, after schoolId has been set to a real id.
     */
    private void loadMediumData() {
        if (isNetworkConnected()) {
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            CommonClass.showLoader(this);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("school_id", schoolId);
            Log.d("API_MEDIUM","=====>>>>"+params);
            // Passing this activity as the request context ties the request to the key that
            // cancelRequests(this, true) uses on the next call.
            asyncHttpClient.post(this, "https://eclass-portal.example/myclass/api/api_medium.php" , params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    String responce = new String(bytes);
                    Log.d("RESPONSE","=====>>>>"+responce);
                    try {
                        // As with schools, the list is emptied before parsing, so an unreadable
                        // response leaves the medium spinner without even its placeholder.
                        mediumDatumList.clear();
                        MediumResponse mediumResponse = new Gson().fromJson(responce, MediumResponse.class);
                        mediumDatumList.add(new MediumResponse.MediumDatum("0", "Select Medium"));
                        mediumDatumList.addAll(mediumResponse.mediumData);
                        mediumAdapter.notifyDataSetChanged();
                        Log.d("RESPONSE","LIST=====>>>>"+mediumDatumList.size());
                    } catch (Exception e) {
                        Log.d("RESPONSE","EXCEPT=====>>>>"+i);
                        Log.e("msg", "Api ErrorCode : " + i);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonClass.dismissLoader();
                    Log.d("RESPONSE","STATUS=====>>>>"+i);
                    Log.e("msg", "Api ErrorCode : " + i);
                }
            });


        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMediumData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests the standards for the selected school and medium pair, with both ids posted
     * together.
     */
    private void loadStandardData() {
        if (isNetworkConnected()) {
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            CommonClass.showLoader(this);
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("school_id", schoolId);
            params.put("mediumid", mediumId);
            Log.d("API_STANDARD","=====>>>>"+params);

            asyncHttpClient.post(this, "https://eclass-portal.example/myclass/api/api_standerd.php" , params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    CommonClass.dismissLoader();
                    String responce = new String(bytes);

                    try {
                        // Here parsing comes before the clear. An unreadable response therefore
                        // throws before the list is touched, keeping the placeholder the medium
                        // listener already put in.
                        StandardResponse standardResponse = new Gson().fromJson(responce, StandardResponse.class);
                        standerdDatumList.clear();
                        Log.d("RESPONSE","=====>>>>"+responce);
                        // Logs the first standard's name only when the list is non-empty, so an
                        // empty result does not throw inside the log call.
                        Log.d("RESPONSE_ALL","=====>>>>"+(standardResponse.standerdData.isEmpty() ? "" : standardResponse.standerdData.get(0).standardname));
                        standerdDatumList.add(new StandardResponse.StanderdDatum("0", "Select Standard"));
                        standerdDatumList.addAll(standardResponse.standerdData);
                        standerdAdapter.notifyDataSetChanged();
                        Log.d("RESPONSE","STANDARD_LIST=====>>>>"+standerdDatumList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("RESPONSE","EXCEPT=====>>>>"+i);
                        Log.e("msg", "Api ErrorCode : " + i);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonClass.dismissLoader();
                    Log.d("RESPONSE","STATUS=====>>>>"+i);
                    Log.e("msg", "Api ErrorCode : " + i);
                }
            });


        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStandardData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests courses for the selected school and standard. Unlike the earlier loaders, the
     * loader is shown before the old requests are cancelled.
     */
    private void loadCourseData() {

        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("school_id", schoolId);
            params.put("standardid", standardId);
            Log.d("API_STANDARD","=====>>>>"+params);

            asyncHttpClient.post(this, "https://eclass-portal.example/myclass/api/api_course.php" , params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    CommonClass.dismissLoader();
                    String responce = new String(bytes);

                    try {
                        // Parsed before clearing for the same reason as standards: a failed parse
                        // keeps the "Select Course" placeholder set by the standard listener.
                        CourseResponse courseResponse = new Gson().fromJson(responce, CourseResponse.class);
                        courseDatumList.clear();
                        Log.d("RESPONSE","=====>>>>"+responce);
                        courseDatumList.add(new CourseResponse.CourseDatum("0", "Select Course"));
                        courseDatumList.addAll(courseResponse.courseData);
                        courseAdapter.notifyDataSetChanged();
                        Log.d("RESPONSE","STANDARD_LIST=====>>>>"+standerdDatumList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("RESPONSE","EXCEPT=====>>>>"+i);
                        Log.e("msg", "Api ErrorCode : " + i);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonClass.dismissLoader();
                    Log.d("RESPONSE","STATUS=====>>>>"+i);
                    Log.e("msg", "Api ErrorCode : " + i);
                }
            });


        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCourseData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Requests divisions for the selected school and course. The course id is posted under the key
     * "semesterid".
     */
    private void loadDivisionData() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(this, true);

            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("school_id", schoolId);
            params.put("semesterid",courseId);
            Log.d("API_STANDARD","=====>>>>"+params);

            asyncHttpClient.post(this, "https://eclass-portal.example/myclass/api/api_division.php" , params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    CommonClass.dismissLoader();
                    String responce = new String(bytes);

                    try {
                        // The parsed items come from the response's semesterCatData field and are
                        // appended after the placeholder, keeping index 0 as "Select Division".
                        DivisionResponse divisionResponse = new Gson().fromJson(responce, DivisionResponse.class);
                        divisionDatumList.clear();
                        Log.d("RESPONSE","=====>>>>"+responce);
                        divisionDatumList.add(new DivisionResponse.DivisionDatum("0", "Select Division"));
                        divisionDatumList.addAll(divisionResponse.semesterCatData);
                        divisionAdapter.notifyDataSetChanged();
                        Log.d("RESPONSE","STANDARD_LIST=====>>>>"+standerdDatumList.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("RESPONSE","EXCEPT=====>>>>"+i);
                        Log.e("msg", "Api ErrorCode : " + i);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    CommonClass.dismissLoader();
                    Log.d("RESPONSE","STATUS=====>>>>"+i);
                    Log.e("msg", "Api ErrorCode : " + i);
                }
            });


        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_nointernet);

            LinearLayout btnConnectNow = dialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDivisionData();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // Handles the registration result and opens OTP verification on success
    class response_Sendotp extends AsyncHttpResponseHandler{

        /**
         * Runs when the registration post completes. It is the only place userid is assigned from
         * a server response.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            CommonClass.dismissLoader();
            String param_response = new String(bytes);
            Log.d("REGISTER_RESPONSE", "PARAM=======>>>>>>>" + param_response);
            try {
                UserDetails userDetails = new Gson().fromJson(param_response, UserDetails.class);
                // Any response other than "Success" only closes the loader, leaving the user on
                // the form. A missing response field throws inside the try and is printed.
                if (userDetails.response.equals("Success")) {
                    
                    // Concatenating with an empty string turns the server's userid into a String
                    // whatever its declared type.
                    userid=""+userDetails.userid;

                    SecureRandom random = new SecureRandom();
                    // The same six-digit scheme as sendSMS: a value from 0 to 999999 zero-padded
                    // to six characters.
                    String otp = String.format("%06d", random.nextInt(1000000));

                    Intent otpIntent=new Intent(SignUpActivity.this,ActivityOtpVerification.class);
                    otpIntent.putExtra("mobileNo",textMobile.getText().toString());
                    otpIntent.putExtra("code",otp);
                    otpIntent.putExtra("userid",userid);
                    // Passes the whole parsed response to the next screen, which compiles only
                    // because UserDetails is Serializable or Parcelable.
                    otpIntent.putExtra("user_response",userDetails);
                    startActivity(otpIntent);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e("msg", "Api ErrorCode : " + i);
            CommonClass.dismissLoader();
        }
    }

    // A successful login lookup means the number is already registered; otherwise register the user
    class response_Login extends  AsyncHttpResponseHandler{

        /**
         * Handles the number lookup that Register starts. The loader shown on Register stays up
         * through this handler, and in the registration branch it is dismissed only by
         * response_Sendotp.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String responce = new String(bytes);
            try {
                UserDetails userDetails =new Gson().fromJson(responce,UserDetails.class);

                // "Success" here means the lookup found the number, so the user is told it is
                // already registered and no registration request is sent.
                if (userDetails.response.equals("Success")){
                    CommonClass.dismissLoader();
                    final Dialog registered_dialog = new Dialog(SignUpActivity.this);
                    registered_dialog.setCancelable(false);
                    registered_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    registered_dialog.setContentView(R.layout.dialog_useralreadyregistered);

                    // This dialog's button only closes it and leaves the user on the sign-up
                    // screen; it does not navigate to login.
                    LinearLayout btnLogin = registered_dialog.findViewById(R.id.btnLogin);
                    btnLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            registered_dialog.dismiss();
                        }
                    });
                    registered_dialog.show();
                }else {
                    // Reached for any non-"Success" lookup result. The lookup's client is
                    // cancelled and replaced by a fresh one for the registration post.
                    if (asyncHttpClient != null)
                        asyncHttpClient.cancelRequests(SignUpActivity.this, true);

                    asyncHttpClient = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("fullname",textFullName.getText().toString());
                    params.put("contact",textMobile.getText().toString());
                    params.put("emailid",textEmail.getText().toString());
                    // date is non-null here because the Register checks require textDob to be
                    // filled, and only onDateSet fills it.
                    params.put("dob",date);
                    // Validation has already rejected position 0, so position 1 posts "MALE" and
                    // position 2 posts "FEMALE".
                    params.put("SEX",spinnerGender.getSelectedItemPosition() == 1 ? "MALE" : "FEMALE");
                    params.put("schoolid", schoolId);
                    params.put("mediumid", mediumId);
                    params.put("standardid", standardId);
                    params.put("courseid", courseId);
                    // The five ids come from the cascade listeners and are posted exactly as the
                    // spinners left them.
                    params.put("devisionid", divisionId);
                    Log.d("REGISTER",  "PARAM=======>>>>>>>"+params.toString());
                    asyncHttpClient.post("https://eclass-portal.example/myclass/api/api_registration.php", params, new response_Sendotp());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed lookup response closes the loader so the user can try again; the
                // stack trace is the only trace of the failure.
                CommonClass.dismissLoader();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed lookup closes the loader without sending the registration request or
            // showing any message.
            Log.e("msg", "Api ErrorCode : " + i);
            CommonClass.dismissLoader();

        }
    }
}
