/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.fenrora.commonlibrary.nama.entity;

public class BodyBeautyBean {
}
