package com.fenrora.commonlibrary.bean;

public class ChargePoint {
}
