/*
 * Link record whose five string fields, including type and content, all start empty rather than
 * null.
 */
package com.solrovia.retal.entity;

public class LinkInfo {
	public String type = "";
	public String link = "";
	public String content = "";
	public String google = "";
	public String faceLink = "";
}
