/*
 * Final class with no declared members, so it holds no state or behavior.
 */
package com.dalbemex.dankesharehotspot;

public final class EmptyHolder {
}
