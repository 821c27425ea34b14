/*
 * Movie entry with name, path and images strings starting empty, and an index starting at zero.
 */
package com.solrovia.retal.entity;

public class MovieInfo {
	public String name = "";
	public String path = "";
	public String images = "";
	public int index = 0;
}
