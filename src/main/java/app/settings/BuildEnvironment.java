package app.settings;

/**
 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and compareTo
 * results.
 */
public enum BuildEnvironment {
    Developer,  //开发环境
    Test, //测试环境
    Official, //正式环境
    YangCaoServer, //阳草服
    CopyRightCode,   //版权码
    Released,//发行版
}
