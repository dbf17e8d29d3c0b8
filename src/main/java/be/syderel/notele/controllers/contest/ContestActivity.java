/*
 * Shows a contest form of one to three questions and sends the chosen answers. The Contest arrives
 * serialized in the launching intent; setupQuestions reads it and hides the questions the contest
 * doesn't use. addAnswers then builds one checkbox per answer for questions 1 and 2, and a shared
 * listener makes each group act like radio buttons, so at most one box per group stays checked.
 * Pressing send runs verifyFormAnswer, which turns the checks into one-based answer numbers and
 * parses question 3 as an integer. sendAnswer then posts them, and handleResponse shows either
 * success or the server's status.
 */
package be.syderel.notele.controllers.contest;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.syderel.notele.R;
import be.syderel.notele.controllers.BaseActivity;
import be.syderel.notele.helpers.ViewUtilities;
import be.syderel.notele.models.contests.Contest;
import be.syderel.notele.models.contests.ContestStatus;
import be.syderel.notele.network.webservices.NoteleContestWebservice;
import be.syderel.notele.network.webservices.NoteleWebservice;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.ralleria.androidutils.json.EAJSONUtils;

import org.json.JSONObject;

public class ContestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the "selected_contest" intent extra in setupQuestions; addAnswers and
     * verifyFormAnswer read it afterwards and rely on that extra being a Contest.
     */
    private Contest contest;

    private TextView question1;
    private TextView question2;
    private TextView question3;
    private LinearLayout answersContainerQuestion1;
    private LinearLayout answersContainerQuestion2;
    private EditText answerQuestion3;

    private ProgressBar sendAnswerProgress;
    private Button sendAnswerButton;

    private ArrayList<String> arrAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest);
        ViewUtilities.setupToBar(this, getColor(R.color.colorAccent));

        // The shared top bar's back button is shown as a close icon and the title is hidden; its
        // click goes through onClick, like the send button's.
        ImageButton close = findViewById(R.id.top_back);
        close.setImageDrawable(getDrawable(R.drawable.ic_close));
        findViewById(R.id.top_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.top_back).setOnClickListener(this);

        // Order matters: the view fields must exist before setupQuestions uses them, and
        // addAnswers needs the contest that setupQuestions reads.
        getViewReferences();
        setupViews();
        setupQuestions();
        addAnswers();
    }

    private void getViewReferences() {
        question1 = findViewById(R.id.contest_question_1);
        question2 = findViewById(R.id.contest_question_2);
        question3 = findViewById(R.id.contest_question_3);
        answersContainerQuestion1 = findViewById(R.id.contest_layout_answers_1);
        answersContainerQuestion2 = findViewById(R.id.contest_layout_answers_2);
        answerQuestion3 = findViewById(R.id.contest_answer_3);

        sendAnswerProgress = findViewById(R.id.contest_progress);
        sendAnswerButton = findViewById(R.id.contest_answer_send);
    }

    private void setupViews() {
        sendAnswerButton.setOnClickListener(this);
    }

    private void verifyFormAnswer() {
        // Loading starts before the checks. Each early exit below goes through displayFormError,
        // which turns loading off again, and a sent request turns it off in its callbacks.
        setLoading(true);
        // 0 means unanswered; for the checkbox questions, a value of n means the nth answer,
        // counted from 1.
        int answer1 = 0;
        int answer2 = 0;
        int answer3 = 0;
        // QUESTION 1
        for (int i = 0; i < answersContainerQuestion1.getChildCount(); i++) {
            View v = answersContainerQuestion1.getChildAt(i);

            if (v instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    // i + 1 makes answers one-based so that 0 can mean none: the third box checked
                    // gives 2 + 1 = 3. The listener below keeps at most one box checked, so the
                    // checked box found here is the only one.
                    answer1 = i + 1;
                }
            }
        }
        // QUESTION 2
        if (contest.isHasQuestion2()) {
            // Verify
            for (int i = 0; i < answersContainerQuestion2.getChildCount(); i++) {
                View v = answersContainerQuestion2.getChildAt(i);

                if (v instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked()) {
                        answer2 = i + 1;
                    }
                }
            }
        }
        // Question 1 is always required, and question 2 only when the contest has it. For example,
        // question 1 answered with question 2 present but unanswered leaves answer2 at 0 and shows
        // the error.
        if (answer1 == 0 || (contest.isHasQuestion2() && answer2 == 0)) {
            displayFormError();
            return;
        }
        // QUESTION 3
        if (contest.isUseQuestion3()) {
            // Verify
            String answer3Str = answerQuestion3.getText().toString();
            if (answer3Str.isEmpty()) {
                displayFormError();
                return;
            }
            // Text that is no number, or too large for one, is a form error as well.
            try {
                // Any integer, including zero or a negative one, is accepted as is; when question
                // 3 is unused, answer3 stays 0.
                answer3 = Integer.parseInt(answer3Str);
            } catch (NumberFormatException e) {
                displayFormError();
                return;
            }
        }
        // Send Answers
        sendAnswer(answer1, answer2, answer3);
    }

    private void sendAnswer(int answer1, int answer2, int answer3) {
        // Answers for unused questions go out as 0. The response is cast to a JSONObject whose
        // "result" field holds a status string.
        NoteleContestWebservice.sharedInstance(this).sendAnswers(contest.getId(), answer1, answer2, answer3, new NoteleWebservice.WebServicesHandler<Object>() {
            @Override
            public void onResult(Object response) {
                setLoading(false);
                JSONObject data = (JSONObject) response;
                // The third argument is the fallback used when "result" is missing.
                String result = EAJSONUtils.getJsonString(data, "result", "");
                handleResponse(result);
            }

            @Override
            public void onError(VolleyError error) {
                setLoading(false);
                // Network failures reach the same error display as rejected answers, with an empty
                // string in place of a server status.
                ViewUtilities.showContestError(ContestActivity.this, "");
            }
        });
    }

    private void handleResponse(String result) {
        // Only the status matching ContestStatus.OK counts as success; every other value,
        // including an unknown one, goes to showContestError as the raw string.
        if (ContestStatus.OK.getResult().equals(result)) {
            ViewUtilities.createAlert(this, getString(R.string.contest_participation_success_title), getString(R.string.contest_participation_success_message), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Dismissing the success alert also leaves the contest screen.
                    dialogInterface.cancel();
                    onBackPressed();
                }
            });
        } else {
            ViewUtilities.showContestError(this, result);
        }
    }

    private void displayFormError() {
        ViewUtilities.createAlert(this, getString(R.string.error_form), getString(R.string.error_form_fill_contest), null);
        setLoading(false);
    }

    private void setupQuestions() {
        // The instanceof check also covers a missing extra, since null is never an instance; in
        // that case contest stays null and the labels keep their layout text.
        if (getIntent().getSerializableExtra("selected_contest") instanceof Contest) {
            contest = (Contest) getIntent().getSerializableExtra("selected_contest");
        }
        if (contest == null) {
            return;
        }
        // Question 1
        question1.setText(contest.getQuestion1());
        // Question 2
        if (contest.isHasQuestion2()) {
            question2.setText(contest.getQuestion2());
        } else {
            // Both the label and the answer container are hidden, so the unused question takes no
            // space; verifyFormAnswer skips it by checking the same flag.
            question2.setVisibility(View.GONE);
            answersContainerQuestion2.setVisibility(View.GONE);
        }
        // Question 3
        if (contest.isUseQuestion3()) {
            question3.setText(contest.getQuestion3());
        } else {
            question3.setVisibility(View.GONE);
            answerQuestion3.setVisibility(View.GONE);
        }
    }

    private void addAnswers() {
        // Answers question 1
        ArrayList<String> answers1 = contest.getAnswersQuestion1();
        for (int i = 0; i < answers1.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(answers1.get(i));
            // The tag records the group and the position, for example "QUESTION1_2" for the third
            // answer. The listener uses it to tell the groups apart and to find the box to keep
            // checked.
            checkBox.setTag("QUESTION1" + "_" + i);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            answersContainerQuestion1.addView(checkBox);
        }
        // Answers question 2
        if (!contest.isHasQuestion2()) {
            return;
        }
        ArrayList<String> answers2 = contest.getAnswersQuestion2();
        for (int i = 0; i < answers2.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(answers2.get(i));
            checkBox.setTag("QUESTION2" + "_" + i);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            answersContainerQuestion2.addView(checkBox);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.contest_answer_send:
                verifyFormAnswer();
                break;
        }
    }

    private void setLoading(boolean loading) {
        // While loading, the button label is blanked so that the spinner shows in its place.
        sendAnswerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        sendAnswerButton.setText(loading ? "" : getResources().getString(R.string.contest_send));
    }

    /**
     * Makes each answer group behave like a radio group. Field initializers run before onCreate,
     * so the listener already exists when addAnswers attaches it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Unchecking does nothing here, so a box can be cleared by hand, and the
            // setChecked(false) calls below re-enter this listener and return at once instead of
            // looping.
            if (!checked) {
                return;
            }

            String tag = (String) compoundButton.getTag();

            // contains is used rather than equals because tags also hold the index. Each child of
            // a group is cast to a CheckBox with a String tag, which is how addAnswers creates
            // them.
            if (tag.contains("QUESTION1")) {
                for (int i = 0; i < answersContainerQuestion1.getChildCount(); i++) {
                    CheckBox child = (CheckBox) answersContainerQuestion1.getChildAt(i);
                    String childTag = (String) child.getTag();
                    // Every box except the one just checked is cleared; for example, checking
                    // QUESTION1_2 clears QUESTION1_0 and QUESTION1_1.
                    if (!childTag.equals(compoundButton.getTag())) {
                        child.setChecked(false);
                    }
                }
            } else if (tag.contains("QUESTION2")) {
                for (int i = 0; i < answersContainerQuestion2.getChildCount(); i++) {
                    CheckBox child = (CheckBox) answersContainerQuestion2.getChildAt(i);
                    String childTag = (String) child.getTag();
                    if (!childTag.equals(compoundButton.getTag())) {
                        child.setChecked(false);
                    }
                }
            }
        }
    };
}
