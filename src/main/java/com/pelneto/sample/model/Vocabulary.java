package com.pelneto.sample.model;

/**
 * A word with what its dictionary page gives: the page itself, its first meaning, an example and
 * the example's translation.
 */
public class Vocabulary {
    public String name;
    public String data;
    public String mean;
    public String example1;
    public String mean_exmaple1;
}
