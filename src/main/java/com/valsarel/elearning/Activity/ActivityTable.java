/*
 * Shows multiplication tables one at a time, ten rows each, with buttons to step to the next or
 * previous table. count holds the current table number and starts at 1. Each button changes it by
 * one, redraws through showTable and relabels both buttons with the neighbouring numbers. Previous
 * is hidden whenever count is 1, so the table never goes below 1, while Next has no upper bound.
 */
package com.valsarel.elearning.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsarel.elearning.R;

public class ActivityTable extends AppCompatActivity {

    TextView line1, line2, line3, line4, line5, line6, line7, line9, line8, line10;
    TextView textNext, textPrevious;
    RelativeLayout btnNext, btnPrevious;
    /**
     * Current table number, shared by both click listeners and by showTable.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_table);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line7 = findViewById(R.id.line7);
        line8 = findViewById(R.id.line8);
        line9 = findViewById(R.id.line9);
        line10 = findViewById(R.id.line10);

        textNext = findViewById(R.id.textNext);
        textPrevious = findViewById(R.id.textPrevious);

        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        // Starts hidden because count begins at 1; textPrevious gets its first label on the first
        // Next press.
        btnPrevious.setVisibility(View.INVISIBLE);

        textNext.setText("Table of " + (count + 1));

        showTable(count);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from count 1 a press gives table 2, with the buttons labelled "Table of
                // 3" and "Table of 1".
                count++;
                showTable(count);
                btnPrevious.setVisibility(View.VISIBLE);
                textNext.setText("Table of " + (count + 1));
                textPrevious.setText("Table of " + (count - 1));
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous is only visible while count > 1, so count ends at 1 or more. At 1,
                // showTable hides the button again.
                count--;
                showTable(count);
                textNext.setText("Table of " + (count + 1));
                textPrevious.setText("Table of " + (count - 1));
            }
        });

    }

    /**
     * Checks the count field rather than its argument; both callers pass count, so the two values
     * match.
     */
    private void showTable(int table) {

        if (count == 1) {
            btnPrevious.setVisibility(View.INVISIBLE);
        }

        // Each row is the table number times its multiplier, e.g. table 7 gives row three as 7 x 3
        // = 21.
        line1.setText(table + "    x    1    =    " + table * 1);
        line2.setText(table + "    x    2    =    " + table * 2);
        line3.setText(table + "    x    3    =    " + table * 3);
        line4.setText(table + "    x    4    =    " + table * 4);
        line5.setText(table + "    x    5    =    " + table * 5);
        line6.setText(table + "    x    6    =    " + table * 6);
        line7.setText(table + "    x    7    =    " + table * 7);
        line8.setText(table + "    x    8    =    " + table * 8);
        line9.setText(table + "    x    9    =    " + table * 9);
        line10.setText(table + "    x    10    =    " + table * 10);
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
