/*
 * Runs a multiple-choice quiz for one subject. It posts the subject id from the launching intent,
 * turns the JSON reply into McqModal entries in mcqList, and shows one question at a time. Next
 * and Previous move pageNo and position together and redraw the question, options and hidden
 * answer text. Tapping an option compares its text with trueAnswer, colours the options, and
 * scores through count and answered. Next on the last question opens ActivityMcqResult with the
 * total and the score.
 */
package com.valsarel.elearning.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valsarel.elearning.Helper.CommonClass;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.McqModal;
import com.valsarel.elearning.Response.mcqResponse;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashSet;

public class ActivityMcq extends AppCompatActivity {

    /**
     * trueAnswer holds the correct answer as plain text, and every option tap is judged by exact
     * string equality with it. passCount shows the score and currentCount shows the page
     * indicator.
     */
    TextView mcqTilte,mcqQuestion,option1,option2,option3,option4,trueAnswer,passCount,currentCount;
    /**
     * mcq1 to mcq4 are the tappable containers for option1 to option4. Their background colour is
     * the only record of what was tapped on the current page.
     */
    LinearLayout mcq1,mcq2,mcq3,mcq4,btnNext,btnPrevious;
    /**
     * Kept as a field so a later getData call can cancel requests still pending from this
     * activity.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * Filled in reply order inside onSuccess, and read by index with position everywhere else.
     */
    ArrayList<McqModal> mcqList = new ArrayList<>();
    /**
     * Index into mcqList of the question on screen. It moves in step with pageNo. It is static, so
     * onCreate resets it to 0 as pageNo starts again at 0.
     */
    public static int position;
    /**
     * Number of questions whose first tap matched the answer. It is passed to the result screen as
     * "passcount".
     */
    int count = 0;
    /**
     * Positions of the questions already tapped, so only the first tap on each one is scored.
     */
    HashSet<Integer> answered = new HashSet<>();
    /**
     * The launching intent. It supplies "headerTitle" for the title bar and "subjectId" for the
     * request.
     */
    Intent data;
    /**
     * Zero-based page shown, checked against the last index. With 5 questions the counter reads "0
     * / 4" on the first page and "4 / 4" on the last.
     */
    int pageNo = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView runs, or every lookup finds nothing.
        setContentView(R.layout.activity_mcq);
        data = getIntent();
        position = 0;
        findView();
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mcqTilte.setText(data.getStringExtra("headerTitle"));
        // The request is asynchronous, so the listeners below are attached while mcqList is still
        // empty. A tap on Next before the reply arrives fails the pageNo < -1 test and opens the
        // result screen with total 0.
        getData();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // With 5 questions Next advances while pageNo is 0 to 3. At pageNo 4 the else branch
            // runs, so the last question is always shown before the results.
            if (pageNo < mcqList.size() - 1){
                pageNo +=1;
                position +=1;
                currentCount.setText(pageNo+" / "+(mcqList.size() - 1));
                mcqQuestion.setText(""+mcqList.get(position).getQut());
                option1.setText(""+mcqList.get(position).getOption1());
                option2.setText(""+mcqList.get(position).getOption2());
                option3.setText(""+mcqList.get(position).getOption3());
                option4.setText(""+mcqList.get(position).getOption4());
                trueAnswer.setText(""+mcqList.get(position).getTrueanswer());
                // Clears the previous page's green and red. The answered set keeps the index, so
                // coming back to a question does not let it score again.
                mcq1.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                mcq2.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                mcq3.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                mcq4.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
            } else {
                // Last question reached: show the result screen
                Intent intent = new Intent(ActivityMcq.this,ActivityMcqResult.class);
                // total is the full list size. passcount is the number of questions whose first
                // tap was correct.
                intent.putExtra("total",mcqList.size());
                intent.putExtra("passcount",count);
                // This activity is not finished here, so it stays in the back stack beneath the
                // result screen.
                startActivity(intent);
            }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at page 0 and only shows a toast; position moves with pageNo, so it never
                // goes below the first question.
                if (pageNo > 0){
                    pageNo -=1;
                    position -=1;
                    currentCount.setText(pageNo+" / "+(mcqList.size() - 1));
                    mcqQuestion.setText(""+mcqList.get(position).getQut());
                    option1.setText(""+mcqList.get(position).getOption1());
                    option2.setText(""+mcqList.get(position).getOption2());
                    option3.setText(""+mcqList.get(position).getOption3());
                    option4.setText(""+mcqList.get(position).getOption4());
                    trueAnswer.setText(""+mcqList.get(position).getTrueanswer());
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqNormal));
                } else {
                    Toast.makeText(ActivityMcq.this, "Reached Limit", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The four option handlers follow one pattern. The tapped option turns green and may score
        // if it matches, or turns red and shakes for 500 ms if it does not. Every other option
        // whose text equals the answer is also turned green to reveal it.
        mcq1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact text comparison, so if two options carry the answer's text both turn
                // green. If none matches exactly, none does.
                if (option1.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                    // Only the first tap on a question adds one; repeat taps, or a tap on the
                    // answer shown after a wrong one, do not.
                    if (answered.add(position)) count = count+1;
                    passCount.setText(""+count);
                } else {
                    // A wrong first tap still marks the question as answered. A later tap on the
                    // right option then turns green but adds nothing.
                    answered.add(position);
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqRed));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(mcq1);
                }
                // Reveals the correct option among the untapped ones. The same check is repeated
                // for option3 and option4.
                if (option2.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option3.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option4.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
            }
        });

        // Same rule as mcq1, with option2 as the tapped option.
        mcq2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option1.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option2.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                    if (answered.add(position)) count = count+1;
                    passCount.setText(""+count);
                } else {
                    answered.add(position);
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqRed));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(mcq2);
                }
                if (option3.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option4.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
            }
        });

        // Same rule as mcq1, with option3 as the tapped option.
        mcq3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option1.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option2.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option3.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                    if (answered.add(position)) count = count+1;
                    passCount.setText(""+count);
                } else {
                    answered.add(position);
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqRed));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(mcq3);
                }
                if (option4.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
            }
        });

        // Same rule as mcq1, with option4 as the tapped option.
        mcq4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option1.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq1.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option2.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq2.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option3.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq3.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                }
                if (option4.getText().toString().equals(trueAnswer.getText().toString())){
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqGreen));
                    if (answered.add(position)) count = count+1;
                    passCount.setText(""+count);
                } else {
                    answered.add(position);
                    mcq4.setBackgroundColor(getResources().getColor(R.color.mcqRed));
                    YoYo.with(Techniques.Shake)
                            .duration(500)
                            .playOn(mcq4);
                }
            }
        });
    }

    /**
     * Binds every view field to the layout. It must run after setContentView and before any
     * listener or the response handler touches a view.
     */
    private void findView() {
        mcqTilte = findViewById(R.id.mcqTilte);
        mcqQuestion = findViewById(R.id.mcqQuestion);
        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);
        mcq1 = findViewById(R.id.mcq1);
        mcq2 = findViewById(R.id.mcq2);
        mcq3 = findViewById(R.id.mcq3);
        mcq4 = findViewById(R.id.mcq4);
        trueAnswer = findViewById(R.id.trueAnswer);
        passCount = findViewById(R.id.passCount);
        currentCount = findViewById(R.id.currentCount);
    }

    /**
     * When online, shows the loader, cancels any earlier request, and posts the subject id. The
     * reply fills mcqList and shows the first question, and any failure switches to the no-data
     * view. When offline, it shows a retry dialog instead.
     */
    private void getData() {
        if (isNetworkConnected()){
            CommonClass.showLoader(ActivityMcq.this);
            if (asyncHttpClient != null){
                // The true flag asks the client to interrupt requests that are already running,
                // not only queued ones.
                asyncHttpClient.cancelRequests(ActivityMcq.this,true);
            }
            asyncHttpClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("subjectid",data.getStringExtra("subjectId"));

            asyncHttpClient.post("https://eclass.example/myclass/api/api_question.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String s = new String(responseBody);
                    try {
                        // The loader is closed before parsing, so it does not stay up if parsing
                        // throws. The catch block closes it again.
                        CommonClass.dismissLoader();
                        // Malformed JSON, or a reply without questionData, throws inside the try
                        // and lands in the catch. The catch shows the no-data view.
                        mcqResponse response = new Gson().fromJson(s,mcqResponse.class);

                        for(int i = 0;i<response.questionData.size();i++){
                            // Copies each parsed question field by field into a McqModal, keeping
                            // server order.
                            McqModal mcqModal = new McqModal(response.questionData.get(i).subjectid, response.questionData.get(i).chapterid, response.questionData.get(i).questionid,
                                    response.questionData.get(i).qut, response.questionData.get(i).option1, response.questionData.get(i).option2, response.questionData.get(i).option3,
                                    response.questionData.get(i).option4,response.questionData.get(i).trueanswer);
                            mcqList.add(mcqModal);
                        }

                        // An empty list swaps to the no-data view. The get(0) that follows then
                        // throws, and the catch shows the same view.
                        if (mcqList.size()>0){} else {
                            findViewById(R.id.data).setVisibility(View.GONE);
                            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                        }
                        // position was reset in onCreate, so the first question is shown.
                        mcqQuestion.setText(""+mcqList.get(position).getQut());
                        option1.setText(""+mcqList.get(position).getOption1());
                        option2.setText(""+mcqList.get(position).getOption2());
                        option3.setText(""+mcqList.get(position).getOption3());
                        option4.setText(""+mcqList.get(position).getOption4());
                        trueAnswer.setText(""+mcqList.get(position).getTrueanswer());
                        // Shows "0 / n-1" for the first page. For example, 10 questions give "0 /
                        // 9".
                        currentCount.setText(pageNo+" / "+(mcqList.size() - 1));

                    } catch (Exception e){
                        CommonClass.dismissLoader();
                        e.printStackTrace();
                        findViewById(R.id.data).setVisibility(View.GONE);
                        findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network errors and non-success status codes end here. The no-data view
                    // replaces the quiz, and only the status code is logged.
                    CommonClass.dismissLoader();
                    findViewById(R.id.data).setVisibility(View.GONE);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Log.e("msg", "Api ErrorCode : " + statusCode);
                }
            });

        } else {
            // The dialog cannot be cancelled, so its button is the only way to leave it.
            final Dialog noInternetDialog = new Dialog(ActivityMcq.this);
            noInternetDialog.setCancelable(false);
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            noInternetDialog.setContentView(R.layout.dialog_nointernet);
            LinearLayout btnConnectNow = noInternetDialog.findViewById(R.id.btnConnectNow);
            btnConnectNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData runs before dismiss and checks the connection again. If the device
                    // is still offline, a new dialog appears as this one closes.
                    getData();
                    noInternetDialog.dismiss();
                }
            });
            noInternetDialog.show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself connected. No active
        // network returns false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the quiz, and the score is not kept.
        finish();
    }
}
