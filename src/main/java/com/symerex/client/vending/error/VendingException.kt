package com.symerex.client.vending.error

import retrofit2.Response

/**
 * A vending request failed: no offers to ask for, or the server answered with an error
 * ([response], when there was one).
 */
class VendingException(val response: Response<*>? = null) :
    Exception(if (response != null) "vending request failed with HTTP ${response.code()}" else "vending request failed")
