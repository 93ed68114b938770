package com.dalbemex.mina.client.service;

import android.content.Intent;
import android.location.Location;

import com.dalbemex.model.PeerProfile;
import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.dankesharehotspot.service.SocketFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the list of nearby peers from the server using the device's last known location. It
 * computes each peer's distance, rebuilds the service's serial-number map and then broadcasts
 * REFRESH_USER so that listeners reload.
 */
class UserListRefresher extends Thread {

	final SocketService service;

	UserListRefresher(SocketService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Cleared at the start, so another refresh can be requested while this one is still
		// running.
		service.refreshing.set(false);

        Location location = null;
        if (SocketService.locationAddress != null && SocketService.locationAddress.location != null)
            location = SocketService.locationAddress.location;

		List<PeerProfile> shareEntryList = new ArrayList<>();

		// Without a location, the search is sent with latitude and longitude of 0.
		Double longitude = 0d;
		Double latitude = 0d;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        String prefix = PrefsHelper.getClientSerialNumber(service.context);

        // 查找用户列表
        shareEntryList = SocketFacade.searchEntries(prefix, "",
                latitude,
                longitude);
        // A null result becomes an empty list, so sharedFiles and the loops below never see null.
        if (shareEntryList == null) {
            shareEntryList = new ArrayList<>();
        }

        service.sharedFiles = shareEntryList;

		for(int i=0; i<shareEntryList.size(); i++) {
			PeerProfile entry = shareEntryList.get(i);
			float[] distance = new float[1];

			// The distance is set only when both the peer and this device have coordinates.
			// Otherwise the entry keeps whatever distance it already had.
			if (entry.getLatitude() == null || entry.getLongitude() == null
					|| location == null) {

			}else {
				Location.distanceBetween(location.getLatitude(), location.getLongitude(), entry.getLatitude(), entry
						.getLongitude(), distance);
                entry.setDistance(distance[0]);
			}
		}

        service.sharedFiles = shareEntryList;
        // 清理老数据
        service.sharedFileMap.clear();

        for(PeerProfile info:(List<PeerProfile>) service.sharedFiles){
            service.sharedFileMap.put(info.getSerialNumber(),info);
        }

        // fresh list
        Intent intent = new Intent("com.dalbemex.socket.client.REFRESH_USER");
        service.context.sendBroadcast(intent);
    }

}
