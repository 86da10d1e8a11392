/*
 * Holds two integer attribute id arrays: one with two ids, one with one.
 */
package com.symerex.client.connect.tv;

/**
 * Styleable attribute id arrays.
 */
public final class AttributeIds {
    public static final int[] layoutAttrs = {2130968769, 2130969246};

    public static final int[] styleAttrs = {2130969055};
}
