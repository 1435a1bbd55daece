package com.garvobex.seasdk.task.entity;

/**
 * The account operation a request stands for, with the path under the account server base that
 * BTTaskManager sends it to.
 */
public enum OpType {
    OP_LOGIN_BT("/account/login", true),
    OP_LOGIN_AUTO("/account/auto-login", true),
    OP_LOGIN_GUEST("/account/guest-login", true),
    OP_REGISTER("/account/register", true),
    OP_UPGRADEACCOUNT("/account/upgrade", true),
    OP_CHANGEPWD("/account/change-pwd", false),
    OP_RETRIEVEPWD("/account/retrieve-pwd", false),
    OP_GETMAILCODE("/account/mail-code", false),
    OP_BINDMAIL("/account/bind-mail", false),
    OP_OBTAINBINDEMAIL("/account/bind-email", false),
    OP_GETMAILCODEBYACCOUNT("/account/mail-code-by-account", false),
    OP_CHANGEPWDBYEMAIL("/account/change-pwd-by-email", false),
    OP_OBTAINBOUNDACCOUNT("/account/bound-account", false);

    private final String path;
    private final boolean login;

    OpType(String path, boolean login) {
        this.path = path;
        this.login = login;
    }

    public String getPath() {
        return path;
    }

    /**
     * True for the operations whose answer signs a user in.
     */
    public boolean isLogin() {
        return login;
    }
}
