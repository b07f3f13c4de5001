/*
 * Declares the backend HTTP endpoints for Retrofit. Each method returns a Call that the caller
 * executes or enqueues. Relative paths resolve against the base URL of the Retrofit instance built
 * elsewhere. Form-encoded calls send fields, and the HashMap bodies are serialized by the
 * configured converter.
 */
package com.garvilix.gdapplication.utils;

import com.google.gson.JsonElement;
import com.garvilix.gdapplication.bean.Category;
import com.garvilix.gdapplication.bean.DownloadHistoryResponse;
import com.garvilix.gdapplication.bean.GlobalPDFResponse;
import com.garvilix.gdapplication.bean.LoginResponse;
import com.garvilix.gdapplication.bean.Post;
import com.garvilix.gdapplication.bean.RawResponse;
import com.garvilix.gdapplication.bean.RegistrationResponse;
import com.garvilix.gdapplication.bean.TabResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET("api/GD/GetTopMenu")
    Call<ArrayList<TabResponse>> getTabs();

    @GET("api/GD/GetApplicationPdfWithPrice")
    Call<JsonElement> getPDFUrl();

    @GET("api/GD/GetBlobalPdf")
    Call<ArrayList<GlobalPDFResponse>> getGlobalPDF();

    /**
     * The leading slash makes this path resolve against the host root, so any path segment in the
     * base URL is dropped.
     */
    @FormUrlEncoded
    @POST("/moneyhash.php")
    Call<JsonElement> newHashCall(
            @Field("key") String key,
            @Field("txnid") String txnid,
            @Field("amount") String amount,
            @Field("ProductName") String productName,
            @Field("FirstName") String firstName,
            @Field("email") String email
    );

    @GET("api/GD/GdSearch")
    Call<ArrayList<Category>> getSearchCategories(@Query("search_value") String searchValue);

    @FormUrlEncoded
    @POST("api/GD/CheckLogin")
    Call<LoginResponse> checkLogin(@Field("email") String email, @Field("password") String password);

    @POST("api/GD/AddAccount")
    Call<RegistrationResponse> doRegister(@Body HashMap<String, String> requestBody);

    @POST("api/GD/ForgotPassword")
    Call<JsonElement> doForgotPassword(@Body HashMap<String, String> requestBody);

    @POST("api/GD/AddDownloadHistrory")
    Call<JsonElement> saveDownloadHistory(@Body HashMap<String, String> requestBody);

    /**
     * A POST that carries the user id only as a query parameter, with no body.
     */
    @POST("api/GD/GetDownloadHistoryById")
    Call<ArrayList<DownloadHistoryResponse>> getDownloadHistory(@Query("user_id") String userId);

    @GET
    Call<RawResponse> getData(@Url String url);

    @GET("api/GD/GetPostById")
    Call<Post> getPostById(@Query("post_id") String postId);

}
