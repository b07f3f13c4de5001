/*
 * Holds one quiz question from a server reply: a numeric id, the question text and its list of
 * choices. Gson decodes it, and it is Serializable so that a list of questions can be sent to
 * QuizActivity.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Quize implements Serializable {

    /**
     * Primitive int, so a missing quize_id decodes as 0 rather than null.
     */
    @SerializedName("quize_id")
    @Expose
    private int quizeId;
    @SerializedName("question")
    @Expose
    private String question;
    /**
     * Starts as null, not as an empty list, and stays null when the reply has no quize_choices
     * key, so check it before iterating.
     */
    @SerializedName("quize_choices")
    @Expose
    private ArrayList<QuizeChoice> quizeChoices = null;

    public Quize() {
    }

    public Quize(int quizeId, String question, ArrayList<QuizeChoice> quizeChoices) {
        this.quizeId = quizeId;
        this.question = question;
        this.quizeChoices = quizeChoices;
    }

    public int getQuizeId() {
        return quizeId;
    }

    public void setQuizeId(int quizeId) {
        this.quizeId = quizeId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<QuizeChoice> getQuizeChoices() {
        return quizeChoices;
    }

    public void setQuizeChoices(ArrayList<QuizeChoice> quizeChoices) {
        this.quizeChoices = quizeChoices;
    }

}
