/*
 * Holds a state's numeric id and name; neither field has an initializer.
 */
package com.solrovia.retal.entity;

public class StateInfo {
    /*-------------------------------------------
     *   STATE information.
     *-------------------------------------------*/
    public int id;
    public String name;
}
