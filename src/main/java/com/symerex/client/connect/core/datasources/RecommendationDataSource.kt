package com.symerex.client.connect.core.datasources

/**
 * A recommendations source that asks for the recommendations of one user, named by
 * [userProvider].
 */
abstract class RecommendationDataSource(type: ContentDataSource.Type, val userProvider: UserIdProvider) :
    RecommendationsDataSource(type) {

    /** Names the user the recommendations are for. */
    fun interface UserIdProvider {
        fun getUserId(): String?
    }
}
