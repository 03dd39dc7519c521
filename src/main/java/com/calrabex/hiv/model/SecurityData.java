/*
 * Mutable holder of a user's security data: a record id, the id of the chosen security question,
 * the answer given and a password, each read and written through plain accessors.
 */
package com.calrabex.hiv.model;

public class SecurityData {

	private int id;
	private int questionId;
	private String answer;
	private String password;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

}
