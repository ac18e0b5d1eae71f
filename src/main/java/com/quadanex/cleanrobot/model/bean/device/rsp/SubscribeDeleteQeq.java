/*
 * Holds a delete request for a subscription order: a client type that starts as "ROBOT", plus a
 * nested control string and integer order id, with toString turning the whole object into JSON
 * through Gson.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import com.google.gson.Gson;

import java.io.Serializable;

public class SubscribeDeleteQeq implements Serializable {

    private String clientType = "ROBOT";
    private DeleteOrder data;

    public SubscribeDeleteQeq(DeleteOrder data) {
        this.data = data;
    }

    /**
     * Gson reads the fields directly, so the output has the shape
     * {"clientType":...,"data":{"control":...,"orderid":...}}, and a null data is left out by
     * Gson's default settings.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public DeleteOrder getData() {
        return data;
    }

    public void setData(DeleteOrder data) {
        this.data = data;
    }

    public static class DeleteOrder {
        private String control;
        private int orderid;

        public DeleteOrder(String control, int orderid) {
            this.control = control;
            this.orderid = orderid;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }
    }
}
