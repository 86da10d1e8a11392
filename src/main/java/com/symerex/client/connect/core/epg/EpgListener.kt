/*
 * Empty interface that declares no members and serves only as a type marker.
 */
package com.symerex.client.connect.core.epg

interface EpgListener
