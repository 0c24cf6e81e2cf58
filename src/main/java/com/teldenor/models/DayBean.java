/*
 * Pairs a display name with a checked flag; both fields are public and mutable.
 */
package com.teldenor.models;

public class DayBean {
               public boolean checked;
               public String  name;

                 public DayBean(String name, boolean checked) {
                     this.checked = checked;
                     this.name = name;
                 }

                         }
