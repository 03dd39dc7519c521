/*
 * Offers security questions, reports the selected one and its typed answer, and is told when
 * saving finishes.
 */
package com.calrabex.hiv.presenters.views;

import com.calrabex.hiv.model.SecurityQuestion;

public interface SetSecurityAnswerView {

    public void setQuestions(com.calrabex.hiv.model.SecurityQuestion[] questions);
    public SecurityQuestion getSelectedQuestion();
    public String getAnswer();
    public void onSaveComplete();

}
