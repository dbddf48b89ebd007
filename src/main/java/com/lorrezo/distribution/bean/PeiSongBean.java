/*
 * Getter-only data holder for a list reply. result is a list of entries, each with an id, a
 * state_aa string and one goods object holding price, title, num and pics as strings. getResult
 * returns the field as is, null when unset.
 */
package com.lorrezo.distribution.bean;

import java.util.List;

public class PeiSongBean {
    private List<ResultBeans> result;

    public List<ResultBeans> getResult() {
        return result;
    }

    public static class ResultBeans {
        private String id;
        private String state_aa;
        private GoodsBean goods;

        public String getId() {
            return id;
        }

        public String getState_aa() {
            return state_aa;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String price;
            private String title;
            private String num;
            private String pics;

            public String getPrice() {
                return price;
            }

            public String getTitle() {
                return title;
            }

            public String getNum() {
                return num;
            }

            public String getPics() {
                return pics;
            }
        }
    }
}
