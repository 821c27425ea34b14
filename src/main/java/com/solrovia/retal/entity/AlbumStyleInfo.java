/*
 * Album record whose constructor sets every string to empty, count to zero and images to an empty
 * list, so none start null.
 */
package com.solrovia.retal.entity;

import java.util.ArrayList;

public class AlbumStyleInfo{
	public String guid;
	public int count;
	public String cover_photo;
	public String description;
	public String name;
	public String category;
	public boolean selected = false;
	public ArrayList<ImageInfo> images;
	
	public AlbumStyleInfo(){
		guid = "";
		count = 0;
		cover_photo = "";
		description = "";
		name = "";
		category = "";
		images = new ArrayList<ImageInfo>();
	}
}
