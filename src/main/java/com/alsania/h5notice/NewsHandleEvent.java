/*
 * An empty type with no fields or methods, so it carries no data and only its type can tell it
 * apart.
 */
package com.alsania.h5notice;

public class NewsHandleEvent {
}
