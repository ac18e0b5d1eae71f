/*
 * Read-only holder of the firmware-check reply: a status code, then result.packageList, where each
 * entry names a package type and its version number. No field has a setter.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import java.util.List;

/**
 * Reply of the robot firmware check: a non-empty package list means an upgrade is waiting.
 */
public class DeviceUpgradeRsp {
    private int code;
    private ResultBean result;

    public DeviceUpgradeRsp() {
    }

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<PackageListBean> packageList;

        public ResultBean() {
        }

        /**
         * Nothing here creates the list, so it stays null when no list was set; check for null
         * before testing for emptiness.
         */
        public List<PackageListBean> getPackageList() {
            return packageList;
        }

        public static class PackageListBean {
            private String packageType;
            private int version;

            public PackageListBean() {
            }
        }
    }
}
