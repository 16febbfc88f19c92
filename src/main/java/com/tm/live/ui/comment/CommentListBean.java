/*
 * Holds a page of comments as plain data: a total string and a list of top-level comments, each
 * carrying author fields, a like flag and a nested object with a reply count and a list of
 * replies. All four classes implement Parcelable so the whole tree can be written to and restored
 * from a Parcel; each writeToParcel writes fields in the same order its Parcel constructor reads
 * them, and each nested level goes through its own CREATOR. CommentAdapter and CommentTwoAdapter
 * read these objects for display and parse the string reply count as an integer.
 */
package com.tm.live.ui.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentListBean implements Parcelable {

    private String total;
    private List<CommentBean> comment;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    public CommentListBean() {
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild instances from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CommentListBean> CREATOR = new Parcelable.Creator<CommentListBean>() {

        @Override
        public CommentListBean createFromParcel(Parcel source) {
            return new CommentListBean(source);
        }

        @Override
        public CommentListBean[] newArray(int size) {
            return new CommentListBean[size];
        }

    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is total then the list; the Parcel constructor must read them in exactly
        // this order or fields receive the wrong values.
        dest.writeString(this.total);
        // writeList writes the size and then each element as a typed value, so each CommentBean is
        // recorded with its class name and re-created through its CREATOR; a null list is recorded
        // with size -1.
        dest.writeList(this.comment);
    }

    protected CommentListBean(Parcel in) {
        this.total = in.readString();
        // A fresh list is created before readList fills it, so after unparcelling this field is
        // never null, even when a null list was written.
        this.comment = new ArrayList<CommentBean>();
        // The class loader given here is used to find each element's CREATOR.
        in.readList(this.comment, CommentBean.class.getClassLoader());
    }

    /**
     * One top-level comment; is_praise is an int here, while the reply class keeps it as a string.
     */
    public static class CommentBean implements Parcelable {

        private String id;
        private String content;
        private String c_uid;
        private String c_time;
        /**
         * CommentAdapter shows this count string as the like checkbox text.
         */
        private String praise;
        private String is_author;
        private String user_nicename;
        private String avatar_thumb;

        /**
         * CommentAdapter.initDate treats the value 1 as liked and any other value as not liked.
         */
        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        /**
         * Its place among the declarations has no effect; parcel order comes from writeToParcel
         * and the Parcel constructor, which both put it after avatar_thumb.
         */
        private int is_praise;
        /**
         * CommentAdapter dereferences this on every bind without a null check.
         */
        private ChildCommentBeanX child_comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getC_uid() {
            return c_uid;
        }

        public void setC_uid(String c_uid) {
            this.c_uid = c_uid;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getIs_author() {
            return is_author;
        }

        public void setIs_author(String is_author) {
            this.is_author = is_author;
        }

        public String getUser_nicename() {
            return user_nicename;
        }

        public void setUser_nicename(String user_nicename) {
            this.user_nicename = user_nicename;
        }

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public ChildCommentBeanX getChild_comment() {
            return child_comment;
        }

        public void setChild_comment(ChildCommentBeanX child_comment) {
            this.child_comment = child_comment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight strings, then the int like flag, then the nested reply object; the Parcel
            // constructor below reads the same sequence, so any added field has to go at the same
            // spot in both.
            dest.writeString(this.id);
            dest.writeString(this.content);
            dest.writeString(this.c_uid);
            dest.writeString(this.c_time);
            dest.writeString(this.praise);
            dest.writeString(this.is_author);
            dest.writeString(this.user_nicename);
            dest.writeString(this.avatar_thumb);
            dest.writeInt(this.is_praise);
            // writeParcelable records the class name before the object, and writes a null marker
            // when child_comment is null, which readParcelable turns back into null.
            dest.writeParcelable(this.child_comment, flags);
        }

        public CommentBean() {
        }

        protected CommentBean(Parcel in) {
            this.id = in.readString();
            this.content = in.readString();
            this.c_uid = in.readString();
            this.c_time = in.readString();
            this.praise = in.readString();
            this.is_author = in.readString();
            this.user_nicename = in.readString();
            this.avatar_thumb = in.readString();
            this.is_praise = in.readInt();
            // The ChildCommentBeanX class loader lets readParcelable find that class's CREATOR.
            this.child_comment = in.readParcelable(ChildCommentBeanX.class.getClassLoader());
        }

        public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
            @Override
            public CommentBean createFromParcel(Parcel source) {
                return new CommentBean(source);
            }

            @Override
            public CommentBean[] newArray(int size) {
                return new CommentBean[size];
            }
        };

        /**
         * Wraps a comment's replies: the full reply count as a string and the replies included
         * here, which CommentTwoAdapter treats as possibly fewer than the count and extends page
         * by page.
         */
        public static class ChildCommentBeanX implements Parcelable {

            /**
             * Parsed with Integer.parseInt by both adapters, so it must hold a decimal integer;
             * CommentAdapter shows replies only when it is above zero, and CommentTwoAdapter
             * enables the more link when it is above two.
             */
            private String child_total;
            private List<ChildCommentBean> child_comment;

            public String getChild_total() {
                return child_total;
            }

            public void setChild_total(String child_total) {
                this.child_total = child_total;
            }

            public List<ChildCommentBean> getChild_comment() {
                return child_comment;
            }

            public void setChild_comment(List<ChildCommentBean> child_comment) {
                this.child_comment = child_comment;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.child_total);
                // Same list encoding as the outer class: size, then each reply with its class
                // name.
                dest.writeList(this.child_comment);
            }

            public ChildCommentBeanX() {
            }

            protected ChildCommentBeanX(Parcel in) {
                this.child_total = in.readString();
                // As in the outer class, the list is allocated before reading, so it is never null
                // afterwards.
                this.child_comment = new ArrayList<ChildCommentBean>();
                in.readList(this.child_comment, ChildCommentBean.class.getClassLoader());
            }

            public static final Parcelable.Creator<ChildCommentBeanX> CREATOR = new Parcelable.Creator<ChildCommentBeanX>() {
                @Override
                public ChildCommentBeanX createFromParcel(Parcel source) {
                    return new ChildCommentBeanX(source);
                }

                @Override
                public ChildCommentBeanX[] newArray(int size) {
                    return new ChildCommentBeanX[size];
                }
            };

            /**
             * One reply; CommentTwoAdapter builds these from JSON text with fastjson as well as
             * from a Parcel.
             */
            public static class ChildCommentBean implements Parcelable {

                private String id;
                private String video_id;
                private String content;
                private String c_uid;
                private String c_time;
                private String praise;
                private String is_author;
                private String user_nicename;
                private String avatar_thumb;
                /**
                 * A string here, unlike the int in CommentBean, so like-state code for comments
                 * cannot be reused for replies as is.
                 */
                private String is_praise;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getVideo_id() {
                    return video_id;
                }

                public void setVideo_id(String video_id) {
                    this.video_id = video_id;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getC_uid() {
                    return c_uid;
                }

                public void setC_uid(String c_uid) {
                    this.c_uid = c_uid;
                }

                public String getC_time() {
                    return c_time;
                }

                public void setC_time(String c_time) {
                    this.c_time = c_time;
                }

                public String getPraise() {
                    return praise;
                }

                public void setPraise(String praise) {
                    this.praise = praise;
                }

                public String getIs_author() {
                    return is_author;
                }

                public void setIs_author(String is_author) {
                    this.is_author = is_author;
                }

                public String getUser_nicename() {
                    return user_nicename;
                }

                public void setUser_nicename(String user_nicename) {
                    this.user_nicename = user_nicename;
                }

                public String getAvatar_thumb() {
                    return avatar_thumb;
                }

                public void setAvatar_thumb(String avatar_thumb) {
                    this.avatar_thumb = avatar_thumb;
                }

                public String getIs_praise() {
                    return is_praise;
                }

                public void setIs_praise(String is_praise) {
                    this.is_praise = is_praise;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Ten strings in declaration order; ChildCommentBean(Parcel) reads them back
                    // in the same order.
                    dest.writeString(this.id);
                    dest.writeString(this.video_id);
                    dest.writeString(this.content);
                    dest.writeString(this.c_uid);
                    dest.writeString(this.c_time);
                    dest.writeString(this.praise);
                    dest.writeString(this.is_author);
                    dest.writeString(this.user_nicename);
                    dest.writeString(this.avatar_thumb);
                    dest.writeString(this.is_praise);
                }

                /**
                 * Leaves every field null.
                 */
                public ChildCommentBean() {
                }

                protected ChildCommentBean(Parcel in) {
                    this.id = in.readString();
                    this.video_id = in.readString();
                    this.content = in.readString();
                    this.c_uid = in.readString();
                    this.c_time = in.readString();
                    this.praise = in.readString();
                    this.is_author = in.readString();
                    this.user_nicename = in.readString();
                    this.avatar_thumb = in.readString();
                    this.is_praise = in.readString();
                }

                public static final Parcelable.Creator<ChildCommentBean> CREATOR = new Parcelable.Creator<ChildCommentBean>() {
                    @Override
                    public ChildCommentBean createFromParcel(Parcel source) {
                        return new ChildCommentBean(source);
                    }

                    @Override
                    public ChildCommentBean[] newArray(int size) {
                        return new ChildCommentBean[size];
                    }
                };
            }
        }
    }
}
