/*
 * Holds one page of drafts as DraftActivity parses it with Gson, made of a total and a list of
 * DraftVideoBean rows whose field names match the JSON keys. Both classes implement Parcelable so
 * they can travel in an Intent or Bundle. Each writes its fields in a fixed order, and its Parcel
 * constructor reads them back in the same order. Both orders must change together whenever a field
 * is added or removed.
 */
package com.tm.live.ui.mine.draft;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VideoDraftBean implements Parcelable {

    private String draft_video_total;
    private List<DraftVideoBean> draft_video;

    public String getDraft_video_total() {
        return draft_video_total;
    }

    public void setDraft_video_total(String draft_video_total) {
        this.draft_video_total = draft_video_total;
    }

    public List<DraftVideoBean> getDraft_video() {
        return draft_video;
    }

    public void setDraft_video(List<DraftVideoBean> draft_video) {
        this.draft_video = draft_video;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.draft_video_total);
        // writeList writes each element with writeValue, which for a Parcelable stores its class
        // name before its fields, so reading needs a class loader that can find DraftVideoBean.
        dest.writeList(this.draft_video);
    }

    public VideoDraftBean() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected VideoDraftBean(Parcel in) {
        this.draft_video_total = in.readString();
        // readList appends into an existing list, so one is created first. A null list that was
        // written reads back as empty, not null.
        this.draft_video = new ArrayList<DraftVideoBean>();
        in.readList(this.draft_video, DraftVideoBean.class.getClassLoader());
    }

    /**
     * Android finds this factory through the public static field named CREATOR when it rebuilds
     * the object from a Parcel.
     */
    public static final Parcelable.Creator<VideoDraftBean> CREATOR = new Parcelable.Creator<VideoDraftBean>() {
        @Override
        public VideoDraftBean createFromParcel(Parcel source) {
            return new VideoDraftBean(source);
        }

        @Override
        public VideoDraftBean[] newArray(int size) {
            return new VideoDraftBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One draft row with six string fields, parsed by Gson and read by both the activity and the
     * adapter.
     */
    public static class DraftVideoBean implements Parcelable {

        private String videoid;
        private String title;
        private String thumb;
        private String thumb_s;
        private String href;
        private String addtime;

        public String getVideoid() {
            return videoid;
        }
        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getThumb_s() {
            return thumb_s;
        }

        public void setThumb_s(String thumb_s) {
            this.thumb_s = thumb_s;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (videoid, title, thumb, thumb_s, href, addtime) must match the reads
            // in the Parcel constructor, or the fields come back shifted.
            dest.writeString(this.videoid);
            dest.writeString(this.title);
            dest.writeString(this.thumb);
            dest.writeString(this.thumb_s);
            dest.writeString(this.href);
            dest.writeString(this.addtime);
        }

        public DraftVideoBean() {
        }

        /**
         * Reads the six strings back in the same order writeToParcel wrote them.
         */
        protected DraftVideoBean(Parcel in) {
            this.videoid = in.readString();
            this.title = in.readString();
            this.thumb = in.readString();
            this.thumb_s = in.readString();
            this.href = in.readString();
            this.addtime = in.readString();
        }

        /**
         * Needed so writeList and readList in the enclosing class can rebuild each row.
         */
        public static final Parcelable.Creator<DraftVideoBean> CREATOR = new Parcelable.Creator<DraftVideoBean>() {
            @Override
            public DraftVideoBean createFromParcel(Parcel source) {
                return new DraftVideoBean(source);
            }

            @Override
            public DraftVideoBean[] newArray(int size) {
                return new DraftVideoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
