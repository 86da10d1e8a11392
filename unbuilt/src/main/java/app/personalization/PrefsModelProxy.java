package app.personalization;

import android.content.Context;

import androidx.appcompat.widget.k_2;

import app.core.AppComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ott.OttManager;
import com.symerex.client.personalization.objectbox.RecentsData_;
import com.symerex.client.personalization.objectbox.SearchRecentsData_;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.util.StringUtils;

import ef.j_2;
import ef.p_2;

import io.objectbox.BoxStore;
import io.objectbox.b_2;
import io.objectbox.c_2;

import java.util.ArrayList;
import java.util.List;

import personalization.RecentsEntry;
import personalization.RecentsQuery;
import personalization.RecentsRepository;
import personalization.RecentsRepositoryImpl;

/**
 * Switches between a default personalization model and an authenticated model.
 */
public final class PrefsModelProxy implements RecentsRepository {
    /**
     * This instance is also the "unauthenticated" marker: selectModel compares activeModel to it
     * by identity, so it must never be replaced.
     */
    public final k_2 defaultModel = new k_2();
    public RecentsRepository activeModel = defaultModel;
    public BoxStore boxStore;

    /**
     * Choose default or authenticated personalization model.
     * @return true if the authenticated model is active
     */
    public boolean selectModel(Context context) {
        AppComponent dependencies = (AppComponent) AppManager.dependencies;

        String profileId = dependencies.getProfileManager().getActiveProfileId();
        Logger2.getInstance().log("PrefsModelProxy", "Use authenticated personalization model. ProfileId = " + profileId);

        // Switches only while the default model is active and a profile id is present. Once
        // switched, later calls keep the first authenticated model even if the profile changes,
        // and this method never switches back.
        if (activeModel == defaultModel && StringUtils.isNotEmpty(profileId)) {
            PrefsAPI prefs = AppManager.bootstrap.getApiProvider().getPrefService();
            // The store is opened at most once per proxy and reused. A later call with a new
            // profile builds a new repository over the same store.
            if (boxStore == null) {
                // Builds the ObjectBox model of the recents entities and opens the store
                c_2 modelBuilder = new c_2();
                modelBuilder.c = 3;
                modelBuilder.d = 7980590967894537923L;
                modelBuilder.e = 7;
                modelBuilder.f = 239405010291042472L;
                modelBuilder.g = 0;
                modelBuilder.h = 0L;
                c_2.a_2 recentsEntity = modelBuilder.new a_2("RecentsData");
                recentsEntity.d(2, 7493954960380612356L);
                recentsEntity.e(16, 7249979068270499720L);
                c_2.b_2 recentsId = recentsEntity.f(6, "id");
                recentsId.c(1, 4003345212813682632L);
                recentsId.b(1);
                c_2.b_2 recentsRefId = recentsEntity.f(9, "ref_id");
                recentsRefId.c(2, 1471737255491605676L);
                recentsRefId.a();
                recentsRefId.f = 2048;
                recentsRefId.d(3, 5749208075431481051L);
                recentsEntity.f(9, "ref_type").c(3, 3137408720599957864L);
                recentsEntity.f(9, "duration").c(4, 7094811985453188876L);
                recentsEntity.f(9, "current_stream_position").c(5, 981579912794439869L);
                recentsEntity.f(6, "created_time").c(6, 2690282555406461572L);
                recentsEntity.f(1, "server_confirmed").c(7, 5958221561606264000L);
                recentsEntity.f(1, "completed").c(8, 6093485255715921834L);
                recentsEntity.f(9, "category").c(9, 6397973170953572681L);
                recentsEntity.f(9, "em_format").c(10, 3815532617415702094L);
                recentsEntity.f(9, "percent_completed").c(11, 7066426014786318027L);
                c_2.b_2 recentsProfileId = recentsEntity.f(9, "profile_id");
                recentsProfileId.c(12, 8923149854014558576L);
                recentsProfileId.a();
                recentsProfileId.f = 2048;
                recentsProfileId.d(4, 1123619919639788885L);
                recentsEntity.f(9, "lineup").c(13, 5587221098975516280L);
                recentsEntity.f(9, "ott_provider").c(14, 1372811897929835240L);
                c_2.b_2 recentsSeriesId = recentsEntity.f(9, "series_id");
                recentsSeriesId.c(15, 4894981146802189153L);
                recentsSeriesId.a();
                recentsSeriesId.f = 2048;
                recentsSeriesId.d(6, 6535222585344242915L);
                c_2.b_2 recentsSharedRefId = recentsEntity.f(9, "shared_ref_id");
                recentsSharedRefId.c(16, 7249979068270499720L);
                recentsSharedRefId.a();
                recentsSharedRefId.f = 2048;
                recentsSharedRefId.d(7, 239405010291042472L);
                recentsEntity.c();
                c_2.a_2 searchEntity = modelBuilder.new a_2("SearchRecentsData");
                searchEntity.d(3, 7980590967894537923L);
                searchEntity.e(4, 3245462804245101072L);
                c_2.b_2 searchId = searchEntity.f(6, "id");
                searchId.c(1, 8502941236536433485L);
                searchId.b(1);
                searchEntity.f(9, "keyword").c(2, 4427352716646391125L);
                searchEntity.f(6, "modified_time").c(3, 3476524511886871060L);
                c_2.b_2 searchProfileId = searchEntity.f(9, "profile_id");
                searchProfileId.c(4, 3245462804245101072L);
                searchProfileId.a();
                searchProfileId.f = 2048;
                searchProfileId.d(5, 1767436948340647944L);
                searchEntity.c();
                // The entity and property definitions above must stay consistent with the
                // RecentsData_ and SearchRecentsData_ infos registered below. The same long value
                // used in two places, such as a property and its entity, is changed only as a
                // pair.
                byte[] model = modelBuilder.a();
                b_2 storeBuilder = new b_2(model);
                storeBuilder.c(RecentsData_.INSTANCE);
                storeBuilder.c(SearchRecentsData_.INSTANCE);
                storeBuilder.d("personalization");
                storeBuilder.a(context);
                boxStore = storeBuilder.b();
            }
            // The repository is bound to the profile id read at this moment, not to whatever
            // profile becomes active later.
            activeModel = new RecentsRepositoryImpl(boxStore, profileId, dependencies.getSessionManager(), prefs,
                    OttManager.getInstance());
        }

        // Returns true whenever the authenticated model is active, including when an earlier call
        // already switched it.
        return defaultModel != activeModel;
    }

    /**
     * Every repository method delegates to the model active at call time. Before a successful
     * selectModel, calls reach the default model.
     */
    @Override
    public RecentsEntry findEntry(String id) {
        return activeModel.findEntry(id);
    }

    @Override
    public j_2<Boolean> changes() {
        return activeModel.changes();
    }

    @Override
    public p_2<List<RecentsEntry>> observeRecents() {
        return activeModel.observeRecents();
    }

    @Override
    public p_2<List<RecentsEntry>> loadCachedRecents() {
        return activeModel.loadCachedRecents();
    }

    @Override
    public p_2<List<RecentsEntry>> syncAndFetch(RecentsQuery query) {
        return activeModel.syncAndFetch(query);
    }

    @Override
    public long getPlaybackPosition(String id) {
        return activeModel.getPlaybackPosition(id);
    }

    @Override
    public void clearAll() {
        activeModel.clearAll();
    }

    @Override
    public List<RecentsEntry> getCachedRecents() {
        return activeModel.getCachedRecents();
    }

    @Override
    public p_2 saveRecents(ArrayList list) {
        return activeModel.saveRecents(list);
    }
}
