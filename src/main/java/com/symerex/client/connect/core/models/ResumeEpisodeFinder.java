/*
 * Picks the episode to resume from a list of episodes using only the first recents entry. It
 * returns the episode whose contentId matches that entry's ref_id or, when that entry is
 * completed, the nearest earlier episode in the list that is not expired. An empty recents list
 * raises IllegalStateException, and when nothing matches, the first episode is returned.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.util.StringUtils;

import personalization.RecentsEntry;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class ResumeEpisodeFinder implements Function {
    public final List episodes;

    public ResumeEpisodeFinder(List list) {
        this.episodes = list;
    }

    @Override
    public final Object apply(Object obj) {
        List recents = (List) obj;
        if (!StringUtils.isNotEmpty(recents)) {
            throw new IllegalStateException("Unable to match recent history with episodes.");
        }
        List episodes = this.episodes;
        // This is the default when no episode matches; an empty episode list throws
        // IndexOutOfBoundsException here.
        ContentData result = (ContentData) episodes.get(0);
        for (ContentData episode : (List<ContentData>) episodes) {
            if (!episode.contentId.equals(((RecentsEntry) recents.get(0)).item.ref_id)) {
                continue;
            }
            if (((RecentsEntry) recents.get(0)).item.completed) {
                // A completed episode moves on to the nearest earlier entry in the list that is not expired
                int index = episodes.indexOf(episode) - 1;
                // Example: with episodes A, B, C, D and C completed, index starts at 1; B is
                // returned if not expired, else A; if both are expired, index stays 1, B fails the
                // check below, and C is returned.
                for (int i = index; i >= 0; i--) {
                    if (!((ContentData) episodes.get(i)).isExpired()) {
                        index = i;
                        break;
                    }
                }
                // A completed first episode has no earlier entry, so that episode itself is returned.
                if (index == -1) {
                    return episode;
                }
                if (!((ContentData) episodes.get(Math.max(index, 0))).isExpired()) {
                    return (ContentData) episodes.get(Math.max(index, 0));
                }
            }
            result = episode;
            break;
        }
        return result;
    }
}
