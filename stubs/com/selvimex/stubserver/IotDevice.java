/*
 * Stand-in for the IoT unit that the activation's device step (com.selvimex.iot.fragment.SNM940ActivationFragment_3)
 * asks over the unit's own Wi-Fi: the SNM940 gateway (192.168.88.3 there) and the control box beside it
 * (192.168.88.4), which can't be had here. Listens on 127.0.0.1, where src/main/assets/activation.properties
 * points the app, and answers for the one unit it is started with:
 *   GET  /telematics/request?get=DeviceNo  <Telematics><DeviceNo>serial</DeviceNo></Telematics>
 *   GET  /telematics/request?get=CellID    <Telematics>SIM/ESN</Telematics> (the step keeps the whole element)
 *   GET  /__Status.json                    {"SerialNo":"control box serial"}
 *   POST /__OptionKey                      200, the key taken
 * anything else 404.
 */
package com.selvimex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class IotDevice {

    /** The port activation.properties names. */
    public static final int DEFAULT_PORT = 8091;

    private final HttpServer http;
    private final String serial, simOrEsn, controlBoxSerial;

    private IotDevice(int port, String serial, String simOrEsn, String controlBoxSerial) throws IOException {
        this.serial = serial;
        this.simOrEsn = simOrEsn;
        this.controlBoxSerial = controlBoxSerial;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** A unit of that SNM940 serial and SIM/ESN number, with a control box of that serial. */
    public static IotDevice start(int port, String serial, String simOrEsn, String controlBoxSerial) throws IOException {
        IotDevice device = new IotDevice(port, serial, simOrEsn, controlBoxSerial);
        device.http.start();
        return device;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery(), method = ex.getRequestMethod();
        String body = null;
        if (method.equals("GET") && path.equals("/telematics/request") && "get=DeviceNo".equals(query))
            body = "<Telematics><DeviceNo>" + serial + "</DeviceNo></Telematics>";
        else if (method.equals("GET") && path.equals("/telematics/request") && "get=CellID".equals(query))
            body = "<Telematics>" + simOrEsn + "</Telematics>";
        else if (method.equals("GET") && path.equals("/__Status.json"))
            body = "{\"SerialNo\":\"" + controlBoxSerial + "\"}";
        else if (method.equals("POST") && path.equals("/__OptionKey"))
            body = "";
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
