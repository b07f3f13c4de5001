/*
 * Runs a fixed sequence of questions. Every page is built up front from the "quiz" list, and the
 * pager can't be swiped, so only onAnswerClicked moves it. The answers list doubles as progress:
 * its size is both the number answered and the index of the next page. Score and answers live in
 * fields for the life of this screen and are shown together once the last question is answered.
 */
package com.garvilix.gdapplication.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.adapter.AnswersAdapter;
import com.garvilix.gdapplication.adapter.DynamicPagerAdapter;
import com.garvilix.gdapplication.bean.AnswerBean;
import com.garvilix.gdapplication.bean.Quize;
import com.garvilix.gdapplication.fragment.QuizFragment;
import com.garvilix.gdapplication.utils.NonSwipeableViewPager;
import com.garvilix.gdapplication.utils.OnAnswerClickListener;

import java.util.ArrayList;

/**
 * One QuizFragment page per question of the "quiz" extra. Each answer moves on to the next
 * question; after the last the score and all answers are shown.
 */
public class QuizActivity extends AppCompatActivity implements OnAnswerClickListener {

    private NonSwipeableViewPager viewPager;
    private ArrayList<Quize> quiz;
    /**
     * One entry per answered question, in order; its size is the index of the next page.
     */
    private final ArrayList<AnswerBean> answers = new ArrayList<>();
    /**
     * Counts the answers that the question page reported as correct; that page decides
     * correctness.
     */
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be present, because the loop below calls size on it.
        quiz = (ArrayList<Quize>) getIntent().getSerializableExtra("quiz");

        viewPager = findViewById(R.id.quiz_viewpager);
        DynamicPagerAdapter adapter = new DynamicPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < quiz.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("quiz_question", quiz.get(i));
            // Numbers are 1-based for display, while page indexes stay 0-based.
            bundle.putString("question_number", String.valueOf(i + 1));
            QuizFragment quizFragment = new QuizFragment();
            quizFragment.setArguments(bundle);
            adapter.addFragment(quizFragment, i);
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAnswerClicked(String question, String correctOption, String correctAnswer, String userOption, String userAnswer, boolean isCorrect) {
        answers.add(new AnswerBean(question, correctOption, correctAnswer, userOption, userAnswer));
        if (isCorrect) {
            score++;
        }
        // With 5 questions, the third answer makes the size 3, so page 3 (the fourth question)
        // shows; the fifth answer makes it 5 and ends the quiz.
        if (answers.size() < quiz.size()) {
            viewPager.setCurrentItem(answers.size());
        } else {
            showResult();
        }
    }

    private void showResult() {
        // Hides the pager and shows the result block in its place.
        viewPager.setVisibility(View.GONE);
        findViewById(R.id.quiz_linear_result).setVisibility(View.VISIBLE);
        TextView scoreTextView = findViewById(R.id.quiz_txt_score);
        // For example, "Your score: 3 / 5".
        scoreTextView.setText("Your score: " + score + " / " + quiz.size());
        RecyclerView recyclerView = findViewById(R.id.quiz_recycler_answers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AnswersAdapter(this, answers));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
