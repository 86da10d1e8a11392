/*
 * Passes every call made through a reflection proxy to ClientCredentialManagerKt.handleNoOpCall,
 * with the proxy, the invoked method and its arguments unchanged.
 */
package com.symerex.client.connect.core.login;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ClientCredentialInvocationHandler implements InvocationHandler {
    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        return ClientCredentialManagerKt.handleNoOpCall(obj, method, objArr);
    }
}
