package reactive

/** An RxJava 3 completable source. */
typealias CompletableProducer = io.reactivex.rxjava3.core.CompletableSource
