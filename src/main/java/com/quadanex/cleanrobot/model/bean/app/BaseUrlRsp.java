package com.quadanex.cleanrobot.model.bean.app;

import java.util.List;

/**
 * Reply of the server-address and app-update query: the addresses to use and the app packages on
 * offer.
 */
public class BaseUrlRsp {
    private ResultBean result;

    public BaseUrlRsp() {
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<String> targetUrls;
        private List<PackageInfoBean> packageList;

        public ResultBean() {
        }

        public List<String> getTargetUrls() {
            return targetUrls;
        }

        public List<PackageInfoBean> getPackageList() {
            return packageList;
        }

        public static class PackageInfoBean {
            private int version;
            private boolean force;
            private String downloadUrl;

            public PackageInfoBean() {
            }

            public int getVersion() {
                return version;
            }

            public boolean isForce() {
                return force;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }
        }
    }
}
