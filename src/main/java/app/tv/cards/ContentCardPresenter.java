/*
 * Binds content items to image cards in a leanback row and resizes each card as it gains or loses
 * focus. onCreateViewHolder reads the base card and identifier sizes from resources and stores
 * them, plus focused sizes scaled by 1.447, in fields that binding, the focus listener and the
 * animation listener read later, so all of them use the values from the latest create call.
 * onBindViewHolder shows either a static placeholder or a loaded image, may show a provider logo,
 * sets the text through bindCardText, and installs a CardFocusListener. The EPG path in
 * bindCardText stores an RX subscription on the CardViewHolder, and onUnbindViewHolder cancels it.
 */
package app.tv.cards;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import app.core.AppComponent;
import app.util.CoreUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.ott.OttConfig;
import com.symerex.client.connect.core.recording.RecordingUiAction;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.ImagePlaceholderCallback;
import com.symerex.client.connect.core.util.metadata.MetadataFormatter;
import com.symerex.client.connect.tv.playback.InlinePlayerController;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.connect.tv.settings.recording.RecordingHandler;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.MediaData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import java.util.List;

import rx.Subscription;
import rx.schedulers.Schedulers;
import schedulers.UiSchedulers;

/**
 * The type Content card presenter.
 */
public final class ContentCardPresenter extends Presenter
{
	/**
	 * The Offset.
	 */
	public static final int defaultOffset = 0;
	/**
	 * The Card width.
	 */
	public int cardWidth;
	/**
	 * The Card height.
	 */
	public int cardHeight;
	/**
	 * The Identifier card width.
	 */
	public int identifierCardWidth;
	/**
	 * The Identifier card height.
	 */
	public int identifierCardHeight;
	/**
	 * The Focused card width.
	 */
	public int focusedCardWidth;
	/**
	 * The Focused card height.
	 */
	public int focusedCardHeight;
	/**
	 * The Focused identifier card width.
	 */
	public int focusedIdentifierWidth;
	/**
	 * The Focused identifier card height.
	 */
	public int focusedIdentifierHeight;
	/**
	 * The Placeholder.
	 */
	public Drawable placeholder;
	/**
	 * The Pending playback.
	 */
	public InlinePlayerController pendingPlayback;
	/**
	 * The Recording handler.
	 */
	public final RecordingHandler recordingHandler;

	/**
	 * Instantiates a new Content card presenter.
	 *
	 * @param recordingHandler the recording handler
	 */
	public ContentCardPresenter(RecordingHandler recordingHandler)
	{
		// Used only at bind time, to refresh the card's recording indicator.
		this.recordingHandler = recordingHandler;
	}

	/**
	 * Gets episode or movie title.
	 *
	 * @param content the content
	 * @return the episode or movie title
	 */
	public static String getEpisodeOrMovieTitle(ContentData content)
	{
		// Returns an empty string when genres is null or has none of the listed genres; "movies"
		// is checked first, so genres ["movies","tv"] give the release year, not the episode line.
		String title = "";
		List<String> genres = content.getGenres();
		if (genres != null) {
			if (genres.contains("movies")) {
				title = content.releaseYear;
			} else if (genres.contains("sports") || genres.contains(
					"news") || genres.contains("tv")) {
				title = MetadataFormatter.format(content, "{season_and_episode} - {title}");
			}
		}
		return title;
	}

	/**
	 * Gets display name.
	 *
	 * @param content the content
	 * @return the display name
	 */
	public static String getDisplayName(ContentData content)
	{
		// Sports and news always use the series title, even an empty one, while "tv" uses it only
		// when it is non-empty; for example, genres ["tv"] with an empty series title fall back to
		// content.title.
		final List<String> genres = content.getGenres();
		String displayName;
		if (genres != null && (genres.contains("sports") ||
				genres.contains("news") ||
				(genres.contains("tv") && StringUtils.isNotEmpty(
						content.getSeriesTitle())))) {
			displayName = content.getSeriesTitle();
		} else {
			displayName = content.title;
		}
		return displayName;
	}

	@Override
	public void onBindViewHolder(Presenter.ViewHolder cardHolder, Object item)
	{
		// The item is cast without a check, so any item that is not ContentData throws
		// ClassCastException.
		final ContentData content = (ContentData) item;
		final DraweeCardView card =
				(DraweeCardView) cardHolder.view;
		// The card's content, which the menu's preview reads when the card is focused.
		card.setTag(content);
		// A card with no image id and a blank image URL gets the landscape placeholder resource
		// and no image request; any other card loads its image through the Fresco builder below.
		boolean isLandscapeContent =
				StringUtils.isEmpty(content.imageId) && StringUtils.isBlank(
						content.getImageUrl());
		SimpleDraweeView mainImageView = card.getMainImageView();
		GenericDraweeHierarchy hierarchy = mainImageView.getHierarchy();
		if (isLandscapeContent) {
			card.setIdentifierSize(identifierCardWidth, identifierCardHeight);
			card.setCardSize(cardWidth, cardHeight);
			card.setImagePlaceHolderInfo(content.title);
			mainImageView.setPadding(0, 0, 0, 0);
			hierarchy.setActualImageScaleType( ScalingUtils.ScaleType.CENTER_CROP );
			mainImageView.setImageResource(R.drawable.placeholder_landscape);
		} else {
			// Channel cards get 30 px of padding on every side and FIT_CENTER scaling, so the
			// whole logo shows; every other type has no padding and is cropped to fill the card.
			int padding            = 0;
			ContentData.Type type  = content.type;
			if (type == ContentData.Type.CHANNEL) {
				padding = 30;
			}
			mainImageView.setPadding(padding, padding, padding, padding);
			if ( type != ContentData.Type.CHANNEL ) {
				hierarchy.setActualImageScaleType( ScalingUtils.ScaleType.CENTER_CROP );
			} else {
				hierarchy.setActualImageScaleType( ScalingUtils.ScaleType.FIT_CENTER );
			}
			card.setIdentifierSize(identifierCardWidth, identifierCardHeight);
			card.setCardSize(cardWidth, cardHeight);
			if ( type != ContentData.Type.CHANNEL ) {
				hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.CENTER_CROP);
			} else {
				hierarchy.setPlaceholderImage(placeholder, ScalingUtils.ScaleType.FIT_CENTER);
			}
			boolean centerCrop = type != ContentData.Type.CHANNEL;
			card.setImagePlaceHolderInfo(content.getSeriesTitle());

			FrescoImage.ImageRequestBuilder builder = new FrescoImage.ImageRequestBuilder(mainImageView);
			builder.setSizeResources(R.integer.tv_recently_watched_item_image_width, R.integer.tv_recently_watched_item_image_height);
			builder.setImage(CoreUtils.getImage(content));
			builder.placeholderCallback = new ImagePlaceholderCallback(card.getImagePlaceHolderInfo(), false);
			builder.centerCrop = centerCrop;
			builder.load();
		}
		final CardViewHolder holderFromList = (CardViewHolder) cardHolder;
		// The provider logo is handled only when the OTT providers include "bte2"; otherwise the
		// identifier's visibility is left as it was.
		if (OttConfig.getProviders().contains("bte2")) {
			String providerId;
			// A null typeName throws NullPointerException in this String switch. Series take the
			// provider of their first media entry, an empty media list gives "", and unknown type
			// names give "".
			switch (content.typeName) {
				case "series" -> {
					List<MediaData> mediaList = content.seriesData.media;
					providerId = mediaList.isEmpty() ? "" : mediaList.get(0).providerId;
				}
				case "vod" -> providerId = content.vodData.provider_id;
				case "channel" -> providerId = content.channelData.providerId;
				default -> providerId = "";
			}
			// When the cache has no logo for the id, the identifier is set to GONE, so it takes no
			// layout space.
			ImageData imageData = ((AppComponent) AppManager.dependencies).getProviderLogoCache().getLogo(providerId);
			if (imageData != null) {
				card.setIdentifierVisibility(View.VISIBLE);
				FrescoImage.ImageRequestBuilder builder = new FrescoImage.ImageRequestBuilder(card.getOttIdentifierImageView());
				builder.setImage(imageData);
				builder.width = identifierCardWidth;
				builder.height = identifierCardHeight;
				builder.load();
			} else {
				card.setIdentifierVisibility(View.GONE);
			}
		}
		bindCardText(holderFromList, card, content);
		recordingHandler.updateRecordingIndicator(card, content, null);
		// The listener checks the card's focus when the animation ends, not the direction the
		// animation was started for, so the final size matches the card's focus at that moment. A
		// focused card shows its overlay only when the overlay exists and is not hidden, and an
		// unfocused card has its focus state reset.
		final Animation.AnimationListener listener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (card.hasFocus()) {
					card.setIdentifierSize(focusedIdentifierWidth, focusedIdentifierHeight);
					card.setCardSize(focusedCardWidth, focusedCardHeight);
					View view = card.focusOverlay;
					if (view != null && !card.overlayHidden) {
						view.setVisibility(View.VISIBLE);
					}
				} else {
					card.setIdentifierSize(identifierCardWidth, identifierCardHeight);
					card.setCardSize(cardWidth, cardHeight);
					card.resetFocusState();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};
		// Each bind replaces the previous focus listener with one that holds this holder, card and
		// content.
		card.setOnFocusChangeListener(
				new CardFocusListener(this, listener, holderFromList, card, content));
	}

	@Override
	public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		// These fields are overwritten on every call. Sizes are in pixels, and focused sizes are
		// truncated: a 200 px card width becomes 289, because 200 × 1.447 = 289.4.
		final Resources res = parent.getResources();
		placeholder = res.getDrawable(R.drawable.placeholder_landscape);
		cardWidth = res.getDimensionPixelSize(R.dimen.tv_recently_watched_card_width);
		cardHeight = res.getDimensionPixelSize(R.dimen.tv_recently_watched_card_height);
		identifierCardWidth = res.getDimensionPixelSize(R.dimen.ott_identifier_card_width);
		identifierCardHeight = res.getDimensionPixelSize(R.dimen.ott_identifier_card_height);
		focusedIdentifierWidth = (int) (identifierCardWidth * 1.447f);
		focusedIdentifierHeight = (int) (identifierCardHeight * 1.447f);
		focusedCardWidth = (int) (cardWidth * 1.447f);
		focusedCardHeight = (int) (cardHeight * 1.447f);
		DraweeCardView card = new DraweeCardView(parent.getContext());
		card.setFocusable(true);
		card.setFocusableInTouchMode(true);
		RelativeLayout container = card.getContainer();
		// The container height is fixed at the focused card height, the largest size the card
		// animates to, while its width wraps the card.
		container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		container.getLayoutParams().height = focusedCardHeight;
		container.setGravity(Gravity.CENTER);
		return new CardViewHolder(card);
	}

	@Override
	public void onUnbindViewHolder(Presenter.ViewHolder viewHolder)
	{
		// Any pending inline playback is hidden on the card being unbound and then dropped.
		if (pendingPlayback != null) {
			pendingPlayback.hideVideo((DraweeCardView) viewHolder.view);
			pendingPlayback = null;
		}
		CardViewHolder holder = (CardViewHolder) viewHolder;
		// Cancelling the EPG subscription stops its result from reaching this card's
		// RecordingUiAction after the card is recycled. Nulling it makes a second unbind do
		// nothing.
		if (holder.subscription != null) {
			holder.subscription.unsubscribe();
			holder.subscription = null;
		}
	}

	/**
	 * Bind card text.
	 *
	 * @param holder the holder
	 * @param card   the card
	 * @param item   the item
	 */
	public void bindCardText(
			CardViewHolder holder,
			DraweeCardView card,
			ContentData item)
	{
		// Types that match no case keep item.title as the title and an empty description.
		String title = item.title;
		String description = "";
		// cases are ContentData.Type ordinals
		switch (item.type.ordinal()) {
			case 2:
				// Starts an asynchronous query for the programs airing now on this channel, on the
				// IO scheduler, with results delivered on the main thread to RecordingUiAction and
				// errors to EpgCallbackAdapter. The text set below still uses the defaults.
				// CardFocusListener calls this method again when a channel card gains focus, so
				// each focus starts a new query.
				final EpgChannelManager epgManager = AppManager.bootstrap.getEpgChannelManager();
				final String id = item.channelData.channelId;
				final CardViewHolder cardHolder = holder;
				Subscription episodeSubscription = epgManager.getProgramsAtTime(
						TimeUtil.getCurrentTime(), id, false
				).subscribeOn(Schedulers.io()).observeOn(UiSchedulers.mainThread()).subscribe(
						new RecordingUiAction(2, this,
								card, item),
						new EpgCallbackAdapter(14)
				);
				cardHolder.subscription = episodeSubscription;
				break;
			case 3:
				title = getDisplayName(item);
				description = getEpisodeOrMovieTitle(item);
				List<String> genres = item.getGenres();
				// For movies that have programData, the program's year replaces the description
				// from getEpisodeOrMovieTitle.
				if (genres != null && item.programData != null && genres.contains("movies")) {
					ProgramData programData = item.programData;
					description = programData != null ? programData.year : item.releaseYear;
				}
				break;
			case 4:
				// A movie shows its VOD year, or an empty description when vodData is null. Any
				// other content type uses the series title and the episode line.
				if (ContentData.ContentType.MOVIE == item.contentType) {
					if (item.vodData != null) {
						description = item.vodData.year;
					}
				} else {
					title = item.getSeriesTitle();
					description = getEpisodeOrMovieTitle(item);
				}
				break;
			case 5:
			case 7:
				// The series title replaces the title only when it is non-empty; the description
				// is always the subtitle, even when it is null.
				if (StringUtils.isNotEmpty(item.getSeriesTitle())) {
					title = item.getSeriesTitle();
				}
				description = item.subtitle;
				break;
			case 6:
				// This genre test ignores case, unlike the exact contains checks used elsewhere in
				// this class.
				if (ConnectUtils.containsIgnoreCase("movies", item.getGenres())) {
					description = getEpisodeOrMovieTitle(item);
				} else {
					title = item.getSeriesTitle();
					description = getEpisodeOrMovieTitle(item);
				}
				break;
		}
		// The suffix from ConnectUtils.getTitleSuffix is appended to the title after the switch,
		// so every type gets it.
		title = androidx.appcompat.widget.j_2.i(title).append(
				ConnectUtils.getTitleSuffix(item)).toString();
		card.setTitleText(title);
		card.setContentText(description);

		// The spoken description is the title alone when it equals the accessibility text,
		// ignoring case; otherwise it is built from the title and that text. Movies use their
		// year, and other types use the accessible season and episode plus the title.
		String episodeAccessibility;
		if (ContentData.ContentType.MOVIE == item.contentType) {
			episodeAccessibility = MetadataFormatter.format(item, "{year}");
		} else {
			episodeAccessibility = MetadataFormatter.format(item,
					"{season_and_episode_accessibility} - {title}");
		}
		String setContentDescription = title;
		if (!title.equalsIgnoreCase(episodeAccessibility)) {
			setContentDescription = android.support.v4.media.a_2.f(title, " ", episodeAccessibility);
		}
		card.setContentDescription(setContentDescription);
	}

	/**
	 * The type Card view holder.
	 */
	public static final class CardViewHolder extends Presenter.ViewHolder
	{
		/**
		 * The Subscription.
		 */
		public Subscription subscription;

		/**
		 * Instantiates a new Card view holder.
		 *
		 * @param view the view
		 */
		public CardViewHolder(DraweeCardView view)
		{
			super(view);
		}
	}

}
