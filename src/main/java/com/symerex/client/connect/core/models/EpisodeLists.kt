package com.symerex.client.connect.core.models

/**
 * The episode lists of a series page under the name the TV details screen uses: the featured
 * (available) episodes and the upcoming ones.
 */
typealias EpisodeLists = SeasonEpisodes
