/*
 * One option value: title, image, tag flag, cropping property text and a fixed price as a double.
 */
package com.solrovia.retal.entity;

public class OptionValueInfo {
    public String title;
    public String image;
    public boolean isTag;
    public String croppingProperty;
    public double fixedPrice;
}
