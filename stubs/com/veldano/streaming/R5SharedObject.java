// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
// Shared objects of the same name in this process form one room: a message sent on one reaches
// every object of that name, the sender included, as the server would relay it.
package com.veldano.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class R5SharedObject {
    public interface Listener {
        void onMessage(String message);
    }

    private static final Map<String, List<R5SharedObject>> ROOMS = new HashMap<>();
    private final String name;
    private Listener listener;

    public R5SharedObject(String name, R5Connection connection) {
        this.name = name;
        synchronized (ROOMS) {
            if (!ROOMS.containsKey(name)) {
                ROOMS.put(name, new ArrayList<R5SharedObject>());
            }
            ROOMS.get(name).add(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void send(String message) {
        List<R5SharedObject> members;
        synchronized (ROOMS) {
            members = ROOMS.containsKey(name) ? new ArrayList<>(ROOMS.get(name)) : new ArrayList<R5SharedObject>();
        }
        for (R5SharedObject member : members) {
            if (member.listener != null) {
                member.listener.onMessage(message);
            }
        }
    }

    public void close() {
        synchronized (ROOMS) {
            if (ROOMS.containsKey(name)) {
                ROOMS.get(name).remove(this);
            }
        }
    }
}
