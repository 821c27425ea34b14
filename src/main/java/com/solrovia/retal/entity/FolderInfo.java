/*
 * Folder title plus a list of file strings, both starting non-null: the title empty and the list
 * empty.
 */
package com.solrovia.retal.entity;

import java.util.ArrayList;

public class FolderInfo {
	public String title = "";
	public ArrayList<String> files;

	public FolderInfo() {
		files = new ArrayList<String>();
	}
}
