/*
 * Named option with a shape, a hidden flag held as the text "false" by default, and a values list
 * that starts empty.
 */
package com.solrovia.retal.entity;

import java.util.ArrayList;

public class OptionInfo {
    public String name;
    public String shape;
    public String hidden = "false";
    public ArrayList<OptionValueInfo> values = new ArrayList<>();
}
