/*
 * Waits in the background until a device's transport state has passed through a queued sequence of
 * expected states, then runs a callback. Callers queue Event values with addEvent, then call
 * waitForEvents, which starts a thread that polls getTransportState once a second and removes the
 * queue head each time the reported state equals it. The queue is locked on every access because
 * the caller and polling threads share it.
 */
package com.ixraren.cloudplay.controller.dlna;

import com.ixraren.cloudplay.utils.CLog;

import java.util.LinkedList;

import org.cybergarage.upnp.Device;

public class DLNAObserver
{

    private DLNAObserver()
    {
        // The controller is read once, when the singleton is built; waitForEvents does nothing
        // while it is null.
        controller = DLNAManager.getInstance().getController();
        // The budget is reset for each wait, with about one second per
        // poll.
        retriesLeft = 30;
        events = new LinkedList<Event>();
    }

    public static DLNAObserver getInstance()
    {
        return instance;
    }

    public void addEvent(Event e)
    {
        if(e != null)
            synchronized(events) {
                events.add(e);
            }
    }

    private boolean hasEvents()
    {
        synchronized(events) {
            return !events.isEmpty();
        }
    }

    public void waitForEvents(final Device device, final Todo todo)
    {
        if(device == null)
            return;
        if(controller == null)
            return;
        if(!hasEvents())
            return;
        retriesLeft = 30;
        (new Thread() {
            @Override
            public void run()
            {
                Event expected;
                synchronized(events) {
                    expected = events.getFirst();
                }
                // With the budget at 30 the loop polls at most 31 times, so a sequence that never
                // completes gives up after about 31 seconds.
                while(hasEvents() && retriesLeft >= 0) 
                {
                    String current = controller.getTransportState(device);
                    CLog.debug("waiting state ", expected.getValue());
                    CLog.debug("current state ", "" + current);
                    // Strings are compared by equality, so a null state never matches.
                    if(expected.value.equals(current))
                    {
                        synchronized(events) {
                            events.removeFirst();
                            if(events.isEmpty())
                                break;
                            expected = events.getFirst();
                        }
                    }
                    try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    retriesLeft--;
                }
                // Emptying the queue breaks before the decrement, so onComplete runs; on timeout
                // the leftover events are dropped and no callback fires.
                if(retriesLeft >= 0)
                    todo.onComplete();
                else
                    synchronized(events) {
                        events.clear();
                    }
            }

        }).start();
    }

    private static DLNAObserver instance = new DLNAObserver();
    IController controller;
    int retriesLeft;
    LinkedList<Event> events;

    public enum Event
    {
        /**
         * NO_MEDIA is matched against the state string NO_MEDIA_PRESENT, not its own name.
         */
        PLAYING("PLAYING"), STOPPED("STOPPED"), TRANSITIONING("TRANSITIONING"), PAUSED_PLAYBACK("PAUSED_PLAYBACK"), PAUSED_RECORDING("PAUSED_RECORDING"), RECORDING("RECORDING"), NO_MEDIA("NO_MEDIA_PRESENT");
        String value = "";

        private Event(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return value;
        }
    }

    public interface Todo
    {

        public abstract void onComplete();
    }
}
