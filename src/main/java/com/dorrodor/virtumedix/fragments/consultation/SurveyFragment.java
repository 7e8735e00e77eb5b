/*
 * Shows a survey of up to ten questions, each a label over a radio group of answer buttons, and
 * sends the position of the answer picked in each group to a presenter. The layout is inflated,
 * its views are bound, and then the presenter is asked to load the survey. Each call to
 * displayQuestion fills the next free slot, counted by shownQuestions, by revealing its group and
 * writing its text and answers. On submit, handleNetworkReconnect refills selectedAnswers from
 * every group, and only a full pass lets the list go to the presenter; skip calls
 * openConsultationFinished instead. Showing the view also resets several consultation flags held
 * in VMApplication.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.presenters2.SurveyPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

public class SurveyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onViewCreated through the generated binder; until then all of
     * these view fields are null.
     */
    @Bind(R.id.tvSkip)
    TextView tvSkip;
    @Bind(R.id.btnSubmit)
    Button btnSubmit;
    @Bind(R.id.rgQuestion1)
    RadioGroup rgQuestion1;
    @Bind(R.id.rgQuestion2)
    RadioGroup rgQuestion2;
    @Bind(R.id.rgQuestion3)
    RadioGroup rgQuestion3;
    @Bind(R.id.rgQuestion4)
    RadioGroup rgQuestion4;
    @Bind(R.id.rgQuestion5)
    RadioGroup rgQuestion5;
    @Bind(R.id.rgQuestion6)
    RadioGroup rgQuestion6;
    @Bind(R.id.rgQuestion7)
    RadioGroup rgQuestion7;
    @Bind(R.id.rgQuestion8)
    RadioGroup rgQuestion8;
    @Bind(R.id.rgQuestion9)
    RadioGroup rgQuestion9;
    @Bind(R.id.rgQuestion10)
    RadioGroup rgQuestion10;

    @Bind(R.id.tvQuestion1)
    TextView tvQuestion1;
    @Bind(R.id.tvQuestion2)
    TextView tvQuestion2;
    @Bind(R.id.tvQuestion3)
    TextView tvQuestion3;
    @Bind(R.id.tvQuestion4)
    TextView tvQuestion4;
    @Bind(R.id.tvQuestion5)
    TextView tvQuestion5;
    @Bind(R.id.tvQuestion6)
    TextView tvQuestion6;
    @Bind(R.id.tvQuestion7)
    TextView tvQuestion7;
    @Bind(R.id.tvQuestion8)
    TextView tvQuestion8;
    @Bind(R.id.tvQuestion9)
    TextView tvQuestion9;
    @Bind(R.id.tvQuestion10)
    TextView tvQuestion10;

    /**
     * The presenter is built with this fragment before any view exists, so any callback from it
     * that touches the view fields only works after onViewCreated has bound them.
     */
    private SurveyPresenter surveyPresenter = new SurveyPresenter(this);
    /**
     * Counts displayQuestion calls so far, so question n goes into slot n: the first call fills
     * group 1 and the tenth fills group 10. Nothing in this class resets it.
     */
    private int shownQuestions = 0;
    /**
     * The same list object is passed to submitAnswers. It is cleared and refilled on every submit
     * attempt, with entries in group order from 1 to 10.
     */
    private ArrayList<Integer> selectedAnswers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_survey, container, false);
    }

    /**
     * Fills the next question slot by bumping shownQuestions, picking that slot's group, label and
     * first answer button id, then writing the answers onto consecutive buttons. Example: a third
     * call with answers A and B makes group 3 visible, sets its label, and puts A on
     * rbQuestion3Answer1 and B on the id after it.
     */
    public void displayQuestion(String question_text, List<String> question_answers) {
        RadioGroup rgQuestion = rgQuestion1;

        // Start id for the answers. The switch replaces it for slots 2 to 10, while slot 1 keeps
        // this value.
        int answerRadioId = R.id.rbQuestion1Answer1;
        // Incremented before the switch, so the very first call maps to case 1.
        shownQuestions += 1;

        switch (shownQuestions) {
            case 1:
                rgQuestion = rgQuestion1;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion1.setText(question_text);
                break;
            case 2:
                rgQuestion = rgQuestion2;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion2.setText(question_text);
                answerRadioId = R.id.rbQuestion2Answer1;
                break;
            case 3:
                rgQuestion = rgQuestion3;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion3.setText(question_text);
                answerRadioId = R.id.rbQuestion3Answer1;
                break;
            case 4:
                rgQuestion = rgQuestion4;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion4.setText(question_text);
                answerRadioId = R.id.rbQuestion4Answer1;
                break;
            case 5:
                rgQuestion = rgQuestion5;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion5.setText(question_text);
                answerRadioId = R.id.rbQuestion5Answer1;
                break;
            case 6:
                rgQuestion = rgQuestion6;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion6.setText(question_text);
                answerRadioId = R.id.rbQuestion6Answer1;
                break;
            case 7:
                rgQuestion = rgQuestion7;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion7.setText(question_text);
                answerRadioId = R.id.rbQuestion7Answer1;
                break;
            case 8:
                rgQuestion = rgQuestion8;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion8.setText(question_text);
                answerRadioId = R.id.rbQuestion8Answer1;
                break;
            case 9:
                rgQuestion = rgQuestion9;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion9.setText(question_text);
                answerRadioId = R.id.rbQuestion9Answer1;
                break;
            case 10:
                rgQuestion = rgQuestion10;
                rgQuestion.setVisibility(View.VISIBLE);
                tvQuestion10.setText(question_text);
                answerRadioId = R.id.rbQuestion10Answer1;
                break;
            default:
                break;
        }

        // the answer buttons of a question are expected to have consecutive ids
        for (int i = 0; i < question_answers.size() && i < 10; i++) {
            // Each answer is handled on its own: a failure is logged and the loop moves on to the
            // next answer.
            try {
                // Searches the whole activity hierarchy by id rather than only this fragment's
                // view. A missing button makes findViewById return null, so this call throws and
                // lands in the catch below.
                getActivity().findViewById(answerRadioId).setVisibility(View.VISIBLE);
                ((RadioButton) getActivity().findViewById(answerRadioId)).setText(question_answers.get(i));
                // The id only advances after a successful write, so when a lookup fails the next
                // answer is tried on that same button id.
                answerRadioId += 1;
            } catch (Exception e) {
                // getMessage can be null, as with a NullPointerException from a missing button, so
                // an empty string goes into the log text instead.
                String errorMessage = e.getMessage() != null ? e.getMessage() : "";
                AppLog.logError("api", "Could not display question: " + errorMessage);
            }
        }
    }

    /**
     * Runs once the layout is inflated. The fields must be bound before listeners are attached and
     * before the presenter loads the survey, which is why binding comes first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills every @Bind field from the inflated view; each following line that uses a field
        // depends on this running first.
        ButterKnife.bind(this, view);

        btnSubmit.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        //set up the default colors
        btnSubmit.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        // Called only after binding, so any question the presenter passes back through
        // displayQuestion finds its group and label already set.
        surveyPresenter.loadSurvey();

        // Hides the tab container of the view returned by getActivity(), not a view inside this fragment.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);

        // These three assignments change shared static state in VMApplication that other code can
        // read. Showing the survey clears the doctor-ready flag, sets normal launch mode and marks
        // the app as not in a consultation.
        VMApplication.isDoctorReadyShown = false;

        doctorReadyIcon.setVisibility(View.GONE);

        VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;

        VMApplication.isInConsultation = false;

    }

    /**
     * Dispatches by comparing the clicked view with the two bound views; any other view passed in
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(tvSkip)) {
            openConsultationFinished();
        } else if (v.equals(btnSubmit)) {
            // Validation also fills selectedAnswers, so the list handed to submitAnswers is the
            // one just built. When it returns false, nothing is sent.
            boolean validated = handleNetworkReconnect();
            if (validated) {
                surveyPresenter.submitAnswers(selectedAnswers);
            } else {
                // If validation itself threw, the user sees that error dialog first and then this
                // one as well, since the method returns false in that case too.
                showErrorDialog2("Invalid Fields / Required", "Please answer all survery questions to submit");
            }
        }
    }

    // Collects the chosen answer index of every question; false if a shown question has no answer
    private boolean handleNetworkReconnect() {
        // Starts false and turns true only at the innermost level, after all ten groups pass.
        boolean validated = false;
        // Cleared first so each attempt starts from an empty list rather than appending to the
        // previous attempt's entries.
        selectedAnswers.clear();
        try {
            // A group passes if it is hidden or has a checked button. The first shown group with
            // nothing checked stops the chain, leaving the list holding only the groups before it.
            // Example: groups 1 to 3 are shown and group 2 is unanswered, so the list holds one
            // entry and the result is false.
            if ((rgQuestion1.getVisibility() != View.VISIBLE) || (rgQuestion1.getCheckedRadioButtonId() != -1)) {
                // Each entry is the checked button's position among the group's children, so a
                // checked third child gives 2. For a hidden group with nothing checked the id is
                // -1, findViewById returns null for it, and indexOfChild then gives -1.
                selectedAnswers.add(rgQuestion1.indexOfChild(rgQuestion1.findViewById(rgQuestion1.getCheckedRadioButtonId())));
                if ((rgQuestion2.getVisibility() != View.VISIBLE) || (rgQuestion2.getCheckedRadioButtonId() != -1)) {
                    selectedAnswers.add(rgQuestion2.indexOfChild(rgQuestion2.findViewById(rgQuestion2.getCheckedRadioButtonId())));
                    if ((rgQuestion3.getVisibility() != View.VISIBLE) || (rgQuestion3.getCheckedRadioButtonId() != -1)) {
                        selectedAnswers.add(rgQuestion3.indexOfChild(rgQuestion3.findViewById(rgQuestion3.getCheckedRadioButtonId())));
                        if ((rgQuestion4.getVisibility() != View.VISIBLE) || (rgQuestion4.getCheckedRadioButtonId() != -1)) {
                            selectedAnswers.add(rgQuestion4.indexOfChild(rgQuestion4.findViewById(rgQuestion4.getCheckedRadioButtonId())));
                            if ((rgQuestion5.getVisibility() != View.VISIBLE) || (rgQuestion5.getCheckedRadioButtonId() != -1)) {
                                selectedAnswers.add(rgQuestion5.indexOfChild(rgQuestion5.findViewById(rgQuestion5.getCheckedRadioButtonId())));
                                if ((rgQuestion6.getVisibility() != View.VISIBLE) || (rgQuestion6.getCheckedRadioButtonId() != -1)) {
                                    selectedAnswers.add(rgQuestion6.indexOfChild(rgQuestion6.findViewById(rgQuestion6.getCheckedRadioButtonId())));
                                    if ((rgQuestion7.getVisibility() != View.VISIBLE) || (rgQuestion7.getCheckedRadioButtonId() != -1)) {
                                        selectedAnswers.add(rgQuestion7.indexOfChild(rgQuestion7.findViewById(rgQuestion7.getCheckedRadioButtonId())));
                                        if ((rgQuestion8.getVisibility() != View.VISIBLE) || (rgQuestion8.getCheckedRadioButtonId() != -1)) {
                                            selectedAnswers.add(rgQuestion8.indexOfChild(rgQuestion8.findViewById(rgQuestion8.getCheckedRadioButtonId())));
                                            if ((rgQuestion9.getVisibility() != View.VISIBLE) || (rgQuestion9.getCheckedRadioButtonId() != -1)) {
                                                selectedAnswers.add(rgQuestion9.indexOfChild(rgQuestion9.findViewById(rgQuestion9.getCheckedRadioButtonId())));
                                                if ((rgQuestion10.getVisibility() != View.VISIBLE) || (rgQuestion10.getCheckedRadioButtonId() != -1)) {
                                                    selectedAnswers.add(rgQuestion10.indexOfChild(rgQuestion10.findViewById(rgQuestion10.getCheckedRadioButtonId())));
                                                    // Reached only when all ten groups pass, at which
                                                    // point the list holds exactly ten entries, one per
                                                    // group in order.
                                                    validated = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during collection ends validation with this dialog. validated stays
            // false, and the list may be left partly filled.
            showErrorDialog2("Invalid Fields / Required", "Could not validate input fields");
        }
        return validated;
    }

}
