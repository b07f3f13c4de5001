/*
 * Describes one answer choice of a quiz question, as Gson reads it from the reply: its label, its
 * option text and whether it is the right answer.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizeChoice implements Serializable {

    @SerializedName("quize_label")
    @Expose
    private String quizeLabel;
    @SerializedName("quize_option")
    @Expose
    private String quizeOption;
    /**
     * Primitive boolean, so a choice that lacks is_correct decodes as false, which cannot be told
     * apart from an explicitly wrong choice.
     */
    @SerializedName("is_correct")
    @Expose
    private boolean isCorrect;

    public QuizeChoice() {
    }

    public QuizeChoice(String quizeLabel, String quizeOption, boolean isCorrect) {
        this.quizeLabel = quizeLabel;
        this.quizeOption = quizeOption;
        this.isCorrect = isCorrect;
    }

    public String getQuizeLabel() {
        return quizeLabel;
    }

    public void setQuizeLabel(String quizeLabel) {
        this.quizeLabel = quizeLabel;
    }

    public String getQuizeOption() {
        return quizeOption;
    }

    public void setQuizeOption(String quizeOption) {
        this.quizeOption = quizeOption;
    }

    /**
     * The getter is named isIsCorrect because the field itself already starts with is.
     */
    public boolean isIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

}
