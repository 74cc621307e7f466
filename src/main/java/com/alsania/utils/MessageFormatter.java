package com.alsania.utils; public class MessageFormatter {}
