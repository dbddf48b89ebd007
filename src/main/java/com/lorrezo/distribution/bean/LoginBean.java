/*
 * Getter-only data holder for a login reply: an integer code and a result object with the user's
 * id, name, pw, contact, company, licence, region and zfb fields. Every result field is a String,
 * and nothing here sets any field.
 */
package com.lorrezo.distribution.bean;

public class LoginBean {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;
        private String pw;
        private String tel;
        private String pic;
        private String phone;
        /**
         * is_gk is a String, so any flag check has to compare text rather than a boolean.
         */
        private String is_gk;
        private String company;
        private String address;
        private String license;
        private String area;
        private String region_address;
        private String region_area;
        private String zfb;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPw() {
            return pw;
        }

        public String getTel() {
            return tel;
        }

        public String getPic() {
            return pic;
        }

        public String getPhone() {
            return phone;
        }

        public String getIs_gk() {
            return is_gk;
        }

        public String getCompany() {
            return company;
        }

        public String getAddress() {
            return address;
        }

        public String getLicense() {
            return license;
        }

        public String getArea() {
            return area;
        }

        public String getRegion_address() {
            return region_address;
        }

        public String getRegion_area() {
            return region_area;
        }

        public String getZfb() {
            return zfb;
        }
    }
}
