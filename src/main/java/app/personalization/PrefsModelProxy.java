/*
 * Routes every recents and preferences call to whichever repository is active: the device-only
 * default model, or a per-profile RecentsRepositoryImpl backed by an ObjectBox store. selectModel
 * moves to the profile model when the default one is active and the active profile id is
 * non-empty. It opens the store named "personalization" the first time it is needed and reuses it
 * afterwards. stopPersonalization closes that store and falls back to the default model, so
 * selectModel must run again before profile data is used. The delegating methods read activeModel
 * on each call, so they follow the latest switch.
 */
package app.personalization;

import android.content.Context;

import personalization.DefaultRecentsRepository;

import app.core.AppComponent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.personalization.objectbox.RecentsData_;
import com.symerex.client.personalization.objectbox.SearchRecentsData_;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

import java.util.ArrayList;
import java.util.List;

import personalization.RecentsEntry;
import personalization.RecentsQuery;
import personalization.RecentsRepository;
import personalization.RecentsRepositoryImpl;

/**
 * Switches between a default personalization model and an authenticated model.
 */
public final class PrefsModelProxy implements RecentsRepository, prefs.PrefsModel {
    /**
     * Identity checks against this instance (==) decide which model is active, so it is final and
     * never replaced; anonymousModel refers to the same object.
     */
    public final DefaultRecentsRepository defaultModel = new DefaultRecentsRepository();
    /**
     * Starts as the default model; only selectModel and stopPersonalization reassign it.
     */
    public RecentsRepository activeModel = defaultModel;
    /**
     * Null until selectModel opens the store, and null again after stopPersonalization closes it.
     */
    public BoxStore boxStore;

    /** The model used while nobody is signed in: the default model, kept on the device only. */
    public final RecentsRepository anonymousModel = defaultModel;

    /**
     * Stops the signed-in profile's personalization: its recents store is closed (its data stays
     * on the device) and is opened again by the next {@link #selectModel}.
     */
    public void stopPersonalization() {
        // With no open store there is nothing to close, and activeModel is left as it is.
        if (boxStore != null) {
            // The active model is switched back before the store closes, so delegated calls made
            // after this no longer reach the repository that uses the store.
            activeModel = defaultModel;
            boxStore.close();
            // Clearing the field makes the next selectModel build a new store instead of reusing
            // the closed one.
            boxStore = null;
        }
    }

    /**
     * Choose default or authenticated personalization model.
     * @return true if the authenticated model is active
     */
    public boolean selectModel(Context context) {
        AppComponent dependencies = (AppComponent) AppManager.dependencies;

        String profileId = dependencies.getProfileManager().getActiveProfileId();
        // Logged on every call, whether or not the switch below happens.
        Logger2.getInstance().log("PrefsModelProxy", "Use authenticated personalization model. ProfileId = " + profileId);

        // Switches only away from the default model, so a profile model that is already active is
        // kept even if the profile id has changed. Example: with the default model active and
        // profileId "p1", a repository for "p1" is created. A later call with "p2" leaves the "p1"
        // repository in place and returns true.
        if (activeModel == defaultModel && StringUtils.isNotEmpty(profileId)) {
            PrefsAPI prefs = dependencies.restConnectorProvider.get().getPrefServices();
            // The store outlives repository switches: it is opened once and shared by each new
            // RecentsRepositoryImpl until stopPersonalization closes it.
            if (boxStore == null) {
                // Builds the ObjectBox model of the recents entities and opens the store
                ModelBuilder modelBuilder = new ModelBuilder();
                // Each entity, property and index gets a numeric id paired with a long uid. The
                // last*Id calls record the highest pair in use: here the SearchRecentsData entity
                // (3), the shared_ref_id index (7) and no relations (0).
                modelBuilder.lastEntityId(3,
                        7980590967894537923L);
                modelBuilder.lastIndexId(7,
                        239405010291042472L);
                modelBuilder.lastRelationId(0,
                        0L);
                ModelBuilder.EntityBuilder recentsEntity = modelBuilder.entity("RecentsData");
                recentsEntity.id(2, 7493954960380612356L);
                // Matches the id and uid of shared_ref_id, the sixteenth and last property
                // declared below.
                recentsEntity.lastPropertyId(16, 7249979068270499720L);
                ModelBuilder.PropertyBuilder recentsId = recentsEntity.property("id", 6);
                recentsId.id(1, 4003345212813682632L);
                recentsId.flags(1);
                // ref_id, profile_id, series_id and shared_ref_id are this entity's indexed
                // properties, with index ids 3, 4, 6 and 7; index 5 belongs to
                // SearchRecentsData.profile_id.
                ModelBuilder.PropertyBuilder recentsRefId = recentsEntity.property("ref_id", 9);
                recentsRefId.id(2, 1471737255491605676L);
                recentsRefId.flags(2048);
                recentsRefId.indexId(3, 5749208075431481051L);
                recentsEntity.property("ref_type", 9).id(3, 3137408720599957864L);
                recentsEntity.property("duration", 9).id(4, 7094811985453188876L);
                recentsEntity.property("current_stream_position", 9).id(5, 981579912794439869L);
                recentsEntity.property("created_time", 6).id(6, 2690282555406461572L);
                recentsEntity.property("server_confirmed", 1).id(7, 5958221561606264000L);
                recentsEntity.property("completed", 1).id(8, 6093485255715921834L);
                recentsEntity.property("category", 9).id(9, 6397973170953572681L);
                recentsEntity.property("em_format", 9).id(10, 3815532617415702094L);
                recentsEntity.property("percent_completed", 9).id(11, 7066426014786318027L);
                ModelBuilder.PropertyBuilder recentsProfileId = recentsEntity.property("profile_id", 9);
                recentsProfileId.id(12, 8923149854014558576L);
                recentsProfileId.flags(2048);
                recentsProfileId.indexId(4, 1123619919639788885L);
                recentsEntity.property("lineup", 9).id(13, 5587221098975516280L);
                recentsEntity.property("ott_provider", 9).id(14, 1372811897929835240L);
                ModelBuilder.PropertyBuilder recentsSeriesId = recentsEntity.property("series_id", 9);
                recentsSeriesId.id(15, 4894981146802189153L);
                recentsSeriesId.flags(2048);
                recentsSeriesId.indexId(6, 6535222585344242915L);
                ModelBuilder.PropertyBuilder recentsSharedRefId = recentsEntity.property("shared_ref_id", 9);
                recentsSharedRefId.id(16, 7249979068270499720L);
                recentsSharedRefId.flags(2048);
                recentsSharedRefId.indexId(7, 239405010291042472L);
                // entityDone closes this entity before modelBuilder.entity starts the next one.
                recentsEntity.entityDone();
                ModelBuilder.EntityBuilder searchEntity = modelBuilder.entity("SearchRecentsData");
                searchEntity.id(3, 7980590967894537923L);
                searchEntity.lastPropertyId(4, 3245462804245101072L);
                ModelBuilder.PropertyBuilder searchId = searchEntity.property("id", 6);
                searchId.id(1, 8502941236536433485L);
                searchId.flags(1);
                searchEntity.property("keyword", 9).id(2, 4427352716646391125L);
                searchEntity.property("modified_time", 6).id(3, 3476524511886871060L);
                ModelBuilder.PropertyBuilder searchProfileId = searchEntity.property("profile_id", 9);
                searchProfileId.id(4, 3245462804245101072L);
                searchProfileId.flags(2048);
                searchProfileId.indexId(5, 1767436948340647944L);
                searchEntity.entityDone();
                // The serialized model goes to BoxStoreBuilder together with the RecentsData_ and
                // SearchRecentsData_ descriptors, which have to agree with it.
                byte[] model = modelBuilder.build();
                BoxStoreBuilder storeBuilder = new BoxStoreBuilder(model);
                storeBuilder.entity(RecentsData_.INSTANCE);
                storeBuilder.entity(SearchRecentsData_.INSTANCE);
                // The name picks the database on the device; one store serves every profile, since
                // it is not keyed by profileId here.
                storeBuilder.name("personalization");
                storeBuilder.androidContext(context);
                boxStore = storeBuilder.build();
            }
            // A new repository is made on each switch and wired to the shared store, the session
            // manager and the preferences REST service fetched above.
            activeModel = new RecentsRepositoryImpl(boxStore, profileId, dependencies.getSessionManager(), prefs,
                    profileId);
        }

        // True whenever a profile model is active, including one chosen by an earlier call when
        // this call changed nothing.
        return defaultModel != activeModel;
    }

    @Override
    public RecentsEntry findEntry(String id) {
        // The result comes from the model active at call time. Observables taken earlier, as from
        // changes(), keep coming from the model they were obtained from.
        return activeModel.findEntry(id);
    }

    @Override
    public Observable<Boolean> changes() {
        return activeModel.changes();
    }

    /** The signed-in profile's changes, or null while only the default model is active. */
    @Override
    public Observable<Boolean> getPersonalizationModel() {
        if (activeModel == defaultModel) {
            return null;
        }
        return activeModel.changes();
    }

    @Override
    public Single<List<RecentsEntry>> observeRecents() {
        return activeModel.observeRecents();
    }

    @Override
    public Single<List<RecentsEntry>> loadCachedRecents() {
        return activeModel.loadCachedRecents();
    }

    @Override
    public Single<List<RecentsEntry>> syncAndFetch(RecentsQuery query) {
        return activeModel.syncAndFetch(query);
    }

    @Override
    public long getPlaybackPosition(String id) {
        return activeModel.getPlaybackPosition(id);
    }

    @Override
    public void clearAll() {
        // Clears only the currently active model; the other model's data stays.
        activeModel.clearAll();
    }

    /** The recents of the profile in use (the active model is kept per profile). */
    public List<RecentsEntry> getAllRecentsDataByProfileId() {
        return getCachedRecents();
    }

    @Override
    public List<RecentsEntry> getCachedRecents() {
        return activeModel.getCachedRecents();
    }

    /** The recently watched entry of the content {@code id}; null when it was not watched. */
    public RecentsEntry findRecent(String id) {
        return findEntry(id);
    }

    /** Sends the user's recently watched items to the active model (see {@link #saveRecents}). */
    public Single addRecents(ArrayList list) {
        return saveRecents(list);
    }

    @Override
    public Single saveRecents(ArrayList list) {
        // The raw Single and ArrayList types pass through unchanged to the active model.
        return activeModel.saveRecents(list);
    }
}
