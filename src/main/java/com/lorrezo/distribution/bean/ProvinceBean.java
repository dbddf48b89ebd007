/*
 * Serializable three-level region tree: result lists provinces, each province's child lists
 * cities, and each city's child lists Country entries, with an id and name at every level. Unlike
 * the other beans these have setters, and City also carries a mutable ischeckd flag. Every level
 * implements Serializable, so a whole tree can be written out by Java serialization, for example
 * into an Intent extra.
 */
package com.lorrezo.distribution.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceBean implements Serializable {
    /**
     * result is public and can be replaced or edited directly; no getter guards it.
     */
    public ArrayList<Province> result;

    public static class Province implements Serializable {
        private String id;
        private String name;
        private ArrayList<City> child;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<City> getChild() {
            return child;
        }

        public void setChild(ArrayList<City> child) {
            this.child = child;
        }

        public static class City implements Serializable {
            private String id;
            private String name;
            private ArrayList<Country> child;
            /**
             * A per-city boolean that defaults to false and is serialized along with the rest of
             * the city.
             */
            private boolean ischeckd;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ArrayList<Country> getChild() {
                return child;
            }

            public void setChild(ArrayList<Country> child) {
                this.child = child;
            }

            public boolean ischeckd() {
                return ischeckd;
            }

            public void setIscheckd(boolean ischeckd) {
                this.ischeckd = ischeckd;
            }

            public static class Country implements Serializable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
