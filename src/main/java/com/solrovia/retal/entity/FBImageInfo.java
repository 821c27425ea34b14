/*
 * Record with id, name, cover photo and images. The constructor sets strings to empty, count to
 * zero and images to an empty list.
 */
package com.solrovia.retal.entity;

import java.util.ArrayList;

public class FBImageInfo{
	public String id;
	public int count;
	public String cover_photo;
	public String description;
	public String name;
	public String category;
	public ArrayList<ImageInfo> images;

	public FBImageInfo() {
		id = "";
		count = 0;
		cover_photo = "";
		description = "";
		name = "";
		category = "";
		images = new ArrayList<ImageInfo>();
	}
}
