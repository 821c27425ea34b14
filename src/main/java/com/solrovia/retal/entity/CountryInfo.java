/*
 * Plain holder for a country's id, name and two code strings, all left at Java defaults.
 */
package com.solrovia.retal.entity;

public class CountryInfo {
	public int id;
	public String code;
	public String name;
	public String countryCode;
}
