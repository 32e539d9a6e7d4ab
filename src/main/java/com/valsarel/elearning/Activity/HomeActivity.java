/*
 * Builds the signed-in user's home from five backend replies and sends menu and list taps to other
 * screens. onCreate reads the stored user record, binds the views and the menu, and then loadHome
 * starts the five section loads together once the device is online. Every section goes through
 * loadSection, which posts the request, shares one loader among all of them through
 * pendingRequests, and gives the reply to a SectionReader lambda that fills the section's list and
 * reports whether it had rows. ActivityDemoHome reuses all of this and only changes how subjects
 * are listed and opened.
 */
package com.valsarel.elearning.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.AdapterImpNumList;
import com.valsarel.elearning.Adapter.ExtraCourseAdapter;
import com.valsarel.elearning.Adapter.InformationAdapter;
import com.valsarel.elearning.Adapter.MediumAdapter;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;
import com.valsarel.elearning.Fragment.Sem1;
import com.valsarel.elearning.Fragment.Sem2;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.Helper.Preference;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ExtraCourseResponse;
import com.valsarel.elearning.Response.ImpNumDetails;
import com.valsarel.elearning.Response.MediumResponse;
import com.valsarel.elearning.Response.SemesterResponse;
import com.valsarel.elearning.Response.SubjectResponse;
import com.valsarel.elearning.Response.UserDetails;
import com.valsarel.elearning.Utility.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The paid user's home: the first two semesters of the user's standard as tabs, the subjects of the
 * user's course, the mediums of the school, the extra courses, the important numbers, and one menu
 * entry for each screen that only the home opens.
 */
public class HomeActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Each section's endpoint file name is appended to this base, e.g. "api_medium.php".
     */
    private static final String API = "https://school.example/myclass/api/";

    /**
     * Protected so that ActivityDemoHome can set its own adapter on it in showSubjects.
     */
    protected RecyclerView subjectList;
    private TabLayout tabLayoutSemester;
    private ViewPager viewPagerSemester;
    private RecyclerView mediumList, extraCourseList, impNumList;
    private UserDetails userDetails;
    // Requests still running; the loader closes when the last one answers.
    private int pendingRequests;

    /**
     * Paired by index with menuTargets: the id at position i opens the class at position i, so
     * both arrays must keep the same length and order.
     */
    private final int[] menuIds = {R.id.menuProfile, R.id.menuMyOrder, R.id.menuAnnouncement,
            R.id.menuGallery, R.id.menuLiveClass, R.id.menuChat, R.id.menuFeedback,
            R.id.menuContactUs, R.id.menuAboutSchool, R.id.menuOtherCategory, R.id.menuMyQuestions};
    private final Class<?>[] menuTargets = {ActivityProfile.class, Activity_MyOrder.class,
            AnnouncementActivity.class, GalleryActivity.class, LiveClassListActivity.class,
            ChatActivity.class, FeedbackActivity.class, ActivityContactUs.class,
            AboutSchoolActivity.class, OtherCategoryListActivity.class, ActivityAllQuestion.class};

    /** Reads one reply into its section and tells whether the section got any rows. */
    private interface SectionReader {
        /**
         * Runs on the reply's text; anything it throws is caught by loadSection and treated as no
         * rows.
         */
        boolean read(String response) throws Exception;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The home needs a stored user record: before login this is null, and the reads of its
        // fields below would then fail.
        userDetails = prefs.getUserDetails();
        // Shown by ActivityProfile as it stands, so it carries the "Std. " prefix the other
        // screens put before a standard name.
        Preference.putString(this, "user_std_name", "Std. " + userDetails.standardname);

        tabLayoutSemester = findViewById(R.id.tabLayoutSemester);
        viewPagerSemester = findViewById(R.id.viewPagerSemester);
        subjectList = findViewById(R.id.subjectList);
        mediumList = findViewById(R.id.mediumList);
        extraCourseList = findViewById(R.id.extraCourseList);
        impNumList = findViewById(R.id.impNumList);
        subjectList.setLayoutManager(new LinearLayoutManager(this));
        mediumList.setLayoutManager(new LinearLayoutManager(this));
        extraCourseList.setLayoutManager(new LinearLayoutManager(this));
        impNumList.setLayoutManager(new LinearLayoutManager(this));

        // Every menu view shares this activity as its listener, and onClick tells them apart by
        // id.
        for (int id : menuIds) {
            findViewById(id).setOnClickListener(this);
        }
        loadHome();
    }

    @Override
    public void onClick(View v) {
        // Looks up the tapped view's id in menuIds and starts the target at the same index; an id
        // that is not listed starts nothing.
        for (int i = 0; i < menuIds.length; i++) {
            if (v.getId() == menuIds[i]) {
                startActivity(new Intent(this, menuTargets[i]));
            }
        }
    }

    /**
     * Fetches every section. When offline, it shows a dialog whose button tries again.
     */
    private void loadHome() {
        // All five requests are started one after another without waiting, so their replies may
        // arrive in any order.
        loadWhenOnline(() -> {
            loadSemesters();
            loadSubjects();
            loadMediums();
            loadExtraCourses();
            loadImpNumbers();
        });
    }

    private void loadSemesters() {
        RequestParams params = new RequestParams();
        params.put("standardid", userDetails.standardid);
        params.put("userid", prefs.getUserId());
        loadSection("api_semester.php", params, R.id.nodataSemester, response -> {
            List<SemesterResponse.SemesterDatum> semesters = new Gson().fromJson(response, SemesterResponse.class).semesterData;
            ViewPagerCardsAdapter adapter = new ViewPagerCardsAdapter(getSupportFragmentManager());
            // Only the first two semesters become tabs; any further ones in the reply are not
            // shown.
            if (semesters.size() > 0) {
                SemesterResponse.SemesterDatum first = semesters.get(0);
                // The first tab gets number 1 and the second gets number 2, along with each one's
                // id and pay flag.
                adapter.addFragment(Sem1.newInstance(first.semestername, 1, first.semesterid, first.semesterPay), first.semestername);
            }
            if (semesters.size() > 1) {
                SemesterResponse.SemesterDatum second = semesters.get(1);
                adapter.addFragment(Sem2.newInstance(second.semestername, 2, second.semesterid, second.semesterPay), second.semestername);
            }
            viewPagerSemester.setAdapter(adapter);
            tabLayoutSemester.setupWithViewPager(viewPagerSemester);
            // With no semesters the pager keeps an empty adapter and the nodata view shows.
            return semesters.size() > 0;
        });
    }

    private void loadSubjects() {
        RequestParams params = new RequestParams();
        // The sign-up screen sends the course id as semesterid too.
        params.put("semesterid", userDetails.courseid);
        loadSection("api_subject.php", params, R.id.nodataSubject, response -> {
            List<SubjectResponse.SubjectDatum> subjects = new Gson().fromJson(response, SubjectResponse.class).subjectData;
            // Goes through the overridable showSubjects, so the demo home swaps in its own list
            // here.
            showSubjects(subjects);
            return subjects.size() > 0;
        });
    }

    /** Lists the subjects; ActivityDemoHome lists them with the demo adapter instead. */
    protected void showSubjects(final List<SubjectResponse.SubjectDatum> subjects) {
        InformationAdapter adapter = new InformationAdapter(this, subjects);
        // "0" marks the full chapters; ActivityDemoHome passes "1" for the demo ones.
        adapter.setItem_click(position -> openChapterList(subjects.get(position), "0"));
        subjectList.setAdapter(adapter);
    }

    /**
     * isDemo travels as the string "0" or "1", not as a boolean.
     */
    protected void openChapterList(SubjectResponse.SubjectDatum subject, String isDemo) {
        Intent intent = new Intent(this, ChapterListActivity.class);
        intent.putExtra("subjectDetails", subject);
        intent.putExtra("isDemo", isDemo);
        startActivity(intent);
    }

    private void loadMediums() {
        RequestParams params = new RequestParams();
        params.put("school_id", userDetails.schoolid);
        loadSection("api_medium.php", params, R.id.nodataMedium, response -> {
            final List<MediumResponse.MediumDatum> mediums = new Gson().fromJson(response, MediumResponse.class).mediumData;
            final MediumAdapter adapter = new MediumAdapter(this, mediums);
            // Set before the adapter is attached, since each row keeps the listener it was built
            // with.
            adapter.setOnItemClickListener(position -> {
                // selectedPosition is static on MediumAdapter, so the remembered row is shared by
                // every MediumAdapter instance.
                MediumAdapter.selectedPosition = position;
                // Redraws every row so the highlight moves to the tapped medium before the next
                // screen opens.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(this, ActivityAllStandard.class);
                intent.putExtra("mediumId", mediums.get(position).mediumid);
                startActivity(intent);
            });
            mediumList.setAdapter(adapter);
            return mediums.size() > 0;
        });
    }

    private void loadExtraCourses() {
        RequestParams params = new RequestParams();
        params.put("userid", prefs.getUserId());
        loadSection("api_extracourse.php", params, R.id.nodataExtraCourse, response -> {
            List<ExtraCourseResponse.ExtraCourse> courses = new Gson().fromJson(response, ExtraCourseResponse.class).extraCourseData;
            // The adapter opens ActivityExtraCourseVideoList itself.
            extraCourseList.setAdapter(new ExtraCourseAdapter(this, courses));
            return courses.size() > 0;
        });
    }

    private void loadImpNumbers() {
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getUserId());
        params.put("school_id", userDetails.schoolid);
        loadSection("fetch_imp_numbers.php", params, R.id.nodataImpNum, response -> {
            // The important numbers arrive as a bare JSON array, unlike the other sections, which
            // are wrapped in a response object.
            Type listType = new TypeToken<List<ImpNumDetails>>() {
            }.getType();
            List<ImpNumDetails> numbers = new Gson().fromJson(response, listType);
            AdapterImpNumList adapter = new AdapterImpNumList(numbers);
            adapter.setImpNumClickListener(new AdapterImpNumList.ImpNumClickListener() {
                @Override
                public void onCall(ImpNumDetails impNumDetails) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    openLink(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + impNumDetails.number)));
                }

                @Override
                public void onWebsite(ImpNumDetails impNumDetails) {
                    String link = impNumDetails.website_link;
                    // An empty or missing link makes the tap do nothing.
                    if (link == null || link.equals("")) return;
                    // Links without a scheme are opened as plain http, as AboutSchoolActivity does.
                    if (!link.contains("http")) link = "http://" + link;
                    openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
            impNumList.setAdapter(adapter);
            return numbers.size() > 0;
        });
    }

    /**
     * When no installed app can handle the intent, startActivity throws and a toast appears
     * instead of a crash.
     */
    private void openLink(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.debug("Error in opening link : : :" + e.getLocalizedMessage());
            Toast.makeText(this, "Sorry, Couldn't open link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one section's request on a client of its own, since the sections load at once. Its
     * nodata view shows when the reply fails, cannot be read or has no rows.
     */
    private void loadSection(final String endpoint, RequestParams params, final int nodataId, final SectionReader reader) {
        // Post-increment compares the old count, so only the first of several overlapping requests
        // opens the loader; with five sections the count goes 0 to 5.
        if (pendingRequests++ == 0) {
            CommonClass.showLoader(this);
        }
        LogUtil.debug(endpoint + " Params : : : : : " + params.toString());
        // Replaces the shared field for every section, so after loadHome it holds the client of
        // the last section started.
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(API + endpoint, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Counted down before the reply is read, so a reader that throws cannot leave the
                // loader open.
                requestDone();
                String response = new String(responseBody);
                LogUtil.debug(endpoint + " Response : : : : " + response);
                // Stays false when the reader throws, so an unreadable reply is treated like an
                // empty one.
                boolean hasRows = false;
                try {
                    hasRows = reader.read(response);
                } catch (Exception e) {
                    LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                }
                // Hidden again when rows do arrive, so the view matches the latest reply for this
                // section.
                findViewById(nodataId).setVisibility(hasRows ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure counts down too; otherwise pendingRequests would never reach zero and
                // the loader would stay open.
                requestDone();
                LogUtil.debug("msgApi ErrorCode : " + statusCode);
                findViewById(nodataId).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Pre-decrement: the answer that takes the count from 1 to 0, e.g. the fifth of five, closes
     * the loader.
     */
    private void requestDone() {
        if (--pendingRequests == 0) {
            CommonClass.dismissLoader();
        }
    }
}
