/*
 * Notification record with a numeric id and text fields for title, time, description, image and
 * link.
 */
package com.solrovia.retal.entity;

public class NotificationInfo {
    public String title;
    public String time;
    public long id;
    public String description;
    public String image;
    public String link;
}
