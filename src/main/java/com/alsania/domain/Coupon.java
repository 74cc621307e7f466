package com.alsania.domain;

import java.io.Serializable;

public class Coupon implements Serializable {


}
