package mediasession

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Backs the session's listener proxy: every PlaybackListener call made on the proxy is made on
 * each registered listener in turn. Object methods (toString, equals, hashCode) answer for the
 * proxy itself.
 */
class ProxyHandler(val session: PlaybackSession) : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "PlaybackListenerProxy(" + session.listeners.size + " listeners)"
            }
        }
        val arguments = args ?: arrayOf()
        for (listener in session.listeners) {
            method.invoke(listener, *arguments)
        }
        return null
    }
}
