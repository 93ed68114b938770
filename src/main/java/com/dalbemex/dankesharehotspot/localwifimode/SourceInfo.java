/*
 * Describes one shareable item, classed by a type code, and converts between three forms: the
 * SourceInfo XML element used in share messages, this object, and a DownloadInfo task. fromElement
 * validates incoming XML and saves any embedded image under the md5 through TransferTaskStore;
 * toElement loads that image back by md5 when writing. toTask picks a task category and output
 * folder from the type code and fills the task from the fields. extraPath is a local path and is
 * never written to XML.
 */
package com.dalbemex.dankesharehotspot.localwifimode;

import android.content.Context;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.localwifimode.service.TransferTaskStore;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SourceInfo {
	/**
	 * Type code as toTask maps it: 1 app, 2 picture, 3 contact, 5 music, 6 video, 7 file;
	 * fromElement rejects a missing type.
	 */
	private Integer sourceType;
	private String name;
	/**
	 * For type 1 this is the package name, which fromElement requires; for types 2, 3, 5, 6 and 7,
	 * toTask parses it as a numeric id.
	 */
	private String packageName;
	private Integer versionCode;
	private String versionStr;
	/**
	 * Key for the stored image and the pending-transfer lookup, and the task's msgId and icon key.
	 */
	private String md5;
	/**
	 * Local file path; set only through setExtraPath, and never parsed from XML.
	 */
	private String extraPath;
	private Long fileLength;
	private String ext;
	private String sender;
	private String senderName;

	public String getSender() {
		return sender;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getExtraPath() {
		return extraPath;
	}

	public static SourceInfo fromElement(Document document, Element rootEl) {
		if (rootEl.getTagName().equals("SourceInfo")) {
			String name = null;
			String md5 = null;
			String image = null;
			String packageName = null;
			Integer sourceType = null;
			Long fileLength = null;
			String extension = null;
			String sender = null;
			Integer versionCode = null;
			String versionStr = null;
			String senderName = null;

			NodeList list = rootEl.getChildNodes();
			if (list != null && list.getLength() > 0) {
				for (int i = 0; i < list.getLength(); i++) {
					// Every child node is cast to Element, so the content must hold element
					// children only, with no text such as indentation between tags.
					Element child = (Element) list.item(i);
					// Tags are matched by exact name; unknown tags are ignored, and a repeated tag
					// keeps its last value.
					if (child.getTagName().equals("name")) {
						name = child.getTextContent();
					} else if (child.getTagName().equals("md5")) {
						md5 = child.getTextContent();
					} else if (child.getTagName().equals("image")) {
						image = child.getTextContent();
					} else if (child.getTagName().equals("packageName")) {
						packageName = child.getTextContent();
					} else if (child.getTagName().equals("type")) {
						// type, fileLength and versionCode are decimal text, for example "7",
						// "1024" and "12".
						sourceType = Integer.parseInt(child.getTextContent());
					} else if (child.getTagName().equals("fileLength")) {
						fileLength = Long.parseLong(child.getTextContent());
					} else if (child.getTagName().equals("ext")) {
						extension = child.getTextContent();
					} else if (child.getTagName().equals("sender")) {
						sender = child.getTextContent();
					} else if (child.getTagName().equals("versionCode")) {
						versionCode = Integer.parseInt(child.getTextContent());
					} else if (child.getTagName().equals("senderName")) {
						senderName = child.getTextContent();
					} else if (child.getTagName().equals("versionStr")) {
						versionStr = child.getTextContent();
					}
				}
				// name, md5 and fileLength must all be present; if any is missing, the result is
				// null.
				if (name != null && md5 != null && fileLength != null) {
					// The md5 also names files on this device, so it must be a single file name
					if (!isPlainFileName(md5)) {
						return null;
					}
					// A source is useless without its type, and an app source without its package name
					if (sourceType == null || sourceType.intValue() == 1 && (packageName == null || packageName.length() == 0)) {
						return null;
					}
					// The image is saved only when non-empty, and before the object is built;
					// toElement reads it back by the same md5.
					if (image != null && image.length() > 0) {
						TransferTaskStore.saveEncodedFile(md5, image);
					}
					SourceInfo info = new SourceInfo(sourceType, name, packageName, md5, fileLength);
					info.setExt(extension);
					info.setSender(sender);
					info.setSenderName(senderName);
					info.setVersionCode(versionCode);
					info.setVersionStr(versionStr);
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Rejects empty, ".", ".." and anything containing a slash, backslash or NUL; for example,
	 * "a1b2" passes and "../x" fails.
	 */
	private static boolean isPlainFileName(String value) {
		return value.length() > 0 && !value.equals(".") && !value.equals("..") && value.indexOf('/') < 0
				&& value.indexOf('\\') < 0 && value.indexOf('\0') < 0;
	}

	public SourceInfo(Integer type, String name, String packageName, String md5, Long fileLength) {
		this.sourceType = type;
		this.name = name;
		this.packageName = packageName;
		this.md5 = md5;
		this.fileLength = fileLength;
	}

	/**
	 * The type code chooses the task category and the FileHelper folder; the shared fields are
	 * copied in after that.
	 */
	public DownloadInfo toTask(Context context) {
		DownloadInfo info = null;
		String outputDir = null;
		if (sourceType.intValue() == 1) {
			outputDir = FileHelper.getYearMonthDir(context);
			info = new DownloadInfo("app", null, outputDir);
			info.setPackageName(packageName);
			info.setPriority(versionCode);
			info.setVersionName(versionStr);
		} else if (sourceType.intValue() == 2) {
			outputDir = FileHelper.getBackupYearMonthDir(context);
			info = new DownloadInfo("picture", null, outputDir);
			// packageName holds a numeric id here; for example, "42" becomes mediaId 42.
			info.mediaId = Long.parseLong(packageName);
		} else if (sourceType.intValue() == 3) {
			outputDir = FileHelper.getRecordYearMonthDir(context);
			info = new DownloadInfo("contact", null, outputDir);
			info.setContactId(Long.valueOf(Long.parseLong(packageName)));
		} else if (sourceType.intValue() == 5) {
			outputDir = FileHelper.getCacheYearMonthDir(context);
			info = new DownloadInfo("music", null, outputDir);
			info.mediaId = Long.parseLong(packageName);
		} else if (sourceType.intValue() == 6) {
			outputDir = FileHelper.getDownloadYearMonthDir(context);
			info = new DownloadInfo("video", null, outputDir);
			info.mediaId = Long.parseLong(packageName);
		} else if (sourceType.intValue() == 7) {
			outputDir = FileHelper.getTempYearMonthDir(context);
			info = new DownloadInfo("file", null, outputDir);
			info.mediaId = Long.parseLong(packageName);
		}
		info.setExt(ext);
		info.setMsgId(md5);
		// The task counts as outgoing when the md5 is among TransferTaskStore's pending sources;
		// only tasks that are not outgoing get an icon key, for example md5 "ab12" gives
		// "md5ab12".
		info.outgoing = TransferTaskStore.containsPending(md5);
		if (!info.outgoing) {
			info.setIconKey("md5" + md5);
		}
		info.md5 = md5;
		info.setSenderSerial(sender);
		info.setSenderName(senderName);
		info.uploadPending = false;
		info.setTotalSize(fileLength);
		info.totalSizeText = FileHelper.formatSize(fileLength);
		info.setTitle(name);
		if (extraPath != null) {
			info.setFullPath(extraPath);
		}
		// Example: name "song" with ext "mp3" gives "song.mp3"; without an ext, the file name is
		// just "song".
		if (StringUtils.isNotEmpty(ext)) {
			info.setFileName((new StringBuilder(String.valueOf(name))).append(".").append(ext).toString());
		} else {
			info.setFileName(name);
		}
		info.setStatus("direct");
		info.setPriority(1);
		return info;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * Always writes name, type, md5, image, packageName and fileLength; ext, sender, versionCode,
	 * versionStr and senderName appear only when set, and fromElement leaves them null when
	 * absent.
	 */
	public Element toElement(Document document) {
		Element element = document.createElement("SourceInfo");

		Element nameElement = document.createElement("name");
		nameElement.setTextContent(name);
		element.appendChild(nameElement);

		Element typeElement = document.createElement("type");
		typeElement.setTextContent(sourceType.toString());
		element.appendChild(typeElement);

		Element md5Element = document.createElement("md5");
		md5Element.setTextContent(md5);
		element.appendChild(md5Element);

		Element imageElement = document.createElement("image");
		// The image text is whatever TransferTaskStore holds for this md5, the counterpart of
		// saveEncodedFile in fromElement.
		imageElement.setTextContent(TransferTaskStore.loadEncodedFileByName(md5));
		element.appendChild(imageElement);

		Element packageElement = document.createElement("packageName");
		packageElement.setTextContent(packageName);
		element.appendChild(packageElement);

		Element fileLengthElement = document.createElement("fileLength");
		fileLengthElement.setTextContent(fileLength.toString());
		element.appendChild(fileLengthElement);

		if (ext != null) {
			Element extensionElement = document.createElement("ext");
			extensionElement.setTextContent(ext);
			element.appendChild(extensionElement);
		}

		if (sender != null) {
			Element senderElement = document.createElement("sender");
			senderElement.setTextContent(sender);
			element.appendChild(senderElement);
		}
		if (versionCode != null) {
			Element versionCodeElement = document.createElement("versionCode");
			versionCodeElement.setTextContent(versionCode.toString());
			element.appendChild(versionCodeElement);
		}
		if (versionStr != null) {
			Element versionStrElement = document.createElement("versionStr");
			versionStrElement.setTextContent(versionStr);
			element.appendChild(versionStrElement);
		}
		if (senderName != null) {
			Element senderNameElement = document.createElement("senderName");
			senderNameElement.setTextContent(senderName);
			element.appendChild(senderNameElement);
		}
		return element;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Takes the full save path; it stays local because toElement does not write it.
	 */
	public void setExtraPath(String fullSavePath) {
		this.extraPath = fullSavePath;
	}
}
