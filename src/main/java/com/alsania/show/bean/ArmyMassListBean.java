/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.alsania.show.bean;

public class ArmyMassListBean {
}
