/*
 * Shows a list of categories handed in through the fragment's arguments and, on a tap, fetches
 * that category's content from the server. The reply decides what happens next: subcategories go
 * back to the host activity through OnCategorySelectedListener, a post opens PostDetailsActivity,
 * and quiz questions open QuizActivity, each with the tapped category's name as title. The
 * swipe-refresh spinner acts as the loading indicator for the first adapter setup and for each
 * request.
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
import com.garvilix.gdapplication.activity.PostDetailsActivity;
import com.garvilix.gdapplication.activity.QuizActivity;
import com.garvilix.gdapplication.adapter.CategoryAdapter;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.bean.RawResponse;
import com.garvilix.gdapplication.utils.ApiClient;
import com.garvilix.gdapplication.utils.ApiInterface;
import com.garvilix.gdapplication.utils.ApplicationContextHolder;
import com.garvilix.gdapplication.utils.OnCategoryClicked;
import com.garvilix.gdapplication.utils.OnCategorySelectedListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnCategoryClicked {
    private ApplicationContextHolder App;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private TextView emptyView;
    private String url;
    private ArrayList<Category> categories = new ArrayList<>();
    private OnCategorySelectedListener listener;

    public CategoryFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        App = ApplicationContextHolder.getAppInstance();
        // The host activity is cast to the listener, so an activity that does not implement
        // OnCategorySelectedListener makes this line throw ClassCastException.
        listener = (OnCategorySelectedListener) getActivity();
        // Needs arguments holding a Serializable ArrayList under categories; getArguments()
        // returns null when none were set, and this line then throws.
        categories = (ArrayList<Category>) getArguments().getSerializable("categories");
        initView(view);
        return view;
    }

    private void initView(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        emptyView = view.findViewById(R.id.empty_view);

        // Runs on the UI thread after the view is laid out; the spinner is switched on here and
        // then hidden by setAdapter in the same run.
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
        // A pull only stops the spinner; nothing is fetched again, because the list comes from the
        // arguments.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void setAdapter() {
        // Passes this fragment as the click handler, so taps on a row come back to onItemClick.
        adapter = new CategoryAdapter(getActivity(), categories, this);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position, Category category) {
        // The category name becomes the title of whatever opens next, and its tab URL is the
        // address requested.
        getData(category.getCategoryName(), category.getTabUrl());
    }

    /**
     * enqueue runs the request in the background, and Retrofit delivers the callbacks on Android's
     * main thread, so they can start activities; the spinner stays on until one of them hides it.
     */
    private void getData(final String title, String url) {
        swipeRefreshLayout.setRefreshing(true);
        Call<RawResponse> getData = ApiClient.getClient().create(ApiInterface.class).getData(url);
        getData.enqueue(new Callback<RawResponse>() {
            @Override
            public void onResponse(Call<RawResponse> call, Response<RawResponse> response) {
                // An error status or an empty body has no content, so nothing opens.
                RawResponse rawResponse = response.body() != null ? response.body() : new RawResponse();
                // Only the first match acts: a non-empty categories list wins over a post, and a
                // post wins over quiz questions. For example, a reply with a post and three
                // questions opens only PostDetailsActivity.
                if (rawResponse.getCategories() != null && rawResponse.getCategories().size() > 0) {
                    // Subcategories are not shown here; the host activity decides how to display
                    // them.
                    listener.onCategorySelected(title, rawResponse.getCategories());
                } else if (rawResponse.getPost() != null) {
                    Intent intent = new Intent(getActivity(), PostDetailsActivity.class);
                    intent.putExtra("post", rawResponse.getPost());
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else if (rawResponse.getQuize() != null && rawResponse.getQuize().size() > 0) {
                    Intent intent = new Intent(getActivity(), QuizActivity.class);
                    intent.putExtra("quiz", rawResponse.getQuize());
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                // Reached whether a branch matched or not, so a reply with nothing usable still
                // stops the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<RawResponse> call, Throwable t) {
                // A network or decoding failure is only printed; the user sees no message and the
                // list stays as it was.
                t.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops this fragment's reference to the category list as the fragment is torn down.
        categories = null;
        super.onDestroy();
    }
}
