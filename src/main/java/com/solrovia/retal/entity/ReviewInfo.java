/*
 * Plain holder for one review: who wrote it, its text, a rating, where it came from and when it
 * was posted. The no-arg constructor leaves every string empty and the rating zero, and the full
 * constructor stores each argument unchanged in the field of the same name.
 */
package com.solrovia.retal.entity;

/*----------------------------------------
 * 1. review information.
 *----------------------------------------*/
public class ReviewInfo {
    public int    id;
    public String name;
    public String image;
    public String review;
    public float  rating;
    public String source;
    public String sourceWebsite;
    public String postDate;

    public ReviewInfo()
    {
        id = 0;
        name = "";
        image = "";
        review = "";
        rating = 0.0F;
        source = "";
        sourceWebsite = "";
        postDate = "";
    }
    public ReviewInfo(int id, String name, String image, String review, float rating, String source, String sourceWebsite, String postDate) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.review = review;
        this.rating = rating;
        this.source = source;
        this.sourceWebsite = sourceWebsite;
        this.postDate = postDate;
    }
}
