/*
 * Drives the browsing screens against the replacement server: the dashboard's tab pager, category
 * rows that open nested categories, posts or quizzes, and a category whose server call fails. It
 * also covers the search screen with its length rule and its stack of pages, and CategoryAdapter's
 * numbered, coloured badges. Helpers open the dashboard for a stored user or the search screen
 * with a submitted query. page() reaches the view of the pager's current fragment, so lookups stay
 * within one tab.
 */
package com.garvilix.gdapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.garvilix.gdapplication.activity.CategorySelectionActivity;
import com.garvilix.gdapplication.activity.DashboardActivity;
import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.activity.QuizActivity;
import com.garvilix.gdapplication.activity.SearchActivity;
import com.garvilix.gdapplication.adapter.CategoryAdapter;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.bean.Post;
import com.garvilix.gdapplication.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The dashboard's tabs, browsing categories, search, and the page stack. */
public class BrowseTest extends AppTest {

    private DashboardActivity dashboard() {
        // A stored user is put in place before the screen is built.
        app.saveUserDetails("7", "Asha Rao", "asha@example.com", "9876543210", "secret");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewPager pager = dashboard.findViewById(R.id.dashboard_viewpager);
        // The adapter is set only after the categories arrive, so later lookups wait for it.
        await(() -> pager.getAdapter() != null);
        return dashboard;
    }

    private SearchActivity search(String query) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The search view belongs to the options menu, which appears after setup. setQuery with
        // submit true takes the same path as pressing search.
        await(() -> search.findViewById(R.id.action_search) != null);
        ((SearchView) search.findViewById(R.id.action_search)).setQuery(query, true);
        return search;
    }

    private static ViewPager pager(SearchActivity search) {
        return search.findViewById(R.id.category_viewpager);
    }

    /** The view of the pager's current page. */
    private static View page(ViewPager pager) {
        // instantiateItem must yield a Fragment here. For the current position the pager already
        // holds it, so its view is the page on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    @Test
    public void dashboardShowsOneTitledPageOfCategoriesPerTab() {
        ViewPager pager = dashboard().findViewById(R.id.dashboard_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Notes", pager.getAdapter().getPageTitle(0));
        assertEquals("Quiz", pager.getAdapter().getPageTitle(1));
        // Both categories come from the server, so the test waits for them rather than asserting
        // at once.
        await(() -> withText(pager, "Physics Notes") != null && withText(pager, "Chemistry Notes") != null);

        pager.setCurrentItem(2);
        // The third tab's page shows its own categories only: Exam Dates is there and the first
        // tab's Physics Notes is not.
        await(() -> withText(page(pager), "Exam Dates") != null);
        assertNull(withText(page(pager), "Physics Notes"));
    }

    @Test
    public void categoryTapOpensNestedCategoriesThenPostOrQuiz() {
        DashboardActivity dashboard = dashboard();
        ViewPager pager = dashboard.findViewById(R.id.dashboard_viewpager);
        clickRow(page(pager), "Physics Notes");
        // The tapped category's name travels as the name extra and becomes the nested screen's
        // action bar title.
        Intent intent = nextStarted();
        assertEquals("Physics Notes", intent.getStringExtra("name"));
        CategorySelectionActivity nested = open(CategorySelectionActivity.class, intent);
        assertEquals("Physics Notes", nested.getSupportActionBar().getTitle());

        // A leaf category opens its post: id 101 in the post extra, with the category name as the
        // title.
        clickRow(nested.findViewById(R.id.category_viewpager), "Mechanics");
        intent = nextStarted();
        assertEquals(PostDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", ((Post) intent.getSerializableExtra("post")).getPostId());
        assertEquals("Mechanics", intent.getStringExtra("title"));

        // On the quiz tab, a row opens QuizActivity with a two-item list in the quiz extra.
        pager.setCurrentItem(1);
        await(() -> withText(page(pager), "Chemistry Quiz") != null);
        clickRow(page(pager), "Chemistry Quiz");
        intent = nextStarted();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("quiz")).size());
    }

    @Test
    public void categoryThatTheServerAnswersWithAnErrorOpensNothing() {
        // Gson builds one category whose tab_url asks the server for id 999, which the server
        // answers with an error.
        ArrayList<Category> gone = new com.google.gson.Gson().fromJson("[{\"category_name\": \"Gone\", \"tab_url\": \"api/GD/GetData?id=999\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<Category>>() {}.getType());
        Fragment home = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("categories", gone);
        home.setArguments(arguments);
        // commitNow attaches the fragment at once, so its view exists for the loop below.
        dashboard().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        CategorySelectionActivity nested = open(CategorySelectionActivity.class,
                new Intent(app, CategorySelectionActivity.class).putExtra("name", "Gone").putExtra("categories", gone));
        // Both places that list categories are checked the same way: the home fragment and the
        // nested screen.
        for (View page : new View[]{home.getView(), nested.findViewById(R.id.category_viewpager)}) {
            clickRow(page, "Gone");
            SwipeRefreshLayout spinner = page.findViewById(R.id.swipe_refresh_layout);
            // The spinner starts on the tap itself, before any looper time passes, and must stop
            // once the error comes back.
            assertTrue(spinner.isRefreshing());
            await(() -> !spinner.isRefreshing());
        }
        // Neither tap started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchShowsMatchingCategoriesOfAnyLevel() {
        SearchActivity search = search("physics");
        await(() -> pager(search).getAdapter() != null);
        // One lowercase query finds both categories whose names contain it, so matching ignores
        // case.
        await(() -> withText(pager(search), "Physics Notes") != null && withText(pager(search), "Physics Quiz") != null);
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void searchRejectsShortQueriesAndTellsWhenNothingIsFound() {
        SearchActivity search = search("phy");
        // Three characters are below the four-character minimum, so a toast appears and no pager
        // adapter is set.
        assertEquals("please enter atleast 4 characters to search", ShadowToast.getTextOfLatestToast());
        assertNull(pager(search).getAdapter());

        // zzzz is long enough but matches nothing, so the empty view names the query and the pager
        // is hidden.
        search = search("zzzz");
        TextView empty = search.findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Unfortunately we found nothing for zzzz", empty.getText().toString());
        assertEquals(View.GONE, pager(search).getVisibility());
    }

    @Test
    public void pageStackPushesOnChoicePopsOnUpAndBackAndResetsOnNewSearch() {
        SearchActivity search = search("physics");
        ViewPager pager = pager(search);
        await(() -> pager.getAdapter() != null);
        clickRow(pager, "Physics Notes");
        // Choosing a category pushes a second page and moves to it, and the action bar shows the
        // chosen name.
        await(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Physics Notes", search.getSupportActionBar().getTitle());
        await(() -> withText(page(pager), "Optics") != null);

        // Up pops one page and keeps the screen open while a page remains.
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(search.isFinishing());

        clickRow(pager, "Physics Notes");
        await(() -> pager.getAdapter().getCount() == 2);
        ((SearchView) search.findViewById(R.id.action_search)).setQuery("chemistry", true);
        await(() -> pager.getAdapter().getCount() == 1 && withText(pager, "Chemistry Quiz") != null);
        // Back with a single page finishes the screen.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void categoryBadgesAreNumberedFromOneAndColoursCycleEverySevenRows() {
        // Sixteen empty categories give positions 0 to 15.
        ArrayList<Category> categories = new com.google.gson.Gson().fromJson(
                "[{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{}]",
                new com.google.gson.reflect.TypeToken<ArrayList<Category>>() {}.getType());
        int[] colors = app.getResources().getIntArray(R.array.androidcolors);
        CategoryAdapter adapter = new CategoryAdapter(app, categories, (position, category) -> { });
        FrameLayout parent = new FrameLayout(app);
        // Pairs of position and expected colour. The colour index is the position mod 7, so 7
        // gives 0, 9 gives 2 and 15 gives 1.
        int[][] expected = {{0, colors[0]}, {7, colors[0]}, {9, colors[2]}, {15, colors[1]}};
        for (int[] row : expected) {
            // A fresh holder per row, so nothing carries over from the previous bind.
            CategoryAdapter.MyViewHolder holder = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(holder, row[0]);
            ShapeDrawable badge = (ShapeDrawable) ((ImageView) holder.itemView.findViewById(R.id.category_img)).getDrawable();
            assertEquals(row[1], badge.getPaint().getColor());
            Canvas canvas = new Canvas(Bitmap.createBitmap(96, 60, Bitmap.Config.ARGB_8888));
            badge.draw(canvas);
            // The badge draws position plus one as text; for example, position 9 draws 10. The
            // shadow canvas records it as the first text event.
            assertEquals(String.valueOf(row[0] + 1), ((ShadowLegacyCanvas) shadowOf(canvas)).getDrawnTextEvent(0).text);
        }
    }
}
