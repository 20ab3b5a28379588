/*
 * Sync states as int codes with no fromValue; SyncStatusUnknown and SyncStatusNot both carry 0, so
 * getValue alone cannot tell them apart.
 */
package com.zenvonix.cblib.common.enums;

/**
 * 数据同步类型
 */
public enum  DataSyncStatus {
    SyncStatusUnknown(0), // 未知
    SyncStatusNot(0), // 未同步
    SyncStatusFinish(1), // 已经同步
    SyncStatusAll(100); // 允许全部字段同步

    private int value = 0;
    DataSyncStatus(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
