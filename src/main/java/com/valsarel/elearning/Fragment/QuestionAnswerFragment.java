/*
 * Shows one question and collects its answer. setQuestionAnswerDetails fills the views according
 * to the question type: "Multiple" gets four option buttons, "True_false" gets two, and
 * "Shor_long" gets a text field. A non-empty given_answer locks the options, preselects the saved
 * choice and reveals the correct answer. The current choice or typed text is kept in answer, which
 * givenAnswer returns and writes back into the details object. setQuestionAnswerDetails uses the
 * views, so it can only be called after onViewCreated has looked them up.
 */
package com.valsarel.elearning.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.valsarel.elearning.Helper.FragmentBase;
import com.valsarel.elearning.R;
import com.valsarel.elearning.Response.QuestionAnswerDetails;

public class QuestionAnswerFragment extends FragmentBase {
    //region Private Data Members ...
    private TextView textViewQuestion;
    private TextView textViewAnswer;
    private RadioGroup radioGroupAnswers;

    private TextInputLayout textInputLayoutAnswer;
    private EditText editTextAnswer;

    /**
     * Null until an option is picked, text is typed or a saved answer is loaded; givenAnswer
     * returns null in that state.
     */
    private String answer = null;
    private QuestionAnswerDetails questionAnswerDetails;
    //endregion

    //region Setters and Getters ...
    public void setQuestionAnswerDetails(QuestionAnswerDetails answerDetails) {
        // The same object is held and later written by givenAnswer, so the caller's copy receives
        // the answer.
        questionAnswerDetails = answerDetails;
        setQuestionData();
    }
    //endregion

    //region Overridden Methods ...
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_answer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textViewQuestion = view.findViewById(R.id.textViewQuestion);
        radioGroupAnswers = view.findViewById(R.id.radioGroupAnswers);
        textViewAnswer = view.findViewById(R.id.textViewAnswer);
        textInputLayoutAnswer = view.findViewById(R.id.textInputLayoutAnswer);
        editTextAnswer = view.findViewById(R.id.editTextAnswer);
        editTextAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit updates answer, including the setText used to restore a saved answer;
                // clearing the field leaves an empty string rather than null.
                if (editTextAnswer.getText() != null)
                    answer = editTextAnswer.getText().toString();
            }
        });
    }
    //endregion

    //region Private Methods ...
    private void setQuestionData() {
        // Removes the buttons left from the previous question and hides both inputs, so only the
        // input for the new type appears; a type matching none of the three branches shows just
        // the question text.
        radioGroupAnswers.removeAllViews();
        radioGroupAnswers.setVisibility(View.GONE);
        textInputLayoutAnswer.setVisibility(View.GONE);
        textViewQuestion.setText("Q. " + questionAnswerDetails.qut);
        if (questionAnswerDetails.question_type.equalsIgnoreCase("Multiple")) {
            radioGroupAnswers.setVisibility(View.VISIBLE);
            addRadioButton(questionAnswerDetails.option1);
            addRadioButton(questionAnswerDetails.option2);
            addRadioButton(questionAnswerDetails.option3);
            addRadioButton(questionAnswerDetails.option4);
        } else if (questionAnswerDetails.question_type.equalsIgnoreCase("True_false")) {
            radioGroupAnswers.setVisibility(View.VISIBLE);
            addRadioButton(questionAnswerDetails.option1);
            addRadioButton(questionAnswerDetails.option2);
        } else if (questionAnswerDetails.question_type.equalsIgnoreCase("Shor_long")) {
            textInputLayoutAnswer.setVisibility(View.VISIBLE);
            // A saved answer for a typed question is put back into the field and the correct
            // answer is revealed beneath it.
            if (questionAnswerDetails.given_answer != null && !questionAnswerDetails.given_answer.equalsIgnoreCase("")) {
                answer = questionAnswerDetails.given_answer;
                editTextAnswer.setText(answer);

                textViewAnswer.setVisibility(View.VISIBLE);
                textViewAnswer.setText("Answer : " + questionAnswerDetails.trueanswer);

            }
        }
    }
    private void addRadioButton(String option) {
        RadioButton radioButton = new RadioButton(getContext());
        // A null button drawable removes the radio circle, so each option appears as a tappable
        // box drawn by question_radio_back.
        radioButton.setButtonDrawable(null);
        radioButton.setText(option);
        radioButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        radioButton.setGravity(Gravity.CENTER);
        // The size is given in pixels from dpToPx; for example, 10 dp on a screen of density 2.0
        // gives 20 px.
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
        radioButton.setPadding(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        linearLayoutParams.topMargin = dpToPx(8);
        radioButton.setLayoutParams(linearLayoutParams);
        radioButton.setBackgroundResource(R.drawable.question_radio_back);
        radioButton.setTextColor(getResources().getColor(R.color.mcqGreen));

        /* If answer is already given then disable it */
        if (questionAnswerDetails.given_answer != null && !questionAnswerDetails.given_answer.equalsIgnoreCase("")) {
            radioButton.setEnabled(false);
            answer = questionAnswerDetails.given_answer;
            radioButton.setChecked(questionAnswerDetails.given_answer.equalsIgnoreCase(option));

            /* Set Answer */
            textViewAnswer.setVisibility(View.VISIBLE);
            textViewAnswer.setText("Answer : " + questionAnswerDetails.trueanswer);
        } else {
            radioButton.setEnabled(true);
        }

        // The option's text, not its index, becomes the answer. The buttons are direct children of
        // the RadioGroup, which unchecks the others when one is checked.
        radioButton.setOnCheckedChangeListener((compoundButton, checkedChanged) -> {
            if (checkedChanged) answer = option;
        });
        radioGroupAnswers.addView(radioButton);
    }
    //endregion

    //region Public Methods ...
    /* Returns given answer */
    public String givenAnswer() {
        // Null means nothing has been chosen or typed yet, and given_answer is left as it was.
        if(answer == null) {
            return null;
        }
        // Every type stores the answer into given_answer, so passing the same object to
        // setQuestionAnswerDetails again shows the question as already answered.
        if (questionAnswerDetails.question_type.equalsIgnoreCase("Multiple")) {
            questionAnswerDetails.given_answer = answer;
            return answer;
        } else if (questionAnswerDetails.question_type.equalsIgnoreCase("True_false")) {
            questionAnswerDetails.given_answer = answer;
            return answer;
        } else {
            questionAnswerDetails.given_answer = answer;
            return answer;
        }
    }

    public int dpToPx(int dp) {
        // Uses the system display density rather than the fragment's resources, and the cast
        // truncates: 10 dp at density 2.625 is 26.25, which becomes 26 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
    //endregion
}
