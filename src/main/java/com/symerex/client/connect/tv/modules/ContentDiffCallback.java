package com.symerex.client.connect.tv.modules;

import androidx.leanback.widget.DiffCallback;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Objects;

/**
 * Diff of the items of a section row when the section is updated: an item is the same when its
 * content id is, and unchanged when it is equal.
 */
public final class ContentDiffCallback extends DiffCallback<ContentData> {
    @Override
    public boolean areItemsTheSame(ContentData oldItem, ContentData newItem) {
        return Objects.equals(oldItem.id, newItem.id);
    }

    @Override
    public boolean areContentsTheSame(ContentData oldItem, ContentData newItem) {
        return oldItem.equals(newItem);
    }
}
