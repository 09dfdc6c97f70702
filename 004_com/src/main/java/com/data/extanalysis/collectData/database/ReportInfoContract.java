package com.data.extanalysis.collectData.database;

import android.provider.BaseColumns;

import androidx.annotation.Keep;

/**
 * Holds table and column name constants and cannot be instantiated. Each table gets _ID and _COUNT
 * from BaseColumns plus a content column.
 */
@Keep
public final class ReportInfoContract {

    private ReportInfoContract() {}

    @Keep
    /* Inner class that defines the table contents */
    public static class ReportDataEntry implements BaseColumns {
        public static final String TABLE_NAME = "report_info" ;
        /**
         * Same column name as FailReportEntry.REPORT_CONTENT.
         */
        public static final String REPORT_CONTENT = "content";
    }

    /* Inner class that defines the table contents */
    @Keep
    public static class FailReportEntry implements BaseColumns {
        public static final String TABLE_NAME = "fail_report";
        public static final String REPORT_CONTENT = "content";
    }
}
