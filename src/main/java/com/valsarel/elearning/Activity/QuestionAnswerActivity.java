/*
 * Runs a chapter quiz. It fetches the questions for the chapter passed in the intent and shows one
 * QuestionAnswerFragment per question in a pager, which the user moves through with Prev and Next.
 * It keeps running counts of right and wrong answers and posts the answers when Next is pressed on
 * the last question. Each QuestionAnswerDetails item holds its own fragment, so the list index,
 * the pager position and the fragment line up. Questions already answered on the server are
 * counted while the pager is built, and the isAnswerChecked flag on each item keeps a question
 * from being counted twice.
 */
package com.valsarel.elearning.Activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Adapter.ViewPagerCardsAdapter;
import com.valsarel.elearning.Fragment.QuestionAnswerFragment;
import com.valsarel.elearning.Helper.ActivityBase;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.ChapterResponse;
import com.valsarel.elearning.Response.QuestionAnswerDetails;
import com.valsarel.elearning.Utility.LogUtil;
import com.valsarel.elearning.Utility.NonSwipeAbleViewPager;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Read from the "chapterDetails" intent extra. Its chapterid is sent with the question
     * request, so the extra must be present before getQuestionList runs.
     */
    private ChapterResponse.ChapterDatum chapterDatum;
    private NonSwipeAbleViewPager viewPagerQuestions;
    /**
     * Holds one entry per page, in the same order as the fragments added to the pager, so index i
     * here is page i.
     */
    private List<QuestionAnswerDetails> questionAnswerDetailsList;
    private RelativeLayout relativeLayoutData;
    private ImageView imageViewEmpty;
    private TextView textViewWrong, textViewRight;
    /**
     * Running totals shown in the two text views. A question adds to one of them at most once,
     * because isAnswerChecked is set the first time it is counted.
     */
    private int wrongAns = 0, rightAns = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        if (getIntent() != null) {
            chapterDatum = (ChapterResponse.ChapterDatum) getIntent().getSerializableExtra("chapterDetails");
        }

        viewPagerQuestions = findViewById(R.id.viewPagerQuestions);
        relativeLayoutData = findViewById(R.id.relativeLayoutData);
        imageViewEmpty = findViewById(R.id.imageViewEmpty);
        textViewWrong = findViewById(R.id.textViewWrong);
        textViewRight = findViewById(R.id.textViewRight);
        findViewById(R.id.textViewPrev).setOnClickListener(this);
        findViewById(R.id.textViewNext).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        questionAnswerDetailsList = new ArrayList<>();
        // The list is created before the request so that the success callback can clear and refill
        // it.
        getQuestionList();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public void getQuestionList() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());
            params.put("chapter_id", chapterDatum.chapterid);
            LogUtil.debug("Question List Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school.example/myclass/api/api_questionlist.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    // The list is cleared before parsing, so a repeated call replaces the
                    // questions rather than appending to them.
                    questionAnswerDetailsList.clear();
                    String response = new String(responseBody);
                    LogUtil.debug("Question List Response : : : : " + response);
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<QuestionAnswerDetails>>() {
                        }.getType();
                        questionAnswerDetailsList.addAll(gson.fromJson(response, type));
                        // An empty array shows the empty image instead of the quiz and skips pager
                        // setup, which needs at least one item at index 0.
                        if (questionAnswerDetailsList.size() == 0) {
                            relativeLayoutData.setVisibility(View.GONE);
                            imageViewEmpty.setVisibility(View.VISIBLE);
                        } else {
                            relativeLayoutData.setVisibility(View.VISIBLE);
                            imageViewEmpty.setVisibility(View.GONE);
                            setUpTabLayoutAndViewPager();
                        }
                    } catch (Exception e) {
                        // A parse failure is handled like an empty result: the data area is hidden
                        // and the empty image is shown.
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                        relativeLayoutData.setVisibility(View.GONE);
                        imageViewEmpty.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    // A network or HTTP failure only closes the loader; neither the data area nor
                    // the empty image changes.
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

    private void setUpTabLayoutAndViewPager() {
        ViewPagerCardsAdapter adapter = new ViewPagerCardsAdapter(getSupportFragmentManager());
        for (QuestionAnswerDetails questionAnswerDetails : questionAnswerDetailsList) {
            // A non-empty given_answer from the server marks the question as already answered and
            // counts it. For example, two earlier answers, one of which matches trueanswer
            // ignoring case, show "Right : 1" and "Wrong : 1".
            if (questionAnswerDetails.given_answer != null && !questionAnswerDetails.given_answer.equalsIgnoreCase("")) {
                questionAnswerDetails.isAnswerChecked = true;
                if (questionAnswerDetails.given_answer.equalsIgnoreCase(questionAnswerDetails.trueanswer)) {
                    rightAns = rightAns + 1;
                } else {
                    wrongAns = wrongAns + 1;
                }
                textViewRight.setText("Right : " + rightAns);
                textViewWrong.setText("Wrong : " + wrongAns);
            }
            // Each question gets a new fragment stored on its item, so later code finds the
            // fragment by list index; the question id serves as the page title.
            questionAnswerDetails.fragment = new QuestionAnswerFragment();
            adapter.addFragment(questionAnswerDetails.fragment, questionAnswerDetails.questionid);
        }

        // Data is pushed into a fragment only when its page is selected. Page 0 is filled directly
        // after setAdapter below.
        viewPagerQuestions.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((QuestionAnswerFragment) questionAnswerDetailsList.get(position).fragment).setQuestionAnswerDetails(questionAnswerDetailsList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPagerQuestions.setAdapter(adapter);
        // The offscreen limit equals the question count, so the pager does not destroy any
        // question's fragment while the user pages back and forth.
        viewPagerQuestions.setOffscreenPageLimit(questionAnswerDetailsList.size());
        ((QuestionAnswerFragment) questionAnswerDetailsList.get(0).fragment).setQuestionAnswerDetails(questionAnswerDetailsList.get(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textViewPrev) {
            // Prev does nothing on the first page.
            if (viewPagerQuestions.getCurrentItem() > 0) {
                viewPagerQuestions.setCurrentItem(viewPagerQuestions.getCurrentItem() - 1);
            }
        } else if (v.getId() == R.id.textViewNext) {
            // The fragment and the item at the current index are read together; a null from
            // givenAnswer means no answer has been chosen yet, and the user stays on the page with
            // a toast.
            QuestionAnswerFragment questionAnswerFragment = (QuestionAnswerFragment) questionAnswerDetailsList.get(viewPagerQuestions.getCurrentItem()).fragment;
            LogUtil.debug("Given Answer : : : " + questionAnswerFragment.givenAnswer());
            QuestionAnswerDetails questionAnswerDetails = questionAnswerDetailsList.get(viewPagerQuestions.getCurrentItem());
            if (questionAnswerFragment.givenAnswer() == null) {
                Toast.makeText(this, "Please Provide Answer", Toast.LENGTH_SHORT).show();
            } else {
                // A question counts only the first time Next passes it. Going back and pressing
                // Next again leaves the totals unchanged, even with a different answer.
                if (!questionAnswerDetails.isAnswerChecked) {
                    questionAnswerDetails.isAnswerChecked = true;
                    if (questionAnswerFragment.givenAnswer().equalsIgnoreCase(questionAnswerDetails.trueanswer)) {
                        rightAns = rightAns + 1;
                    } else {
                        wrongAns = wrongAns + 1;
                    }
                    textViewRight.setText("Right : " + rightAns);
                    textViewWrong.setText("Wrong : " + wrongAns);
                }
                // On any page but the last, Next moves forward. On the last page (index 4 of 5
                // questions, for example), Next starts the upload instead.
                if (viewPagerQuestions.getCurrentItem() < questionAnswerDetailsList.size() - 1) {
                    viewPagerQuestions.setCurrentItem(viewPagerQuestions.getCurrentItem() + 1);
                } else {
                    processToUploadAnswers();
                }
            }
        } else if (v.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

    /**
     * Builds a JSON array of objects with questionid and given_answer, one for each item's current
     * fields, and posts it as a single string parameter together with the user id.
     */
    private void processToUploadAnswers() {
        if (isNetworkConnected()) {
            CommonClass.showLoader(this);
            if (asyncHttpClient != null) {
                // Any request still pending for this activity is cancelled first, so only this
                // upload's response closes the screen.
                asyncHttpClient.cancelRequests(this, true);
            }
            asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", prefs.getUserId());

            JSONArray jsonArray = new JSONArray();
            for (QuestionAnswerDetails questionAnswerDetails : questionAnswerDetailsList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("questionid", questionAnswerDetails.questionid);
                    jsonObject.put("given_answer", questionAnswerDetails.given_answer);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("Error " + e.getLocalizedMessage());
                }
            }
            params.put("given_answer", jsonArray.toString());
            LogUtil.debug("Add Answers Params : : : : : " + params.toString());
            asyncHttpClient.post("https://school.example/myclass/api/addquestion_answer.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    CommonClass.dismissLoader();
                    String response = new String(responseBody);
                    LogUtil.debug("Add Answers Response : : : : " + response);
                    try {
                        // Any successful HTTP status shows the toast and finishes the activity;
                        // the body is only logged and never inspected.
                        Toast.makeText(QuestionAnswerActivity.this, "Answers Submitted Successfully.", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                        LogUtil.debug("msgApi ErrorCode : " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    CommonClass.dismissLoader();
                    // On failure the screen stays open, so pressing Next on the last page again
                    // resends the answers without changing the totals, since every question is
                    // already checked.
                    LogUtil.debug("msgApi ErrorCode : " + statusCode);
                }
            });
        }
    }

}
