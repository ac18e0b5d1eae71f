/*
 * Wraps an InfoResult describing a robot: identifiers, type and version strings, an int status,
 * times kept as Strings, and a locale flag. Version data arrives as one JSON string in versions.
 * parseVersion decodes it into versionsInfo, a list of Versions entries. versionsInfo stays null
 * until parseVersion or setVersionsInfo runs, so callers must parse after versions is set and
 * before calling getVersionsInfo. Setting versions again does not refresh the list.
 */
package com.quadanex.cleanrobot.model.bean.device.rsp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class RobotInfo implements Serializable {
    private InfoResult result;

    public InfoResult getResult() {
        return result;
    }

    public void setResult(InfoResult result) {
        this.result = result;
    }

    public static class InfoResult {
        private String ctrVersion;

        private String robotId;

        private String sn;

        private String projectType;

        private String mac;

        private String stats;

        /**
         * Raw JSON text for a list of Versions entries; it is decoded only when parseVersion is
         * called.
         */
        private String versions;

        /**
         * Derived from versions by parseVersion; it is not kept in sync automatically.
         */
        private List<Versions> versionsInfo;

        /**
         * Times are kept as raw Strings; no parsing or time-zone handling happens here.
         */
        private String disableTime;

        private String createTime;

        private String nickname;

        private int status;

        private String onlineTime;

        private String offlineTime;

        private String ip;

        private int localeChanged;


        /**
         * The anonymous TypeToken subclass keeps the generic List<Versions> type, which lets Gson
         * build Versions objects instead of generic maps. A null or empty versions string gives a
         * null list, and malformed JSON makes Gson throw. For example, a two-element JSON array
         * yields a list of size 2. Each call replaces the previous list.
         */
        public void parseVersion() {
            versionsInfo = new Gson().fromJson(versions, new TypeToken<List<Versions>>() {
            }.getType());
        }

        public String getCtrVersion() {
            return ctrVersion;
        }

        public void setCtrVersion(String ctrVersion) {
            this.ctrVersion = ctrVersion;
        }

        public String getRobotId() {
            return robotId;
        }

        public void setRobotId(String robotId) {
            this.robotId = robotId;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getProjectType() {
            return projectType;
        }

        public void setProjectType(String projectType) {
            this.projectType = projectType;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getStats() {
            return stats;
        }

        public void setStats(String stats) {
            this.stats = stats;
        }

        public String getVersions() {
            return versions;
        }

        public void setVersions(String versions) {
            this.versions = versions;
        }

        public String getDisableTime() {
            return disableTime;
        }

        public void setDisableTime(String disableTime) {
            this.disableTime = disableTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getLocaleChanged() {
            return localeChanged;
        }

        public void setLocaleChanged(int localeChanged) {
            this.localeChanged = localeChanged;
        }

        public List<Versions> getVersionsInfo() {
            return versionsInfo;
        }

        public void setVersionsInfo(List<Versions> versionsInfo) {
            this.versionsInfo = versionsInfo;
        }

        /**
         * One decoded version entry. A numeric version missing from the JSON stays 0, and a
         * missing String stays null.
         */
        public static class Versions implements Serializable {
            private String packageType;
            private int version;

            private String versionName;
            private String ctrlVersion;

            public String getPackageType() {
                return packageType;
            }

            public void setPackageType(String packageType) {
                this.packageType = packageType;
            }

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public String getVersionName() {
                return versionName;
            }

            public void setVersionName(String versionName) {
                this.versionName = versionName;
            }

            public String getCtrlVersion() {
                return ctrlVersion;
            }

            public void setCtrlVersion(String ctrlVersion) {
                this.ctrlVersion = ctrlVersion;
            }
        }


    }
}
