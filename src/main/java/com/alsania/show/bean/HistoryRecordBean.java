package com.alsania.show.bean;

import java.io.Serializable;

public class HistoryRecordBean implements Serializable {


}
