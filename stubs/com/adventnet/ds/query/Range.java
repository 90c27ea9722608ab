/*
 * Stand-in for the maker's query framework, which can't be had: the rows to fetch, from the
 * zero-based start, at most count of them. Written from the callers in this project.
 */
package com.adventnet.ds.query;

public class Range {

    final int start;
    final int count;

    public Range(int start, int count) {
        this.start = start;
        this.count = count;
    }
}
