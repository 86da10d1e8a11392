package com.symerex.client.connect.core.datasources;

import com.google.gson.reflect.TypeToken;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.blackout.BlackoutApi;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.NetworkConfig;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import app.core.AppComponent;
import app.util.CoreUtils;
import rights.RightsCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collection of helper methods for ContentData.
 */
public final class ContentDataUtils {

   /**
    * @return the EPG channel of the content, or null if none is found.
    */
   public static EpgChannel getProgram(ContentData content) {
      // A channel already attached to the content wins over any EPG lookup.
      if (content.epgChannel != null) {
         return content.epgChannel;
      }

      // Only "program" assets are looked up, by the content's own id; any other asset type gives
      // null.
      if ("program".equals(content.assetType)) {
         return ((AppComponent) AppManager.dependencies).epgManager().getChannel(content.getId());
      }
      return null;
   }

   /**
    * Reads the duration from the shared ref data of the content.
    *
    * @param contentData the ContentData object to check for duration data.
    * @return the duration, 0 if none is found, or Long.MIN_VALUE for no content
    */
   public static long getDuration(ContentData contentData) {
      if (contentData == null) {
         // Null content gives Long.MIN_VALUE, which is distinct from 0, the result for content
         // that has no duration.
         return Long.MIN_VALUE;
      }

      long duration = 0;
      // pull duration data from data table if it is a shared ref
      if (contentData.type == ContentData.Type.SHARED_REF) {
         List<ContentData> data = contentData.getSharedRefItems();
         if (StringUtils.hasItems(data)) {
            // Only the first shared ref item counts; an empty or missing list falls through to 0.
            return data.get(0).duration;
         }
      } else if (contentData.type == ContentData.Type.SHARED_REF_SEARCH_HIT) {
         List<HintedAssetRef> data = contentData.getHintedRefs();
         if (StringUtils.hasItems(data)) {
            for (HintedAssetRef ref : data) {
               if (ref.ref_type.equals("program")) {
                  // The first hinted ref of type "program" wins; for example, start 1000 and end
                  // 2800 give 1800, in the units of those fields.
                  duration = ref.end_time - ref.start_time;
                  break;
               }
            }
         }

      }
      return duration;
   }


   /**
    * @return The episode number of the content, else "" if none found.
    */
   public static String getEpisodeNumber(ContentData contentData) {
      if (contentData == null) {
         return "";
      }
      // VOD data is used whenever present; a number of 0 means there is none
      VideoOnDemandData vodData = contentData.vod;
      if (vodData != null) {
         // When vod is present but the number is 0 or less, the result is "" and the program and
         // shared-ref branches are never tried.
         if (vodData.episode_number > 0) {
            return Integer.toString(vodData.episode_number);
         }
      }

      // nope?  then see if we were passed in some aggregator data
      else if (contentData.type == ContentData.Type.PROGRAM ||
                      contentData.type == ContentData.Type.INDIVIDUAL_RECORDING) {
         ProgramData pd = contentData.programData;
         if (pd != null) {
            // Returned exactly as stored, without the "" default.
            return pd.episode_number;
         }
      } else if ("shared_ref".equalsIgnoreCase(contentData.assetType)) {
         SharedRefBaseObject sharedRef = contentData.sharedRef;
         if (sharedRef != null) {
            return sharedRef.episode_number;
         }
      }

      // uh-oh, nothing for us here.
      return "";
   }

   /**
    * @param content the content to read the season number from.
    * @return The season number of the content, else "" if none found.
    */
   public static String getSeasonNumber(ContentData content) {
      if (content == null) {
         return "";
      }

      // VOD data is used whenever present; a number of 0 means there is none
      VideoOnDemandData vodData = content.vod;
      // As with episodes, present vod data with no positive season skips the other branches.
      if (vodData != null) {
         if (vodData.season_number > 0) {
            return Integer.toString(vodData.season_number);
         }
      }

      // nope?  then see if we were passed in some aggregator data
      else if (content.type == ContentData.Type.PROGRAM ||
                  content.type == ContentData.Type.INDIVIDUAL_RECORDING) {
         ProgramData pd = content.programData;
         if (pd != null) {
            return pd.season_number;
         }
      } else if ("shared_ref".equalsIgnoreCase(content.assetType)) {
         SharedRefBaseObject sharedRef = content.sharedRef;
         if (sharedRef != null) {
            return sharedRef.season_number;
         }
      }

      // uh-oh, nothing for us here.
      return "";
   }

   /**
    * Returns a string of networks on which the recommendation is only available.
    * This method parses through the list of allowed networks and compares it to a list of
    * exclusive recommendation networks. If found, the network is in an "exclusive" list which
    * is finally returned as a joined string.
    */
   public static String getExclusiveNetworks(ContentData content, ClientConfig clientConfig) {
      if (content == null) {
         return "";
      }
      List<String> mappedIds = content.networkIds;

      // No network ids, or no parsed "network_restrictions" config, gives "".
      if (!StringUtils.hasItems(mappedIds)) {
         return "";
      }

      HashMap<String, NetworkConfig> configs = (HashMap<String, NetworkConfig>)
                  clientConfig.getParsed("network_restrictions", new TypeToken<HashMap<String, NetworkConfig>>() {}.getType());
      if (configs == null) {
         return "";
      }

      List<String> exclusiveNetworks = new ArrayList<>();
      for (String channelId : mappedIds) {
         NetworkConfig config = configs.get(channelId);
         // Ids with no config entry are skipped, and the result keeps the order of
         // content.networkIds.
         if (config != null && config.exclusive_recommendations) {
            exclusiveNetworks.add(channelId);
         }
      }

      return StringUtils.join(exclusiveNetworks);
   }

   /**
    * @return the original air date of the content, or Long.MIN_VALUE if none is known.
    */
   public static long getOriginalAirDate(ContentData content) {
      if (content == null) {
         return Long.MIN_VALUE;
      }
      long oad;

      // Program and recording types read only programData, even if sharedRef or vod is also set.
      if (content.type == ContentData.Type.PROGRAM ||
                  content.type == ContentData.Type.INDIVIDUAL_RECORDING) {
         ProgramData pd = content.programData;
         oad = (pd != null) ? pd.original_air_date : Long.MIN_VALUE;
      } else if (content.sharedRef != null) {
         oad = content.sharedRef.original_air_date;
      } else if (content.vod != null) {
         VideoOnDemandData vodData = content.vod;
         oad = vodData.original_air_date;
      } else if (content.sharedRef != null) {
         return content.sharedRef.original_air_date;
      } else {
         Tile tile = content.tile;
         // the tile holds the original air date as a string
         if (tile != null && StringUtils.hasText(tile.original_air_date)) {
            try {
               oad = Long.valueOf(tile.original_air_date);
            } catch (NumberFormatException e) {
               Logger2.get().error("ContentUtils", "Expected original_air_date as long in Tile but received: " + tile.original_air_date);
               oad = Long.MIN_VALUE;
            }
         } else {
            oad = Long.MIN_VALUE;
         }
      }

      // Zero or negative dates collapse to Long.MIN_VALUE, so callers test a single sentinel.
      return oad > 0 ? oad : Long.MIN_VALUE;
   }

   public static ContentData.ContentType getContentType(List<String> category) {
      // This is an exact, case-sensitive match on "movies"; a null list gives EPISODE.
      if (category != null && category.contains("movies")) {
         return ContentData.ContentType.MOVIE;
      } else {
         // only movies are told apart, everything else is an episode
         return ContentData.ContentType.EPISODE;
      }
   }

   /**
    * @param key            the name of the meta data field
    * @param extMetaDataList the list with the meta data
    * @return the first value of the field, or null if none is found
    */
   public static String getMetaDataValue(String key, List<ExtendedMetaData> extMetaDataList) {
      if (extMetaDataList != null) {
         for (ExtendedMetaData metaData : extMetaDataList) {
            // A matching field with an empty value list is skipped, and the search goes on to
            // later entries.
            if (metaData.fieldName.equals(key) && StringUtils.hasItems(metaData.fieldValue)) {
               return metaData.fieldValue.get(0);
            }
         }
      }
      return null;
   }

   /**
    * Checks whether a given ContentData is blacked out or not.
    *
    * @param content ContentData
    * @return blackout state
    */
   public static rx.Single<Boolean> isBlackedOut(ContentData content) {
      if (content == null) {
         // Null content resolves to false without an EPG lookup.
         return rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
      }

      EpgChannel program = AppManager.bootstrap.epgCache().findChannel(content.getId());

      // Only live content on a channel that has blackout rules is sent to BlackoutApi; everything
      // else resolves to false.
      if (ConnectUtils.hasBlackout(program) && content.isLive()) {
         return CoreUtils.toRxSingle(new BlackoutApi().check(
                       program,
                       content.getStartTime(),
                       content.getEndTime()
               )
         );
      }

      return rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
   }

   /**
    * Check whether a video has expired or not.
    *
    * @param content ContentData
    * @return false if expired or not entitled
    */
   public static boolean isNotExpired(ContentData content) {
      long expires = 0;
      // Entitlement is checked first, so unentitled content is always false. Entitled null content
      // keeps expires at 0 and counts as not expired.
      if (RightsCheck.isEntitled(content)) {
         if (content != null) {
            if (content.isVod() && content.vod != null) {
               expires = content.vod.expires;
            } else if (content.isRecording() && content.recording != null) {
               expires = content.recording.expiry_time;
            } else if (ContentData.Type.PROGRAM.equals(content.type) && content.programData != null) {
               expires = content.programData.expires;
            } else if (!ContentData.Type.CHANNEL.equals(content.type) && content.tile != null) {
               expires = content.tile.expires;
            }
         }
         // Expiry is in seconds, and 0 means none; a value equal to the current second still
         // counts as not expired.
         return expires == 0 || expires >= TimeUtil.nowSeconds();
      }
      return false;
   }

}
