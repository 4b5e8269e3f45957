// Stand-in for the Tango feed's generated VideoPost message (the maker's own SDK, not served): encoded with protobuf's CodedOutputStream.
package com.tango.feed.proto.content;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class VideoPostProtos {
    private VideoPostProtos() {
    }

    /**
     * message VideoPost { string url = 1; string caption = 2; int32 width = 3; int32 height = 4;
     * int32 duration = 5; int32 rotation = 6; string thumbnail_url = 7; } — only set fields are written.
     */
    public static final class VideoPost {
        private final String m_url;
        private final String m_caption;
        private final Integer m_width;
        private final Integer m_height;
        private final Integer m_duration;
        private final Integer m_rotation;
        private final String m_thumbnailUrl;

        private VideoPost(Builder b) {
            m_url = b.m_url;
            m_caption = b.m_caption;
            m_width = b.m_width;
            m_height = b.m_height;
            m_duration = b.m_duration;
            m_rotation = b.m_rotation;
            m_thumbnailUrl = b.m_thumbnailUrl;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            try {
                if (m_url != null) out.writeString(1, m_url);
                if (m_caption != null) out.writeString(2, m_caption);
                if (m_width != null) out.writeInt32(3, m_width);
                if (m_height != null) out.writeInt32(4, m_height);
                if (m_duration != null) out.writeInt32(5, m_duration);
                if (m_rotation != null) out.writeInt32(6, m_rotation);
                if (m_thumbnailUrl != null) out.writeString(7, m_thumbnailUrl);
                out.flush();
            } catch (IOException e) {
                throw new RuntimeException("writing to a byte array can't fail", e);
            }
            return bytes.toByteArray();
        }

        public static final class Builder {
            private String m_url;
            private String m_caption;
            private Integer m_width;
            private Integer m_height;
            private Integer m_duration;
            private Integer m_rotation;
            private String m_thumbnailUrl;

            private Builder() {
            }

            /**
             * A null value is accepted here and leaves the field unwritten, unlike generated
             * protobuf setters for message fields, which throw NullPointerException on null.
             */
            public Builder setUrl(String url) {
                m_url = url;
                return this;
            }

            public Builder setCaption(String caption) {
                m_caption = caption;
                return this;
            }

            public Builder setWidth(int width) {
                m_width = width;
                return this;
            }

            public Builder setHeight(int height) {
                m_height = height;
                return this;
            }

            public Builder setDuration(int duration) {
                m_duration = duration;
                return this;
            }

            public Builder setRotation(int rotation) {
                m_rotation = rotation;
                return this;
            }

            public Builder setThumbnailUrl(String thumbnailUrl) {
                m_thumbnailUrl = thumbnailUrl;
                return this;
            }

            public VideoPost build() {
                return new VideoPost(this);
            }
        }
    }
}
