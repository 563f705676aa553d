/*
 * Lists background options, with each entry grouping three lists: plain background images, colours
 * and scenes. ColorBean and SceneBean each carry a focusOn flag with a setter. That flag is the
 * only mutable state, so a caller can mark which option is in focus.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class CustomBackgroundBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private List<BackgroundBean> background;
        private List<ColorBean> color;
        private List<SceneBean> scene;

        public List<BackgroundBean> getBackground() {
            return background;
        }

        public List<ColorBean> getColor() {
            return color;
        }

        public List<SceneBean> getScene() {
            return scene;
        }

        public static class BackgroundBean {

            private String image;

            public String getImage() {
                return image;
            }
        }

        public static class ColorBean {

            /**
             * The id is a String here, unlike the int ids in most other types of this package.
             */
            private String id;
            private String picture;
            private String title;
            /**
             * focusOn is independent on each item, and nothing here clears the others. To keep
             * exactly one colour focused, a caller sets the previous one to false before setting
             * the new one to true.
             */
            private boolean focusOn;

            public String getId() {
                return id;
            }

            public String getPicture() {
                return picture;
            }

            public String getTitle() {
                return title;
            }

            public boolean isFocusOn() {
                return focusOn;
            }

            public void setFocusOn(boolean focusOn) {
                this.focusOn = focusOn;
            }
        }

        public static class SceneBean {

            private String choice;
            private String id;
            private String image;
            /**
             * The same per-item focus rule as ColorBean applies here: the scene list holds no
             * single selected index, only one flag on each item.
             */
            private boolean focusOn;

            public String getChoice() {
                return choice;
            }

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public boolean isFocusOn() {
                return focusOn;
            }

            public void setFocusOn(boolean focusOn) {
                this.focusOn = focusOn;
            }
        }
    }
}
