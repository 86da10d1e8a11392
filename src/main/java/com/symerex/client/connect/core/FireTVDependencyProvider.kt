package com.symerex.client.connect.core

/**
 * What the Fire TV build adds to the app; its implementation is found by name at run time
 * (see [FireTVDependencyUtils]) and is absent from other builds.
 */
interface FireTVDependencyProvider
