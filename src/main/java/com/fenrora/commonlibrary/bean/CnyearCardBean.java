package com.fenrora.commonlibrary.bean;

public class CnyearCardBean {
}
