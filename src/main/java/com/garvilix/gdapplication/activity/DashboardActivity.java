/*
 * Builds the home pager in two network stages. One call loads the list of tabs, then loadTab walks
 * that list by index, fetching each tab's categories and adding a HomeFragment before asking for
 * the next tab. The tabs field is read both by that chain and by the adapter's page titles, so the
 * adapter is attached to the pager only after every tab has its page. One progress dialog spans
 * the whole chain and closes at its end, on a null tab list, or on the first failure. The options
 * menu leads to search, downloads and logout.
 */
package com.garvilix.gdapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.adapter.DynamicPagerAdapter;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.bean.RawResponse;
import com.garvilix.gdapplication.bean.TabResponse;
import com.garvilix.gdapplication.fragment.HomeFragment;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: one page per top menu tab, each a HomeFragment with the tab's categories. Its menu
 * opens search and the download history, and logs out.
 */
public class DashboardActivity extends AppCompatActivity {

    /**
     * Application singleton; here it is used only to log out.
     */
    private ApplicationContextHolder App;
    private ViewPager viewPager;
    /**
     * Filled from the tabs response and null until it arrives; the adapter's titles and loadTab
     * both depend on it.
     */
    private ArrayList<TabResponse> tabs;
    private DynamicPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        App = ApplicationContextHolder.getAppInstance();
        viewPager = findViewById(R.id.dashboard_viewpager);
        // Titles are looked up in tabs by position, so this adapter must not reach the pager
        // before tabs is set and every page is added.
        adapter = new DynamicPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getCategoryName();
            }
        };
        getTabs();
    }

    private void getTabs() {
        // Shown once here and left up through every loadTab step; only the end of the chain, a
        // null body or showError closes it.
        ApiClient.showProgress(this, "Please wait...");
        ApiClient.getClient().create(ApiInterface.class).getTabs().enqueue(new Callback<ArrayList<TabResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<TabResponse>> call, Response<ArrayList<TabResponse>> response) {
                tabs = response.body();
                // A null body, as on an error status, closes the dialog and leaves the pager with
                // no adapter, so the screen shows no pages and no message.
                if (tabs != null) {
                    loadTab(0);
                } else {
                    ApiClient.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TabResponse>> call, Throwable t) {
                showError(t);
            }
        });
    }

    /**
     * Fetches the categories of the tabs one after another, then shows a page for each.
     */
    private void loadTab(final int index) {
        // Base case of the chain: index equals size once the last tab has its page. For example,
        // three tabs finish on loadTab(3), and an empty tab list ends at once with an empty pager.
        if (index == tabs.size()) {
            ApiClient.dismissProgress();
            viewPager.setAdapter(adapter);
            return;
        }
        // Each tab's categories come from its own url, and the next request starts only from this
        // callback, so pages are added strictly in tab order.
        ApiClient.getClient().create(ApiInterface.class).getData(tabs.get(index).getTabUrl()).enqueue(new Callback<RawResponse>() {
            @Override
            public void onResponse(Call<RawResponse> call, Response<RawResponse> response) {
                Bundle bundle = new Bundle();
                // A tab that the server answers with an error, or that holds no categories, shows an empty page.
                ArrayList<Category> categories = response.body() != null ? response.body().getCategories() : null;
                bundle.putSerializable("categories", categories != null ? categories : new ArrayList<Category>());
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(bundle);
                // The calls run one after another, so index always equals the current page count
                // and each add appends at the end.
                adapter.addFragment(homeFragment, index);
                // This recursion runs through callbacks, not the call stack: each call returns
                // before the next response arrives.
                loadTab(index + 1);
            }

            @Override
            public void onFailure(Call<RawResponse> call, Throwable t) {
                // One failed tab stops the chain. Later tabs are never fetched, and the pager
                // never gets its adapter.
                showError(t);
            }
        });
    }

    /**
     * Shared failure path for both requests: it closes the dialog, logs the cause and shows a
     * short toast.
     */
    private void showError(Throwable t) {
        ApiClient.dismissProgress();
        t.printStackTrace();
        Toast.makeText(this, "Oops! Something went wrong. Please check your internet connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, GlobalPDFDownloadActivity.class));
                return true;
            case R.id.action_logout:
                // Clears the saved user before reopening login; finish then removes the dashboard,
                // so Back can't return to it.
                App.doLogout();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Makes the folder of that path under external storage when it is missing.
     */
    public static boolean createDirIfNotExists(String path) {
        // The path is relative to the external storage root; mkdirs also creates missing parent
        // folders. The result is true when the folder already existed or was made, and false when
        // creating it failed.
        File folder = new File(Environment.getExternalStorageDirectory(), path);
        return folder.exists() || folder.mkdirs();
    }
}
