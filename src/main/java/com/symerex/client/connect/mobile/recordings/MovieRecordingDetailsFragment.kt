package com.symerex.client.connect.mobile.recordings

import app.recording.details.MovieRecordingDetailsFragment2

/**
 * The details of a recorded movie on phones and tablets: the same details screen the TV shows
 * ([MovieRecordingDetailsFragment2]), hosted in the mobile recordings flow.
 */
open class MovieRecordingDetailsFragment : MovieRecordingDetailsFragment2()
