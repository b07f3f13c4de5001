/*
 * Wraps one content reply from the server, which can carry a list of subcategories, a single post
 * or a list of quiz questions. The fragments' getData callbacks check them in that order and act
 * on the first one present.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RawResponse implements Serializable {

    /**
     * A fixed id keeps Java serialization of this class compatible as long as its changes stay
     * compatible.
     */
    private static final long serialVersionUID = -6854967831811491997L;

    @SerializedName("categories")
    @Expose
    private ArrayList<Category> categories = null;
    @SerializedName("quize")
    @Expose
    private ArrayList<Quize> quize = null;
    @SerializedName("post")
    @Expose
    private Post post;

    public RawResponse() {
    }

    /**
     * Arguments come in the order categories, post, quize, which differs from the field order.
     */
    public RawResponse(ArrayList<Category> categories, Post post, ArrayList<Quize> quize) {
        this.categories = categories;
        this.post = post;
        this.quize = quize;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public ArrayList<Quize> getQuize() {
        return quize;
    }

    public void setQuize(ArrayList<Quize> quize) {
        this.quize = quize;
    }

}
