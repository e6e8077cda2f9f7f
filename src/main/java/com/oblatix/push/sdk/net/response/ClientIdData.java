package com.oblatix.push.sdk.net.response;

/**
 * The client id and MQTT address the push server hands out.
 */
public class ClientIdData {

    private String clientId;

    /**
     * Both fields stay null until set; nothing here checks their form.
     */
    private String mqtts;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMqtts() {
        return mqtts;
    }

    public void setMqtts(String mqtts) {
        this.mqtts = mqtts;
    }
}
