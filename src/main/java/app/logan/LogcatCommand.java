/*
 * Builds the argument list for a one-time logcat dump: "-d" prints the current buffer and exits,
 * and "-v threadtime" selects the format with date, time and thread ids. Each call returns a new
 * mutable list.
 */
package app.logan;

import java.util.ArrayList;
import java.util.List;

public class LogcatCommand {

    public static List<String> buildLogcatCommand() {
        List<String> logcatBaseCommand = new ArrayList<>();
        logcatBaseCommand.add("logcat");
        logcatBaseCommand.add("-d");
        logcatBaseCommand.add("-v");
        logcatBaseCommand.add("threadtime");
        return logcatBaseCommand;
    }

}
