package com.renrofen.cms.bean;

import com.renrofen.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 神策双列/信息流栏目数据
 */
public class SensorDoubleData {

    /**
     * 双列/信息流栏目的一项（两项拼成一页）: a recommended program, turned into Page blocks by
     * switchToPage.
     */
    public static class SensorDoubleDataItem extends Program {

        /** Layout of a page made of one pair of the double-column flow. */
        public static final String DOUBLE_COLUMN_LAYOUT = "double_column_item";

        /**
         * One page of the double-column flow: the (up to two) items of a pair, side by side.
         */
        public static Page switchToPage(ModelResult<?> result, SensorDoubleDataItem[] items) {
            Page page = new Page();
            page.setLayoutCode(DOUBLE_COLUMN_LAYOUT);
            fill(page, items == null ? null : Arrays.asList(items), result);
            return page;
        }

        /**
         * One page of a feed floor: a group of items shown with the floor's layout, under the
         * floor's block (pageInfo).
         */
        public static Page switchToPage(ModelResult<?> result, List<SensorDoubleDataItem> items,
                                        String layoutCode, Page pageInfo) {
            Page page = new Page();
            if (pageInfo != null) {
                page.setBlockId(pageInfo.getBlockId());
                page.setBlockTitle(pageInfo.getBlockTitle());
                page.setHaveBlockTitle(pageInfo.getHaveBlockTitle());
                page.setBlockType(pageInfo.getBlockType());
                page.setDataUrl(pageInfo.getDataUrl());
            }
            page.setLayoutCode(layoutCode);
            fill(page, items, result);
            return page;
        }

        /**
         * The page's programs are the items that are not null; the response's tracking ids go onto
         * the page and each of its programs.
         */
        private static void fill(Page page, List<SensorDoubleDataItem> items, ModelResult<?> result) {
            List<Program> programs = new ArrayList<>();
            if (items != null) {
                for (SensorDoubleDataItem item : items) {
                    if (item != null) {
                        programs.add(item);
                    }
                }
            }
            if (result != null) {
                page.setLogId(result.getLogId());
                page.setExpId(result.getExpId());
                page.setStrategyId(result.getStrategyId());
                for (Program program : programs) {
                    program.setLog_id(result.getLogId());
                    program.setExp_id(result.getExpId());
                    program.setStrategy_id(result.getStrategyId());
                }
            }
            page.setPrograms(programs);
        }
    }

    /**
     * 节目携带的短视频
     */
    public static class SensorShortVideo {
        public String contentType;
        @SerializedName(value = "programId", alternate = {"contentId"})
        public String programId;
        public String title;
        @SerializedName(value = "vId", alternate = {"vid"})
        public String vId;
        public String coverList;

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getProgramId() {
            return programId;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVId() {
            return vId;
        }

        public void setVId(String vId) {
            this.vId = vId;
        }

        public String getCoverList() {
            return coverList;
        }

        public void setCoverList(String coverList) {
            this.coverList = coverList;
        }
    }
}
