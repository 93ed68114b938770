/*
 * Converts a peer's profile between a DOM "User" element, an in-memory record and a PeerProfile
 * model. fromElement reads the child elements and hands the photo text to TransferTaskStore under
 * the serial number. toElement and toUserModel read that stored photo back by the same key.
 * Equality and hashing rest on the serial number alone.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.share.util.StringUtils;

import com.dalbemex.model.PeerProfile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserInfo {
	
	private String clientSerialNumber;
	private String nickName;
	private String gender;
	private String phoneNumber;
	private String email;

	public UserInfo(String clientSerialNumber, String nickName, String gender,
			String phoneNumber, String email) {
		this.clientSerialNumber = clientSerialNumber;
		this.nickName = nickName;
		this.gender = gender;
		this.phoneNumber = phoneNumber;
		this.email = email;
	}

	/**
	 * Returns null unless the tag is "User", any serial number given is a plain name, and a
	 * NickName child exists. Unknown children are ignored, and a repeated child overwrites the
	 * earlier value. The lowercase "photo" tag matches what toElement writes.
	 */
	public static UserInfo fromElement(Element root) {
		if (root.getTagName().equals("User")) {
			NodeList nodes = root.getChildNodes();
			String phoneNumber = null;
			String clientSerialNumber = null;
			String nickName = null;
			String photo = null;
			String gender = null;
			String email= null;
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n.getNodeName().equals("PhoneNumber")) {
					phoneNumber = n.getTextContent();
				} else if (n.getNodeName().equals("ClientSerialNumber")) {
					clientSerialNumber = n.getTextContent();
				} else if (n.getNodeName().equals("NickName")) {
					nickName = n.getTextContent();
				} else if (n.getNodeName().equals("photo")) {
					photo = n.getTextContent();
				} else if (n.getNodeName().equals("Gender")) {
					gender = n.getTextContent();
				} else if (n.getNodeName().equals("Email")) {
					email = n.getTextContent();
				}
			}
			// A serial number containing a path separator or NUL, or equal to "." or "..", rejects
			// the whole element before it reaches TransferTaskStore.
			if (clientSerialNumber != null && !isPlainFileName(clientSerialNumber)) {
				return null;
			}
			// NickName is the only required field, and the photo is stored only when the record is
			// accepted.
			if (nickName != null) {
				TransferTaskStore.saveEncodedFile(clientSerialNumber, photo);
				return new UserInfo(clientSerialNumber, nickName, gender, phoneNumber, email);
			}
		}

		return null;
	}

	/**
	 * Returns true only when there is no '/', '\\' or NUL and the name is not "." or "..". For
	 * example "a/b" is false and "..x" is true.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0 && !name.equals(".")
				&& !name.equals("..");
	}

	public String getClientSerialNumber() {
		return clientSerialNumber;
	}
	
	/**
	 * ClientSerialNumber, NickName and Gender are always appended, while PhoneNumber and Email are
	 * appended only when non-null. fromElement matches children by name, so their order does not
	 * matter to it.
	 */
	public Element toElement(Document doc) {
		Element root = doc.createElement("User");
		
		Element clientSerialNumberElement = doc.createElement("ClientSerialNumber");
		clientSerialNumberElement.setTextContent(clientSerialNumber);
		root.appendChild(clientSerialNumberElement);
		
		if (phoneNumber != null) {
			Element phoneNumberElement = doc.createElement("PhoneNumber");
			phoneNumberElement.setTextContent(phoneNumber);
			root.appendChild(phoneNumberElement);
		}
		
		Element nickNameElement = doc.createElement("NickName");
		nickNameElement.setTextContent(nickName);
		root.appendChild(nickNameElement);
		
		Element genderElement = doc.createElement("Gender");
		genderElement.setTextContent(gender);
		root.appendChild(genderElement);
		
		if (email != null) {
			Element emailElement = doc.createElement("Email");
			emailElement.setTextContent(email);
			root.appendChild(emailElement);
		}
		
		
		String photo = TransferTaskStore.loadEncodedFileByName(clientSerialNumber);
		// The photo child is written only when the stored text is non-empty.
		if (StringUtils.isNotEmpty(photo)) {
			Element photoElement = doc.createElement("photo");
			photoElement.setTextContent(photo);
			root.appendChild(photoElement);
		}

		return root;
	}

	public String getNickName() {
		return nickName;
	}
	
	/**
	 * Reads the photo as bytes from the store rather than from this record.
	 */
	public PeerProfile toUserModel() {
		PeerProfile user = new PeerProfile();
		user.setSerialNumber(clientSerialNumber);
		user.nickName = nickName;
		user.photo = TransferTaskStore.loadFileBytes(clientSerialNumber);
		user.friend = 1;
		// Integer.valueOf throws NumberFormatException on non-numeric text. A null or empty gender
		// becomes 1.
		if (StringUtils.isNotEmpty(gender)) {
			user.gender = Integer.valueOf(gender);
		} else {
			user.gender = 1;
		}
		user.tel = phoneNumber;
		user.email = email;
		return user;
	}
	
	/**
	 * Two records are equal when their serial numbers have the same hash code, whatever the other
	 * fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof UserInfo)) return false;
		return hashCode() == o.hashCode();
	}
	
	/**
	 * Requires a non-null serial number.
	 */
	@Override
	public int hashCode() {
		return clientSerialNumber.hashCode();
	}
	
}
