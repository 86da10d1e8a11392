/*
 * Local and global DNS enabled flags; both default to false.
 */
package com.symerex.client.connect.core

data class DnsResultValue(
    val isLocalDnsEnabled: Boolean = false,
    val isGlobalDnsEnabled: Boolean = false

)
