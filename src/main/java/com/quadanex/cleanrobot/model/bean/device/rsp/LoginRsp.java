/*
 * Wraps one LoginResult. LoginResult holds a client type, an int id and a Data. Data holds the
 * AUTH, CONNECTION_TYPE, ROBOT_TYPE, FACTORY_ID and USERNAME strings. LoginResult and Data are
 * inner, non-static classes, so each instance needs an enclosing LoginRsp, e.g. rsp.new
 * LoginResult(). The three toString methods nest: LoginRsp prints result, which prints data.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

public class LoginRsp {
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LoginRsp{" +
                "result=" + result +
                '}';
    }

    /**
     * Because it is non-static, it keeps a hidden reference to the LoginRsp that created it.
     */
    public class LoginResult {
        private String clientType;
        private Data data;

        private int id;

        /**
         * Leaves clientType and data null and id at 0; the setters fill them in later.
         */
        public LoginResult() {

        }

        /**
         * The parameters come in the order clientType, id, data, which is not the order the fields
         * are declared in.
         */
        public LoginResult(String clientType, int id, Data data) {
            this.clientType = clientType;
            this.id = id;
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Prints data through Data.toString, or as null when data is unset.
            return "{" +
                    "clientType='" + clientType + '\'' +
                    ", id=" + id +
                    ", data=" + data +
                    '}';
        }
    }

    public class Data {

        private String AUTH;
        private String CONNECTION_TYPE;
        private String ROBOT_TYPE;

        private String FACTORY_ID;

        private String USERNAME;

        /**
         * The only constructor sets three of the five fields; FACTORY_ID and USERNAME stay null
         * until their setters run.
         */
        public Data(String AUTH, String CONNECTION_TYPE, String ROBOT_TYPE) {
            this.AUTH = AUTH;
            this.CONNECTION_TYPE = CONNECTION_TYPE;
            this.ROBOT_TYPE = ROBOT_TYPE;
        }

        public String getAUTH() {
            return AUTH;
        }

        public void setAUTH(String AUTH) {
            this.AUTH = AUTH;
        }

        public String getCONNECTION_TYPE() {
            return CONNECTION_TYPE;
        }

        public void setCONNECTION_TYPE(String CONNECTION_TYPE) {
            this.CONNECTION_TYPE = CONNECTION_TYPE;
        }

        public String getROBOT_TYPE() {
            return ROBOT_TYPE;
        }

        public void setROBOT_TYPE(String ROBOT_TYPE) {
            this.ROBOT_TYPE = ROBOT_TYPE;
        }

        public String getFACTORY_ID() {
            return FACTORY_ID;
        }

        public void setFACTORY_ID(String FACTORY_ID) {
            this.FACTORY_ID = FACTORY_ID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        @Override
        public String toString() {
            // FACTORY_ID and USERNAME are left out, so they never appear in this text even when
            // they are set.
            return "{" +
                    "AUTH='" + AUTH + '\'' +
                    ", CONNECTION_TYPE='" + CONNECTION_TYPE + '\'' +
                    ", ROBOT_TYPE='" + ROBOT_TYPE + '\'' +
                    '}';
        }
    }
}
