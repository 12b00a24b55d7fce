/*
 * Final class whose only member is an empty nested holder class.
 */
package com.talrovik.fiveonenumber.yn.util;

public final class SingleTonUtil {
    static class SingleHolder {
    }
}
