/*
 * Carries one post as Gson decodes it from a server reply: its id, date and content, plus five
 * groups of file fields marked by the prefixes none, s, t, fo and fi. Each group holds an id, a
 * file name, a file value and a price. Every field is a String, and nothing here checks or
 * converts them. The class is Serializable, so a whole Post can travel as an Intent extra, as the
 * fragments do when they open PostDetailsActivity.
 */
package com.garvilix.gdapplication.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fields missing from the JSON stay null, so any file group may be absent; readers test each group
 * for null rather than assume all five are filled.
 */
public class Post implements Serializable {
    @SerializedName("post_id")
    @Expose
    private String postId;
    /**
     * Stored as the raw text from the JSON; no date parsing or format check happens here.
     */
    @SerializedName("post_date")
    @Expose
    private String postDate;
    @SerializedName("post_content")
    @Expose
    private String postContent;
    /**
     * The field name keeps the JSON's underscore, so its accessors are getFile_id and setFile_id
     * rather than the camel-case form used for the other fields.
     */
    @SerializedName("file_id")
    @Expose
    private String file_id;
    @SerializedName("filename")
    @Expose
    private String fileName;
    /**
     * Holds whatever value the file key carries; this class neither fetches nor validates it.
     */
    @SerializedName("file")
    @Expose
    private String file;
    /**
     * Price is text, not a number, so any arithmetic needs parsing first, and a null or
     * non-numeric value has to be handled there.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Each later group repeats the first group's four keys with its prefix added, for example
     * sfile_id, sfilename, sfile and sprice.
     */
    @SerializedName("sfile_id")
    @Expose
    private String sfile_id;
    @SerializedName("sfilename")
    @Expose
    private String sFileName;
    @SerializedName("sfile")
    @Expose
    private String sfile;
    @SerializedName("sprice")
    @Expose
    private String sprice;
    @SerializedName("tfile_id")
    @Expose
    private String tfile_id;
    @SerializedName("tfilename")
    @Expose
    private String tFileName;
    @SerializedName("tfile")
    @Expose
    private String tfile;
    /**
     * The JSON key is tpric, without the final e of the other price keys. Gson fills this field
     * only when the reply uses exactly that key, and the accessors keep the same spelling.
     */
    @SerializedName("tpric")
    @Expose
    private String tpric;
    @SerializedName("fofile_id")
    @Expose
    private String fofile_id;
    @SerializedName("fofilename")
    @Expose
    private String foFileName;
    @SerializedName("fofile")
    @Expose
    private String fofile;
    @SerializedName("foprice")
    @Expose
    private String foprice;
    @SerializedName("fifile_id")
    @Expose
    private String fifile_id;
    @SerializedName("fifilename")
    @Expose
    private String fiFileName;
    @SerializedName("fifile")
    @Expose
    private String fifile;
    @SerializedName("fiprice")
    @Expose
    private String fiprice;

    /**
     * Gson uses this constructor when it is present and then sets fields by reflection, so keys
     * the reply lacks leave their fields null.
     */
    public Post() {
    }

    /**
     * Takes all 23 values by position in field order; because every one is a String, the compiler
     * cannot catch two swapped arguments.
     */
    public Post(String postId, String postDate, String postContent, String file_id, String fileName, String file, String price, String sfile_id, String sFileName, String sfile, String sprice, String tfile_id, String tFileName, String tfile, String tpric, String fofile_id, String foFileName, String fofile, String foprice, String fifile_id, String fiFileName, String fifile, String fiprice) {
        this.postId = postId;
        this.postDate = postDate;
        this.postContent = postContent;
        this.file_id = file_id;
        this.fileName = fileName;
        this.file = file;
        this.price = price;
        this.sfile_id = sfile_id;
        this.sFileName = sFileName;
        this.sfile = sfile;
        this.sprice = sprice;
        this.tfile_id = tfile_id;
        this.tFileName = tFileName;
        this.tfile = tfile;
        this.tpric = tpric;
        this.fofile_id = fofile_id;
        this.foFileName = foFileName;
        this.fofile = fofile;
        this.foprice = foprice;
        this.fifile_id = fifile_id;
        this.fiFileName = fiFileName;
        this.fifile = fifile;
        this.fiprice = fiprice;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getSfile_id() {
        return sfile_id;
    }

    public void setSfile_id(String sfile_id) {
        this.sfile_id = sfile_id;
    }

    public String getTfile_id() {
        return tfile_id;
    }

    public void setTfile_id(String tfile_id) {
        this.tfile_id = tfile_id;
    }

    public String getFofile_id() {
        return fofile_id;
    }

    public void setFofile_id(String fofile_id) {
        this.fofile_id = fofile_id;
    }

    public String getFifile_id() {
        return fifile_id;
    }

    public void setFifile_id(String fifile_id) {
        this.fifile_id = fifile_id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Accessor names mirror the field spelling, which gives getsFileName and setsFileName here and
     * gettFileName and settFileName further on.
     */
    public String getsFileName() {
        return sFileName;
    }

    public void setsFileName(String sFileName) {
        this.sFileName = sFileName;
    }

    public String getSfile() {
        return sfile;
    }

    public void setSfile(String sfile) {
        this.sfile = sfile;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public String gettFileName() {
        return tFileName;
    }

    public void settFileName(String tFileName) {
        this.tFileName = tFileName;
    }

    public String getTfile() {
        return tfile;
    }

    public void setTfile(String tfile) {
        this.tfile = tfile;
    }

    public String getTpric() {
        return tpric;
    }

    public void setTpric(String tpric) {
        this.tpric = tpric;
    }

    public String getFoFileName() {
        return foFileName;
    }

    public void setFoFileName(String foFileName) {
        this.foFileName = foFileName;
    }

    public String getFofile() {
        return fofile;
    }

    public void setFofile(String fofile) {
        this.fofile = fofile;
    }

    public String getFoprice() {
        return foprice;
    }

    public void setFoprice(String foprice) {
        this.foprice = foprice;
    }

    public String getFiFileName() {
        return fiFileName;
    }

    public void setFiFileName(String fiFileName) {
        this.fiFileName = fiFileName;
    }

    public String getFifile() {
        return fifile;
    }

    public void setFifile(String fifile) {
        this.fifile = fifile;
    }

    public String getFiprice() {
        return fiprice;
    }

    public void setFiprice(String fiprice) {
        this.fiprice = fiprice;
    }
}
