/*
 * Captures the device log and saves it to a file, with a LogQueue as the buffer between the two
 * steps. readLogcat runs logcat in dump mode and adds each output line to the given queue, so only
 * the most recent lines within the queue's budget survive. writeToFile then drains that queue
 * oldest-first into a file and replaces the file's old contents. Because writeToFile empties the
 * queue, a second write of the same queue produces an empty file.
 */
package com.tencent.ktsdk.common.log.upload.cache;

import com.tencent.ktsdk.common.log.CommonLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatProxy {

    /**
     * Written after each line so the file uses the platform's own line ending.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");


    /**
     * On an IOException the error is logged, and the queue is returned with whatever lines were
     * read before the failure.
     */
    public static LogQueue readLogcat(LogQueue logQueue) {

        java.lang.Process process = null;
        BufferedReader bufferedReader = null;
        try {
            List<String> logcatArgs = new ArrayList<>();
            logcatArgs.add("logcat");
            logcatArgs.add("-v");
            logcatArgs.add("threadtime");
            // -d makes logcat dump the current buffer and exit, so readLine eventually returns
            // null and the loop ends.
            logcatArgs.add("-d");

            process = Runtime.getRuntime().exec(logcatArgs.toArray(new String[logcatArgs.size()]));
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                logQueue.add(line);
            }
        } catch (IOException ex) {
            CommonLog.error("LogcatProxy", ex.toString());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    CommonLog.error("LogcatProxy", e.toString());
                }
            }
            if (process != null) {
                // Destroyed in finally so the child process does not outlive the call, even after
                // an error.
                process.destroy();
            }
        }

        return logQueue;
    }

    /**
     * Consumes the queue: each pollLine removes a line, so getCount is 0 after a full write.
     */
    public static void writeToFile(LogQueue cache, String fileName) {

        File file = new File(fileName);
        BufferedWriter writer = null;

        try {
            if (!file.exists()) {
                File parents = file.getParentFile();
                if (!parents.exists()) {
                    parents.mkdirs();
                }
                file.createNewFile();
            }
            // FileWriter without the append flag truncates the file, so each call replaces the
            // previous dump.
            writer = new BufferedWriter(new FileWriter(file));
            CommonLog.info("LogcatProxy", "logQueue.getSize()=" + cache.getLength() + ", logQueue.getCount()=" + cache.getCount());
            for (String log = cache.pollLine(); log != null; log = cache.pollLine()) {
                writer.write(log);
                writer.write(LINE_SEPARATOR);
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
