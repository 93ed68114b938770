/*
 * Holds a geocoded Address together with the Location it came from. Both fields are public and can
 * be null.
 */
package com.dalbemex.mina.client.service;

import android.location.Address;
import android.location.Location;

public class LocationAddress
{

    public Address address;
    public Location location;

    public LocationAddress(Address address, Location location)
    {
        this.address = address;
        this.location = location;
    }
}
