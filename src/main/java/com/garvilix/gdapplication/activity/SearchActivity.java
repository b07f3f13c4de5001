/*
 * Shows server search results for categories as a stack of pages in a pager, one CategoryFragment
 * per level. A submitted query of at least four characters goes to searchThis, whose callback
 * either builds a fresh adapter through setViewPager or shows the empty view with a message. Each
 * selection reported through onCategorySelected pushes a new page after the current one, and the
 * home button or a back press pops the top page. The position field is the shared index of the top
 * page and must stay in step with the adapter's pages; at position 0 both back paths close the
 * activity.
 */
package com.garvilix.gdapplication.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.adapter.DynamicPagerAdapter;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.fragment.CategoryFragment;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.NonSwipeableViewPager;
import com.garvilix.gdapplication.utils.OnCategorySelectedListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements OnCategorySelectedListener {

    private NonSwipeableViewPager viewPager;
    private DynamicPagerAdapter adapter;
    private TextView emptyView;
    private ApplicationContextHolder App;
    /**
     * Index of the page on top of the stack; 0 means only the search result page is shown or
     * nothing has been loaded yet. After two selections it is 2, and two back presses bring it
     * back to 0.
     */
    int position=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        App= ApplicationContextHolder.getAppInstance();
        initView();
    }

    private void initView() {
        viewPager=findViewById(R.id.category_viewpager);
        emptyView=findViewById(R.id.empty_view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same pop logic as onBackPressed: with position 2, page 2 is removed, the pager moves to
        // page 1 and position becomes 1.
        if (item.getItemId() == android.R.id.home) {
            System.out.println("Position in homeup-->"+position);
            if(position!=0) {
                adapter.removeFragment(position);
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position -1);
                position--;
            }else{

                finish();
            }
        }

        // Reached for every item, including home after a page was popped, so the base class still
        // sees the event.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search,menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only queries longer than three characters reach the server: "abcd" is sent,
                // "abc" only shows the toast.
                if(query.length() > 3) {
                    searchThis(query);
                }else
                    Toast.makeText(SearchActivity.this, "please enter atleast 4 characters to search", Toast.LENGTH_SHORT).show();
                // Returning false leaves the SearchView to run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks text changes as handled, so typing alone never starts a
                // search.
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds a Retrofit service from the shared client and runs the request asynchronously; the
     * callbacks touch views directly because Retrofit on Android delivers them on the main thread.
     */
    private void searchThis(String query) {
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getSearchCategories(query).enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                // A null body and an empty list both count as no results.
                if(response.body()!=null && response.body().size()>0){
                    setViewPager(response.body());
                }else{
                    viewPager.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("Unfortunately we found nothing for "+query);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                viewPager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("Opps! Something went wrong!");
            }
        });
    }

    /**
     * Replaces any earlier results: the old adapter is dropped, position goes back to 0 and the
     * pager is detached, so every search starts from a single page at index 0.
     */
    void setViewPager(ArrayList<Category> categories) {
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (adapter != null) {
            adapter = null;
            position = 0;
            viewPager.setAdapter(null);
            viewPager.setOffscreenPageLimit(0);
        }
        adapter = new DynamicPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putSerializable("categories", categories);
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setArguments(bundle);
        adapter.addFragment(categoryFragment ,position);
        viewPager.setOffscreenPageLimit(position);


        viewPager.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        System.out.println("Position in backpress-->"+position);
        // adapter is only needed when position is above 0, and only onCategorySelected raises it,
        // after setViewPager has created the adapter.
        if(position!=0) {
            adapter.removeFragment(position);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position -1);
            position--;
        }else{
            finish();
        }
    }

    @Override
    public void onCategorySelected(String name, ArrayList<Category> categories) {
        System.out.println("Name-->"+name);
        position++;
        Bundle bundle = new Bundle();
        bundle.putSerializable("categories", categories);
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setArguments(bundle);
        adapter.addFragment(categoryFragment ,position);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        getSupportActionBar().setTitle(name);
    }
}
