/*
 * An immutable result holder: its four public final fields are set once by the constructor, so a
 * lookup result cannot change after it is returned.
 */
package com.nornetia.model.generic;

/**
 * An item found in a sectioned list: the item, its section, and their indexes (the section's in
 * the list, the item's in the section).
 */
public class AbstractItemContext<T> {

    public final int mParentIndex;
    public final int mChildrenIndex;
    public final Section mSection;
    public final T mItem;

    public AbstractItemContext(int parentIndex, int childrenIndex, Section section, T item) {
        mParentIndex = parentIndex;
        mChildrenIndex = childrenIndex;
        mSection = section;
        mItem = item;
    }
}
