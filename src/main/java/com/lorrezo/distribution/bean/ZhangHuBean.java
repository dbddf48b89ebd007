/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lorrezo.distribution.bean;

public class ZhangHuBean {
}
