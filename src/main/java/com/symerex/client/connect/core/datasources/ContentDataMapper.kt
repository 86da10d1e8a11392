/*
 * Turns each kind of server payload (guide channels, programs, recordings, series recordings,
 * on-demand titles, series, shared references, networks, aggregator tiles and search hits) into
 * one ContentData item. Each mapper returns a bare ContentData for null input. Otherwise it copies
 * ids, names, times and images into the item's parallel fields, keeps the source object on the
 * item, and ends in done(), which fills in defaults and the parental and out-of-home flags.
 * toContentData(Any?) picks a mapper by runtime type, and fromSharedRef and the two-argument
 * fromRecording build items out of the other mappers.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.aggregator.rest.Tile
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.data.SeriesData
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.rest.data.sharedref.SharedRef

/**
 * Builds [ContentData] from the server's data: channels, programs, recordings, VOD, series,
 * shared references, networks and aggregator tiles. Fields that stand under two names in
 * ContentData (program/programData, recording/recordingData, vod/vodData, channel/channelData/
 * epgChannel, sharedRef/sharedref) are set together.
 */
object ContentDataMapper {

    /** Fills [ContentData.asset] from the item's id and asset type. */
    private fun done(cd: ContentData): ContentData {
        // The asset is filled only while its id is unset, and id and type are set together. For
        // example, a channel with id "c1" gets an asset with id "c1" and type "channel".
        if (cd.asset.id == null) {
            cd.asset.id = cd.id
            cd.asset.type = cd.assetType
        }
        // For tiles this is where refId falls back: fromTile copies a null ref_id, so refId
        // becomes the id it resolved from id or tile_id.
        if (cd.refId == null) {
            cd.refId = cd.id
        }
        // Like refId, this only fills a gap, so a tile's own ref_type is kept when present.
        if (cd.refType == null) {
            cd.refType = cd.assetType
        }
        if (cd.typeName == null) {
            cd.typeName = cd.assetType
        }
        // The channel an airing or recording comes from (RecordingContentLoader syncs its recordings).
        if (cd.sourceId == null) {
            // For channels this is the channel's own id, because fromChannel also sets channelId.
            cd.sourceId = cd.channelId
        }
        // Restricted: the active profile's parental control is on and the rating is one it (or the configuration) blocks.
        val parental = com.symerex.client.connect.core.AppManager.dependencies?.getProfileManager()?.activeProfile?.account
        // All four conditions must hold, and null rating lists count as empty. For example, with
        // control enabled, rating "R" and "R" in movie_ratings, the item is restricted. With
        // control off, it is not restricted even if the rating is in the forbidden list.
        cd.isRestricted = parental != null && parental.parental_control_enabled && cd.rating != null && (cd.rating in parental.tv_ratings.orEmpty()
            || cd.rating in parental.movie_ratings.orEmpty() || cd.rating in com.symerex.client.connect.core.util.ParentalControls.getForbiddenRatings())
        // Only an explicit false blocks the item; a null lineup makes the comparison false, so the
        // item is not blocked.
        cd.outOfHomeBlocked = cd.getLineup()?.isOutOfHomePlaybackEnabled == false
        // done changes the item in place and returns that same instance, so mappers can end with
        // return done(cd).
        return cd
    }

    /**
     * A null list becomes an empty list, so these fields never hold null. The new ArrayList also
     * means adding to or removing from the item's list leaves the server object's list untouched.
     */
    private fun <T> copyOf(list: List<T>?): MutableList<T> = if (list == null) ArrayList() else ArrayList(list)

    @JvmStatic
    fun fromChannel(channel: EpgChannel?): ContentData {
        val cd = ContentData()
        // Null input returns before done(), so an empty item gets no asset, refId or restriction
        // defaults.
        if (channel == null) {
            return cd
        }
        cd.type = ContentData.Type.CHANNEL
        cd.assetType = "channel"
        // The channel id stands as id, contentId, channelId and serviceId alike.
        cd.id = channel.channelId
        cd.contentId = channel.channelId
        cd.channelId = channel.channelId
        cd.serviceId = channel.channelId
        cd.name = channel.displayName
        cd.title = channel.displayName
        cd.thumbnailId = channel.thumbnailId
        cd.imageId = channel.thumbnailId
        // Unlike copyOf, this drops null entries, and a null list still yields an empty list.
        cd.thumbnailFormats = channel.thumbnailFormats?.filterNotNull()?.toMutableList() ?: ArrayList()
        cd.category = channel.category?.filterNotNull()?.toMutableList() ?: ArrayList()
        cd.providerId = channel.providerId
        cd.mediaClass = channel.mediaClass
        cd.channel = channel
        cd.channelData = channel
        cd.epgChannel = channel
        // channelInfo gets the channel's channelData, not the EpgChannel that the three fields
        // above hold.
        cd.channelInfo = channel.channelData
        return done(cd)
    }

    /** Same as [fromChannel]. */
    @JvmStatic
    fun map(channel: EpgChannel?): ContentData = fromChannel(channel)

    /** A content item is already mapped; it is returned as it is. */
    @JvmStatic
    fun map(content: ContentData?): ContentData = content ?: ContentData()

    /**
     * Overloads are chosen at compile time, so a caller holding a typed EpgChannel or ProgramData
     * reaches its mapper directly; toContentData(Any?) handles everything else at run time.
     */
    @JvmStatic
    fun toContentData(channel: EpgChannel?): ContentData = fromChannel(channel)

    /**
     * A null ProgramData gives an empty item, as fromProgram does.
     */
    @JvmStatic
    fun toContentData(program: ProgramData?): ContentData = fromProgram(program)

    /**
     * Maps any of the server types this mapper knows; other values give an empty item.
     */
    @JvmStatic
    fun toContentData(value: Any?): ContentData = when (value) {
        is ContentData -> value
        is EpgChannel -> fromChannel(value)
        is ProgramData -> fromProgram(value)
        is Recording -> fromRecording(value)
        is SeriesRecording -> fromSeriesRecording(value)
        is VideoOnDemandData -> fromVideoOnDemand(value)
        is SeriesData -> fromSeries(value)
        is SharedRef -> fromSharedRef(value)
        is NetworkData -> fromNetwork(value)
        is Tile -> fromTile(value)
        else -> ContentData()
    }

    @JvmStatic
    fun fromProgram(program: ProgramData?): ContentData {
        val cd = ContentData()
        if (program == null) {
            return cd
        }
        cd.type = ContentData.Type.PROGRAM
        cd.assetType = "program"
        // The program id doubles as contentId, programId and itemId.
        cd.id = program.id
        cd.contentId = program.id
        cd.programId = program.id
        cd.itemId = program.id
        // The airing channel stands as both channelId and serviceId, and done() later copies it to
        // sourceId.
        cd.channelId = program.channel_id
        cd.serviceId = program.channel_id
        cd.seriesId = program.series_id
        cd.sharedRefId = program.shared_ref_id
        cd.name = program.name
        cd.title = program.name
        cd.seriesTitle = program.series_name
        cd.description = program.description
        cd.releaseYear = program.year
        cd.rating = program.child_protection_rating
        cd.startTime = program.start_time
        cd.endTime = program.end_time
        cd.duration = program.duration
        cd.expirationTime = program.expires
        cd.category = copyOf(program.category)
        cd.genres = copyOf(program.genre_list)
        // The content type is derived from the server's category list, which holds the same
        // entries as the copy above.
        cd.contentType = ContentDataUtils.getContentType(program.category)
        cd.thumbnailId = program.thumbnail_id
        cd.imageId = program.thumbnail_id
        cd.thumbnailFormats = copyOf(program.thumbnail_formats)
        cd.images = copyOf(program.images)
        cd.providerId = program.provider_id
        cd.provider_networks = copyOf(program.provider_networks)
        cd.program = program
        cd.programData = program
        cd.programInfo = program
        // The program is also the episode info, so episode screens read the same object.
        cd.episodeInfo = program
        return done(cd)
    }

    /** Same as [fromProgram]. */
    @JvmStatic
    fun fromProgramData(program: ProgramData?): ContentData = fromProgram(program)

    /**
     * The first program as the item, the others as its child items (e.g. filler programs of a
     * channel without guide data).
     */
    @JvmStatic
    fun fromPrograms(programs: List<ProgramData>?): ContentData {
        // Both a null list and an empty list give an empty item that done() has not processed.
        if (programs.isNullOrEmpty()) {
            return ContentData()
        }
        // The first program is the item and the rest become its children, each fully mapped
        // through done(). For example, three programs give one item with two entries in items.
        val cd = fromProgram(programs[0])
        for (i in 1 until programs.size) {
            cd.items.add(fromProgram(programs[i]))
        }
        return cd
    }

    @JvmStatic
    fun fromRecording(recording: Recording?): ContentData {
        val cd = ContentData()
        if (recording == null) {
            return cd
        }
        cd.type = ContentData.Type.INDIVIDUAL_RECORDING
        cd.assetType = "recording"
        cd.id = recording.id
        cd.contentId = recording.id
        cd.itemId = recording.id
        // programId is the recorded program's id, while id and itemId are the recording's own.
        cd.programId = recording.program_id
        cd.channelId = recording.channel_id
        cd.serviceId = recording.channel_id
        cd.seriesId = recording.series_id
        cd.sharedRefId = recording.shared_ref_id
        cd.name = recording.name
        cd.title = recording.name
        cd.seriesTitle = recording.series_name
        cd.description = recording.description
        cd.releaseYear = recording.year
        cd.rating = recording.child_protection_rating
        // The actual recording start wins when it is positive; otherwise the scheduled start is
        // used. For example, recording_start_time 0 and start_time 1000 give a start of 1000.
        val start = if (recording.recording_start_time > 0) recording.recording_start_time else recording.start_time
        val end = if (recording.recording_end_time > 0) recording.recording_end_time else recording.end_time
        cd.startTime = start
        cd.endTime = end
        // The server's duration is used when positive; otherwise it is end minus start, clamped at
        // zero. For example, start 1000 and end 4600 give 3600, and an end before the start gives
        // 0.
        cd.duration = if (recording.duration > 0) recording.duration else Math.max(0L, end - start)
        cd.expirationTime = recording.expiry_time
        cd.category = copyOf(recording.category)
        cd.genres = copyOf(recording.genre_list)
        cd.contentType = ContentDataUtils.getContentType(recording.category)
        cd.thumbnailId = recording.thumbnail_id
        cd.imageId = recording.thumbnail_id
        cd.thumbnailFormats = copyOf(recording.thumbnail_formats)
        cd.recording = recording
        cd.recordingData = recording
        cd.recordingInfo = recording
        return done(cd)
    }

    /**
     * A recording together with the program it recorded. With [preferRecording] the item is the
     * recording (its type and times); else the program's, carrying the recording.
     */
    @JvmStatic
    fun fromRecording(recording: Recording?, program: ProgramData?, preferRecording: Boolean): ContentData {
        // Without a recording, the result is the program's item, and it is empty when the program
        // is null too.
        if (recording == null) {
            return fromProgram(program)
        }
        val cd: ContentData
        // A missing program forces the recording-based item even when preferRecording is false.
        if (preferRecording || program == null) {
            cd = fromRecording(recording)
            if (program != null) {
                cd.program = program
                cd.programData = program
                cd.programInfo = program
                cd.episodeInfo = program
                // The recording's series name is kept when present, and the program's name fills
                // only a gap.
                if (cd.seriesTitle == null) {
                    cd.seriesTitle = program.series_name
                }
                // fromRecording sets no images itself, so the program's images are used whenever
                // the item has none.
                if (cd.images.isEmpty() && program.images != null) {
                    cd.images = copyOf(program.images)
                }
            }
        } else {
            // Here the type, ids and times are the program's, and done() has already run on them.
            // The recording is only attached to the item.
            cd = fromProgram(program)
            cd.recording = recording
            cd.recordingData = recording
            cd.recordingInfo = recording
        }
        return cd
    }

    /**
     * A series recording: the series that is recorded, with its recording rule.
     */
    @JvmStatic
    fun fromSeriesRecording(seriesRecording: SeriesRecording?): ContentData {
        val cd = ContentData()
        if (seriesRecording == null) {
            return cd
        }
        cd.type = ContentData.Type.SERIES_RECORDING
        cd.assetType = "series_recording"
        cd.contentType = ContentData.ContentType.SERIES
        // When the rule has no id, the series id becomes the item id and contentId; itemId below
        // keeps the raw id, which may be null.
        cd.id = seriesRecording.id ?: seriesRecording.series_id
        cd.contentId = cd.id
        cd.itemId = seriesRecording.id
        cd.seriesId = seriesRecording.series_id
        cd.channelId = seriesRecording.channel_id
        cd.serviceId = seriesRecording.channel_id
        cd.sharedRefId = seriesRecording.shared_ref_id
        // The series name is preferred over the rule's own name, and title and seriesTitle both
        // take the result.
        cd.name = seriesRecording.series_name ?: seriesRecording.name
        cd.title = cd.name
        cd.seriesTitle = cd.name
        cd.category = copyOf(seriesRecording.category)
        cd.thumbnailId = seriesRecording.thumbnail_id
        cd.imageId = seriesRecording.thumbnail_id
        cd.timestamp = seriesRecording.creation_time
        cd.seriesRecording = seriesRecording
        return done(cd)
    }

    @JvmStatic
    fun fromVideoOnDemand(vod: VideoOnDemandData?): ContentData {
        val cd = ContentData()
        if (vod == null) {
            return cd
        }
        cd.type = ContentData.Type.VOD
        cd.assetType = "vod"
        cd.id = vod.id
        cd.contentId = vod.id
        // The on-demand id is also the assetId, which the other mappers do not set.
        cd.assetId = vod.id
        cd.seriesId = vod.series_id
        cd.name = vod.name
        cd.title = vod.name
        cd.description = vod.description
        cd.releaseYear = vod.year
        cd.rating = vod.child_protection_rating
        cd.duration = vod.duration
        // For on-demand titles, start and end times are the availability window, not airing times.
        cd.startTime = vod.start_of_availability
        cd.endTime = vod.end_of_availability
        cd.expirationTime = vod.expires
        cd.category = copyOf(vod.category)
        cd.genres = copyOf(vod.genre_list)
        cd.contentType = ContentDataUtils.getContentType(vod.category)
        cd.thumbnailId = vod.thumbnail_id
        cd.imageId = vod.thumbnail_id
        cd.thumbnailFormats = copyOf(vod.thumbnail_formats)
        cd.images = copyOf(vod.images)
        cd.providerId = vod.provider_id
        // The provider id stands as both providerId and partnerId.
        cd.partnerId = vod.provider_id
        cd.mediaClass = vod.media_class
        // The format is read from the extended metadata under the key "em_format_ssi" via
        // ContentDataUtils.
        cd.emFormat = ContentDataUtils.getMetaDataValue("em_format_ssi", vod.extended_metadata_attribute)
        cd.vod = vod
        cd.vodData = vod
        return done(cd)
    }

    @JvmStatic
    fun fromSeries(series: SeriesData?): ContentData {
        val cd = ContentData()
        if (series == null) {
            return cd
        }
        cd.type = ContentData.Type.SERIES
        cd.assetType = "series"
        cd.contentType = ContentData.ContentType.SERIES
        cd.id = series.id
        cd.contentId = series.id
        // A series is its own series, so seriesId equals its id.
        cd.seriesId = series.id
        cd.name = series.name
        cd.title = series.name
        cd.seriesTitle = series.name
        cd.description = series.description
        cd.releaseYear = series.year
        cd.rating = series.child_protection_rating
        cd.category = copyOf(series.category)
        cd.genres = copyOf(series.genre_list)
        cd.thumbnailId = series.thumbnail_id
        cd.imageId = series.thumbnail_id
        cd.thumbnailFormats = copyOf(series.thumbnail_formats)
        cd.images = copyOf(series.images)
        cd.providerId = series.provider_id
        cd.seriesData = series
        cd.series = series
        cd.details = series
        // The series is stored under four fields so that screens reading any of them find it.
        cd.seriesDetails = series
        return done(cd)
    }

    /**
     * A shared reference: the members become [ContentData.sharedRefAssets], and the item takes
     * the shared reference's own id, names and numbers.
     */
    @JvmStatic
    fun fromSharedRef(sharedRef: SharedRef?): ContentData {
        val cd = ContentData()
        if (sharedRef == null) {
            return cd
        }
        cd.type = ContentData.Type.SHARED_REF
        cd.assetType = "shared_ref"
        cd.id = sharedRef.id
        cd.contentId = sharedRef.id
        cd.sharedRefId = sharedRef.id
        cd.sharedId = sharedRef.id
        cd.seriesId = sharedRef.series_id
        cd.name = sharedRef.name
        cd.title = sharedRef.name
        cd.seriesTitle = sharedRef.series_name
        cd.description = sharedRef.description
        cd.releaseYear = sharedRef.year
        cd.rating = sharedRef.child_protection_rating
        cd.category = copyOf(sharedRef.category)
        cd.genres = copyOf(sharedRef.genre_list)
        cd.contentType = ContentDataUtils.getContentType(sharedRef.category)
        cd.thumbnailId = sharedRef.thumbnail_id
        cd.imageId = sharedRef.thumbnail_id
        cd.thumbnailFormats = copyOf(sharedRef.thumbnail_formats)
        cd.images = copyOf(sharedRef.images)
        cd.hintedRefs = copyOf(sharedRef.hinted_refs)
        cd.sharedRef = sharedRef
        cd.sharedref = sharedRef
        // A null member, or one without an asset, is skipped, because return@forEach moves on to
        // the next member.
        sharedRef.assets?.forEach { member ->
            val asset = member?.asset ?: return@forEach
            // The checks run in order, recording then program then on-demand then series. A
            // recording is mapped together with its program, with the recording preferred, and a
            // member matching none of them is dropped.
            val item = when {
                asset.recording != null -> fromRecording(asset.recording, asset.program, true)
                asset.program != null -> fromProgram(asset.program)
                asset.vod != null -> fromVideoOnDemand(asset.vod)
                asset.series != null -> fromSeries(asset.series)
                else -> null
            }
            if (item != null) {
                // Each member item is tagged with the shared reference after its own done() has
                // run.
                item.sharedRefId = sharedRef.id
                item.sharedRef = sharedRef
                item.sharedref = sharedRef
                cd.sharedRefAssets.add(item)
            }
        }
        // The shared reference's program is attached only when present. programInfo and
        // episodeInfo are not set here.
        if (sharedRef.program != null) {
            cd.program = sharedRef.program
            cd.programData = sharedRef.program
        }
        return done(cd)
    }

    /**
     * A search hit: the asset found (program, channel, VOD, series or shared reference).
     */
    @JvmStatic
    fun fromSearchResult(result: SearchHitDetails.Result?): ContentData {
        if (result == null) {
            return ContentData()
        }
        // The first non-null field wins, in the order shared reference, program, on-demand,
        // series, channel.
        return when {
            result.shared_ref != null -> {
                val cd = fromSharedRef(result.shared_ref)
                // The type is overwritten after done(), so refType and typeName still hold
                // "shared_ref".
                cd.type = ContentData.Type.SHARED_REF_SEARCH_HIT
                cd
            }
            result.program != null -> fromProgram(result.program)
            result.vod != null -> fromVideoOnDemand(result.vod)
            result.series != null -> fromSeries(result.series)
            result.channel != null -> {
                // The search hit's channel is wrapped in an EpgChannel so that fromChannel can map
                // it.
                val cd = fromChannel(EpgChannel(result.channel))
                cd
            }
            else -> ContentData()
        }
    }

    @JvmStatic
    fun fromNetwork(network: NetworkData?): ContentData {
        val cd = ContentData()
        if (network == null) {
            return cd
        }
        cd.type = ContentData.Type.NETWORK
        cd.assetType = "network"
        // When the network has no id, its network value is used as both the id and, below, the
        // name.
        cd.id = network.id ?: network.network
        cd.contentId = cd.id
        cd.name = network.name ?: network.network
        cd.title = cd.name
        cd.thumbnailId = network.thumbnail_id
        cd.imageId = network.thumbnail_id
        cd.thumbnailFormats = copyOf(network.thumbnail_formats)
        cd.providerId = network.provider_id
        cd.network = network
        return done(cd)
    }

    /**
     * An aggregator tile. The tile's type names what it refers to; a tile without one is an
     * image (marketing) tile.
     */
    @JvmStatic
    fun fromTile(tile: Tile?): ContentData {
        val cd = ContentData()
        if (tile == null) {
            return cd
        }
        // ref_type is preferred over type; the raw value, in its original case, later becomes
        // assetType.
        val refType = tile.ref_type ?: tile.type
        // Matching ignores case, so "VOD" and "vod" both give Type.VOD.
        cd.type = when (refType?.lowercase()) {
            "program" -> ContentData.Type.PROGRAM
            "channel" -> ContentData.Type.CHANNEL
            "vod" -> ContentData.Type.VOD
            "series" -> ContentData.Type.SERIES
            "recording" -> ContentData.Type.INDIVIDUAL_RECORDING
            "shared_ref" -> ContentData.Type.SHARED_REF
            "network" -> ContentData.Type.NETWORK
            "service" -> ContentData.Type.SERVICE
            "action_button" -> ContentData.Type.ACTION_BUTTON
            "offer" -> ContentData.Type.OFFER
            "external", "app" -> ContentData.Type.EXTERNAL
            // No type, an empty one, "image" or "marketing" gives MARKETING. Any other string not
            // listed gives TILE.
            null, "", "image", "marketing" -> ContentData.Type.MARKETING
            else -> ContentData.Type.TILE
        }
        cd.assetType = refType
        // The referenced id wins, then the tile's id, then tile_id.
        cd.id = tile.ref_id ?: tile.id ?: tile.tile_id
        // Only service tiles get a serviceId, and for those it is the resolved id.
        cd.serviceId = if (cd.type == ContentData.Type.SERVICE) cd.id else null
        cd.contentId = cd.id
        // The raw ref fields are copied even when null, and done() then fills them from id and
        // assetType.
        cd.refId = tile.ref_id
        cd.refType = tile.ref_type
        cd.seriesId = tile.series_id
        cd.channelId = tile.channel_id
        cd.programId = tile.program_id
        // name and title fall back to each other, so a tile with only a title has both set to it.
        cd.name = tile.name ?: tile.title
        cd.title = tile.title ?: tile.name
        cd.subtitle = tile.subtitle
        cd.description = tile.description
        cd.releaseYear = tile.year
        cd.rating = tile.child_protection_rating
        // The SKU list holds the tile's single SKU, or is empty when there is none.
        cd.sku = if (tile.sku != null) mutableListOf(tile.sku) else ArrayList()
        // A deeplink is preferred over the plain URL.
        cd.url = tile.deeplink ?: tile.url
        cd.imageUrl = tile.image_url
        cd.thumbnailId = tile.thumbnail_id
        cd.imageId = tile.thumbnail_id
        cd.thumbnailFormats = copyOf(tile.thumbnail_formats)
        cd.images = copyOf(tile.images)
        cd.category = copyOf(tile.category)
        cd.genres = copyOf(tile.genre_list)
        cd.contentType = ContentDataUtils.getContentType(tile.category)
        cd.startTime = tile.start_time
        cd.endTime = tile.end_time
        cd.duration = tile.duration
        cd.expirationTime = tile.expires
        cd.providerId = tile.provider_id
        cd.partnerId = tile.provider_id
        cd.tile = tile
        // Only action buttons that carry a URL get an action, and a missing title becomes an empty
        // string.
        if (cd.type == ContentData.Type.ACTION_BUTTON && tile.url != null) {
            cd.subNavigation = actions.ContentAction(cd.title ?: "", tile.url, "landscape", "")
            // action and subNavigation hold the same ContentAction instance.
            cd.action = cd.subNavigation
        }
        return done(cd)
    }

    /**
     * The header item of a row: its title, and the row's id when known.
     */
    @JvmStatic
    fun fromHeader(title: String?, id: String?): ContentData {
        // Header items skip done(), so they get no asset, refId or restriction defaults.
        val cd = ContentData()
        cd.type = ContentData.Type.HEADER
        cd.id = id
        cd.name = title
        cd.title = title
        return cd
    }

    /**
     * A text item (e.g. a "See More" card): [title] is shown, [name] tells it apart.
     */
    @JvmStatic
    fun create(title: String?, name: String?): ContentData {
        // Text items also skip done(), and name doubles as their id.
        val cd = ContentData()
        cd.type = ContentData.Type.TEXT
        cd.title = title
        cd.name = name
        cd.id = name
        return cd
    }

    /** Same as [create]. */
    @JvmStatic
    fun createItem(title: String?, name: String?): ContentData = create(title, name)
}
