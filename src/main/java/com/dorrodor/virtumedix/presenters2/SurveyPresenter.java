/*
 * Loads a survey, shows its questions and posts the user's answers back. loadSurvey asks SurveyApi
 * for the questions, which arrive in onSurveyQuestionsLoaded; that method builds an answers list
 * in the same order as the questions. submitAnswers then fills in each answer by index and sends
 * the list through the update SurveyApi, and onRequestComplete opens the consultation-finished
 * screen once that update succeeds. Failures open login on an expired or invalid session, or
 * otherwise show a dialog chosen by operation and account type.
 */
package com.dorrodor.virtumedix.presenters2;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.requests.SurveyApi;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.callbacks.SurveyQuestionsCallback;
import com.dorrodor.virtumedix.fragments.consultation.SurveyFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.Survey;
import com.dorrodor.virtumedix.models.api.SurveyAnswer;
import com.dorrodor.virtumedix.models.api.SurveyQuestion;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class SurveyPresenter implements RequestCallback, SurveyQuestionsCallback {
    private SurveyFragment view;
    private SurveyApi surveyApi = new SurveyApi();
    private com.dorrodor.virtumedix.api.update.SurveyApi surveyUpdateApi = new com.dorrodor.virtumedix.api.update.SurveyApi();
    /**
     * Holds one SurveyAnswer per loaded question, in question order; it stays empty until
     * questions load, so calling submitAnswers before then sends a survey with no answers.
     */
    private ArrayList<SurveyAnswer> answers = new ArrayList<>();
    private ArrayList<SurveyQuestion> questions;

    public SurveyPresenter(SurveyFragment view) {
        this.view = view;
    }

    public void loadSurvey() {
        view.showProgress(ApiOperation.GET_SURVEY);
        surveyApi.fetchSurvey(this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // Only the update is handled here; a successful fetch is reported through
        // onSurveyQuestionsLoaded instead.
        if (operation == ApiOperation.UPDATE_SURVEY) {
            view.hideProgress(ApiOperation.UPDATE_SURVEY);
            view.openConsultationFinished();
        }
    }

    @Override
    public void onSurveyQuestionsLoaded(ApiOperation operation, ArrayList<SurveyQuestion> questions) {
        if (operation == ApiOperation.GET_SURVEY) {
            this.questions = questions;
            //display each question and respective options
            ArrayList<SurveyAnswer> surveyAnswers = new ArrayList<>();
            // Each answer copies the question text and options so that the submitted survey
            // carries them alongside the chosen value.
            for (int i = 0; i < questions.size(); i++) {
                SurveyAnswer answer = new SurveyAnswer();
                view.displayQuestion(questions.get(i).question, questions.get(i).options);
                answer.question = questions.get(i).question;
                answer.options = questions.get(i).options;
                surveyAnswers.add(answer);
            }

            // Replacing the list rather than appending to it means a second load discards the
            // answers built for the previous questions.
            answers = surveyAnswers;

            view.hideProgress(ApiOperation.GET_SURVEY);

        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 400 && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired") || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            view.openLogin();
        } else {
            if (operation == ApiOperation.GET_SURVEY) {
                view.showErrorDialog2("Survey", "Could not get survey questions");
                view.hideProgress(ApiOperation.GET_SURVEY);
            } else if (operation == ApiOperation.UPDATE_SURVEY) {
                // Patients get the same dialog for every update failure, whatever the status code.
                if (VMApplication.currentAccountType.equals("patient")) {
                    view.showErrorDialog2("Survey", "Could not update survey questions");
                    view.hideProgress(ApiOperation.UPDATE_SURVEY);
                } else if (VMApplication.currentAccountType.equals("facilitator")) {
                    // For a facilitator a 403 means another facilitator took over the
                    // consultation, so the dialog is followed by a move to login.
                    if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                        view.showErrorDialog2("Survey", "Consultation has been taken over by another facilitator");
                        view.openLogin();
                        view.hideProgress(ApiOperation.UPDATE_SURVEY);
                    } else {
                        view.showErrorDialog2("Survey", "Could not update survey questions");
                        view.hideProgress(ApiOperation.UPDATE_SURVEY);
                    }
                }
            }
        }
    }

    /**
     * responses must hold at least as many entries as there are answers, matched by index to the
     * questions as loaded; any extra entries are ignored.
     */
    public void submitAnswers(ArrayList<Integer> responses) {
        for (int i = 0; i < answers.size(); i++) {
            answers.get(i).answer = responses.get(i);
        }

        view.showProgress(ApiOperation.UPDATE_SURVEY);
        Survey survey = new Survey();
        survey.survey = answers;
        surveyUpdateApi.updateSurvey(survey, this);

    }

}
