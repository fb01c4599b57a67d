/*
 * Holds one multiple-choice quiz question: the question text, four option strings a to d, and its
 * numeric id.
 */
package com.privelix.entertainmentassistant.data;

//竞猜问答题数据
public class AnswerQustionData {
	private String choose_a;
	private String choose_b;
	private String choose_c;
	private String question;
	private String choose_d;
	/**
	 * The id of the question, kept apart from the option texts so an answer can refer to it.
	 */
	private int question_id;
	public String getChoose_a() {
		return choose_a;
	}
	public void setChoose_a(String choose_a) {
		this.choose_a = choose_a;
	}
	public String getChoose_b() {
		return choose_b;
	}
	public void setChoose_b(String choose_b) {
		this.choose_b = choose_b;
	}
	public String getChoose_c() {
		return choose_c;
	}
	public void setChoose_c(String choose_c) {
		this.choose_c = choose_c;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getChoose_d() {
		return choose_d;
	}
	public void setChoose_d(String choose_d) {
		this.choose_d = choose_d;
	}
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	
}
