/*
 * Plain holder of first-page and last-page flags plus the next page URL.
 */
package com.nornetia.network;

/**
 * Paging state of a list answer. next is the URL of the following page, null on the last one.
 */
public class Pagination {

    public boolean isFirst;
    public boolean isLast;
    public String next;
}
