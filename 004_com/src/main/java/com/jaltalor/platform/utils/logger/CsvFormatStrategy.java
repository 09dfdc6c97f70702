package com.jaltalor.platform.utils.logger;

import com.jaltalor.platform.utils.AppInstance;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each log line as CSV (time, level, tag, message) to a file in the SDK's app folder.
 */
public class CsvFormatStrategy {

    private static final String SEPARATOR = ",";
    private final String fileName;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);

    private CsvFormatStrategy(Builder builder) {
        fileName = builder.fileName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public synchronized void log(String level, String tag, String message) {
        if (AppInstance.get() == null) {
            return;
        }
        String text = message == null ? "" : message.replace("\n", " <br> ").replace(SEPARATOR, ";");
        String line = dateFormat.format(new Date()) + SEPARATOR + level + SEPARATOR + tag + SEPARATOR + text + "\n";
        try (Writer writer = new FileWriter(new File(AppInstance.getBaseAppDir(), fileName), true)) {
            writer.write(line);
        } catch (IOException ignore) {
        }
    }

    public static class Builder {
        private String fileName = "logs.csv";

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public CsvFormatStrategy build() {
            return new CsvFormatStrategy(this);
        }
    }
}
