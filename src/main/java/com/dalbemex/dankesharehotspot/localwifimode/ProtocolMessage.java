/*
 * Base type for the XML messages this package exchanges, with factory methods that build each
 * concrete message and a parse method that turns received bytes back into one. The subclasses here
 * each supply fromElement, toElement and an execute override. The base execute does nothing, so a
 * message without an override has no effect when run. parse feeds the document's root element to
 * each subclass's fromElement in turn and keeps the first non-null result.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ProtocolMessage extends XmlMessage {
	public static final Integer DEFAULT_VALUE = Integer.valueOf(1);

	/**
	 * Builds the payload-free ServerExit message.
	 */
	public static ProtocolMessage buildXml() {
		return new ServerExitMessage();
	}

	/**
	 * Package-private, so only classes in this package can subclass it.
	 */
	ProtocolMessage() {
	}

	public static ProtocolMessage appSource(SourceInfo info) {
		return new AppSourceMessage(info);
	}

	public static ProtocolMessage userAdd(UserInfo user) {
		return new UserAddMessage(user);
	}

	public static ProtocolMessage downloadDisconnected(String md5) {
		return new DownloadDisconnectedMessage(md5);
	}

	public static ProtocolMessage downloadResponse(String shareMd5, String downloadorIp, Integer remotePort) {
		return new DownloadResponseMessage(shareMd5, downloadorIp, remotePort);
	}

	/**
	 * Collects the md5 of each source, in order, from a copy of the list; for example, two sources
	 * give a two-entry md5 list.
	 */
	public static ProtocolMessage removeShares(List sourceInfos) {
		List md5List = new ArrayList();
		List clone = new ArrayList();
		clone.addAll(sourceInfos);
		for (Iterator iterator = clone.iterator(); iterator.hasNext();) {
			SourceInfo info = (SourceInfo) iterator.next();
			md5List.add(info.getMd5());
		}
		return new RemoveSharesMessage(md5List);
	}

	public void execute(Context context, ConnectionController controller) {
	}

	public static ProtocolMessage loginAccept() {
		return new LoginResultMessage(LoginResultCode.Accept);
	}

	public static ProtocolMessage allUsers(List users) {
		return new AllUsersMessage(users);
	}

	public static ProtocolMessage parse(byte data[]) {
		// The message type is chosen by the root element's tag alone; the ten tags checked below
		// all differ, so at most one fromElement can return a message.
		Document document = parseXml(data);
		Element root = document.getDocumentElement();
		ProtocolMessage protocolMessage = AppSourceMessage.fromElement(document, root);
		if (protocolMessage == null) {
			protocolMessage = AppListMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = RemoveSharesMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = DownloadResponseMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = UserAddMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = AllUsersMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = UserLeaveMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = ServerExitMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = LoginResultMessage.fromElement(document, root);
		}
		if (protocolMessage == null) {
			protocolMessage = DownloadDisconnectedMessage.fromElement(document, root);
		}
		// Null when no checked tag matches or when the matching parser rejects the content.
		return protocolMessage;
	}

	public static ProtocolMessage loginReject() {
		return new LoginResultMessage(LoginResultCode.Reject);
	}

	public static ProtocolMessage loginKick() {
		return new LoginResultMessage(LoginResultCode.Kick);
	}

	public static ProtocolMessage userLeave(UserInfo user) {
		return new UserLeaveMessage(user);
	}
}
