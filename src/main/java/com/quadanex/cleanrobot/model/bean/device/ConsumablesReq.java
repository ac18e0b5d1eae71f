/*
 * Request body for resetting a consumable. It wraps a control name and a reset type in a data
 * object beside a fixed ROBOT client type. toString turns the whole object into JSON with Gson.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;

import java.io.Serializable;

public class ConsumablesReq implements Serializable {

    /**
     * clientType : ROBOT
     */

    private String clientType = "ROBOT";

    private ResetConsumables data;


    public ConsumablesReq(ResetConsumables data) {
        // data may be null; Gson's default settings then leave the data key out of the JSON.
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public ResetConsumables getData() {
        return data;
    }

    public void setData(ResetConsumables data) {
        this.data = data;
    }

    public static class ResetConsumables implements Serializable {

        private String control;
        private int resetType;

        /**
         * Both values are stored as given, with no checking.
         */
        public ResetConsumables(String control, int resetType) {
            this.control = control;
            this.resetType = resetType;
        }

        public String getControl() {
            return control;
        }

        public void setControl(String control) {
            this.control = control;
        }

        public int getResetType() {
            return resetType;
        }

        public void setResetType(int resetType) {
            this.resetType = resetType;
        }
    }
}
