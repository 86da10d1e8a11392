/*
 * Applies a stream of section updates to a ModuleContainerFragment. Each emitted section is
 * matched by id. A known section is replaced and its row re-diffed when valid, or removed when
 * invalid. An unknown valid section is inserted at its index in allSections. Around removals and
 * insertions, the selected row index is adjusted so the same row stays selected. Completion clears
 * the page title and loading state; an error clears loading state and logs.
 */
package com.symerex.client.connect.tv.modules;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.media3.exoplayer.c1_2;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;

import app.tiles2.TemplateTileList;
import app.util.CoreUtils;

import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public final class SectionsSubscriber extends Subscriber<TemplateTileList> {
    public final ModuleContainerFragment fragment;

    public SectionsSubscriber(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        ModuleContainerFragment owner = fragment;
        // postValue lets the title be updated from whichever thread completes the stream.
        owner.getViewModel().getPageTitle().postValue("");
        owner.setLoadingState(false);
    }

    @Override
    public final void onError(Throwable throwable) {
        fragment.setLoadingState(false);
        Logger2.getInstance().error("d", "Error occurs on loadSections() : {}", throwable);
    }

    @Override
    public final void onNext(TemplateTileList section) {
        InlineInfoModule actions = fragment.contentActions;
        // Before the section is applied, an info module showing a recording is hidden when
        // RecordingManager can no longer find that recording.
        if (actions.content != null && actions.content.recording != null) {
            Recording recoding = RecordingManager.findRecording(actions.content.recording.id);
            if (recoding == null) {
                actions.hideInfoModule();
            }
        }

        ModuleContainerFragment owner = fragment;
        // Matching is by id, so an updated section with a known id counts as already present.
        int index = indexOf(owner.sections, section);
        if (index != -1) {
            if (section.isValid()) {
                // Every equal element is swapped. The row's items are re-diffed only when
                // replaceAll reports a change.
                if (Collections.replaceAll(owner.sections, fragment.sections.get(index), section)) {
                    ArrayObjectAdapter adapter = owner.getSectionRow(index);
                    if (adapter != null) {
                        adapter.setItems(section.items, new ContentDiffCallback());
                    }
                }
            } else {
                // Remove the section.
                int curSelectedIndex = owner.modulesFragment.
                        getRowsSupportFragment().getSelectedPosition();
                // The selected row's adapter is captured before removal, so it can be checked
                // afterwards.
                ArrayObjectAdapter removedAdapter = owner.getSectionRow(curSelectedIndex);
                owner.sections.remove(index);
                owner.adapter.remove(owner.adapter.get(index));
                // Shifting applies only when another row was selected. A selection below the
                // removed row moves up by one: removing index 2 with row 5 selected gives 4, while
                // row 1 stays 1.
                if (index != curSelectedIndex) {
                    if (curSelectedIndex > index) {
                        curSelectedIndex--;
                    }
                    owner.modulesFragment.
                            getRowsSupportFragment().setSelectedPosition(curSelectedIndex, false);

                    // The info module is hidden and a later hide is scheduled only when
                    // isCurrentItemValid holds for the captured adapter.
                    if (owner.isCurrentItemValid(removedAdapter)) {
                        owner.contentActions.hideInfoModule();
                        owner.contentActions.scheduleHide();
                    }
                }
            }
        } else if (section.isValid()) {
            // The insertion point is the section's index in allSections; a section absent from it
            // is ignored.
            int dstIndex = indexOf(owner.allSections, section);
            if (dstIndex != -1) {
                int curSelectedIndex = owner.modulesFragment.
                        getRowsSupportFragment().getSelectedPosition();
                ArrayObjectAdapter curRow = owner.getSectionRow(curSelectedIndex);
                owner.sections.add(dstIndex, section);
                // Full-bleed and button sections are added by their own helpers. A normal row is
                // created here only when neither helper added one.
                boolean isFullBleedRowAdded = fragment.addFullBleedRow(section);
                boolean isButtonRowAdded = fragment.addButtonRow(section);

                if (!isFullBleedRowAdded && !isButtonRowAdded) {
                    // Normal Section.
                    owner.adapter.add(dstIndex, owner.createRow(section, owner.recordingSettings));
                }

                int selectedItem = curSelectedIndex;
                // A selection after the insertion point moves down one. Inserting at 1 with row 3
                // selected gives 4; with row 1 selected it stays 1, which equals dstIndex.
                if (curSelectedIndex > dstIndex) {
                    selectedItem = curSelectedIndex + 1;
                }
                // Uses a 100 ms delay only when the adjusted selection equals the insertion index;
                // otherwise the delay is 0.
                int delay = selectedItem == dstIndex ? 100 : 0;
                owner.handler.postDelayed(new c1_2(owner, selectedItem, curRow, 2), delay);
            }
        }
    }

    /**
     * @param list   origin List
     * @param object object to search
     * @return -1 object doesn't exit in the list
     * index of object in the list
     */
    private int indexOf(List<TemplateTileList> list, TemplateTileList object) {
        // Linear scan: the first element whose id equals the searched id wins, and -1 means no
        // match. For example, ids [a, b, c] searched for b give 1.
        int result = -1;
        for (TemplateTileList data : list) {
            if (data.id.equals(object.id)) {
                result = list.indexOf(data);
                break;
            }
        }
        return result;
    }
}
