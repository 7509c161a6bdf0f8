/*
 * Gson fills this answer and its nested classes by field name; any field that the JSON lacks stays
 * null or 0.
 */
package com.cx.commonlib.network.bean;

import com.cx.commonlib.network.respons.BaseRespons;

import java.util.List;

/** A page of the bottles that the user has opened, each with its sender. */
public class BottleOpenListBean extends BaseRespons {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One opened bottle: what it holds and who sent it.
     */
    public static class DataBean {
        private int id;
        private BottleBean bottle;
        private UserInfoBean userInfo;

        public int getId() {
            return id;
        }

        public BottleBean getBottle() {
            return bottle;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }
    }

    /**
     * For an audioUrl such as "files/voice1.wav;3", the part before ";" is the file path and the
     * part after it is the length in seconds.
     */
    public static class BottleBean {
        private String content;
        // relative image paths joined by ";"
        private String imgUrl;
        // "path;seconds", or null for a text bottle
        private String audioUrl;

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }
    }

    public static class UserInfoBean {
        private int userId;
        private String nickName;
        /**
         * A relative path; the grid's adapter puts MyApp.url and "/" in front of it before
         * loading.
         */
        private String imgUrl;
        // the sender's chat account
        private String tempStr20th;

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * Holds values such as "im_102", which the message button passes on as the chat account.
         */
        public String getTempStr20th() {
            return tempStr20th;
        }
    }
}
