/*
 * A name and value pair of strings; the no-arg constructor leaves both null.
 */
package com.solrovia.retal.entity;

public class ValueItem {

    public String name;
    public String value;

    public ValueItem() {}

    public ValueItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
