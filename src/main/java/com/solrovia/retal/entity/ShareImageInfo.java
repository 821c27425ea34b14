/*
 * Result, album key and message of an image share, each starting empty.
 */
package com.solrovia.retal.entity;

public class ShareImageInfo {
    public String result = "";
    public String facebookAlbumKey = "";
    public String message = "";
}
