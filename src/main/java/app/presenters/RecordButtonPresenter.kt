package app.presenters

import inlinecards.MovieViewAdapter

/**
 * The info row of a movie details page ([com.symerex.client.connect.core.models.MovieInfoModel]):
 * the movie's inline card ([MovieViewAdapter]) with the page's arguments, so its watch, record and
 * close buttons go to the page's details presenter and the record button is bound by the
 * recording handler.
 */
class RecordButtonPresenter(activity: Any?, recordingHandler: Any?, detailsPresenter: Any?, inline: Boolean) :
    MovieViewAdapter(activity, recordingHandler, detailsPresenter, inline)
