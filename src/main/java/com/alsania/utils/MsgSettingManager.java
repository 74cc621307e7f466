package com.alsania.utils; public class MsgSettingManager {}
