/*
 * Returns its second argument cast to String and ignores the first.
 */
package com.symerex.client.connect.core;

import kotlin.jvm.functions.Function2;

public final class SecondArgSelector implements Function2 {
    
    @Override
    public Object invoke(Object first, Object second) {
        return (String) second;
    }
}
