/*
 * Holds a custom push message: type and message strings plus a nested UserinfoBean with sender
 * display fields and two money fields. All of these are String properties with getter/setter
 * pairs. The userinfo reference is null until it is set.
 */
package com.tm.live.bean;

/**
 * 极光自定义消息
 */
public class JPushCustomBean {

    private String type;
    private String message;
    private UserinfoBean userinfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Only type and message are included. userinfo is left out, so printing this never touches the
     * nested bean.
     */
    @Override
    public String toString() {
        return "JPushCustomBean{type=" + type + ", message=" + message + "}";
    }

    /**
     * Static nested class, so it can be created without an outer JPushCustomBean instance.
     */
    public static class UserinfoBean {

        private String avatar_thumb;
        private String user_nicename;
        private String content;
        /**
         * charmoney and moneycompany are plain text; nothing here checks or converts them.
         */
        private String charmoney;
        private String moneycompany;

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public void setAvatar_thumb(String avatar_thumb) {
            this.avatar_thumb = avatar_thumb;
        }

        public String getUser_nicename() {
            return user_nicename;
        }

        public void setUser_nicename(String user_nicename) {
            this.user_nicename = user_nicename;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCharmoney() {
            return charmoney;
        }

        public void setCharmoney(String charmoney) {
            this.charmoney = charmoney;
        }

        public String getMoneycompany() {
            return moneycompany;
        }

        public void setMoneycompany(String moneycompany) {
            this.moneycompany = moneycompany;
        }

    }

}
