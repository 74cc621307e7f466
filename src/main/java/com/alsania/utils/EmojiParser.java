package com.alsania.utils; public class EmojiParser {}
