/*
 * Image record holding an id and two URL strings, url and url_s, left null by default.
 */
package com.solrovia.retal.entity;

public class ImageInfo {
	public String id;
	public String url;
	public String url_s;
}
