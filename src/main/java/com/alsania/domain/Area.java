/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.alsania.domain;

public class Area {
}
