package reactive

/** An RxJava 3 single source. */
typealias SingleProducer<T> = io.reactivex.rxjava3.core.SingleSource<T>
