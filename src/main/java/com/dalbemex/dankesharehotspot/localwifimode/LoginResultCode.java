/*
 * Login outcomes travel by ordinal, so constant order is the wire encoding.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

enum LoginResultCode {
	Accept, Reject, Kick
}
