/*
 * Wraps a list of ValueItem entries that starts empty, so callers can add at once.
 */
package com.solrovia.retal.entity;

import java.util.ArrayList;

public class ColorItem {
	public ArrayList<ValueItem> values = new ArrayList<ValueItem>();
	public ColorItem(){
		
	}
}
