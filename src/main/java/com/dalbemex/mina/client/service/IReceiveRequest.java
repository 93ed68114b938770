/*
 * Marks request objects that can be passed between components as Android Parcelables.
 */
package com.dalbemex.mina.client.service;

import android.os.Parcelable;

public interface IReceiveRequest extends Parcelable {

}
