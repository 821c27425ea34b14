/*
 * Pairs a directory string with an IsShare flag stored as text, defaulting to "Yes".
 */
package com.solrovia.retal.entity;

public class FolderShareInfo {
	public String dir ;
	public String IsShare ;
	
	public FolderShareInfo(){
		dir = "";
		IsShare = "Yes";
	}
}
