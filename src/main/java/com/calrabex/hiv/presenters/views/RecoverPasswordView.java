/*
 * Shows a recovery question, returns the user's answer and displays the recovered password.
 */
package com.calrabex.hiv.presenters.views;

public interface RecoverPasswordView {

    public void setQuestion(String question);
    public String getAnswer();
    public void showPassword(String password);

}
