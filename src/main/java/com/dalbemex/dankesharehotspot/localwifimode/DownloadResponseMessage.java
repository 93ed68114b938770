/*
 * Answers a download request by naming a shared file by md5 together with the downloadorIp and
 * remotePort values. execute looks the md5 up among TransferTaskStore's pending sources. It then
 * hands the controller a FileSender built from that source's extraPath and the address. toElement
 * writes three children tagged with ids, which fromElement finds again by id.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.dankesharehotspot.localwifimode.service.ConnectionController;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.dankesharehotspot.localwifimode.transfer.client.FileSender;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DownloadResponseMessage extends ProtocolMessage {
	private String md5;
	private String downloadorIp;
	private Integer remotePort;

	public DownloadResponseMessage(String md5, String downloadorIp, Integer remotePort) {
		super();
		this.md5 = md5;
		this.downloadorIp = downloadorIp;
		this.remotePort = remotePort;
	}

	public static DownloadResponseMessage fromElement(Document doc, Element rootEl) {
		if (rootEl.getTagName().equals("ResponseDownload")) {
			Element shareMd5El = doc.getElementById("shareMd5");
			Element downloadorIpEl = doc.getElementById("downloadorIp");
			Element downloadorPortEl = doc.getElementById("remotePort");
			if (shareMd5El != null) {
				String md5 = shareMd5El.getTextContent();
				String downloadorIp = downloadorIpEl.getTextContent();
				// The port travels as decimal text; for example, "5000" parses to 5000.
				Integer remotePort = Integer.parseInt(downloadorPortEl.getTextContent());
				if (md5 != null && downloadorIp != null && remotePort != null) {
					return new DownloadResponseMessage(md5, downloadorIp, remotePort);
				}
			}
		}
		return null;
	}

	@Override
	public void execute(Context context, ConnectionController controller) {
		// The md5 is expected to match a source registered as pending on this device; that
		// source's extraPath is the path handed to FileSender.
		SourceInfo source = TransferTaskStore.getPending(md5);
		controller.sendMessage(new FileSender(source.getExtraPath(), downloadorIp, remotePort.intValue()));
	}

	@Override
	public Element toElement(Document document) {
		Element element = document.createElement("ResponseDownload");
		Element md5El = document.createElement("ShareMd5");
		md5El.setAttribute("id", "shareMd5");
		md5El.setTextContent(md5);
		element.appendChild(md5El);
		Element downloadorIpEl = document.createElement("DownloadorIp");
		downloadorIpEl.setTextContent(downloadorIp);
		downloadorIpEl.setAttribute("id", "downloadorIp");
		element.appendChild(downloadorIpEl);
		Element remotePortEl = document.createElement("RemotePort");
		remotePortEl.setAttribute("id", "remotePort");
		// remotePort is written with toString, the same decimal form parseInt reads back.
		remotePortEl.setTextContent(remotePort.toString());
		element.appendChild(remotePortEl);
		return element;
	}
}
