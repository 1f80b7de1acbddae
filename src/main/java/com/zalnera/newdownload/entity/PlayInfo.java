/*
 * Parses a play-info XML reply into a channel id, a duration, a list of streams and a list of
 * source entries, then turns those into play codes and HTTP URLs. parsePlayInfo reads the first
 * channel element and builds one PlayFileInfo per item under that channel's first file element. It
 * builds one PlayDt per dt element anywhere in the document. The URL builders pair the stream and
 * the source at the same list index, so both lists must stay in step, and getPlayUrlByFt finds
 * that index by ft.
 */
package com.zalnera.newdownload.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlayInfo implements Serializable {

	private static final long serialVersionUID = 7380575382903070355L;

	public static final String TAG = PlayInfo.class.getSimpleName();

	private long channelId;
	private int duration;
	private List<PlayDt> dts;
	private List<PlayFileInfo> playFiles;

	public PlayInfo() {
	}

	public long getChannelId() {
		return channelId;
	}

	public int getDuration() {
		return duration;
	}

	public List<PlayDt> getDts() {
		return dts;
	}

	public List<PlayFileInfo> getPlayFiles() {
		return playFiles;
	}

	public void setChannelId(long channelId) {
		this.channelId = channelId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setDts(List<PlayDt> dts) {
		this.dts = dts;
	}

	public void setPlayFiles(List<PlayFileInfo> playFiles) {
		this.playFiles = playFiles;
	}

	/**
	 * Returns null when the root holds an error element or has no channel. A parser, SAX or IO
	 * failure is logged and returns null as well. A NumberFormatException from the
	 * channel id or dur, or from an item's bitrate, ft, width or height, is not caught and
	 * propagates.
	 */
	public static PlayInfo parsePlayInfo(String xml) {
		// Created before parsing so the success path can fill it; the catch blocks replace it with
		// null.
		PlayInfo playInfo = new PlayInfo();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体；不支持该特性的解析器照常使用
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.w(TAG, "xml feature not supported: " + e.getMessage());
		}
		// getBytes uses the platform default charset, and the parser then works out the encoding
		// from the bytes and any XML declaration.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
		try {
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			Element root = doc.getDocumentElement();

			// getElementsByTagName searches all descendants, so an error element at any depth
			// rejects the whole reply.
			if (root.getElementsByTagName("error") != null && root.getElementsByTagName("error").getLength() != 0) {
				return null;
			}

			Element channel = (Element) (root.getElementsByTagName("channel").item(0));

			if (channel == null) {
				return null;
			} else {
				// dt elements are taken from the whole document and paired with file items by
				// index; an item without a dt element keeps sh, bwt and user_host unset.
				NodeList dts = root.getElementsByTagName("dt");
				playInfo.setChannelId(Long.parseLong(channel.getAttribute("id").toString()));
				playInfo.setDuration(Integer.parseInt(channel.getAttribute("dur").toString()));
				// Only item elements under the channel's first file element become streams.
				NodeList files = ((Element) channel.getElementsByTagName("file").item(0)).getElementsByTagName("item");

				List<PlayFileInfo> playFiles = new ArrayList<PlayFileInfo>(files.getLength());
				for (int i = 0; i < files.getLength(); i++) {
					Element dt = (Element) dts.item(i);
					Element file = (Element) files.item(i);
					PlayFileInfo fileInfo = new PlayFileInfo();
					fileInfo.setRid(file.getAttribute("rid"));
					fileInfo.setBitrate(Integer.parseInt(file.getAttribute("bitrate")));
					fileInfo.setIsVip(!TextUtils.isEmpty(file.getAttribute("vip")) ? Integer.parseInt(file.getAttribute("vip")) : 0);
					fileInfo.setFt(Integer.parseInt(file.getAttribute("ft")));
					try {
						// getAttribute returns an empty string for a missing attribute, so a dt
						// without ft throws NumberFormatException here. The catch below absorbs it
						// and leaves the stream's source fields unset.
						if (dt != null && dt.getAttribute("ft") != null) {
							int bitrate = Integer.parseInt(dt.getAttribute("ft"));
							// Source details are copied only when the dt's ft equals the item's
							// ft, so an item with ft 2 facing a dt with ft 1 keeps sh, bwt and
							// user_host empty.
							if (bitrate == fileInfo.getFt()) {
								Node shNode = dt.getElementsByTagName("sh").item(0);
								if (shNode != null) {
									fileInfo.setSh(shNode.getTextContent());
								}
								Node bwtNode = null;
								NodeList bwts = dt.getElementsByTagName("bwt");
								if (bwts != null) {
									bwtNode = bwts.item(0);
								}
								if (bwtNode != null) {
									// sh is already set when this parse fails, so a non-numeric
									// bwt leaves sh filled but bwt and user_host unset.
									fileInfo.setBwt(Integer.parseInt(bwtNode.getTextContent()));
								}
								Node userHostNode = null;
								NodeList userHosts = dt.getElementsByTagName("user_host");
								if (userHosts != null) {
									userHostNode = userHosts.item(0);
								}
								if (userHostNode != null) {
									fileInfo.setUser_host(userHosts.item(0).getTextContent());
								}
							}
						}
					} catch (NumberFormatException e) {
						Log.d(TAG, e.getMessage());
					}
					// Width and height are parsed outside the try, so their failures escape to the
					// caller.
					fileInfo.setWidth(Integer.parseInt(file.getAttribute("width")));
					fileInfo.setHeight(Integer.parseInt(file.getAttribute("height")));
					playFiles.add(fileInfo);
				}
				playInfo.setPlayFiles(playFiles);
			}

			// Reached only when a channel exists, because the earlier checks return; the dt
			// elements are read again here to build the source list.
			ArrayList<PlayDt> dtList = new ArrayList<PlayDt>();
			NodeList dtNodes = root.getElementsByTagName("dt");
			for (int i = 0; i < dtNodes.getLength(); i++) {
				PlayDt dt = new PlayDt();
				Element dtElement = (Element) dtNodes.item(i);
				NodeList shNodes = dtElement.getElementsByTagName("sh");
				if (shNodes != null && shNodes.getLength() != 0) {
					dt.setSh(shNodes.item(0).getTextContent());
				}

				NodeList keyNodes = dtElement.getElementsByTagName("key");
				if (keyNodes != null && keyNodes.getLength() != 0) {
					dt.setKey(keyNodes.item(0).getTextContent());
					// A key element, even an empty one, marks the keyed type; without one the
					// other type is chosen, and assemblePlayUrl then omits the key.
					dt.setSourceType(PlayDt.SOURCE_TYPE.SWIFT);
				} else {
					dt.setSourceType(PlayDt.SOURCE_TYPE.AZURE);
				}
				dtList.add(dt);
			}
			playInfo.setDts(dtList);

		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
			playInfo = null;
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage());
			playInfo = null;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			playInfo = null;
		}
		return playInfo;
	}

	public static String getPlayCode(PlayInfo playInfo, int index) {
		return assemblePlayCode(playInfo, index);
	}

	/**
	 * Builds the same code as assemblePlayCode but takes ft directly, so no stream with that ft is
	 * needed. Channel 12345 and ft 2 give the fixed prefix, then 12345?ft=2, then the fixed query
	 * string.
	 */
	public static String getPlayCodeByFt(PlayInfo playInfo, int ft) {
		StringBuffer playCode = new StringBuffer();
		playCode.append("ppvod2:///");
		playCode.append(playInfo.getChannelId());
		playCode.append("?ft=");
		playCode.append(ft);
		playCode.append("&type=phone.android.cloudplay&p2p.source=7&p2p.level=1");
		return playCode.toString();
	}

	/**
	 * Reads ft from the stream at index; an index outside playFiles throws
	 * IndexOutOfBoundsException.
	 */
	public static String assemblePlayCode(PlayInfo playInfo, int index) {
		StringBuffer playCode = new StringBuffer();
		playCode.append("ppvod2:///");
		playCode.append(playInfo.getChannelId());
		playCode.append("?ft=");
		playCode.append(playInfo.getPlayFiles().get(index).getFt());
		playCode.append("&type=phone.android.cloudplay&p2p.source=7&p2p.level=1");
		return playCode.toString();
	}

	public static String getPlayUrl(PlayInfo playInfo, int index) {
		return assemblePlayUrl(playInfo, index);
	}

	public static String assemblePlayUrl(PlayInfo playInfo, int index) {
		boolean azureFlag = false;
		String key = "";
		String host = "";
		// The source at the same index as the stream supplies the host, which relies on the two
		// lists being in step; an index past either list throws.
		PlayDt playDt = playInfo.getDts().get(index);
		if (PlayDt.SOURCE_TYPE.AZURE.equals(playDt.getSourceType())) {
			azureFlag = true;
		}

		StringBuffer url = new StringBuffer();
		host = playDt.getSh();
		key = playDt.getKey();
		url.append("http://");
		url.append(host);
		url.append("/w/");
		url.append(playInfo.getPlayFiles().get(index).getRid());
		url.append("?type=phone.android.cloudplay");
		// Only the keyed source type gets the k parameter. Host h and rid r give the http scheme,
		// then h/w/r and the fixed type query, with &k= and the key added for the keyed type.
		if (!azureFlag) {
			url.append("&k=");
			url.append(key);
		}
		return url.toString();
	}

	public static String getPlayUrlByFt(PlayInfo playInfo, int ft) {
		// The first match wins, and the first stream is used when no ft matches: fts [1, 2, 2]
		// with ft 2 give index 1, while ft 5 gives index 0.
		int playIndex = 0;
		for (int i = 0; i < playInfo.getPlayFiles().size(); i++) {
			if (playInfo.getPlayFiles().get(i).getFt() == ft) {
				playIndex = i;
				break;
			}
		}

		String url = getPlayUrl(playInfo, playIndex);
		return url;
	}
}
