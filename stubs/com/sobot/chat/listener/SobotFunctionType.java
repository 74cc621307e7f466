/*
 * Stand-in for the Sobot customer-service SDK (com.sobot.chat), which is not served: the chat
 * page's functions that SobotFunctionClickListener reports.
 */
package com.sobot.chat.listener;

public enum SobotFunctionType {
    ZC_CloseChat, ZC_PhoneCustomerService
}
