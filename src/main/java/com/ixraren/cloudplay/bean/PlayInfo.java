/*
 * Parses an XML play-info response into a PlayInfo that holds the channel id, the duration, one
 * PlayFileInfo per stream item and one PlayDt per dt element, and then builds playback strings
 * from that object. parsePlayInfo is the entry point. It returns null when the response has an
 * error element or no channel element, or when it fails to parse, so callers must check for null
 * before they use the static helpers. getPlayUrl and getPlayUrlByFt read playFiles and dts at the
 * same index, so the two lists need to line up position by position.
 */
package com.ixraren.cloudplay.bean;

import com.ixraren.cloudplay.util.CLog;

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

    /**
     * Log tag for the CLog calls in parsePlayInfo; assemblePlayUrl computes the same simple name
     * inline.
     */
    public static final String TAG = PlayInfo.class.getSimpleName();

    private static final long serialVersionUID = 7380575382903070355L;

    private long channelId;

    private int duration;

    /**
     * Holds one entry per item child of the first file element, in document order.
     */
    private List<PlayFileInfo> playFiles;

    /**
     * Holds one entry per dt element found anywhere under the root, in document order.
     */
    private List<PlayDt> dts;

    /**
     * Builds a DOM of the whole string. Parser-configuration, SAX and IO errors are logged and
     * give null. A non-numeric or missing id, dur, bitrate, ft, width or height attribute throws
     * NumberFormatException to the caller, because DOM getAttribute returns an empty string for an
     * absent attribute. The channel must contain a file element.
     */
    public static PlayInfo parsePlayInfo(String xml) {
        PlayInfo playInfo = new PlayInfo();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations so external entities cannot be resolved
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            CLog.error(TAG, e.getMessage());
        }
        // Encodes the string with the platform default charset before handing the bytes to the
        // parser.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        Document doc;
        try {
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            doc = documentBuilder.parse(inputStream);
            Element element = doc.getDocumentElement();
            // An error element at any depth below the root makes the whole result null.
            if (element.getElementsByTagName("error") != null && element.getElementsByTagName("error").getLength() != 0) {
                playInfo = null;
            } else {
                // Only the first channel element is read; any others are ignored.
                element = (Element) element.getElementsByTagName("channel").item(0);

                if (element == null) {
                    playInfo = null;
                } else {
                    Element playInfoElement = null;
                    // These dts are gathered from the whole document, not just from the channel,
                    // and are matched to items by position in the loop below.
                    NodeList dts = doc.getDocumentElement().getElementsByTagName("dt");
                    NodeList node = null;
                    NodeList strips = null;
                    // For example, <channel id="123" dur="3600"> gives channelId 123 and duration
                    // 3600.
                    playInfo.setChannelId(Long.parseLong(element.getAttribute("id")));
                    playInfo.setDuration(Integer.parseInt(element.getAttribute("dur")));
                    strips = element.getElementsByTagName("file");
                    playInfoElement = (Element) strips.item(0);
                    node = playInfoElement.getElementsByTagName("item");
                    List<PlayFileInfo> stringStrips = new ArrayList<PlayFileInfo>(node.getLength());

                    // Item j is paired with dt j. The dt's sh, bwt and user_host are copied only
                    // when its ft equals the item's ft: item ft=1 with dt ft=1 copies them, but dt
                    // ft=2 leaves the stream without them. If there are fewer dts than items,
                    // dts.item(j) is null and the copy is skipped.
                    for (int j = 0; j < node.getLength(); j++) {
                        Element dt = (Element) dts.item(j);
                        Element streamElement = (Element) node.item(j);
                        PlayFileInfo stream = new PlayFileInfo();
                        stream.setRid(streamElement.getAttribute("rid"));
                        stream.setBitrate(Integer.parseInt(streamElement.getAttribute("bitrate")));
                        // The vip attribute is optional: when it is absent, getAttribute gives an
                        // empty string and the stream gets 0.
                        stream.setIsVip(!streamElement.getAttribute("vip").isEmpty() ? Integer.parseInt(streamElement.getAttribute("vip"))
                                : 0);
                        stream.setFt(Integer.parseInt(streamElement.getAttribute("ft")));
                        // Only the dt matching is guarded. A non-numeric dt ft or bwt is logged,
                        // and the stream is still added with whatever was set before the failure.
                        try {
                            if (dt != null && dt.getAttribute("ft") != null && Integer.parseInt(dt.getAttribute("ft")) == stream.getFt()) {
                                Node sh = dt.getElementsByTagName("sh").item(0);
                                if (sh != null) {
                                    stream.setSh(sh.getTextContent());
                                }
                                NodeList bwts = dt.getElementsByTagName("bwt");
                                Node bwt = null;
                                if (bwts != null) {
                                    bwt = bwts.item(0);
                                }
                                if (bwt != null) {
                                    stream.setBwt(Integer.parseInt(bwt.getTextContent()));
                                }
                                NodeList userHosts = dt.getElementsByTagName("user_host");
                                Node userHost = null;
                                if (userHosts != null) {
                                    userHost = userHosts.item(0);
                                }
                                if (userHost != null) {
                                    stream.setUser_host(userHosts.item(0).getTextContent());
                                }
                            }
                        } catch (NumberFormatException e) {
                            CLog.warn(TAG, e.getMessage());
                        }
                        // Width and height are parsed after the dt block, so they are set even
                        // when the dt data failed.
                        stream.setWidth(Integer.parseInt(streamElement.getAttribute("width")));
                        stream.setHeight(Integer.parseInt(streamElement.getAttribute("height")));
                        stringStrips.add(stream);
                    }

                    playInfo.setPlayFiles(stringStrips);

                    // This second pass builds the PlayDt list from every dt, independently of the
                    // items. A dt with a key element becomes SWIFT and keeps its key; one without
                    // a key becomes AZURE with no key.
                    List<PlayDt> playDts = new ArrayList<PlayDt>();
                    dts = doc.getDocumentElement().getElementsByTagName("dt");
                    for (int i = 0; i < dts.getLength(); i++) {
                        PlayDt dt = new PlayDt();

                        Element dtElement = (Element) dts.item(i);
                        NodeList shTag = dtElement.getElementsByTagName("sh");
                        if (shTag != null && shTag.getLength() != 0) {
                            dt.setSh(shTag.item(0).getTextContent());
                        }

                        NodeList keyTag = dtElement.getElementsByTagName("key");
                        if (keyTag != null && keyTag.getLength() != 0) {
                            dt.setKey(keyTag.item(0).getTextContent());
                            dt.setSourceType(PlayDt.SOURCE_TYPE.SWIFT);
                        } else {
                            dt.setSourceType(PlayDt.SOURCE_TYPE.AZURE);
                        }
                        playDts.add(dt);
                    }
                    playInfo.setDts(playDts);

                }
            }
        } catch (ParserConfigurationException e) {
            CLog.error(TAG, e.getMessage());
            playInfo = null;
        } catch (SAXException e) {
            CLog.error(TAG, e.getMessage());
            playInfo = null;
        } catch (IOException e) {
            CLog.error(TAG, e.getMessage());
            playInfo = null;
        }

        return playInfo;
    }

    public static String getPlayUrl(PlayInfo info, int index) {
        return assemblePlayUrl(info, index);
    }

    public static String getPlayCode(PlayInfo info, int index) {
        return assemblePlayCode(info, index);
    }

    /**
     * Searches linearly for the first file whose ft matches and falls back to index 0 when none
     * does. For ft values [0,1,2], ft=2 selects index 2, while ft=5 selects index 0. An empty
     * playFiles list still ends in get(0), which throws IndexOutOfBoundsException.
     */
    public static String getPlayUrlByFt(PlayInfo info, int ft) {
        int index = 0;
        for (int i = 0; i < info.getPlayFiles().size(); i++) {
            if (info.getPlayFiles().get(i).getFt() == ft) {
                index = i;
                break;
            }
        }
        return getPlayUrl(info, index);
    }

    public static String assemblePlayUrl(PlayInfo info, int index) {
        PlayDt dt = info.getDts().get(index);
        boolean isAzure = PlayDt.SOURCE_TYPE.AZURE.equals(dt.getSourceType());
        StringBuffer url = new StringBuffer("http://").append(dt.getSh()).append("/w/")
                .append(info.getPlayFiles().get(index).getRid()).append("?type=phone.android.cloudplay");
        if (!isAzure) {
            url.append("&k=").append(dt.getKey());
        }
        CLog.debug(PlayInfo.class.getSimpleName(), "playUrl = " + url.toString());
        return url.toString();
    }

    public static String assemblePlayCode(PlayInfo info, int index) {
        return new StringBuffer("ppvod2:///").append(info.getChannelId()).append("?ft=")
                .append(info.getPlayFiles().get(index).getFt())
                .append("&type=phone.android.cloudplay&p2p.source=7&p2p.level=1").toString();
    }

    public long getChannelId() {
        return channelId;
    }

    public List<PlayDt> getDts() {
        return dts;
    }

    public int getDuration() {
        return duration;
    }

    public List<PlayFileInfo> getPlayFiles() {
        return playFiles;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setDts(List<PlayDt> dts) {
        this.dts = dts;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPlayFiles.
     */
    public void setPlayFiles(List<PlayFileInfo> playFiles) {
        this.playFiles = playFiles;
    }
}
