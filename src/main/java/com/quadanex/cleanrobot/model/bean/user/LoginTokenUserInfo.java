/*
 * Carries the logged-in user's token payload as three nested levels of getter/setter beans.
 * LoginTokenUserInfo holds a SuperDataBean result, which holds a client type, a string id and a
 * DataBean with factory, user name, connection, robot type and bind list strings. The nested
 * classes are static, so each can be created on its own without an outer instance.
 */
package com.quadanex.cleanrobot.model.bean.user;

import java.io.Serializable;

/**
 * Serializable, and the nested SuperDataBean and DataBean implement Serializable too, so Java
 * serialization works when result is non-null.
 */
public class LoginTokenUserInfo implements Serializable {

    private SuperDataBean result;

    public SuperDataBean getResult() {
        return result;
    }

    public void setResult(SuperDataBean result) {
        this.result = result;
    }

    public static class SuperDataBean implements Serializable {

        private DataBean data;
        private String clientType;
        /**
         * Kept as a String, whereas LoginRsp.LoginResult stores its id as an int, so moving a
         * value between the two needs a conversion.
         */
        private String id;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Compared with LoginRsp.Data, this adds a BIND_LIST field and has no AUTH field.
         */
        public static class DataBean implements Serializable {

            private String FACTORY_ID;
            private String USERNAME;
            private String CONNECTION_TYPE;
            private String ROBOT_TYPE;
            /**
             * BIND_LIST is held as a single String, and nothing in this class parses its content.
             */
            private String BIND_LIST;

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

            public String getBIND_LIST() {
                return BIND_LIST;
            }

            public void setBIND_LIST(String BIND_LIST) {
                this.BIND_LIST = BIND_LIST;
            }
        }
    }


}
