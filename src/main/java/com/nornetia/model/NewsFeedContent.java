package com.nornetia.model;

/**
 * Content attached to a news feed post; the JSON "type" field picks the class (see
 * NewsFeedContentConverter).
 */
public interface NewsFeedContent {
}
