// Stand-in for Connect SDK's MediaInfo: the URL, type, title, description and icon of media sent to a cast device.
package com.connectsdk.core;

public final class MediaInfo {
    /**
     * Only the URL can be read back; Connect SDK's MediaInfo also has getters for the type, title
     * and description.
     */
    private final String url, mimeType, title, description, icon;

    private MediaInfo(Builder builder) {
        url = builder.url;
        mimeType = builder.mimeType;
        title = builder.title;
        description = builder.description;
        icon = builder.icon;
    }

    public String getUrl() {
        return url;
    }

    public static final class Builder {
        private final String url, mimeType;
        private String title, description, icon;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
