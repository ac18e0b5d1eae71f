/*
 * Builds the body of an upgrade request and turns it into JSON with Gson in toString. Only
 * username comes from the caller; the constructor fixes robotType and projectType and seeds
 * packageVersions with one android entry at version 10206.
 */
package com.quadanex.cleanrobot.model.bean.device;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeReq {
    private String username;
    private String robotType;
    private String projectType;
    private List<PackageVersionsBean> packageVersions;

    public DeviceUpgradeReq(String username) {
        this.username = username;
        this.robotType = "sweeper";
        this.projectType = "android-es.cecotec.s2090";
        // A mutable ArrayList, so callers can add entries through getPackageVersions;
        // setPackageVersions replaces the whole list.
        this.packageVersions = new ArrayList<>();
        PackageVersionsBean bean = new PackageVersionsBean();
        bean.setPackageType("android");
        bean.setVersion(10206);
        packageVersions.add(bean);
    }

    @NonNull
    @Override
    public String toString() {
        // Gson writes the private fields under their own names, writes packageVersions as an array
        // of objects with packageType and version, and leaves out null fields.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getProjectType() {
        return projectType;
    }

    public String getRobotType() {
        return robotType;
    }

    public String getUsername() {
        return username;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        this.packageVersions = packageVersions;
    }

    public static class PackageVersionsBean {
        private String packageType;
        private int version;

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
    }
}
