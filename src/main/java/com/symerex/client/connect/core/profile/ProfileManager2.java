/*
 * Keeps one shared manager that loads the "avatar-images" tile and compares its items with the
 * user's loaded profiles. refresh() sets up the bootstrap services on its first run, clears both
 * cached lists and starts an asynchronous load on an io thread. It hands the mapped list and the
 * outcome to callback objects on the main thread. findAvatar and getUnmatchedContents read the
 * contents list, treat null as nothing loaded, and match items by their "type.id" key against
 * profile avatar_url values, ignoring case. loadAvatar uses none of this state and sets up a
 * Fresco request and drawee hierarchy for one image view.
 */
package com.symerex.client.connect.core.profile;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentMapperFunction;
import com.symerex.client.connect.core.datasources.PlaybackTask;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;
import app.dispatch.CallbackDispatcher;
import threading.UiSchedulers;
import app.tiles.TileRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Loads the avatar images tile and matches the avatars against the loaded
 * profiles.
 */
public final class ProfileManager2
{

    public final PublishSubject<Boolean> refreshSubject = PublishSubject.create();

    // Set once the services below are initialized
    public boolean refreshing = false;

    /**
     * Cleared by refresh and refilled on demand by getUnmatchedContents from the app component's
     * profile manager; null means not fetched since the last refresh.
     */
    public List<Profile> profiles;
    /**
     * Null after refresh until new avatar items are stored; findAvatar then returns null and
     * getUnmatchedContents an empty list.
     */
    public List<ContentData> contents;

    public AppServices dataSource;
    public AggregatorAPI aggregator;
    public TileRepository avatarStore;

    /**
     * Set by getInstance; refresh reads its services back through this field, so refresh expects
     * to run on the object getInstance returned.
     */
    public static ProfileManager2 instance;

    // Singleton access
    public static ProfileManager2 getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new ProfileManager2();
        }
        return instance;
    }

    /**
     * Initializes the services on first use, clears the cached data and
     * reloads the avatar images tile.
     */
    public final void refresh() {
        if (!refreshing) {
            refreshing = true;

            dataSource = AppManager.bootstrap;
            // Reads dataSource back through instance, which must already be this object for the
            // assignment above to be seen.
            aggregator = instance.dataSource.getMobiRestConnector()
                    .getNewService(AggregatorAPI.class);
            avatarStore = new TileRepository(instance.aggregator);
        }

        // Both caches are dropped before the reload starts, so lookups see no avatars in the
        // meantime and profiles are fetched again on next use.
        contents = null;
        profiles = null;

        // The tile is fetched and mapped on an io thread and collected into one list, which is
        // delivered on the main thread. The dispatcher sees the list first; then the Completable's
        // completion or error callback runs.
        rx.Completable.fromObservable(((rx.Observable) avatarStore
                .getTile("avatar-images"))
                .flatMap(new ResponseMapper(21))
                .map(new ContentMapperFunction(15))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(UiSchedulers.main())
                .doOnNext(new CallbackDispatcher(this, 6)))
                .subscribe(new PlaybackTask(this, 5), new ClearFieldsDismissListener(this, 8));

    }

    /**
     * Loads the profile's avatar into the supplied image view, falling back to
     * the default avatar when the profile has none.
     */
    public static void loadAvatar(Profile profile, SimpleDraweeView imageView,
                                  boolean isRound, RoundingParams roundingParams) {
        // Before layout, width or height is 0 or less, so both sides fall back to the square
        // profile_image_size dimension.
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        if (width <= 0 || height <= 0) {
            width = height = imageView.getResources().getDimensionPixelSize(
                    R.dimen.profile_image_size);
        }
        FrescoImage.ImageRequestBuilder requestBuilder = new FrescoImage.ImageRequestBuilder(imageView);
        requestBuilder.width = width;
        requestBuilder.height = height;
        // An avatar_url with exactly one dot, such as "photo.42", splits into storeType "photo"
        // and storeId "42". A value with no dot or several dots gives 1 or 3+ tokens and is loaded
        // as a local URL instead.
        if (profile != null && StringUtils.hasText(profile.avatar_url)) {
            String[] tokens = profile.avatar_url.split("\\.");
            if (tokens.length == 2) {
                requestBuilder.storeType = tokens[0];
                requestBuilder.storeId = tokens[1];
            } else {
                requestBuilder.localUrl = profile.avatar_url;
            }
        } else {
            // No profile or a blank avatar_url: a res: URI whose path is the default_avatar
            // resource id.
            requestBuilder.localUrl = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.default_avatar)).build()
                    .toString();
        }
        // Only a null argument gets a fresh instance; a caller-supplied one is changed in place,
        // so the caller sees the circle and overlay settings too.
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(isRound);
        // With a solid colour background, the overlay paints the area outside the rounded shape in
        // that colour so it blends with the view.
        if (imageView.getBackground() != null && imageView.getBackground() instanceof ColorDrawable) {
            roundingParams.setOverlayColor(((ColorDrawable)imageView.getBackground()).getColor());
        }
        // The hierarchy is rebuilt on every call and shows default_avatar when the load fails; it
        // is set before the request is issued below.
        imageView.setHierarchy(GenericDraweeHierarchyBuilder
                .newInstance(imageView.getResources())
                .setRoundingParams(roundingParams)
                .setFailureImage(R.drawable.default_avatar)
                .build());
        requestBuilder.imageType = FrescoImage.ImageAspect.LOGO;
        requestBuilder.request();
    }

    /**
     * The avatar item whose key ("type.id", see buildAvatarKey) is {@code key}, ignoring case;
     * null before the avatar tile has loaded or when no item has that key.
     */
    public static ContentData findAvatar(String key) {
        ProfileManager2 manager = instance;
        List<ContentData> avatars = manager != null ? manager.contents : null;
        if (avatars == null) {
            return null;
        }
        // Linear scan in list order, so the first item wins when two share a key; a null key
        // matches nothing because equalsIgnoreCase(null) returns false.
        for (ContentData avatar : avatars) {
            if (buildAvatarKey(avatar).equalsIgnoreCase(key)) {
                return avatar;
            }
        }
        return null;
    }

    // Builds the avatar key "type.id" of a content item
    public static String buildAvatarKey(ContentData data) {
        if (data != null) {
            // Type "avatar" and id "7" give "avatar.7"; a null type or id appears as the text
            // "null".
            return (data.type + "." + data.id);
        }
        return "";
    }

    // Returns the avatar contents that no loaded profile uses
    public final List<ContentData> getUnmatchedContents() {
        // Before contents load, nothing counts as unmatched.
        if (contents == null) {
            return Collections.emptyList();
        }
        ArrayList<ContentData> unmatchedContents = new ArrayList<ContentData>();
        for (ContentData candidate : contents) {
            // Fetched at most once per refresh, while profiles stays non-null.
            if (profiles == null) {
                profiles = ((AppComponent) AppManager.dependencies).getProfileManager().getLoadedProfiles();
            }
            boolean isMatchFound = false;
            String key = buildAvatarKey(candidate);
            Iterator<Profile> iterator = profiles.iterator();
            while (iterator.hasNext()) {
                // Case is ignored, so item "Avatar.7" is matched by a profile whose avatar_url is
                // "avatar.7"; a null avatar_url never matches.
                if (key.equalsIgnoreCase(iterator.next().avatar_url)) {
                    isMatchFound = true;
                    break;
                }
            }
            // The result keeps the order of contents.
            if (!isMatchFound) {
                unmatchedContents.add(candidate);
            }
        }
        return unmatchedContents;
    }

}
