package com.symerex.client.connect.tv

/** The TV progress indicator under the name the recordings pager uses for it. */
typealias LoadingIndicator = ProgressIndicator
