/*
 * Plain holder for one help entry: a question, its answer, an id, and two strings named add and
 * less. Help_Adapter displays only the question and the answer.
 */
package com.dralara.mtoag.laddu_rider.model;

public class Help_Details {
    String question;
    String answer;
    String add;
    String less;
    String id;

    public Help_Details() {
    }

    /**
     * The argument order is question, answer, id, add, less, which differs from the field order.
     * The no-argument constructor leaves every field null.
     */
    public Help_Details(String question, String answer, String id, String add, String less) {
        this.question = question;
        this.answer = answer;
        this.add = add;
        this.less = less;
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getLess() {
        return less;
    }

    public void setLess(String less) {
        this.less = less;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
