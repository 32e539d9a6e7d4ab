/*
 * Shows a school's about-us HTML in a WebView and opens its social profile links in whatever app
 * handles them. onCreate shows a full-screen ad, wires the four social icons and the back button,
 * then calls getAboutSchool. getAboutSchool posts the user and school ids and replaces
 * aboutSchoolDetails with the parsed reply, which onClick then reads for links. The prefs and
 * asyncHttpClient fields it uses are inherited from ActivityBase.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.AboutSchoolDetails;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

public class AboutSchoolActivity extends ActivityBase implements View.OnClickListener {
    private WebView textViewAbout;
    /**
     * Replaced wholesale by each successfully parsed response; until then onClick reads the link
     * fields of this freshly built instance.
     */
    private AboutSchoolDetails aboutSchoolDetails = new AboutSchoolDetails();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        AdUtils.getInstance(this).showFullScreenAd();
        textViewAbout=findViewById(R.id.textViewAbout);
        findViewById(R.id.imageViewInsta).setOnClickListener(this);
        findViewById(R.id.imageViewFacebook).setOnClickListener(this);
        findViewById(R.id.imageViewTwitter).setOnClickListener(this);
        findViewById(R.id.imageViewLinkDin).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        getAboutSchool();
    }

    @Override
    public void onClick(View view) {
        String link = "";
        if (view.getId() == R.id.imageViewInsta) link = aboutSchoolDetails.insta_link;
        else if (view.getId() == R.id.imageViewFacebook) link = aboutSchoolDetails.fb_link;
        else if (view.getId() == R.id.imageViewTwitter) link = aboutSchoolDetails.tw_link;
        else if (view.getId() == R.id.imageViewLinkDin) link = aboutSchoolDetails.linkdin_link;
        else if (view.getId() == R.id.btnBack) onBackPressed();
        // An empty link means no social icon was tapped, so no intent is started; nor does a link
        // the school has not given, or that no fetch has brought yet.
        if(link != null && !link.equals("")){
            // Links without a scheme are opened as plain http
            if(!(link.contains("http") || link.contains("https"))) link = "http://"+link;
            // startActivity throws when no installed app can handle the URI; that lands in the
            // catch, which logs and shows a toast instead of crashing.
            try{
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link));
                startActivity(i);
            }catch (Exception e){
                LogUtil.debug("Error in opening link : : :"+e.getLocalizedMessage());
                Toast.makeText(this, "Sorry, Couldn't open link.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * is queried twice, once for the null check and once for the state.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void getAboutSchool() {
        // When offline nothing is requested and nothing is shown, so the WebView stays blank and
        // the links stay as they were.
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            // Cancels requests tied to this context on the previous client, allowing interruption
            // of running ones, before a new client replaces it, so a late reply from an earlier
            // call cannot overwrite a newer one.
            if (asyncHttpClient != null) asyncHttpClient.cancelRequests(this, true);

            asyncHttpClient = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.put("user_id", prefs.getUserId());
            // The school id comes from the user details stored in the inherited prefs, not from
            // the intent.
            param.put("school_id", prefs.getUserDetails().schoolid);


            LogUtil.debug("About School List Params : : : : : " + param.toString());

            asyncHttpClient.post("https://elearning.example/myclass/api/fetch_about_us.php", param, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    CommonClass.dismissLoader();
                    // The body bytes are decoded with the platform's default charset.
                    String response = new String(bytes);
                    LogUtil.debug("About School List Response : : : : " + response);
                    try {
                        // A body Gson cannot parse lands in the catch. The loader is already
                        // dismissed; the status code is logged and the user told.
                        aboutSchoolDetails = new Gson().fromJson(response, AboutSchoolDetails.class);
                        // about_us is rendered as HTML with no base URL, so relative links or
                        // images in it have nothing to resolve against.
                        textViewAbout.loadDataWithBaseURL(null, aboutSchoolDetails.about_us, "text/html; charset=utf-8", "UTF-8", null);
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + statusCode);
                        Toast.makeText(AboutSchoolActivity.this, "Something Went Wrong.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request only logs its status code; unlike a parse error, the user
                    // gets no toast and the page stays blank.
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }
}
