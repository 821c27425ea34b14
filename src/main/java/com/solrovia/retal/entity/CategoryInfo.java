/*
 * Plain holder for one category's id, name, sapakID, image URL and description.
 */
package com.solrovia.retal.entity;

public class CategoryInfo {
    public long id;
    public String name;
    public long sapakID;
    public String imageURL;
    public String description;
}
