/*
 * Lists the request and response messages for init, login, logout, pay, order query, share, user
 * center, exit, pre-order and the FCEBOOK friends, user info and cache actions.
 */
package sdk;

/**
 * 消息类型：消息分发机制中，每种消息的唯一标识。
 */
public enum MessageType {
    INIT_REQ("INIT_REQ"),
    INIT_RES("INIT_RES"),

    LOGIN_REQ("LOGIN_REQ"),
    LOGIN_RES("LOGIN_RES"),
    LOGOUT_REQ("LOGOUT_REQ"),
    LOGOUT_RES("LOGOUT_RES"),

    PAY_REQ("PAY_REQ"),
    PAY_RES("PAY_RES"),

    QUERY_ORDER_REQ("QUERY_ORDER_REQ"),
    QUERY_ORDER_RES("QUERY_ORDER_RES"),

    SHARE_REQ("SHARE_REQ"),
    SHARE_RES("SHARE_RES"),

    USERCENTER_REQ("USERCENTER_REQ"),
    EXIT_REQ("EXIT_REQ"),
    EXIT_RES("EXIT_RES"),

    PRE_ORDER("PRE_ORDER"),

    FCEBOOK_FRIENDS_REQ("FCEBOOK_FRIENDS_REQ"),
    FCEBOOK_FRIENDS_RES("FCEBOOK_FRIENDS_RES"),
    FCEBOOK_USERINFO_REQ("FCEBOOK_USERINFO_REQ"),
    FCEBOOK_USERINFO_RES("FCEBOOK_USERINFO_RES"),

    FCEBOOK_CACHE_CLEAN("FCEBOOK_CACHE_CLEAN"),
    ;

    /**
     * Every constant passes its own name, so getTypeName returns the same text as name().
     */
    MessageType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    private String typeName;
}
