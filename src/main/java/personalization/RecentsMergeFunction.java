/*
 * Error fallback for the save chain in RecentsRepositoryImpl.saveRecents. Whatever the error, it
 * writes each item of the incoming list to the owner's store as a new RecentsEntry, under the
 * owner's current userId, then yields FALSE. The existing list is only indexed by ref_id
 * beforehand.
 */
package personalization;

import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecentsMergeFunction implements Function<Throwable, Boolean>
    {
        public final RecentsRepositoryImpl owner;
        public final List incoming;
        public final List existing;

        public RecentsMergeFunction(RecentsRepositoryImpl owner, ArrayList incoming, ArrayList existing)
        {
            this.owner = owner;
            this.incoming = incoming;
            this.existing = existing;
        }
        @Override
        public final Boolean apply(Throwable error)
        {
            RecentsRepositoryImpl recentsRepository = owner;


            final List<RecentsListItem> ITEMS = incoming;
            if (StringUtils.isNotEmptyList(ITEMS))
            {
                List<RecentsListItem> stored = existing;
                HashMap<String, RecentsListItem> map = new HashMap<>();
                for (RecentsListItem entry : stored)
                {
                    // With duplicate ref_ids, the later item replaces the earlier one in the map.
                    map.put(entry.ref_id, entry);
                }

                for (RecentsListItem item : ITEMS)
                {
                    RecentsListItem value = map.get(item.ref_id);
                    // Reads owner.userId when the failure happens, not when the chain was built.
                    recentsRepository.store.put(recentsRepository.userId, new RecentsEntry(item));
                }
            }
            // FALSE whether or not anything was written.
            return Boolean.FALSE;
        }
    }
