/*
 * Public fields hold two attack values, a success flag and a reason.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class AttackValueInfo implements Serializable {

    public int operatorAttack;
    public int targetAttack;
    public boolean success;
    public String reason;
}
