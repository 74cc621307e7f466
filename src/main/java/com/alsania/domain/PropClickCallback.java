package com.alsania.domain;

import java.io.Serializable;

public class PropClickCallback implements Serializable {


}
