package app.device;

/**
 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() and compareTo
 * results.
 */
public enum RunMode {
    Developer,  //开发环境
    Test, //测试环境
    Official, //正式环境
}
