/*
 * Shows the score for a finished quiz from the "total" and "passcount" intent extras. It sets the
 * two counts, a percentage and a grade label chosen by 80 and 60 thresholds.
 */
package com.valsarel.elearning.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsarel.elearning.R;

public class ActivityMcqResult extends AppCompatActivity {

    int passcount,total;
    float result,finalresult;
    TextView totalCountText,percentage,passCountText,resulttext;
    Intent data;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq_result);
        data = getIntent();
        totalCountText = findViewById(R.id.totalcount);
        passCountText =findViewById(R.id.passcount);
        percentage = findViewById(R.id.percentage);
        resulttext = findViewById(R.id.resulttext);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity without finishing this screen, so system back from home
                // returns here.
                Intent intent = new Intent(ActivityMcqResult.this,HomeActivity.class);
                startActivity(intent);
            }
        });
        total = data.getIntExtra("total",0);
        passcount = data.getIntExtra("passcount",0);
        // The expression equals passcount. It is held as a float so the division below is floating
        // point. For example, 4 of 5 gives 80.0 and "Excellent result", and 1 of 2 gives 50.0 and
        // "Poor result".
        result =  total-(total- passcount);
        finalresult = result/total*100;
        totalCountText.setText(""+total);
        passCountText.setText(""+passcount);
        percentage.setText(""+finalresult+"%");
        // 80.0 itself is excellent and 60.0 medium. With total 0 the result is NaN, which matches
        // no branch, and resulttext keeps its layout text.
        if (finalresult >= 80){
            resulttext.setText("Excellent result");
        } else if (finalresult >= 60 && finalresult < 80){
            resulttext.setText("Medium result");
        } else if (finalresult < 60){
            resulttext.setText("Poor result");
        }
    }
}
