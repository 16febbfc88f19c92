/*
 * Holds a parsed search result as a tree of Parcelable objects: a list of users, a user total, and
 * a nested vedio block whose data part carries a total and a list of VideoBean. Gson fills these
 * objects in SearchUserResultActivity by matching JSON keys to field names. The Parcelable code
 * lets the whole tree be written into a Parcel and rebuilt later. Each class writes its fields in
 * a fixed order in writeToParcel and reads them back in the same order in its Parcel constructor,
 * and its CREATOR calls that constructor. Parents write their children through the children's own
 * writeToParcel, so a parent's parcel layout depends on each child's.
 */
package com.tm.live.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.tm.live.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson is not given a naming policy, so each field name here must equal its JSON key; renaming a
 * field such as user_total silently leaves it null after parsing.
 */
public class SearchResultBean implements Parcelable {

    /**
     * If the key is absent it stays null; writeParcelable records a null marker for it and
     * readParcelable returns null, so a null block survives a round trip.
     */
    private VedioBean vedio;

    /**
     * SearchUserResultActivity passes this list straight to addAll, so a response without "users"
     * leaves it null and that call throws.
     */
    private List<UsersBean> users;

    /**
     * Kept as a String, so any numeric use must parse it first.
     */
    private String user_total;

    public String getUser_total() {
        return user_total;
    }

    public void setUser_total(String user_total) {
        this.user_total = user_total;
    }


    public VedioBean getVedio() {
        return vedio;
    }

    public void setVedio(VedioBean vedio) {
        this.vedio = vedio;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }



    public SearchResultBean() {
    }

    /**
     * The write order is vedio, users, user_total, and the Parcel constructor reads in exactly
     * that order. A new field must go at the same position in both methods, or every later read
     * picks up the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.vedio, flags);
        // writeTypedList stores the size and then each element's own fields without a class name,
        // so the reader must supply UsersBean.CREATOR. A null list is written as a negative size
        // and read back as null.
        dest.writeTypedList(this.users);
        dest.writeString(this.user_total);
    }

    protected SearchResultBean(Parcel in) {
        // The class loader resolves the class name that writeParcelable stored with the object.
        this.vedio = in.readParcelable(VedioBean.class.getClassLoader());
        this.users = in.createTypedArrayList(UsersBean.CREATOR);
        this.user_total = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened content holds no file descriptors.
        return 0;
    }

    /**
     * The framework finds this field by reflection when a SearchResultBean is read back, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<SearchResultBean> CREATOR = new Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel source) {
            return new SearchResultBean(source);
        }

        @Override
        public SearchResultBean[] newArray(int size) {
            return new SearchResultBean[size];
        }
    };

    /**
     * One user row from the search. All values are strings, including the counts and the flags.
     * The adapter treats isattention equal to "1" as followed, and anything else as not followed.
     */
    public static class UsersBean implements Parcelable {
        private String user_nicename;
        private String avatar;
        private String uid;
        private String fansCount;
        private String isattention;
        private String is_show;

        public String getPraiseTotal() {
            return praiseTotal;
        }

        public void setPraiseTotal(String praiseTotal) {
            this.praiseTotal = praiseTotal;
        }

        /**
         * Although it is declared after its accessors, this field is written last in writeToParcel
         * and read last in the Parcel constructor.
         */
        private String praiseTotal;

        public String getUser_nicename() {
            return user_nicename;
        }

        public void setUser_nicename(String user_nicename) {
            this.user_nicename = user_nicename;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }



        public String getFansCount() {
            return fansCount;
        }

        public void setFansCount(String fansCount) {
            this.fansCount = fansCount;
        }

        public String getIsattention() {
            return isattention;
        }

        public void setIsattention(String isattention) {
            this.isattention = isattention;
        }


        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public UsersBean() {
        }

        /**
         * The seven strings go out in the order nicename, avatar, uid, fansCount, isattention,
         * is_show, praiseTotal. The constructor below must read them in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.user_nicename);
            dest.writeString(this.avatar);
            dest.writeString(this.uid);
            dest.writeString(this.fansCount);
            dest.writeString(this.isattention);
            dest.writeString(this.is_show);
            dest.writeString(this.praiseTotal);
        }

        /**
         * Null strings survive the round trip as null, so a missing isattention stays null and
         * later makes the adapter's equals("1") checks throw.
         */
        protected UsersBean(Parcel in) {
            this.user_nicename = in.readString();
            this.avatar = in.readString();
            this.uid = in.readString();
            this.fansCount = in.readString();
            this.isattention = in.readString();
            this.is_show = in.readString();
            this.praiseTotal = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<UsersBean> CREATOR = new Creator<UsersBean>() {
            @Override
            public UsersBean createFromParcel(Parcel source) {
                return new UsersBean(source);
            }

            @Override
            public UsersBean[] newArray(int size) {
                return new UsersBean[size];
            }
        };
    }

    /**
     * Holds an int code, a message and a DataBeanX payload for the video side of the result.
     */
    public static class VedioBean implements Parcelable {

        /**
         * A primitive, so a response without "code" leaves it at 0 rather than null.
         */
        private int code;
        private String msg;
        private DataBeanX data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBeanX getData() {
            return data;
        }

        public void setData(DataBeanX data) {
            this.data = data;
        }


        /**
         * The order is code, msg, data, which is matched by the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.code);
            dest.writeString(this.msg);
            dest.writeParcelable(this.data, flags);
        }

        public VedioBean() {
        }

        protected VedioBean(Parcel in) {
            this.code = in.readInt();
            this.msg = in.readString();
            this.data = in.readParcelable(DataBeanX.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VedioBean> CREATOR = new Creator<VedioBean>() {
            @Override
            public VedioBean createFromParcel(Parcel source) {
                return new VedioBean(source);
            }

            @Override
            public VedioBean[] newArray(int size) {
                return new VedioBean[size];
            }
        };

        /**
         * Carries a total count and the list of VideoBean entries. Unlike the typed user list,
         * this list is written with writeList, which tags each element with its type.
         */
        public static class DataBeanX implements Parcelable {

            private int total;
            private List<VideoBean> data;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<VideoBean> getData() {
                return data;
            }

            public void setData(List<VideoBean> data) {
                this.data = data;
            }


            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.total);
                // writeList writes each element through writeValue with a type tag. Reading it
                // back therefore needs a class loader that can resolve each recorded element
                // class.
                dest.writeList(this.data);
            }

            public DataBeanX() {
            }

            protected DataBeanX(Parcel in) {
                this.total = in.readInt();
                // readList appends into a list it is given rather than creating one, so a fresh
                // list must exist before the call.
                this.data = new ArrayList<VideoBean>();
                in.readList(this.data, DataBean.class.getClassLoader());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DataBeanX> CREATOR = new Creator<DataBeanX>() {
                @Override
                public DataBeanX createFromParcel(Parcel source) {
                    return new DataBeanX(source);
                }

                @Override
                public DataBeanX[] newArray(int size) {
                    return new DataBeanX[size];
                }
            };

            /**
             * One video entry. video_id and uid are ints, while the other fields, including the
             * like count, are strings.
             */
            public static class DataBean implements Parcelable {

                private int video_id;
                private int uid;
                private String title;
                private String user_nicename;
                private String _id;
                private String avatar;
                private String likes;
                private String thumb;

                public int getVideo_id() {
                    return video_id;
                }

                public void setVideo_id(int video_id) {
                    this.video_id = video_id;
                }

                public int getUid() {
                    return uid;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUser_nicename() {
                    return user_nicename;
                }

                public void setUser_nicename(String user_nicename) {
                    this.user_nicename = user_nicename;
                }

                public String get_id() {
                    return _id;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                /**
                 * The accessor pair is named getLike/setLike but backs the field likes, so the
                 * JSON key Gson matches is "likes".
                 */
                public String getLike() {
                    return likes;
                }

                public void setLike(String likes) {
                    this.likes = likes;
                }

                public String getThumb() {
                    return thumb;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }


                /**
                 * The two ints are written first, then six strings, in the exact order the Parcel
                 * constructor reads them.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.video_id);
                    dest.writeInt(this.uid);
                    dest.writeString(this.title);
                    dest.writeString(this.user_nicename);
                    dest.writeString(this._id);
                    dest.writeString(this.avatar);
                    dest.writeString(this.likes);
                    dest.writeString(this.thumb);
                }

                public DataBean() {
                }

                protected DataBean(Parcel in) {
                    this.video_id = in.readInt();
                    this.uid = in.readInt();
                    this.title = in.readString();
                    this.user_nicename = in.readString();
                    this._id = in.readString();
                    this.avatar = in.readString();
                    this.likes = in.readString();
                    this.thumb = in.readString();
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                    @Override
                    public DataBean createFromParcel(Parcel source) {
                        return new DataBean(source);
                    }

                    @Override
                    public DataBean[] newArray(int size) {
                        return new DataBean[size];
                    }
                };
            }
        }
    }
}
