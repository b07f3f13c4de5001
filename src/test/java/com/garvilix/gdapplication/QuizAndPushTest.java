/*
 * Runs two app flows under Robolectric: a quiz fetched through the inherited api client is
 * answered page by page, and its score, answer list and sound release are checked. Then the
 * OneSignal stub's handleNotification plays the push service, so the app's own handlers pick which
 * activity an opened notification starts.
 */
package com.garvilix.gdapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.activity.QuizActivity;
import com.garvilix.gdapplication.activity.SplashActivity;
import com.garvilix.gdapplication.fragment.QuizFragment;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** The quiz and push notifications. */
public class QuizAndPushTest extends AppTest {

    /** Taps an option of the question on screen, then lets its two seconds pass. */
    private static void answer(QuizActivity quiz, int option) {
        ViewPager pager = quiz.findViewById(R.id.quiz_viewpager);
        // ViewPager has no getter for a page, so the adapter's item at the current position is
        // used to reach that page's fragment and its view.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        page.findViewById(option).performClick();
        // Advancing the main looper's clock by two seconds runs the quiz's delayed posts, such as
        // the move to the next page that is checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void quizShowsEachQuestionThenScoreAndAnswers() throws Exception {
        String url = api.getSearchCategories("Mechanics Quiz").execute().body().get(0).getTabUrl();
        Intent intent = new Intent(app, QuizActivity.class)
                .putExtra("quiz", api.getData(url).execute().body().getQuize()).putExtra("title", "Mechanics Quiz");
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, intent).setup();
        QuizActivity quiz = screen.get();
        assertEquals("Mechanics Quiz", quiz.getSupportActionBar().getTitle());
        assertNotNull(withText(quiz.findViewById(R.id.quiz_viewpager), "1 ) "));

        // Option A is tapped on both questions; the 1 / 2 score checked below shows that exactly
        // one of those two taps counted as right.
        answer(quiz, R.id.quiz_linear_option_a);
        assertEquals(1, ((ViewPager) quiz.findViewById(R.id.quiz_viewpager)).getCurrentItem());
        answer(quiz, R.id.quiz_linear_option_a);

        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_linear_result).getVisibility());
        assertEquals("Your score: 1 / 2", ((TextView) quiz.findViewById(R.id.quiz_txt_score)).getText().toString());
        RecyclerView answers = quiz.findViewById(R.id.quiz_recycler_answers);
        // The list's rows appear only after layout, so the test waits until the list holds both
        // rows before it looks for their text.
        await(() -> answers.getChildCount() == 2);
        assertNotNull(withText(answers, "Velocity"));
        assertNotNull(withText(answers, "Speed"));
        assertNotNull(withText(answers, "2 ) Which quantity is a vector?"));

        // Each question's sound players go with its view.
        Field player = QuizFragment.class.getDeclaredField("correctPlayer");
        player.setAccessible(true);
        ViewPager pager = quiz.findViewById(R.id.quiz_viewpager);
        // Position 0 gives the first question's fragment; its player is taken before destroy so
        // that its state can still be read afterwards.
        MediaPlayer sound = (MediaPlayer) player.get(pager.getAdapter().instantiateItem(pager, 0));
        screen.destroy();
        // ShadowMediaPlayer enters END after release(), so destroying the activity must have
        // released this player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    @Test
    public void openedNotificationWithDataShowsThatPostElseTheSplash() throws Exception {
        // With opened set to true, the stub calls the received handler first and then the opened
        // one; additionalData carries post_id 101.
        OneSignal.handleNotification("{\"notificationID\": \"n-1\", \"additionalData\": {\"post_id\": \"101\"}}", true);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(log -> log.msg.equals("NotificationID received: n-1")));
        Intent intent = nextStarted();
        assertEquals("Notification", intent.getStringExtra("from"));
        PostDetailsActivity post = open(PostDetailsActivity.class, intent);
        await(() -> "Mechanics Notes".equals(((TextView) post.findViewById(R.id.post_txt_file_one)).getText().toString()));

        // This payload has no additionalData, so that field is null and the splash activity is
        // started instead of a post.
        OneSignal.handleNotification("{\"notificationID\": \"n-2\"}", true);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
