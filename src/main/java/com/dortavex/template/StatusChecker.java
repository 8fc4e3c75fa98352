package com.dortavex.template;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Asks the status server, at the descriptor's WWWD URL, whether ads run.
 */
public final class StatusChecker {

    private static StatusChecker instance;

    public static StatusChecker getInstance() {
        if (instance == null) {
            instance = new StatusChecker();
        }
        return instance;
    }

    /**
     * @return the body of the WWWD URL, trimmed
     * @throws Exception when the URL is missing or cannot be read
     */
    public String fetchStatus() throws Exception {
        HttpConnection connection = (HttpConnection) Connector.open(MazeMidlet.midlet.getAppProperty("WWWD"));
        try {
            InputStream in = connection.openInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
                return new String(body.toByteArray(), "UTF-8").trim();
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }
}
