package com.nornetia.model;

/**
 * A page of authors, users and clubs mixed.
 */
public class AuthorsList extends DataList<Author> {
}
