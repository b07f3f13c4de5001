/*
 * Lists the categories passed in through the fragment's arguments and, when one is tapped, loads
 * that category's content from the server and opens a screen for it. A reply with subcategories
 * starts CategorySelectionActivity, a post starts PostDetailsActivity, and quiz questions start
 * QuizActivity, each given the tapped category's name. The swipe-refresh spinner serves as a
 * loading indicator for the first adapter setup and for each request, while pulling down only
 * hides it and fetches nothing.
 */
package com.garvilix.gdapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvilix.gdapplication.R;
import com.garvilix.gdapplication.activity.CategorySelectionActivity;
import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.activity.QuizActivity;
import com.garvilix.gdapplication.adapter.CategoryAdapter;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.bean.RawResponse;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.OnCategoryClicked;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnCategoryClicked {
    private ApplicationContextHolder App;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private TextView emptyView;
    private String url;
    private ArrayList<Category> categories = new ArrayList<>();

    public HomeFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        App = ApplicationContextHolder.getAppInstance();
        // Expects arguments holding a Serializable ArrayList under categories; getArguments()
        // returns null when none were set, and the call then throws NullPointerException.
        categories = (ArrayList<Category>) getArguments().getSerializable("categories");
        initView(view);
        return view;
    }

    private void initView(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.home_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        emptyView = view.findViewById(R.id.empty_view);

        // Runs after the view is laid out on the UI thread; the spinner is switched on and then
        // hidden again by setAdapter in the same pass.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        setAdapter();
                                    }
                                }
        );

    }

    @Override
    public void onRefresh() {
        // Refreshing reloads nothing, since the list comes from the arguments; it only clears the
        // spinner that the pull started.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setAdapter() {
        // This fragment is the click handler, so a tap on a row comes back to onItemClick.
        adapter = new CategoryAdapter(getActivity(), categories, this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, Category category) {
        // The name serves as the title of the next screen, and the tab URL as the address
        // requested.
        getData(category.getCategoryName(), category.getTabUrl());
    }

    private void getData(final String title, String url) {
        swipeRefreshLayout.setRefreshing(true);
        // A new ApiInterface is created from ApiClient's client on every tap, and the url string
        // goes to getData unchanged.
        Call<RawResponse> getData = ApiClient.getClient().create(ApiInterface.class).getData(url);
        // Sent in the background, with Retrofit delivering the callbacks on the main thread, which
        // is what allows startActivity there; the spinner shows until a callback hides it.
        getData.enqueue(new Callback<RawResponse>() {
            @Override
            public void onResponse(Call<RawResponse> call, Response<RawResponse> response) {

                // An error status or an empty body has no content, so nothing opens.
                RawResponse rawResponse = response.body() != null ? response.body() : new RawResponse();
                // The first match wins: non-empty categories beat a post, and a post beats quiz
                // questions. A reply with two subcategories and a post, for example, opens only
                // CategorySelectionActivity.
                if (rawResponse.getCategories() != null && rawResponse.getCategories().size() > 0) {
                    Intent intent = new Intent(getActivity(), CategorySelectionActivity.class);
                    // The heading goes under the key name here, while the post and quiz screens
                    // receive it under title.
                    intent.putExtra("name", title);
                    intent.putExtra("categories", rawResponse.getCategories());
                    startActivity(intent);
                } else if (rawResponse.getPost() != null) {
                    Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                    // Post and the quiz list are Serializable, which is what lets them be put into
                    // the Intent as extras.
                    intent.putExtra("post", rawResponse.getPost());
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else if (rawResponse.getQuize() != null && rawResponse.getQuize().size() > 0) {
                    Intent intent = new Intent(getActivity(), QuizActivity.class);
                    intent.putExtra("quiz", rawResponse.getQuize());
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                // Reached whether a branch matched or not, so a reply without usable content still
                // stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<RawResponse> call, Throwable t) {
                // A failure is only printed; no message reaches the user.
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
