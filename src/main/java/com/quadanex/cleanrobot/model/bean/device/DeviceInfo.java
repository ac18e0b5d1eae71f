/*
 * Maps a device record, loaded through Gson, onto getters and setters. Version and status data
 * arrive as raw JSON strings in versions and stats. parseVersion and parseDeviceStatus decode
 * those strings into versionsInfo and statusInfo, so getVersionsInfo and getStatusInfo return null
 * until the matching parse method has run or a setter has been called. userId and robotId are kept
 * as strings and turned into ints on each read. ResultBean is a second, mostly string-typed copy
 * of the record with its own version parsing. StatsInfo, MData and Versions are the decoded JSON
 * shapes.
 */
package com.quadanex.cleanrobot.model.bean.device;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {

    private String nickname;
    /**
     * A nested record that is separate from the top-level fields of the same names. Nothing in
     * this class copies values between the two.
     */
    private ResultBean result;
    private int position;

    private String ctrVersion;
    private String softVersion;
    private int defaultID;

    /**
     * Exposed through isDefault() and setDefault(boolean). Gson, when it maps this object, matches
     * the field name isDefault itself, not the accessor names.
     */
    private boolean isDefault;

    /**
     * Stored as text exactly as received; getUserId and getRobotId parse it again on every call.
     */
    private String userId;
    private String robotId;
    private String sn;
    private String mac;

    private String projectType;
    /**
     * Filled only by parseVersion or setVersionsInfo; Gson does not derive it from the versions
     * string.
     */
    private List<Versions> versionsInfo;

    //设备上一个绑定时间
    private long bindTime;
    //设备发来的时间
    private long ctrTime;
    private String modeType;
    //Stats
    private String stats;
    //设备在线状态
    private int status;
    //图标资源
    private int imageRes;
    //软硬件版本信息
    private String versions;
    //状态信息
    private StatsInfo statusInfo;
    //是否开启系统更新
    private boolean update;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVersionsInfo(List<Versions> versionsInfo) {
        this.versionsInfo = versionsInfo;
    }

    public void setStatusInfo(StatsInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    /**
     * There is also an int overload of this setter. Both store into the same long field, and an
     * int argument selects that other overload.
     */
    public void setCtrTime(long ctrTime) {
        this.ctrTime = ctrTime;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCtrVersion() {
        return ctrVersion;
    }

    public void setCtrVersion(String ctrVersion) {
        this.ctrVersion = ctrVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public int getDefaultID() {
        return defaultID;
    }

    public void setDefaultID(int defaultID) {
        this.defaultID = defaultID;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Parses the stored text as a decimal int on each call. For example, "42" returns 42. Text
     * that cannot be parsed returns -1: "abc", null, or a value past Integer.MAX_VALUE such as
     * "3000000000". A stored "-1" also returns -1, so callers cannot tell that case apart from a
     * failed parse.
     */
    public int getUserId() {
        int id;
        try {
            // Integer.valueOf yields a boxed Integer, which is then unboxed into the int id.
            id = Integer.valueOf(userId);
        } catch (NumberFormatException e) {
            // Prints a stack trace on every failed parse before falling back to -1.
            e.printStackTrace();
            return -1;
        }
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Works the same way as getUserId but calls parseInt directly: bad, null or out-of-range text
     * gives -1.
     */
    public int getRobotId() {
        int id;
        try {
            id = Integer.parseInt(robotId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        return id;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public List<Versions> getVersionsInfo() {
        return versionsInfo;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public StatsInfo getStatusInfo() {
        return statusInfo;
    }

    //解析服务端保存的版本信息
    public void parseVersion() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the full List<Versions> type. Without it the
        // element type would be erased, and Gson would not know to build Versions objects.
        versionsInfo = gson.fromJson(versions, new TypeToken<List<Versions>>() {
        }.getType());
    }

    //解析服务端保存的设备状态信息
    public void parseDeviceStatus() {
        // Overwrites statusInfo from the stats JSON, which has the clientType/data shape shown on
        // StatsInfo. A null stats string leaves statusInfo null. For this non-generic class the
        // TypeToken gives the same result as passing StatsInfo.class.
        Gson gson = new Gson();
        statusInfo = gson.fromJson(stats, new TypeToken<StatsInfo>() {
        }.getType());
    }

    public long getCtrTime() {
        return ctrTime;
    }

    /**
     * This int overload widens its argument into the long field, so it behaves like the long
     * setter.
     */
    public void setCtrTime(int ctrTime) {
        this.ctrTime = ctrTime;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * A server-side copy of the device record in which nearly every value is a string, status
     * included. versionsInfo has a getter but no setter, so it is set only by this class's
     * parseVersion. statusInfo has neither a parse method nor a setter, so it holds a value only
     * if Gson finds it already decoded in the incoming JSON.
     */
    public static class ResultBean implements Serializable {

        private String userId;
        private String robotId;
        private String sn;
        private String status;
        private String ctrVersion;
        private String projectType;
        private String mac;
        private String versions;
        private String disableTime;
        private String createTime;
        private String nickname;
        private String onlineTime;
        private String ip;
        private String city;
        /**
         * The only numeric field in this class; it is 0 when the JSON leaves it out.
         */
        private int localeChanged;
        private List<Versions> versionsInfo;
        private StatsInfo statusInfo;

        public List<Versions> getVersionsInfo() {
            return versionsInfo;
        }

        public StatsInfo getStatusInfo() {
            return statusInfo;
        }

        /**
         * Works like the outer parseVersion but reads this nested record's own versions string and
         * writes its own versionsInfo.
         */
        public void parseVersion() {
            Gson gson = new Gson();
            versionsInfo = gson.fromJson(versions, new TypeToken<List<Versions>>() {
            }.getType());
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCtrVersion() {
            return ctrVersion;
        }

        public void setCtrVersion(String ctrVersion) {
            this.ctrVersion = ctrVersion;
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

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getLocaleChanged() {
            return localeChanged;
        }

        public void setLocaleChanged(int localeChanged) {
            this.localeChanged = localeChanged;
        }
    }

    //设备端上传的状态信息
    public static class StatsInfo implements Serializable {

        /**
         * clientType : ROBOT
         * data : {"off":0,"map_head_id":123456789,"areaCleanFlag":0,"workMode":1,"battary":57,"chargeStatus":0,"locationState":3,"fault_code":0,"cleanPerference":1,"repeatClean":0,"cleanTime":0,"cleanSize":0,"waterlevel":1,"dustBox_type":1,"mop_type":1}
         */

        public String clientType;
        /**
         * Gson fills fields by name; faultCode also accepts the "fault_code" key used in the
         * sample.
         */
        public MData data;

        /**
         * Returns null until data is set or Gson fills it from a data object.
         */
        public MData getData() {
            return data;
        }

        public void setData(MData data) {
            this.data = data;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        /**
         * Holds the robot's status values. Gson ignores JSON keys that have no matching field,
         * such as off in the sample. Any int field missing from the JSON stays 0, with the one
         * exception of workMode.
         */
        public static class MData implements Serializable {
            /**
             * off : 0
             * map_head_id : 123456789
             * areaCleanFlag : 0
             * workMode : 1
             * battary : 57
             * chargeStatus : 0
             * type : 3
             * fault_code : 0
             * cleanPerference : 1
             * repeatClean : 0
             * cleanTime : 0
             * cleanSize : 0
             * waterlevel : 1
             * dustBox_type : 1
             * mop_type : 1
             */

            private long map_head_id;
            private int areaCleanFlag;
            /**
             * MData has an implicit no-argument constructor, which Gson uses, so this initializer
             * runs. A JSON object without workMode therefore leaves -1 here, while every other
             * missing int reads 0.
             */
            private int workMode = -1;
            private int battary;
            private int chargeStatus;
            private int type;
            /**
             * Gson writes this value under the key faultCode and accepts either faultCode or
             * fault_code when reading. If both keys appear, each one assigns the field in turn, so
             * the later key in the JSON wins.
             */
            @SerializedName(value = "faultCode", alternate = {"fault_code"})
            private int faultCode;
            private int cleanPerference;
            private int repeatClean;
            private int cleanTime;
            private int cleanSize;
            private int waterlevel;
            private int dustBox_type;
            private int mop_type;
            /**
             * This key is not in the sample; when it is absent the value stays 0.
             */
            private int did;

            public long getMap_head_id() {
                return map_head_id;
            }

            public void setMap_head_id(long map_head_id) {
                this.map_head_id = map_head_id;
            }

            public int getAreaCleanFlag() {
                return areaCleanFlag;
            }

            public void setAreaCleanFlag(int areaCleanFlag) {
                this.areaCleanFlag = areaCleanFlag;
            }

            public int getWorkMode() {
                return workMode;
            }

            public void setWorkMode(int workMode) {
                this.workMode = workMode;
            }

            public int getBattary() {
                return battary;
            }

            public void setBattary(int battary) {
                this.battary = battary;
            }

            public int getChargeStatus() {
                return chargeStatus;
            }

            public void setChargeStatus(int chargeStatus) {
                this.chargeStatus = chargeStatus;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getFaultCode() {
                return faultCode;
            }

            public void setFaultCode(int faultCode) {
                this.faultCode = faultCode;
            }

            public int getCleanPerference() {
                return cleanPerference;
            }

            public void setCleanPerference(int cleanPerference) {
                this.cleanPerference = cleanPerference;
            }

            public int getRepeatClean() {
                return repeatClean;
            }

            public void setRepeatClean(int repeatClean) {
                this.repeatClean = repeatClean;
            }

            public int getCleanTime() {
                return cleanTime;
            }

            public void setCleanTime(int cleanTime) {
                this.cleanTime = cleanTime;
            }

            public int getCleanSize() {
                return cleanSize;
            }

            public void setCleanSize(int cleanSize) {
                this.cleanSize = cleanSize;
            }

            public int getWaterlevel() {
                return waterlevel;
            }

            public void setWaterlevel(int waterlevel) {
                this.waterlevel = waterlevel;
            }

            public int getDustBox_type() {
                return dustBox_type;
            }

            public void setDustBox_type(int dustBox_type) {
                this.dustBox_type = dustBox_type;
            }

            public int getMop_type() {
                return mop_type;
            }

            public void setMop_type(int mop_type) {
                this.mop_type = mop_type;
            }

            public int getDid() {
                return did;
            }

            public void setDid(int did) {
                this.did = did;
            }
        }
    }

    //版本更新信息
    public static class Versions implements Serializable {
        /**
         * packageType : A
         * version : 1
         * versionName : 1.0.0.0
         */

        private String packageType;
        /**
         * Read as an int; the dotted form is kept separately in versionName.
         */
        private int version;
        private String versionName;
        /**
         * This key is not in the sample payload; when it is absent the value stays null.
         */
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
