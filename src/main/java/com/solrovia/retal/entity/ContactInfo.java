package com.solrovia.retal.entity;

/**
 * One phone contact read by GlobalFunc.getContacts. Both strings start empty, not null.
 */
public class ContactInfo {
    public String name = "";
    public String phone = "";
}
