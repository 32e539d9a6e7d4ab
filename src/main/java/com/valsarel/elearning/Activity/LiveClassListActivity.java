/*
 * Shows the user's live classes in three tabs: today, upcoming and completed. On creation the
 * screen posts the stored user id to the live-class endpoint when a network is active. The success
 * callback parses the JSON body into a LiveClassResponse and gives each of its three lists to its
 * own LiveClassFragment, and these fragments fill a ViewPager that is linked to the TabLayout.
 * Without a connection no request is sent and the pager stays empty. An HTTP failure or a parse
 * error only writes a debug log.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;
import com.valsarel.elearning.Fragment.LiveClassFragment;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.LiveClassResponse;
import com.valsarel.elearning.Utility.AdUtils;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

public class LiveClassListActivity extends ActivityBase implements View.OnClickListener {

    private TabLayout tabLayoutLiveClass;
    private ViewPager viewPagerLiveClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_list);
        AdUtils.getInstance(this).showFullScreenAd();

        findViewById(R.id.btnBack).setOnClickListener(this);

        //----------Tab Layout----------
        tabLayoutLiveClass = findViewById(R.id.tabLayoutLiveClass);
        viewPagerLiveClass = findViewById(R.id.viewPagerLiveClass);
        // Both views must be looked up before this call, because the response callback uses them
        // to attach the adapter and the tabs.
        getLiveClassList();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo may return null when there is no default network, so the null check
        // must come first; when this returns false, getLiveClassList sends nothing and shows the
        // user no message.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void getLiveClassList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                // Requests still pending for this activity are cancelled before a new client
                // replaces the old one, so an earlier response does not also build the tabs.
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());
            LogUtil.debug("Live Class List Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school.example/myclass/api/live_class_list.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The loader is dismissed before parsing, so it closes whether the parse then
                    // succeeds or throws.
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Live Class List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        LiveClassResponse liveClassResponse = gson.fromJson(response, LiveClassResponse.class);
                        // Any exception from parsing or from building the tabs is caught below and
                        // only logged, which leaves the pager without an adapter.
                        setUpTabLayoutAndViewPager(liveClassResponse);
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

    private void setUpTabLayoutAndViewPager(LiveClassResponse liveClassResponse) {
        // Pages are added in the order today, upcoming, completed, and setupWithViewPager builds
        // one tab per page in that same order, taking the titles from the adapter.
        ViewPagerCardsAdapter adapter = new ViewPagerCardsAdapter(getSupportFragmentManager());
        adapter.addFragment(LiveClassFragment.getInstance(liveClassResponse.today_class), getResources().getString(R.string.today_class));
        adapter.addFragment(LiveClassFragment.getInstance(liveClassResponse.upcoming_class), getResources().getString(R.string.upcoming_class));
        adapter.addFragment(LiveClassFragment.getInstance(liveClassResponse.completed_class), getResources().getString(R.string.completed_class));
        viewPagerLiveClass.setAdapter(adapter);
        tabLayoutLiveClass.setupWithViewPager(viewPagerLiveClass);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }
}
