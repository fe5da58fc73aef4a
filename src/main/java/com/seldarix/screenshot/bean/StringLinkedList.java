/*
 * Collects string pieces in a list and joins them in order, with no separator, when printed.
 */
package com.seldarix.screenshot.bean;

import java.util.LinkedList;

/**
 * 依次拼接的字符串
 */
public class StringLinkedList extends LinkedList<String> {
    /**
     * Pieces a, b and c print as abc.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String s : this) {
            builder.append(s);
        }
        return builder.toString();
    }
}
