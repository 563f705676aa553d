/*
 * Holds a list of questions, each with a title, an answered string and a list of answer choices.
 * Only the answer choices can be changed after loading, through setters for id, name and status.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class SelectColorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * answered is a String, not a boolean, so its meaning depends on the text the source
         * supplies.
         */
        private String answered;
        private List<AnswersBean> answers;
        private String title;

        public String getAnswered() {
            return answered;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public String getTitle() {
            return title;
        }

        public static class AnswersBean {

            private int id;
            private String image;
            private String name;
            private boolean status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isStatus() {
                return status;
            }

            /**
             * status is the one per-answer boolean; setting it mutates the object in place, so any
             * list holding it sees the change.
             */
            public void setStatus(boolean status) {
                this.status = status;
            }
        }
    }
}
