package com.pelneto.sample.model;

/**
 * One lesson as the SOAP service sends it.
 */
public class Lesson {
    public int id;
    public String name;
    public String author;
    public String content;
    public String sound;
}
