package com.alsania.domain.room;

/**
 * 房间请求实体类。
 * <p>
 * 用于统一房间相关操作的请求，包括拉起礼物、海报、游戏、刷新房间、退出房间等操作。
 */
public class RoomRequest {

    /**
     * 房间操作类型枚举。
     * <p>
     * 定义所有支持的房间操作类型：
     * <ul>
     *   <li>{@link #PULL_UP_POSTER} - 拉起海报页面</li>
     *   <li>{@link #PULL_UP_GIFT} - 拉起礼物页面</li>
     *   <li>{@link #PULL_UP_GIFT_KNAPSACK} - 拉起礼物背包页面</li>
     *   <li>{@link #PULL_UP_GIFT_BY_TAB_ID} - 通过标签ID拉起礼物页面</li>
     *   <li>{@link #PULL_UP_GIFT_BY_TAB_NAME} - 通过标签名称拉起礼物页面</li>
     *   <li>{@link #PULL_UP_GAME} - 拉起游戏页面</li>
     *   <li>{@link #REFRESH_ROOM} - 刷新房间信息</li>
     *   <li>{@link #EXIT_ROOM} - 退出房间</li>
     *   <li>{@link #PULL_UP_CUSTOMER_SERVICE} - 拉起客服页面</li>
     * </ul>
     */
    public enum RoomAction {
        PULL_UP_POSTER,                 // 拉起海报
        PULL_UP_GIFT,                   // 拉起礼物
        PULL_UP_GIFT_KNAPSACK,          // 拉起礼物背包
        PULL_UP_GIFT_BY_TAB_ID,         // 通过标签ID拉起礼物
        PULL_UP_GIFT_BY_TAB_NAME,       // 通过标签名称拉起礼物
        PULL_UP_GAME,                   // 拉起游戏
        REFRESH_ROOM,                   // 刷新房间信息
        EXIT_ROOM,                      // 退出房间
        PULL_UP_CUSTOMER_SERVICE        // 拉起客服页面
    }


    /**
     * 请求的操作类型。
     */
    public RoomAction action;

    /**
     * 请求的参数数组，使用无参数构造时为 null。
     */
    public Object[] args;

    /**
     * 构造一个不需要参数的房间请求。
     *
     * @param roomAction 房间操作类型
     */
    public RoomRequest(RoomAction roomAction) {

        // A call with only the action resolves here rather than to the varargs form, so args stays
        // null.
        this.action = roomAction;
    }

    /**
     * 构造一个需要参数的房间请求。
     *
     * @param roomAction 房间操作类型
     * @param objects    请求参数
     */
    public RoomRequest(RoomAction roomAction, Object... objects) {
        // The varargs array is stored as is, not copied, so a caller passing its own Object[]
        // shares it. Read args by position, since its length depends on the caller.
        this.action = roomAction;
        this.args = objects;
    }
}
