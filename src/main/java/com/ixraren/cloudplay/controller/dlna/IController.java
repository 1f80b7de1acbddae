/*
 * Commands and queries one media renderer device per call: boolean results report success, and
 * times are passed as strings that DLNAManager formats as HH:mm:ss and parses back into seconds.
 */
package com.ixraren.cloudplay.controller.dlna;

import org.cybergarage.upnp.Device;

public interface IController
{

    public abstract boolean play(Device device, String url);

    public abstract boolean stop(Device device);

    public abstract boolean pause(Device device);

    public abstract boolean seek(Device device, String targetTime);

    public abstract String getMediaDuration(Device device);

    public abstract String getPosition(Device device);

    public abstract boolean seekRelative(Device device, String targetTime);

    public abstract boolean setVolume(Device device, int volume);

    public abstract int getVolume(Device device);

    /**
     * DLNAObserver compares this with Event values.
     */
    public abstract String getTransportState(Device device);

    public abstract int getMaxVolume(Device device);
}
