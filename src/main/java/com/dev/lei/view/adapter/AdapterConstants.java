/*
 * Holds a shared cap of ten items for adapter code.
 */
package com.dev.lei.view.adapter;

public interface AdapterConstants {
    int MAX_ITEM_COUNT=10;
}
