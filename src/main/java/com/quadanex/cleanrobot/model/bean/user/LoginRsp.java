/*
 * Holds a login reply as plain mutable beans. A LoginRsp wraps one LoginResult, which carries a
 * client type, a numeric id and one Data holding the auth, connection and robot-type strings.
 * LoginResult and Data are inner classes rather than static ones, so each instance is bound to an
 * enclosing LoginRsp, and outside code must create them through one, as in rsp.new Data(...). Each
 * toString nests the next one's output and prints "null" for any link that was never set.
 */
package com.quadanex.cleanrobot.model.bean.user;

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
     * Non-static inner class: besides its own fields, it keeps a hidden reference to the LoginRsp
     * that created it.
     */
    public class LoginResult{
        private String clientType;
        /**
         * id is an int here, unlike the String id in LoginTokenUserInfo.SuperDataBean.
         */
        private int id;
        private Data data;

        public LoginResult() {

        }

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
            return "{" +
                    "clientType='" + clientType + '\'' +
                    ", id=" + id +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Data has only the three-argument constructor, so FACTORY_ID and USERNAME stay null until
     * their setters are called.
     */
    public class Data {
        private String FACTORY_ID;
        private String USERNAME;
        private String AUTH;
        private String CONNECTION_TYPE;
        private String ROBOT_TYPE;

        public Data(String auth, String connectionType, String robotType) {
            this.AUTH = auth;
            this.CONNECTION_TYPE = connectionType;
            this.ROBOT_TYPE = robotType;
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
            // Prints only AUTH, CONNECTION_TYPE and ROBOT_TYPE, so FACTORY_ID and USERNAME never
            // appear in LoginRsp.toString output.
            return "{" +
                    "AUTH='" + AUTH + '\'' +
                    ", CONNECTION_TYPE='" + CONNECTION_TYPE + '\'' +
                    ", ROBOT_TYPE='" + ROBOT_TYPE + '\'' +
                    '}';
        }
    }
}
