/*
 * Queues log entries and sends them from a background worker thread. addLog appends under a lock
 * and wakes the worker. run loops on takeLog, which blocks until an entry exists, then hands it to
 * sendLog. sendLog turns the entry into a URL and issues a synchronous GET, first flushing URLs
 * the application cached while offline; with no network it caches the URL instead. Nothing is sent
 * until start is called, and stop marks the state and interrupts the worker.
 */
package com.ixraren.cloudplay.utils;

import android.util.Log;

import com.loopj.android.http.SyncHttpClient;
import com.zalnera.dac.logclient.DataLog;
import com.zalnera.dac.logclient.DataLogSource;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.model.CpLogBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LogCollector implements Runnable {
    /**
     * Created when the class loads; the private constructor prepares one worker thread but does
     * not start it.
     */
    private static LogCollector instance = new LogCollector();
    private ArrayList<Thread> workerThreads = null;
    /**
     * A zero-length array used only as the monitor that guards pendingLogs and carries wait and
     * notifyAll.
     */
    private final byte[] lock = new byte[0];
    /**
     * Volatile so the worker sees a change made by stop without taking the lock.
     */
    private volatile State state = State.STOPPED;
    private LinkedList<CpLogBean> pendingLogs = new LinkedList<CpLogBean>();

    enum State {
        RUNNING, STOPPED
    }

    private LogCollector() {
        createWorkerThreads(1);
    }

    public static LogCollector getInstance() {
        return instance;
    }

    /**
     * A count of zero or less leaves the existing list alone. Otherwise a fresh list of unstarted
     * threads, each running this object's run, replaces it.
     */
    private void createWorkerThreads(int threadNum) {
        if (threadNum > 0) {
            workerThreads = new ArrayList<Thread>();
            for (int i = 0; i < threadNum; ++i) {
                workerThreads.add(new Thread(this, "LogCollector" + String.valueOf(i)));
            }
        }
    }

    private void sendLog(CpLogBean log) {
        if (log == null) {
            return;
        }

        String url = null;
        // A non-empty url is sent as it is, and both param maps are ignored.
        if (log.url != null && log.url.length() > 0) {
            url = log.url;
        } else {
            DataLog dataLog = new DataLog(DataLogSource.CloudPlay);
            // buildUrl takes arrays, so each map's entries are copied in iteration order into an
            // array sized from that map.
            Map.Entry<String, String>[] normalEntries = new Map.Entry[log.itemsMap.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : log.itemsMap.entrySet()) {
                normalEntries[index++] = entry;
            }

            Map.Entry<String, String>[] extraEntries = new Map.Entry[log.metaItemsMap.size()];
            index = 0;
            for (Map.Entry<String, String> entry : log.metaItemsMap.entrySet()) {
                extraEntries[index++] = entry;
            }
            url = dataLog.buildUrl(normalEntries, extraEntries);
        }
        if (CloudplayApplication.instance.isNetworkConnected()) {
            SyncHttpClient client = new SyncHttpClient(){
                @Override
                public String onRequestFailed(Throwable arg0, String arg1) {
                	return null;
                }
            };
            // The timeout is in milliseconds, here 20 seconds.
            client.setTimeout(20 * 1000);
            // URLs kept while offline go first, oldest first, now that the network is back.
            List<String> cache = CloudplayApplication.instance.getLogCache();
            while (!cache.isEmpty()) {
                client.get(cache.remove(0));
            }
            CLog.debug("LogCollector", "********Bip_Url*******" + url);
            String result = client.get(url);
            CLog.debug("LogCollector", "********Bip_Back********" + result);
        } else {
            // Keep the log url for a later send
            CloudplayApplication.instance.getLogCache().add(url);
        }
    }

    /**
     * The loop checks the queue again after each wake, so a spurious wakeup just waits again. An
     * interrupt during wait leaves through InterruptedException with nothing removed.
     */
    private CpLogBean takeLog() throws InterruptedException {
        CpLogBean ret = null;
        while (ret == null) {
            synchronized (lock) {
                if (!pendingLogs.isEmpty()) {
                    ret = pendingLogs.removeFirst();
                }

                if (ret == null) {
                    lock.wait();
                }
            }
        }
        return ret;
    }

    public void addLog(CpLogBean log) {
        synchronized (lock) {
            pendingLogs.addLast(log);
            // The worker waits only when the queue is empty, so waking it on the change from empty
            // to one entry is enough. Later adds find it still draining the queue.
            if (pendingLogs.size() == 1) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Returns false when there are no threads or the collector is already running. A Thread cannot
     * be started twice, so after an earlier run new threads are built before starting. Daemon
     * threads do not keep the process alive.
     */
    public boolean start() {
        boolean isOk = false;
        if (workerThreads != null && workerThreads.size() != 0) {
            if (!state.equals(State.RUNNING)) {
                if (workerThreads.get(0).getState() != Thread.State.NEW) {
                    createWorkerThreads(workerThreads.size());
                }
                state = State.RUNNING;
                for (Thread t : workerThreads) {
                    t.setDaemon(true);
                    t.start();
                }
                isOk = true;
            }
        }

        return isOk;
    }

    /**
     * The interrupt breaks the worker out of wait, so run sees STOPPED and ends. Entries still
     * queued stay in pendingLogs. It always returns true.
     */
    public boolean stop() {
        state = State.STOPPED;
        for (Thread t : workerThreads) {
            t.interrupt();
        }
        return true;
    }

    @Override
    public void run() {
        // start() sets state before the worker runs.
        while (state != State.STOPPED) {
            CpLogBean log = null;
            try {
                log = takeLog();
            } catch (InterruptedException e) {
                // Reached when stop interrupts the wait. log stays null, and the loop goes back to
                // check state.
                Log.e("LogCollector", String.valueOf(e.getMessage()));
            }
            if (log != null) {
            	// Any exception from sending is caught, so one bad entry does not end the worker.
            	try {
                   sendLog(log);
            	}catch(Exception e) {
            		e.printStackTrace();
            	}
            }
        }
    }
}
