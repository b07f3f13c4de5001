/*
 * Shows one two-choice quiz question taken from the fragment arguments and lets the user answer it
 * once, by tapping either a radio button or the row around it. Both routes lead to the same step:
 * lock every option, store the pick, then show the correct-answer feedback (sound, confetti, green
 * tick) or the wrong-answer feedback (sound, red cross, correct option in green). Two seconds
 * later the result goes to the hosting activity through OnAnswerClickListener. The correct label
 * is found in initView, which must run before any answer is handled.
 */
package com.garvilix.gdapplication.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.bean.Quize;
import com.garvilix.gdapplication.bean.QuizeChoice;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.OnAnswerClickListener;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Implements both listener types because the radio buttons report check changes while the
 * surrounding rows report plain clicks.
 */
public class QuizFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private TextView questionTextView, questionNumberTextView;
    private LinearLayout optionALinear, optionBLinear;
    private AppCompatRadioButton optionA, optionB;
    /**
     * correctOption stays "" when no choice is flagged correct, so then no pick matches and every
     * answer is handled as wrong; userOption and userAnswer stay "" until a pick is made.
     */
    private String correctOption = "", correctAnswer = "", userOption = "", userAnswer = "", questionNo;
    private OnAnswerClickListener listener;
    private ApplicationContextHolder App;
    private Quize quize;
    private KonfettiView viewKonfetti;

    /**
     * Created in initView and released in onDestroyView, so each view instance owns its own pair.
     */
    MediaPlayer correctPlayer = null, wrongPlayer = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);
        App = ApplicationContextHolder.getAppInstance();
        // The host activity must implement OnAnswerClickListener, or this cast throws
        // ClassCastException.
        listener = (OnAnswerClickListener) getActivity();
        Bundle bundle = getArguments();
        // Arguments must be set before the view is built and must carry "quiz_question" (a
        // serialized Quize) and "question_number".
        quize = (Quize) bundle.getSerializable("quiz_question");
        questionNo = bundle.getString("question_number");
        initView(view);
        return view;
    }

    private void initView(View view) {
        correctPlayer = MediaPlayer.create(getActivity(), R.raw.ic_correct_answer);
        wrongPlayer = MediaPlayer.create(getActivity(), R.raw.ic_wrong_answer);
        viewKonfetti = view.findViewById(R.id.viewKonfetti);
        questionTextView = view.findViewById(R.id.quiz_txt_question);
        questionNumberTextView = view.findViewById(R.id.quiz_txt_question_number);
        // A question number of "3" is shown as "3 ) ".
        questionNumberTextView.setText(questionNo + " ) ");

        optionALinear = view.findViewById(R.id.quiz_linear_option_a);
        optionBLinear = view.findViewById(R.id.quiz_linear_option_b);

        optionA = view.findViewById(R.id.quiz_radio_option_a);
        optionB = view.findViewById(R.id.quiz_radio_option_b);

        questionTextView.setText(fromHtml(quize.getQuestion()));

        // Label matching ignores case. Choices labelled other than A or B are never displayed. If
        // several choices are flagged correct, the last one wins.
        for (int i = 0; i < quize.getQuizeChoices().size(); i++) {
            QuizeChoice choices = quize.getQuizeChoices().get(i);
            if (choices.isIsCorrect()) {
                correctOption = choices.getQuizeLabel();    // Correct option label
                correctAnswer = choices.getQuizeOption();   // Correct Answer
            }
            if (choices.getQuizeLabel().equalsIgnoreCase("A")) { // Option A
                optionA.setText(fromHtml(choices.getQuizeOption()));
            }
            else if (choices.getQuizeLabel().equalsIgnoreCase("B")) {// Option B
                optionB.setText(fromHtml(choices.getQuizeOption()));
            }
        }
        optionA.setOnCheckedChangeListener(this);
        optionB.setOnCheckedChangeListener(this);
        optionALinear.setOnClickListener(this);
        optionBLinear.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // The players belong to this view: initView makes them again when the view comes back.
        if (correctPlayer != null) {
            correctPlayer.release();
        }
        if (wrongPlayer != null) {
            wrongPlayer.release();
        }
        super.onDestroyView();
    }

    /**
     * Runs before the pick is evaluated, so later taps on any option or row are ignored and only
     * the first answer is scored.
     */
    private void disableOtherOptions() {
        optionA.setClickable(false);
        optionB.setClickable(false);
        optionALinear.setClickable(false);
        optionBLinear.setClickable(false);
    }

    /**
     * The pick gets a red cross, the correct option is then marked green, and the result is
     * reported as incorrect.
     */
    private void showWrongAnswer(AppCompatRadioButton option) {
        playWrongSound();
        option.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
        option.setTextColor(getResources().getColor(R.color.red));
        option.setTypeface(option.getTypeface(), Typeface.BOLD);
        highlightCorrectAns();
        goToNextQuestion(false);
    }

    private void playWrongSound() {
        wrongPlayer.start();
    }

    /**
     * Marks nothing when correctOption is neither A nor B.
     */
    private void highlightCorrectAns() {
        if (correctOption.equalsIgnoreCase("A")) {
            optionA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green_400_36dp, 0);
            optionA.setTypeface(optionA.getTypeface(), Typeface.BOLD);
            optionA.setTextColor(getResources().getColor(R.color.green));
        } else if (correctOption.equalsIgnoreCase("B")) {
            optionB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green_400_36dp, 0);
            optionB.setTypeface(optionB.getTypeface(), Typeface.BOLD);
            optionB.setTextColor(getResources().getColor(R.color.green));
        }
    }

    private void showCorrectAnswer(AppCompatRadioButton option) {
        playCorrectSound();
        showAnimation();
        option.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green_400_36dp, 0);
        option.setTypeface(option.getTypeface(), Typeface.BOLD);
        option.setTextColor(getResources().getColor(R.color.green));
        goToNextQuestion(true);
    }

    private void playCorrectSound() {
        correctPlayer.start();
    }

    /**
     * Bursts 200 particles in every direction from the horizontal centre, one third of the way
     * down the view. Each particle fades out within 2000 ms.
     */
    private void showAnimation() {
        viewKonfetti.build()
                .addColors(Color.BLUE, Color.GREEN, Color.GRAY)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(viewKonfetti.getWidth() / 2, viewKonfetti.getHeight() / 3)
                .burst(200);
    }

    /**
     * Waits 2000 ms so the feedback stays visible before the host moves on. The Handler posts to
     * the looper of the calling thread, which is the UI thread here. It sends the question as
     * displayed text, with the HTML already converted.
     */
    public void goToNextQuestion(final boolean isCorrect) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAnswerClicked(questionTextView.getText().toString(), correctOption, correctAnswer, userOption, userAnswer, isCorrect);
            }
        }, 2000L);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        disableOtherOptions();
        switch (compoundButton.getId()) {
            case R.id.quiz_radio_option_a:
                userOption = "A";
                userAnswer = optionA.getText().toString();
                if (correctOption.equalsIgnoreCase("A")) {
                    showCorrectAnswer(optionA);
                } else {
                    showWrongAnswer(optionA);
                }
                break;
            case R.id.quiz_radio_option_b:
                userOption = "B";
                userAnswer = optionB.getText().toString();
                if (correctOption.equalsIgnoreCase("B")) {
                    showCorrectAnswer(optionB);
                } else {
                    showWrongAnswer(optionB);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        disableOtherOptions();
        switch (view.getId()) {
            case R.id.quiz_linear_option_a:
                userOption = "A";
                userAnswer = optionA.getText().toString();
                if (correctOption.equalsIgnoreCase("A")) {
                    showCorrectAnswer(optionA);
                } else {
                    showWrongAnswer(optionA);
                }
                break;
            case R.id.quiz_linear_option_b:
                userOption = "B";
                userAnswer = optionB.getText().toString();
                if (correctOption.equalsIgnoreCase("B")) {
                    showCorrectAnswer(optionB);
                } else {
                    showWrongAnswer(optionB);
                }
                break;
        }
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, which is why
     * all input comes through the arguments Bundle.
     */
    public QuizFragment() {

    }

    /**
     * On API 24 and above this uses FROM_HTML_MODE_LEGACY, which matches the behaviour of the
     * older single-argument call used below that level; the suppression covers the deprecated
     * call.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
