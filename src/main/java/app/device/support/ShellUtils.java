/*
 * Reads whole files, lists directory names and runs shell commands. Each of them turns any failure
 * into an empty result instead of throwing. readFile and runCommand both pass their stream through
 * readAll, which takes everything up to the end as one Scanner token. runCommand returns a
 * CommandResult whose successMsg stays "" when the command cannot be started or read.
 */
package app.device.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * File and shell helpers for the device probes. Every failure gives "" rather than an exception.
 */
public class ShellUtils {

    public static class CommandResult {
        // the command's standard output, without the trailing newline
        public String successMsg = "";
    }

    /**
     * The whole file as text, newlines kept; "" when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                // close runs in finally, and an exception from the read or from close lands in the
                // catch below, so the method then gives "".
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The names in a directory joined with ","; "" when it is empty or cannot be listed.
     */
    public static String listFiles(String dir) {
        // File.list gives null when dir is not a directory or cannot be read. An empty directory
        // gives an empty array, which also yields "".
        String[] names = new File(dir).list();
        if (names == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Runs the command through sh, or su when root is asked for, and waits for it to end.
     */
    public static CommandResult runCommand(String command, boolean root) {
        CommandResult result = new CommandResult();
        try {
            // The command reaches the shell as a single -c argument, so pipes and quoting inside
            // it are left to the shell.
            Process process = Runtime.getRuntime().exec(new String[]{root ? "su" : "sh", "-c", command});
            // Standard output is read to its end before waitFor, so the process is not left
            // blocked on a full pipe while we wait. The exit status is never checked: whatever was
            // printed becomes successMsg.
            String out = readAll(process.getInputStream());
            process.waitFor();
            // Only one trailing newline is dropped: "a\nb\n" gives "a\nb", and "a\n\n" gives
            // "a\n".
            result.successMsg = out.endsWith("\n") ? out.substring(0, out.length() - 1) : out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String readAll(InputStream in) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream. An empty stream has no token and gives "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
