package com.ixretra.aircondition.data;

import java.util.List;

/**
 * The firmware releases of one device type, newest first, as the firmware server lists them.
 */
public class FirmwareTypeInfo {
    /**
     * When parsed with fastjson, each setter's name picks the JSON key it fills, so renaming one
     * stops that key from being read.
     */
    private List<VersionInfo> versions;

    /**
     * The first element is the newest release.
     */
    public List<VersionInfo> getVersions() {
        return versions;
    }

    public void setVersions(List<VersionInfo> versions) {
        this.versions = versions;
    }

    /** One release: its build number, where to fetch it and what it changes. */
    public static class VersionInfo {
        private String version;
        private String url;
        private ChangeLog changelog;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ChangeLog getChangelog() {
            return changelog;
        }

        public void setChangelog(ChangeLog changelog) {
            this.changelog = changelog;
        }
    }

    /** A release's changes, per language. */
    public static class ChangeLog {
        private String en;

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }
    }
}
