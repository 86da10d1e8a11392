/*
 * Pairs the given ClientConfig with string-keyed image size and aspect maps, which stay null until
 * assigned.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.thumbnail.Size
import java.util.HashMap

class ImageCacheConfig(val clientConfig: ClientConfig) {
    var sizes: HashMap<String, Size>? = null
    var aspects: HashMap<String, FrescoImage.ImageAspect>? = null
}
