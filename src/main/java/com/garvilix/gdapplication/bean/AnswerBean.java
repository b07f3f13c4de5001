/*
 * Built by QuizActivity for each answer and read back when the result list is drawn. It has no
 * setters, so each record keeps the values it was given. Options and answers are kept as separate
 * strings, so a row can show both for the right choice and for the user's choice.
 */
package com.garvilix.gdapplication.bean;

/**
 * One answered quiz question: the right option and answer beside the user's choice.
 */
public class AnswerBean {

    private String question;
    private String correctOption;
    private String correctAnswer;
    private String userSelectedOption;
    private String userSelectedAnswer;

    public AnswerBean(String question, String correctOption, String correctAnswer, String userSelectedOption, String userSelectedAnswer) {
        this.question = question;
        this.correctOption = correctOption;
        this.correctAnswer = correctAnswer;
        this.userSelectedOption = userSelectedOption;
        this.userSelectedAnswer = userSelectedAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getUserSelectedOption() {
        return userSelectedOption;
    }

    public String getUserSelectedAnswer() {
        return userSelectedAnswer;
    }
}
