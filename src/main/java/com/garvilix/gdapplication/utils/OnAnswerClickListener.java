/*
 * Callback from a question page with the question, the correct choice, the user's choice, and
 * whether the two match.
 */
package com.garvilix.gdapplication.utils;

public interface OnAnswerClickListener {
    void onAnswerClicked(String question, String correctOption, String correctAnswer, String userOption, String userAnswer, boolean isCorrect);
}
