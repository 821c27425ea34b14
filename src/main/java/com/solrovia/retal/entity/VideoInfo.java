/*
 * Holds one video's id, thumbnail, title, type and path as strings, each empty by default.
 */
package com.solrovia.retal.entity;

/*-----------------------------------
 * 1. JSON Video information class.
 *-----------------------------------*/
public class VideoInfo {

    public String id;
    public String thumb;
    public String title;
    public String type;
    public String path;
    public VideoInfo() {
        id      = "";
        thumb   = "";
        title   = "";
        type    = "";
        path    = "";
    }

    /**
     * The parameters come in the order id, thumb, path, type, title, which is not the field order;
     * each one goes to the field of the same name.
     */
    public VideoInfo(String id, String thumb, String path, String type, String title) {
        this.id     = id;
        this.thumb  = thumb;
        this.title  = title;
        this.path   = path;
        this.type   = type;
    }

}
