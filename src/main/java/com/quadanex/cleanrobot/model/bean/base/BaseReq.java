/*
 * Base request body that toString serializes to JSON with Gson. It carries fixed factory,
 * project-type and app-version fields plus a list of package versions. The constructor seeds that
 * list with one android entry whose version equals versionCode. Gson also serializes superclass
 * fields, so a subclass's JSON includes all of these beside its own.
 */
package com.quadanex.cleanrobot.model.bean.base;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseReq implements Serializable {
    /**
     * Parses the decimal string into an Integer, which is unboxed into the int field.
     */
    private int factoryId = Integer.valueOf("1003");
    private String projectType = "android-es.cecotec.s2090";
    private String versionName = "1.2.6";
    private int versionCode = 10206;
    private List<PackageVersionsBean> packageVersions = new ArrayList<>();

    /**
     * Protected, so requests are built through subclasses or from this package.
     */
    protected BaseReq() {
        PackageVersionsBean packageVersion = new PackageVersionsBean();
        packageVersion.setPackageType("android");
        // Field initializers have already run, so versionCode holds its default here; a later
        // setVersionCode does not update this entry.
        packageVersion.setVersion(versionCode);
        packageVersions.add(packageVersion);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
        this.factoryId = factoryId;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<PackageVersionsBean> getPackageVersions() {
        return packageVersions;
    }

    public void setPackageVersions(List<PackageVersionsBean> packageVersions) {
        // Replacing the list discards the android entry added by the constructor.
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
