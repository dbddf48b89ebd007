/*
 * Getter-only data holder for an order detail reply: a result object with the order's id, state,
 * name, tel, area, address, num, note and timestamp, plus one nested goods object with pics,
 * title, price and size. Every field is a String, numeric ones included, and nothing here sets the
 * fields.
 */
package com.lorrezo.distribution.bean;

public class DingDanDetail {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String state_aa;
        private String name;
        private String tel;
        private String area;
        private String address;
        private String num;
        private String note;
        private String timestamp;
        /**
         * Goods is a single object, not a list, so one detail carries exactly one goods entry.
         */
        private GoodsBean goods;

        public String getId() {
            return id;
        }

        public String getState_aa() {
            return state_aa;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getNum() {
            return num;
        }

        public String getNote() {
            return note;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private String pics;
            private String title;
            private String price;
            private String size;

            public String getPics() {
                return pics;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getSize() {
                return size;
            }
        }
    }
}
