package functions

/** Takes one value (RxJava 3's own Consumer). */
typealias ValueConsumer<T> = io.reactivex.rxjava3.functions.Consumer<T>
